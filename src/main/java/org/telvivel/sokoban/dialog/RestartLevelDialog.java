/*
 * Confirms restarting the level from the pause menu. OK closes this dialog, also closes the dialog
 * tagged PauseGame if one is found, and then restarts the level. Cancel, Back or an outside tap
 * only close this dialog.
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

import org.telvivel.sokoban.R;
import org.telvivel.sokoban.level.Game;

public class RestartLevelDialog extends DialogFragment {

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        setCancelable(true);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppStyleDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_restart_level, null);
        builder.setView(view);

        view.findViewById(R.id.buttonRestartLevelOk)
          .setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dismiss();
                // Closing the pause menu as well returns the player straight to the game screen.
                DialogFragment dialog = (DialogFragment)
                  getFragmentManager().findFragmentByTag("PauseGame");
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Unlike the other confirmations, this one restarts the level even when no pause
                // dialog is found.
                Game.restartLevel();
            }});

        view.findViewById(R.id.buttonRestartLevelCancel)
          .setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }});

        return builder.create();
    }

}
