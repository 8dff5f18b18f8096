/*
 * Lets the player set the music volume with a seek bar from 0 to 100, previewing each change live.
 * Settings keeps the volume between 0 and 1. Each move of the bar writes the new value to Settings
 * and applies it to MusicPlayer at once. OK saves the value with saveSettings, and Cancel restores
 * the value captured when the dialog opened.
 */
package org.telvivel.sokoban.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.SeekBar;
import android.widget.TextView;

import org.telvivel.sokoban.R;
import org.telvivel.sokoban.app.MusicPlayer;
import org.telvivel.sokoban.app.Settings;

public class MusicVolumeDialog extends DialogFragment {

    /**
     * The volume when the dialog was built, which Cancel puts back.
     */
    private float originalVolume;

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        setCancelable(true);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppStyleDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_music_volume, null);
        builder.setView(view);

        originalVolume = Settings.getMusicVolume();
        // Converts to a percentage by truncation; for example, 0.457 becomes 45.
        int volumePercent = (int)(originalVolume * 100f);
        ((TextView)view.findViewById(R.id.textViewMusicVolume)).setText(
          getResources().getString(R.string.music_volume_dialog, volumePercent));
        
        SeekBar seekBar = view.findViewById(R.id.seekBarMusicVolume);
        // With a maximum of 100, one step of progress is one percent, so progress 37 maps to a
        // volume of 0.37.
        seekBar.setMax(100);
        seekBar.setProgress(volumePercent);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float newVolume = progress / 100f;
                // The clamp at 1 keeps the stored volume in the 0 to 1 range.
                Settings.setMusicVolume(newVolume > 1f ? 1f : newVolume);
                MusicPlayer.updateVolume();

                ((TextView)view.findViewById(R.id.textViewMusicVolume)).setText(
                  getResources().getString(R.string.music_volume_dialog, progress));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        view.findViewById(R.id.buttonMusicVolumeOk)
          .setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dismiss();
                Settings.saveSettings();
            }});

        view.findViewById(R.id.buttonMusicVolumeCancel)
          .setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dismiss();
                // Back or an outside tap close the dialog without this step, which leaves the
                // previewed volume in place but unsaved.
                Settings.setMusicVolume(originalVolume);
                MusicPlayer.updateVolume();
            }});

        return builder.create();
    }

}
