/*
 * A confirmation for quitting the app. OK closes this dialog. If a dialog tagged PauseGame is
 * found, OK also closes it and clears the level. It then finishes the activity along with every
 * activity below it in the task. Cancel only closes this dialog.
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

public class ExitGameDialog extends DialogFragment {

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Back or an outside tap act the same as Cancel.
        setCancelable(true);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppStyleDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_exit_from_game, null);
        builder.setView(view);

        view.findViewById(R.id.buttonExitFromGameOk)
          .setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dismiss();
                DialogFragment dialog = (DialogFragment)
                  getFragmentManager().findFragmentByTag("PauseGame");
                // Without a pause dialog, the level is left as it is, but the app still exits.
                if (dialog != null) {
                    dialog.dismiss();
                    Game.clearLevel();
                }
                getActivity().finishAffinity();
            }});

        view.findViewById(R.id.buttonExitFromGameCancel)
          .setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }});

        return builder.create();
    }
    
}
