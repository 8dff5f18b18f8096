/*
 * The pause menu shown during play. Building it pauses the game, and Resume or the Back key close
 * it and unpause. Restart, Save, Main menu and Exit each open their own confirmation on top while
 * this menu stays open. Those confirmations look for a dialog tagged PauseGame to close it, which
 * works only if this menu was shown under that tag.
 */
package org.telvivel.sokoban.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import org.telvivel.sokoban.R;
import org.telvivel.sokoban.level.Game;

public class PauseGameDialog extends DialogFragment {

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Not cancellable, so an outside tap cannot close the menu and leave the game paused. Back
        // is handled by the key listener instead.
        setCancelable(false);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppStyleDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_pause_game, null);
        builder.setView(view);

        // Runs every time the dialog is built, including when it is rebuilt, so the game is paused
        // whenever this menu exists.
        Game.setPaused(true);

        view.findViewById(R.id.buttonPauseGameResume)
          .setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                dismiss();
                Game.setPaused(false);
            }});

        view.findViewById(R.id.buttonPauseGameRestart)
          .setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                new RestartLevelDialog().show(
                  getFragmentManager(), "RestartLevel");
            }});

        view.findViewById(R.id.buttonPauseGameSave)
          .setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // After a save, this menu stays open and the game stays paused.
                new SaveGameDialog().show(getFragmentManager(), "SaveGame");
            }});

        view.findViewById(R.id.buttonPauseGameMainMenu)
          .setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                new BackToMenuDialog().show(getFragmentManager(), "BackToMenu");
            }});

        view.findViewById(R.id.buttonPauseGameExit)
          .setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                new ExitGameDialog().show(
                  getFragmentManager(), "ExitFromGame");
            }});

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface i, int keyCode, KeyEvent e) {
                // The listener also receives the ACTION_DOWN event. Acting only on ACTION_UP
                // handles each Back press once.
                if (e.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    Game.setPaused(false);
                    return true;
                }
                return false;
            }
        });

        return builder.create();
    }

}
