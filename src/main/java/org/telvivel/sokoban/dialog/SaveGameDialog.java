/*
 * Confirms saving the current game. OK closes this dialog and calls Game.saveGame. Cancel, Back or
 * an outside tap close it without saving. The pause menu below stays open either way, because only
 * this dialog is dismissed.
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

public class SaveGameDialog extends DialogFragment {

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        setCancelable(true);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppStyleDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_save_game, null);
        builder.setView(view);

        view.findViewById(R.id.buttonSaveGameOk)
          .setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dismiss();
                // The save follows dismiss within the same click, so the dialog is already closing
                // while Game.saveGame runs.
                Game.saveGame();
            }});

        view.findViewById(R.id.buttonSaveGameCancel)
          .setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }});

        return builder.create();
    }

}
