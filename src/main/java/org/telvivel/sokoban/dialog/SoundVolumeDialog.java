/*
 * Opens on a seek bar at the current sound volume, shown in percent. Every move writes the new
 * volume straight into Settings, so effects played meanwhile use it. OK saves that live value to
 * preferences, while Cancel puts back the volume saved in originalVolume when the dialog was
 * built.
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

/**
 * The sound-effects twin of MusicVolumeDialog: the volume applies while dragging, OK saves it and
 * Cancel restores the volume that the dialog opened with.
 */
public class SoundVolumeDialog extends DialogFragment {

    /**
     * Taken when the dialog is built; Cancel writes it back.
     */
    private float originalVolume;

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        setCancelable(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppStyleDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_sound_volume, null);
        builder.setView(view);

        originalVolume = Settings.getSoundVolume();
        // The cast truncates: 0.5 gives 50, and 0.999 gives 99.
        int volumePercent = (int)(originalVolume * 100f);
        final TextView textView = view.findViewById(R.id.textViewSoundVolume);
        textView.setText(getResources().getString(R.string.sound_volume_dialog, volumePercent));

        SeekBar seekBar = view.findViewById(R.id.seekBarSoundVolume);
        seekBar.setMax(100);
        // Set before the listener is attached, so the starting value is not written back as a
        // truncated volume.
        seekBar.setProgress(volumePercent);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 75 becomes a volume of 0.75, which takes effect at once for every later
                // play.
                Settings.setSoundVolume(progress / 100f);
                textView.setText(getResources().getString(R.string.sound_volume_dialog, progress));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        view.findViewById(R.id.buttonSoundVolumeOk).setOnClickListener(v -> {
            dismiss();
            // Nothing is written here, because Settings already holds the dragged value; this call
            // only stores it.
            Settings.saveSettings();
        });

        view.findViewById(R.id.buttonSoundVolumeCancel).setOnClickListener(v -> {
            dismiss();
            // Restores only the value in memory; the stored preferences were never changed.
            Settings.setSoundVolume(originalVolume);
        });

        return builder.create();
    }

}
