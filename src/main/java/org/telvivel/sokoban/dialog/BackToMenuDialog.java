/*
 * A confirmation shown before leaving a game for the previous screen. OK closes this dialog and
 * looks for the dialog tagged PauseGame. If that dialog is found, OK closes it and clears the
 * level. In either case it then pops one back stack entry. Cancel, Back or an outside tap only
 * close this dialog.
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

public class BackToMenuDialog extends DialogFragment {

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        setCancelable(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppStyleDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_back_to_menu, null);
        builder.setView(view);

        view.findViewById(R.id.buttonBackToMenuOk)
          .setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dismiss();
                // The lookup relies on the pause menu having been shown under the tag PauseGame.
                // With no match, the level is not cleared but the back stack still pops.
                DialogFragment dialog = (DialogFragment)
                  getFragmentManager().findFragmentByTag("PauseGame");
                if (dialog != null) {
                    dialog.dismiss();
                    Game.clearLevel();
                }
                getFragmentManager().popBackStack();
            }});

        view.findViewById(R.id.buttonBackToMenuCancel)
          .setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }});

        return builder.create();
    }

}
