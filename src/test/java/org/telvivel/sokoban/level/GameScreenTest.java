/*
 * Plays set1's first levels through MainActivity: opening a level from the menus, stepping and
 * pushing with the gamepad arrows and with swipes, undo, completion and its record, saving and
 * loading, the pause dialog and the clock. Input goes in as MotionEvents on the game view; moves
 * complete asynchronously, so checks that something moved wait with await, while refused moves are
 * checked at once. Positions are board cells, x across and y down, read straight from the static
 * Game.
 */
package org.telvivel.sokoban.level;

import static org.junit.Assert.*;
import static org.telvivel.sokoban.Screens.*;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.telvivel.sokoban.MainActivity;
import org.telvivel.sokoban.R;
import org.telvivel.sokoban.app.Settings;
import org.telvivel.sokoban.dialog.LevelCompletedDialog;
import org.telvivel.sokoban.dialog.LevelSelectDialog;
import org.telvivel.sokoban.fragment.LevelListFragment;
import org.telvivel.sokoban.fragment.MainMenuFragment;
import org.telvivel.sokoban.fragment.NewGameLevelFragment;

/**
 * The game screen through MainActivity, on set1's first level:
 * <pre>
 * #######
 * #.$@$.#
 * #-----#
 * #######
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    private MainActivity activity;

    /**
     * New game, the set, then the level at that grid position.
     */
    private void openLevel(int set, int position) {
        activity = start();
        click(activity, R.id.buttonMainMenuNewGame);
        ((LinearLayout) activity.findViewById(R.id.scrollViewLayoutNewGameSet)).getChildAt(set).performClick();
        // Each click is followed by idle so the screen it opens is in place before the next
        // lookup.
        idle();
        ((GridView) activity.findViewById(R.id.gridViewNewGameLevel)).getChildAt(position).performClick();
        idle();
    }

    private static void await(BooleanSupplier condition) {
        // Polls for up to five seconds of real time, running the main looper between 10 ms sleeps;
        // a final idle and assert make a condition still false at the deadline fail the test.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        assertTrue(condition.getAsBoolean());
    }

    private void touch(int action, float x, float y) {
        // Events go to the game view itself, with down time and event time 0 and no meta state.
        activity.findViewById(R.id.gameViewLevelList).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * A tap on the gamepad's arrow: the player steps that way while the finger is down.
     */
    private void tap(Direction direction) {
        // Aims at the centre of the arrow's bounds as Game reports them, so the tap follows
        // wherever the gamepad is drawn.
        Rect arrow = Game.getControlBounds(direction);
        touch(MotionEvent.ACTION_DOWN, arrow.centerX(), arrow.centerY());
        touch(MotionEvent.ACTION_UP, arrow.centerX(), arrow.centerY());
    }

    private static boolean at(Position position, int x, int y) {
        return position.getX() == x && position.getY() == y;
    }

    private static Box boxAt(int x, int y) {
        for (Box box : Game.getLevel().getBoxes()) {
            if (at(box, x, y)) {
                return box;
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedLevelOpensAndCompletedLevelShowsItsResultFirst() {
        // Grid position 1 opens the second level; Settings.levelIndex follows the pick and that
        // level's player starts at (4,2).
        openLevel(0, 1);
        assertTrue(screen(activity) instanceof LevelListFragment);
        assertEquals(1, Settings.levelIndex);
        assertTrue(at(Game.getLevel().getPlayer(), 4, 2));

        // Marks that level completed in 42 seconds; picking it again on the level grid must first
        // show the LevelSelect dialog with that time.
        LevelLoader.recordCompletion(Settings.formatTime(42), 9, 2);
        activity.getFragmentManager().popBackStackImmediate();
        idle();
        assertTrue(screen(activity) instanceof NewGameLevelFragment);
        ((GridView) activity.findViewById(R.id.gridViewNewGameLevel)).getChildAt(1).performClick();
        idle();
        assertTrue(dialog(activity, "LevelSelect") instanceof LevelSelectDialog);
        assertEquals("Time: 00:00:42", ((TextView) inDialog(activity, "LevelSelect", R.id.textViewLevelSelectTime)).getText().toString());
        clickInDialog(activity, "LevelSelect", R.id.buttonLevelSelectOk);
        assertTrue(screen(activity) instanceof LevelListFragment);
    }

    @Test
    public void stepsAndPushesFollowTheRulesAndUndoPutsThemBack() {
        openLevel(0, 0);
        Settings.setControlEnabled(false);
        Player player = Game.getLevel().getPlayer();
        tap(Direction.UP);
        // (3,0) is wall, so the player stays at (3,1) and the check is made without waiting.
        assertTrue("a wall refuses the step", at(player, 3, 1));
        tap(Direction.DOWN);
        // The step down to (3,2) is one history entry; the step back up is the second.
        await(() -> at(player, 3, 2) && Game.getHistorySize() == 1);
        assertEquals(Direction.DOWN, player.getDirection());
        tap(Direction.UP);
        await(() -> at(player, 3, 1) && Game.getHistorySize() == 2);
        Box box = boxAt(2, 1);
        tap(Direction.LEFT);
        // The box at (2,1) goes onto the goal at (1,1) and the player follows into (2,1): one more
        // history entry and one push.
        await(() -> at(box, 1, 1) && at(player, 2, 1));
        assertTrue(box.isOnGoal());
        assertEquals(1, Game.getPushes());
        tap(Direction.LEFT);
        assertTrue("the box is blocked by the wall", at(box, 1, 1) && at(player, 2, 1));

        // Undo takes back only the push: box to (2,1), player to (3,1), pushes to 0 and history
        // from 3 to 2; the refused left step added no entry.
        click(activity, R.id.buttonLevelListUndo);
        assertTrue(at(box, 2, 1) && at(player, 3, 1));
        assertFalse(box.isOnGoal());
        assertEquals(0, Game.getPushes());
        assertEquals(2, Game.getHistorySize());
        // The moves label is read after 100 ms of looper time, when it must show the count after
        // the undo.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Moves: 2", text(R.id.textViewLevelListMoves));

        // Swipes: a swipe to the right pushes the right box; on set1's second level a box
        // refuses to be pushed into another.
        Settings.setControlEnabled(true);
        Box right = boxAt(4, 1);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // A drag of 60 px right and 10 px down is a right swipe; from (3,1) it pushes the box at
        // (4,1) onto the goal at (5,1).
        touch(MotionEvent.ACTION_MOVE, 160, 110);
        touch(MotionEvent.ACTION_UP, 160, 110);
        await(() -> at(right, 5, 1) && at(player, 4, 1));
        Game.startLevel(0, 1);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // 60 px left and 10 px up is a left swipe, refused, so the player stays at (4,2) and a box
        // remains at (3,2).
        touch(MotionEvent.ACTION_MOVE, 40, 90);
        touch(MotionEvent.ACTION_UP, 40, 90);
        assertTrue(at(Game.getLevel().getPlayer(), 4, 2) && boxAt(3, 2) != null);
    }

    @Test
    public void solvingShowsCompletedDialogRecordsTheBestResultAndGoesOn() {
        openLevel(0, 0);
        Settings.setControlEnabled(false);
        // The solution takes 3 moves and 2 pushes; the completed dialog shows that count and the
        // record stores it.
        solveFirstLevel(false);
        LevelLoader.Level first = LevelLoader.getLevelSets().get(0).getLevels().get(0);
        assertTrue(first.isCompleted());
        assertEquals(3, first.getMoves());
        assertEquals(2, first.getPushes());
        assertEquals("Moves: 3", ((TextView) inDialog(activity, "LevelCompleted", R.id.textViewLevelCompletedMoves)).getText().toString());

        clickInDialog(activity, "LevelCompleted", R.id.buttonLevelCompletedRestart);
        // The detour adds two moves, 5 in all; whether the time ties or is slower, more moves must
        // not replace the record.
        solveFirstLevel(true);
        assertEquals("a worse result is not stored", 3, first.getMoves());

        // Next level advances Settings.levelIndex to 1, starts that level with its player at
        // (4,2), and unpauses the game the dialog had paused.
        clickInDialog(activity, "LevelCompleted", R.id.buttonLevelCompletedNextLevel);
        assertEquals(1, Settings.levelIndex);
        assertTrue(at(Game.getLevel().getPlayer(), 4, 2));
        assertFalse(Game.isPaused());
    }

    /**
     * Left push, then two steps right, the second a push; with detour, two more moves first.
     */
    private void solveFirstLevel(boolean detour) {
        Player player = Game.getLevel().getPlayer();
        if (detour) {
            tap(Direction.DOWN);
            await(() -> at(player, 3, 2));
            tap(Direction.UP);
            await(() -> at(player, 3, 1));
        }
        tap(Direction.LEFT);
        await(() -> at(player, 2, 1));
        // Back at (3,1), the next right step pushes the box at (4,1) onto the goal at (5,1), the
        // last box, which completes the level.
        tap(Direction.RIGHT);
        await(() -> at(player, 3, 1));
        tap(Direction.RIGHT);
        await(() -> dialog(activity, "LevelCompleted") instanceof LevelCompletedDialog);
        assertTrue(Game.isPaused());
    }

    @Test
    public void savedGameLoadsFromTheMainMenu() throws IOException {
        openLevel(0, 0);
        Settings.setControlEnabled(false);
        Player player = Game.getLevel().getPlayer();
        tap(Direction.DOWN);
        await(() -> at(player, 3, 2));
        tap(Direction.UP);
        await(() -> at(player, 3, 1));
        tap(Direction.LEFT);
        await(() -> at(player, 2, 1) && boxAt(1, 1) != null);
        // Two seconds of looper time give two elapsed seconds: the clock follows the main looper's
        // scheduled time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(2, Game.getElapsedSeconds());

        // Pause, Save and OK write the game; main menu and its confirmation then clear the level
        // and return to the level grid.
        click(activity, R.id.buttonLevelListPause);
        clickInDialog(activity, "PauseGame", R.id.buttonPauseGameSave);
        clickInDialog(activity, "SaveGame", R.id.buttonSaveGameOk);
        clickInDialog(activity, "PauseGame", R.id.buttonPauseGameMainMenu);
        clickInDialog(activity, "BackToMenu", R.id.buttonBackToMenuOk);
        assertFalse(Game.hasLevel());
        File saveFile = activity.getFileStreamPath("savegame");
        // Two pops go back from the level grid through the set list to the main menu.
        activity.getFragmentManager().popBackStackImmediate();
        activity.getFragmentManager().popBackStackImmediate();
        idle();

        click(activity, R.id.buttonMainMenuLoadGame);
        clickInDialog(activity, "LoadGame", R.id.buttonLoadGameOk);
        assertTrue(screen(activity) instanceof LevelListFragment);
        Player loaded = Game.getLevel().getPlayer();
        // The load restores the board after the push, the three-entry history, the push count and
        // the elapsed time.
        assertTrue(at(loaded, 2, 1) && boxAt(1, 1) != null && boxAt(1, 1).isOnGoal() && boxAt(2, 1) == null);
        assertEquals(3, Game.getHistorySize());
        assertEquals(1, Game.getPushes());
        assertEquals(2, Game.getElapsedSeconds());
        // The loaded history undoes like a played one.
        click(activity, R.id.buttonLevelListUndo);
        assertTrue(at(loaded, 3, 1) && boxAt(2, 1) != null);

        // A save cut off before the last move's push flag loads nothing.
        List<String> lines = Files.readAllLines(saveFile.toPath());
        // Keeps all but the last three lines; the whole load must then fail rather than give a
        // shorter game.
        Files.write(saveFile.toPath(), lines.subList(0, lines.size() - 3));
        // One pop leaves the loaded game, which sits directly above the main menu.
        activity.getFragmentManager().popBackStackImmediate();
        click(activity, R.id.buttonMainMenuLoadGame);
        clickInDialog(activity, "LoadGame", R.id.buttonLoadGameOk);
        assertTrue(screen(activity) instanceof MainMenuFragment);
    }

    @Test
    public void pauseDialogRestartsLeavesAndExits() {
        openLevel(0, 0);
        Settings.setControlEnabled(false);
        Player player = Game.getLevel().getPlayer();
        tap(Direction.DOWN);
        await(() -> at(player, 3, 2));

        click(activity, R.id.buttonLevelListPause);
        assertTrue(Game.isPaused());
        // Restart needs confirmation; OK also closes the pause dialog, resets board and history,
        // and unpauses.
        clickInDialog(activity, "PauseGame", R.id.buttonPauseGameRestart);
        clickInDialog(activity, "RestartLevel", R.id.buttonRestartLevelOk);
        assertNull(dialog(activity, "PauseGame"));
        assertTrue(at(Game.getLevel().getPlayer(), 3, 1));
        assertEquals(0, Game.getHistorySize());
        assertFalse(Game.isPaused());

        click(activity, R.id.buttonLevelListPause);
        clickInDialog(activity, "PauseGame", R.id.buttonPauseGameMainMenu);
        // Back to menu with OK clears the level and returns to the level grid, not the main menu.
        clickInDialog(activity, "BackToMenu", R.id.buttonBackToMenuOk);
        assertFalse(Game.hasLevel());
        assertTrue(screen(activity) instanceof NewGameLevelFragment);

        ((GridView) activity.findViewById(R.id.gridViewNewGameLevel)).getChildAt(0).performClick();
        idle();
        click(activity, R.id.buttonLevelListPause);
        clickInDialog(activity, "PauseGame", R.id.buttonPauseGameExit);
        clickInDialog(activity, "ExitFromGame", R.id.buttonExitFromGameOk);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clockRunsOnlyWhileTheLevelRuns() {
        openLevel(0, 0);
        // Three seconds of looper time show as 00:00:03; while paused the count stays at 3, and
        // one second after resume it is 4.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(3, Game.getElapsedSeconds());
        assertEquals("Time: 00:00:03", text(R.id.textViewLevelListTime));
        click(activity, R.id.buttonLevelListPause);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(3, Game.getElapsedSeconds());
        clickInDialog(activity, "PauseGame", R.id.buttonPauseGameResume);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(4, Game.getElapsedSeconds());
    }

    @Test
    public void levelThatCannotBeBuiltShowsTheErrorDialog() {
        openLevel(0, 0);
        // Set1 has three levels, so index 99 has no board; the game shows the AppError dialog and
        // stays paused.
        Game.startLevel(0, 99);
        idle();
        assertNotNull(dialog(activity, "AppError"));
        assertTrue(Game.isPaused());
    }
}
