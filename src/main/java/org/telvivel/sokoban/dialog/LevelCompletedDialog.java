/*
 * Shown when a level is finished. It reports the time, moves and pushes read from Game, and offers
 * three ways to go on: the next level, a restart of the same level, or clearing the level and
 * popping the back stack to return to the previous screen.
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
import android.widget.TextView;

import org.telvivel.sokoban.R;
import org.telvivel.sokoban.app.Settings;
import org.telvivel.sokoban.level.Game;

public class LevelCompletedDialog extends DialogFragment {

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Not cancellable, so the player must pick one of the three buttons before play goes on.
        setCancelable(false);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppStyleDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_level_completed, null);
        builder.setView(view);

        ((TextView)view.findViewById(R.id.textViewLevelCompletedTime)).setText(
          getResources().getString(R.string.game_time,
                                   Settings.formatTime(Game.getElapsedSeconds())));
        ((TextView)view.findViewById(R.id.textViewLevelCompletedMoves)).setText(
          getResources().getString(R.string.game_moves, Game.getHistorySize()));
        ((TextView)view.findViewById(R.id.textViewLevelCompletedPushes)).setText(
          getResources().getString(R.string.game_pushes, Game.getPushes()));

        view.findViewById(R.id.buttonLevelCompletedNextLevel)
          .setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dismiss();
                Game.nextLevel();
            }});

        view.findViewById(R.id.buttonLevelCompletedRestart)
          .setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dismiss();
                Game.restartLevel();
            }});

        view.findViewById(R.id.buttonLevelCompletedMainMenu)
          .setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Only this button clears the level; the other two go straight on with
                // Game.nextLevel or Game.restartLevel.
                dismiss();
                Game.clearLevel();
                getFragmentManager().popBackStack();
            }});

        return builder.create();
    }

}
