/*
 * Plays a level and shows its time, moves and pushes. onCreate starts the chosen level or loads
 * the saved game, but only on a fresh start, so a recreated screen keeps Game's state. While
 * resumed, a Runnable on the main thread runs every 100 ms; it refreshes the labels and adds one
 * second to Game's elapsed time after ten unpaused ticks. Game reports back through GameCallback:
 * onReset restarts the partial second, and onMessage shows the completion or error dialog on the
 * UI thread. onResume and onPause register and remove the listener and start and stop the tick
 * loop in step.
 */
package org.telvivel.sokoban.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.telvivel.sokoban.GameCallback;
import org.telvivel.sokoban.MainActivity;
import org.telvivel.sokoban.R;
import org.telvivel.sokoban.app.Settings;
import org.telvivel.sokoban.dialog.ErrorDialog;
import org.telvivel.sokoban.dialog.LevelCompletedDialog;
import org.telvivel.sokoban.dialog.PauseGameDialog;
import org.telvivel.sokoban.level.Game;

/**
 * The screen where a level is played. It starts the chosen level, or loads the saved game with
 * the LoadGame argument, and keeps the level's clock and counters.
 */
@SuppressWarnings("deprecation")
public class LevelListFragment extends Fragment implements GameCallback {

    /**
     * The labels refresh this often; the clock counts whole seconds of unpaused play.
     */
    private static final int TICK_MILLIS = 100;
    /**
     * 1000 / 100 gives 10 ticks per second.
     */
    private static final int TICKS_PER_SECOND = 1000 / TICK_MILLIS;

    /**
     * Bound to the main looper, so tick and every posted callback run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so that removeCallbacks in onPause finds the Runnable that was posted.
     */
    private final Runnable tick = this::tick;
    /**
     * Ticks counted since the last whole second was added; a partial second is kept across pauses.
     */
    private int ticks;
    private TextView textViewTime;
    private TextView textViewMoves;
    private TextView textViewPushes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the level is loaded or started, so callbacks made during that step
        // reach this fragment.
        Game.setListener(this);
        // A recreated screen keeps the running game.
        if (savedInstanceState == null) {
            if (getArguments() != null && getArguments().getBoolean("LoadGame", false)) {
                if (!Game.loadGame()) {
                    // With no saved game to load, the screen leaves itself and the previous screen
                    // comes back.
                    getFragmentManager().popBackStack();
                }
            } else {
                // Uses the set and level indices that the set and level screens stored in
                // Settings.
                Game.startLevel(Settings.levelSetIndex, Settings.levelIndex);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parentView, Bundle savedInstanceState) {
        Activity activity = getActivity();

        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((MainActivity) activity).hideAds(true);
        }

        View layout = layoutInflater.inflate(R.layout.fragment_level_list, parentView, false);

        // Offset the top guideline by the reserved top area plus the ad view gap
        final Guideline guideline = layout.findViewById(R.id.guidelineLevelListHT);
        final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guideBegin = Settings.getAdBannerHeight() + Settings.getDimensionPixelSize(R.dimen.guideline_adview_gap);
        guideline.setLayoutParams(params);

        Settings.applyBackground(layout, R.id.levelListBackground);

        textViewTime = layout.findViewById(R.id.textViewLevelListTime);
        textViewMoves = layout.findViewById(R.id.textViewLevelListMoves);
        textViewPushes = layout.findViewById(R.id.textViewLevelListPushes);

        layout.findViewById(R.id.buttonLevelListPause).setOnClickListener(
                v -> new PauseGameDialog().show(getFragmentManager(), "PauseGame"));
        // The listeners go through getFragmentManager and Game each time, so they do not hold on
        // to earlier state.
        layout.findViewById(R.id.buttonLevelListUndo).setOnClickListener(v -> Game.undoMove());

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered again because onPause cleared it; the direct tick call draws the labels at
        // once and starts the loop.
        Game.setListener(this);
        tick();
    }

    @Override
    public void onPause() {
        Game.setListener(null);
        // Without this the loop would keep posting itself after the screen is gone.
        handler.removeCallbacks(tick);
        super.onPause();
    }

    /**
     * Refreshes the labels and, while the level runs, counts the elapsed seconds in Game.
     */
    private void tick() {
        // The && short-circuits, so ticks only count while a level runs unpaused; the tenth such
        // tick resets the count and adds one second, so ten ticks at 100 ms make one second of
        // play.
        if (Game.hasLevel() && !Game.isPaused() && ++ticks == TICKS_PER_SECOND) {
            ticks = 0;
            Game.setElapsedSeconds(Game.getElapsedSeconds() + 1);
        }
        textViewTime.setText(getString(R.string.game_time, Settings.formatTime(Game.getElapsedSeconds())));
        textViewMoves.setText(getString(R.string.game_moves, Game.getHistorySize()));
        textViewPushes.setText(getString(R.string.game_pushes, Game.getPushes()));
        // Each tick posts the next one, so the loop runs until onPause removes it.
        handler.postDelayed(tick, TICK_MILLIS);
    }

    /**
     * The game runs again: its next second starts now.
     */
    @Override
    public void onReset() {
        // Posted rather than set directly, so the reset happens on the UI thread between ticks
        // even when Game calls from its own thread.
        handler.post(() -> ticks = 0);
    }

    /**
     * The game was paused. Nothing to do: tick checks Game.isPaused(), so the clock stops by
     * itself.
     */
    @Override
    public void onFinish() {
    }

    /**
     * Game sends messages from its animator thread too, so the dialogs are shown on the UI thread.
     */
    @Override
    public void onMessage(String message) {
        handler.post(() -> {
            // Messages that arrive while the screen is not resumed are dropped, since showing a
            // dialog after the state has been saved throws IllegalStateException.
            if (!isResumed()) {
                return;
            }
            if ("LevelCompleted".equals(message)) {
                new LevelCompletedDialog().show(getFragmentManager(), "LevelCompleted");
            } else if ("AppError".equals(message)) {
                new ErrorDialog().show(getFragmentManager(), "AppError");
            }
        });
    }

}
