/*
 * Shows the stored time, moves and pushes for the level picked by Settings.levelSetIndex and
 * Settings.levelIndex, and asks the player to confirm. OK closes the dialog and sends id 4 with
 * tag LevelSelectDialogClick to MainActivity, which opens the level list. Cancel, Back or an
 * outside tap only close the dialog.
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

import org.telvivel.sokoban.MainActivity;
import org.telvivel.sokoban.R;
import org.telvivel.sokoban.app.Settings;
import org.telvivel.sokoban.level.LevelLoader;
import org.telvivel.sokoban.level.LevelLoader.Level;
import org.telvivel.sokoban.level.LevelLoader.LevelSet;

public class LevelSelectDialog extends DialogFragment {

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        setCancelable(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppStyleDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_level_select, null);
        builder.setView(view);

        // Settings.levelSetIndex indexes the level sets and Settings.levelIndex indexes the levels
        // within that set. Both must point at existing entries before this dialog is shown.
        LevelSet levelSet = LevelLoader.getLevelSets().get(Settings.levelSetIndex);
        Level level = levelSet.getLevels().get(Settings.levelIndex);

        ((TextView)view.findViewById(R.id.textViewLevelSelectTime)).setText(
          getResources().getString(R.string.game_time, level.getTime()));
        ((TextView)view.findViewById(R.id.textViewLevelSelectMoves)).setText(
          getResources().getString(R.string.game_moves, level.getMoves()));
        ((TextView)view.findViewById(R.id.textViewLevelSelectPushes)).setText(
          getResources().getString(R.string.game_pushes, level.getPushes()));

        view.findViewById(R.id.buttonLevelSelectOk)
          .setOnClickListener(new OnClickListener() {

            // Dismissing first starts closing the dialog before the level list replaces the
            // current screen.
            public void onClick(View v) {
                dismiss();
                ((MainActivity)getActivity()).onButtonClick(4, "LevelSelectDialogClick");
            }});

        view.findViewById(R.id.buttonLevelSelectCancel)
          .setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }});

        return builder.create();
    }

}
