/*
 * Shows a seek bar over the indices of Game.moveDurations, starting at the saved control
 * sensitivity, and a label that follows it while dragging. OK writes the chosen index to Settings
 * and saves it; Cancel, the back key or a touch outside close the dialog and leave the setting as
 * it was.
 */
package org.telvivel.sokoban.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.telvivel.sokoban.R;
import org.telvivel.sokoban.app.Settings;
import org.telvivel.sokoban.level.Game;

/**
 * Chooses the control sensitivity, one of the keys of Game.moveDurations. Only OK stores it.
 */
public class SensitivityDialog extends DialogFragment {

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Closing without OK is harmless here, since dragging changes nothing in Settings.
        setCancelable(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppStyleDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_sensitivity, null);
        builder.setView(view);

        final TextView textView = view.findViewById(R.id.textViewSensitivity);
        textView.setText(getResources().getString(R.string.sensitivity_dialog, Settings.getControlSensitivity()));

        final SeekBar seekBar = view.findViewById(R.id.seekBarSensitivity);
        // Progress runs from 0 to size - 1; with four durations the bar offers 0 to 3.
        seekBar.setMax(Game.moveDurations.size() - 1);
        // The listener is attached after this call, so setting the starting value does not pass
        // through onProgressChanged.
        seekBar.setProgress(Settings.getControlSensitivity());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the bar while dragging.
                textView.setText(getResources().getString(R.string.sensitivity_dialog, progress));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        view.findViewById(R.id.buttonSensitivityOk).setOnClickListener(v -> {
            dismiss();
            // The bar still holds its value after dismiss, so reading it afterwards is fine.
            Settings.setControlSensitivity(seekBar.getProgress());
            Settings.saveSettings();
        });

        view.findViewById(R.id.buttonSensitivityCancel).setOnClickListener(v -> dismiss());

        return builder.create();
    }

}
