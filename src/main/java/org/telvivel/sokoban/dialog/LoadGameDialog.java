/*
 * Asks the player to confirm loading a saved game. OK closes the dialog and sends id 1 with tag
 * LoadGameDialogClick to MainActivity, which opens the level list with the LoadGame argument set.
 * Cancel, Back or an outside tap only close the dialog.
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

import org.telvivel.sokoban.MainActivity;
import org.telvivel.sokoban.R;

public class LoadGameDialog extends DialogFragment {

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        setCancelable(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppStyleDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_load_game, null);
        builder.setView(view);

        view.findViewById(R.id.buttonLoadGameOk)
          .setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dismiss();
                ((MainActivity)getActivity()).onButtonClick(1, "LoadGameDialogClick");
            }});

        view.findViewById(R.id.buttonLoadGameCancel)
          .setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }});

        return builder.create();
    }
    
}
