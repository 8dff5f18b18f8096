/*
 * A blocking dialog that MainActivity shows when the levels cannot be loaded. Its single button
 * pauses the game and clears the level. It then finishes this activity along with every activity
 * below it in the task.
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

public class ErrorDialog extends DialogFragment {

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Back and outside taps are ignored, so the button is the only way out and the app cannot
        // go on without levels.
        setCancelable(false);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppStyleDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_app_error, null);
        builder.setView(view);

        view.findViewById(R.id.buttonAppErrorOk)
          .setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dismiss();
                Game.setPaused(true);
                Game.clearLevel();
                getActivity().finishAffinity();
            }});

        return builder.create();
    }
    
}
