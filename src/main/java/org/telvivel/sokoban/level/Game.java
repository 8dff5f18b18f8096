/*
 * Runs a single Sokoban game held entirely in static state. startLevel loads a level through
 * LevelLoader, resets history and counters, sizes the board and restarts the Animator thread.
 * movePlayer checks walls and boxes and, if the step is allowed, sets the step vector and flags
 * that the Animator reads to slide the player and any pushed box by pixel offsets before
 * committing the move to grid coordinates. Each committed step goes into moveHistory, which
 * undoMove walks back, saveGame writes out and loadGame replays without animation; checkWin marks
 * boxes on goals and reports completion.
 */
package org.telvivel.sokoban.level;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.telvivel.sokoban.GameCallback;
import org.telvivel.sokoban.R;
import org.telvivel.sokoban.app.Settings;
import org.telvivel.sokoban.app.SoundEffects;

/**
 * All state is static, so one game runs at a time. The animator thread shares these fields with
 * callers; only paused, animating, moveInProgress and moveStartTime are volatile.
 */
public final class Game {

    /**
     * Duration in milliseconds of one animated tile step, keyed by the control sensitivity level 0
     * to 3; a higher level gives a shorter step.
     */
    public static final SparseArray<Long> moveDurations = new SparseArray<>();
    private static GameCallback listener;
    /**
     * Touch areas for the four direction controls, in screen pixels; setScreenSize replaces them.
     */
    private static final Map<Direction, Rect> controlBounds = new HashMap<>();
    /**
     * Committed steps keyed 0, 1, 2, ... in order; recordMove uses the current size as the next
     * key and undoMove removes key size - 1, so keys stay contiguous.
     */
    private static final Map<Integer, Move> moveHistory = new LinkedHashMap<>();
    private static Level level;
    /**
     * Defaults used until setScreenSize supplies the real size.
     */
    private static int screenWidth = 720;
    private static int screenHeight = 1280;
    /**
     * Pixel size of one cell and the board area on screen, recomputed by computeLayout and read by
     * the getBounds methods of Box and Floor.
     */
    public static int tileSize = 10;
    public static Rect boardRect = new Rect(0, 0, screenWidth, screenHeight);
    /**
     * While true the Animator does not advance an animation.
     */
    private static volatile boolean paused = false;
    /**
     * True from the start of a step in movePlayer until the Animator commits it; movePlayer
     * accepts no new step meanwhile.
     */
    private static volatile boolean animating = false;
    /**
     * Set when a step starts and cleared by cancelMove, stopAnimator or a win; if still set when a
     * step finishes, the Animator starts another step in lastDirection.
     */
    private static volatile boolean moveInProgress = false;
    /**
     * Unit vector of the current step, one of (0,-1), (0,1), (-1,0), (1,0), with y growing
     * downward.
     */
    private static int dirX;
    private static int dirY;
    /**
     * Box moving with the player in the current step, set by tryPushBox and cleared when the step
     * is committed; null when nothing is pushed.
     */
    private static Box pushedBox = null;
    private static Animator animator;
    private static int elapsedSeconds;
    private static int pushes;
    /**
     * Latest requested direction, updated even while a step animates, so a chained step follows
     * the newest input.
     */
    private static Direction lastDirection = Direction.UP;
    /**
     * Wall-clock start of the current step; the Animator measures progress from it.
     */
    private static volatile long moveStartTime;

    static {
        for (Direction d : Direction.values())
            controlBounds.put(d, new Rect(0, 0, 0, 0));

        moveDurations.put(0, 280L);
        moveDurations.put(1, 240L);
        moveDurations.put(2, 200L);
        moveDurations.put(3, 150L);
    }

    /**
     * Never null: the static block puts a rectangle for every direction, empty until setScreenSize
     * runs.
     */
    @NonNull
    public static Rect getControlBounds(@NonNull Direction direction) {
        return controlBounds.get(direction);
    }

    @Nullable
    public static Level getLevel() {
        return level;
    }

    public static void setListener(GameCallback l) {
        listener = l;
    }

    public static int getElapsedSeconds() {
        return elapsedSeconds;
    }

    public static void setElapsedSeconds(int elapsedSeconds) {
        Game.elapsedSeconds = elapsedSeconds;
    }

    public static boolean isPaused() {
        return paused;
    }

    /**
     * Besides setting the flag, notifies the listener when one is set: onFinish when pausing,
     * onReset when resuming.
     */
    public static void setPaused(boolean p) {
        paused = p;
        if (paused) {
            if (listener != null) {
                listener.onFinish();
            }
        } else {
            if (listener != null) {
                listener.onReset();
            }
        }
    }

    public static int getHistorySize() {
        return moveHistory.size();
    }

    public static int getPushes() {
        return pushes;
    }

    public static void clearLevel() {
        level = null;
    }

    public static boolean hasLevel() {
        return level != null;
    }

    /**
     * Stores the new size, refits the board if a level is loaded, and lays out the direction
     * controls from three pixel sizes read through Settings.
     */
    public static void setScreenSize(int w, int h) {
        screenWidth = w;
        screenHeight = h;

        if (level != null) {
            computeLayout();
        }

        int bx = Settings.getDimensionPixelSize(R.dimen.game_setting_control_border_x), by = Settings.getDimensionPixelSize(R.dimen.game_setting_control_border_y),
                cs = Settings.getDimensionPixelSize(R.dimen.game_setting_control_panel_size), cs3 = cs / 3;

        // The controls are four cells of a cs by cs square split into thirds, anchored at the
        // bottom-right corner inset by bx and by: UP top-middle, DOWN bottom-middle, LEFT
        // middle-left, RIGHT middle-right. Example: 720 by 1280 with cs 300 and no inset gives cs3
        // 100 and UP = (520, 980, 620, 1080).
        controlBounds.put(Direction.UP, new Rect(screenWidth - (cs3 * 2) - bx, screenHeight - cs - by, screenWidth - (cs3) - bx, screenHeight - (cs3 * 2) - by));
        controlBounds.put(Direction.DOWN, new Rect(screenWidth - (cs3 * 2) - bx, screenHeight - (cs3) - by, screenWidth - (cs3) - bx, screenHeight - by));
        controlBounds.put(Direction.LEFT, new Rect(screenWidth - cs - bx, screenHeight - (cs3 * 2) - by, screenWidth - (cs3 * 2) - bx, screenHeight - (cs3) - by));
        controlBounds.put(Direction.RIGHT, new Rect(screenWidth - (cs3) - bx, screenHeight - (cs3 * 2) - by, screenWidth - bx, screenHeight - (cs3) - by));
    }

    /**
     * One value per line: set name, level index, elapsed seconds, pushes, history size. Then each
     * move gives its direction ordinal and a 0/1 push flag, followed by box x and y only when the
     * flag is 1. loadGame reads in exactly this order.
     */
    public static boolean saveGame() {
        // MODE_PRIVATE replaces any earlier save; closing the writer at the end of the try flushes
        // the buffered text, and an IOException yields false.
        try (FileOutputStream fos = Settings.getContext().openFileOutput("savegame", Context.MODE_PRIVATE);
             BufferedWriter w = new BufferedWriter(new OutputStreamWriter(fos))) {
            w.write(LevelLoader.getLevelSets().get(Settings.levelSetIndex).getName());
            w.newLine();
            w.write(String.valueOf(Settings.levelIndex));
            w.newLine();
            w.write(String.valueOf(elapsedSeconds));
            w.newLine();
            w.write(String.valueOf(pushes));
            w.newLine();
            w.write(String.valueOf(moveHistory.size()));
            w.newLine();
            // A LinkedHashMap iterates in insertion order, which here is key order 0, 1, 2, ...
            for (Map.Entry<Integer, Move> entry : moveHistory.entrySet()) {
                w.write(String.valueOf(entry.getValue().direction.ordinal()));
                w.newLine();
                if (entry.getValue().pushed) {
                    w.write("1");
                    w.newLine();
                    w.write(String.valueOf(entry.getValue().boxX));
                    w.newLine();
                    w.write(String.valueOf(entry.getValue().boxY));
                    w.newLine();
                } else {
                    w.write("0");
                    w.newLine();
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Parses the whole file into local variables first, so a missing or malformed file returns
     * false before the running game is touched. Only then is the level started afresh and the
     * saved steps replayed directly on grid coordinates, without animation.
     */
    public static boolean loadGame() {

        int levelSetIdx, levelIdx, tempElapsedSeconds, tempPushes;
        Map<Integer, Move> tempHistory;

        try (FileInputStream fis = Settings.getContext().openFileInput("savegame");
             BufferedReader r = new BufferedReader(new InputStreamReader(fis))) {
            // The set is found by its saved name; an unknown name gives -1 and the load fails.
            levelSetIdx = LevelLoader.findSetIndex(r.readLine());
            if (levelSetIdx == -1) {
                return false;
            }
            // At end of file readLine returns null, which Integer.parseInt rejects with
            // NumberFormatException, so a truncated file is also caught below.
            levelIdx = Integer.parseInt(r.readLine());
            tempElapsedSeconds = Integer.parseInt(r.readLine());
            tempPushes = Integer.parseInt(r.readLine());
            int historySize = Integer.parseInt(r.readLine());
            tempHistory = new LinkedHashMap<>();
            for (int i = 0; i < historySize; i++) {
                int ordinal = Integer.parseInt(r.readLine());
                boolean pushed = false;
                int bx = 0, by = 0;
                if (Integer.parseInt(r.readLine()) == 1) {
                    pushed = true;
                    bx = Integer.parseInt(r.readLine());
                    by = Integer.parseInt(r.readLine());
                }
                tempHistory.put(i, new Move(Direction.values()[ordinal], pushed, bx, by));
            }
        } catch (IOException | NumberFormatException e) {
            return false;
        }

        // startLevel clears history and pushes, so the saved values are set after it.
        startLevel(levelSetIdx, levelIdx);

        pushes = tempPushes;

        moveHistory.clear();
        // Replays in key order 0 to size - 1. Each step moves the player one cell; for a push, the
        // box is looked up at the cell stored in the Move, where it stood before that push, and
        // moved the same way.
        for (int i = 0; i < tempHistory.size(); i++) {
            Move m = tempHistory.get(i);
            moveHistory.put(i, m);
            int moveX = 0, moveY = 0;
            switch (m.direction) {
                case UP:
                    moveY = -1;
                    break;
                case DOWN:
                    moveY = 1;
                    break;
                case LEFT:
                    moveX = -1;
                    break;
                case RIGHT:
                    moveX = 1;
                    break;
            }
            if (level != null) {
                level.getPlayer().move(moveX, moveY);
            }
            if (m.pushed) {
                Box b = findBoxAt(m.boxX, m.boxY);
                if (b != null) {
                    b.move(moveX, moveY);
                }
            }
        }

        // Applied after startLevel has set the clock to 0.
        setElapsedSeconds(tempElapsedSeconds);

        // Refreshes every box's onGoal flag from the restored positions; a restored position with
        // all targets covered is reported as completed.
        checkWin();
        return true;
    }

    /**
     * Starts one animated step or refuses it. Walls are checked first; tryPushBox only runs when
     * no wall blocks the player, and may set pushedBox as a side effect.
     */
    public static void movePlayer(@NonNull Direction direction) {
        if (direction != lastDirection) {
            SoundEffects.play(SoundEffects.SoundEffect.BOX_MOVE);
        }

        lastDirection = direction;

        // Returns after lastDirection is stored, so input during an animation only steers the step
        // the Animator chains next.
        if (animating) {
            return;
        }

        if ((level != null) && (isBlockedByWall(level.getPlayer(), direction) || tryPushBox(direction))) {
            // The player tried to step into a wall or into a box that is blocked by another
            // box or a wall, so the player does not move.
            SoundEffects.play(SoundEffects.SoundEffect.PLAYER_MOVE);
            SoundEffects.play(SoundEffects.SoundEffect.BOX_MOVE);
            return;
        }

        if (level != null) {
            level.getPlayer().setDirection(direction);
        }

        // The vector matches the one Position.isNextTo uses for the same direction.
        switch (direction) {
            case UP:
                dirX = 0;
                dirY = -1;
                break;
            case DOWN:
                dirX = 0;
                dirY = 1;
                break;
            case LEFT:
                dirX = -1;
                dirY = 0;
                break;
            case RIGHT:
                dirX = 1;
                dirY = 0;
                break;
        }

        SoundEffects.stop(SoundEffects.SoundEffect.PLAYER_MOVE);

        if (pushedBox != null) {
            SoundEffects.stop(SoundEffects.SoundEffect.BOX_MOVE);
        }

        // animating is written last: as a volatile write it makes dirX, dirY and pushedBox visible
        // to the Animator thread once it reads animating as true.
        moveStartTime = System.currentTimeMillis();
        moveInProgress = true;
        animating = true;
    }

    /**
     * Stops chaining: the step already animating still completes, but no further step starts after
     * it.
     */
    public static void cancelMove() {
        moveInProgress = false;
    }

    /**
     * Steps back the last committed move; refused while a step animates or is in progress, so it
     * does not run alongside an Animator step.
     */
    public static void undoMove() {
        if (animating || moveInProgress) {
            return;
        }

        if (moveHistory.size() == 0) {
            return;
        }

        int moveX = 0, moveY = 0;
        // The last step has key size - 1 because keys are contiguous from 0.
        Move m = moveHistory.get(moveHistory.size() - 1);
        moveHistory.remove(moveHistory.size() - 1);

        // The vector is the opposite of the step's own direction.
        switch (m.direction) {
            case DOWN:
                moveY = -1;
                break;
            case UP:
                moveY = 1;
                break;
            case RIGHT:
                moveX = -1;
                break;
            case LEFT:
                moveX = 1;
                break;
        }

        if (level != null) {
            // The player keeps facing the undone step's direction while stepping back.
            level.getPlayer().setDirection(m.direction);
            level.getPlayer().move(moveX, moveY);
        }

        if (m.pushed) {
            // The Move holds the box's cell before the push. Example: a RIGHT push of a box from
            // (3,2) left it at (4,2); moveX is -1, so the box is looked up at (3 - (-1), 2) =
            // (4,2) and moved back to (3,2).
            Box b = findBoxAt(m.boxX - moveX, m.boxY - moveY);
            if (b != null) {
                b.move(moveX, moveY);
            }
            pushes--;
            // Recomputes every box's onGoal flag after the box moved back.
            checkWin();
        }
    }

    public static void restartLevel() {
        startLevel(Settings.levelSetIndex, Settings.levelIndex);
    }

    /**
     * Wraps to the first level of the set after the last one. The indices are those that
     * startLevel stored.
     */
    public static void nextLevel() {
        // Example: in a set of 5 levels, index 4 becomes 5, which exceeds 4, so it wraps to 0.
        Settings.levelIndex++;
        if (Settings.levelIndex > LevelLoader.getLevelSets().get(Settings.levelSetIndex).getLevelCount() - 1) {
            Settings.levelIndex = 0;
        }

        startLevel(Settings.levelSetIndex, Settings.levelIndex);
    }

    /**
     * Called by the Animator after the player has moved but before the box does, so a pushed box's
     * cell is recorded as it was before the push.
     */
    private static void recordMove(@NonNull Direction direction, @Nullable Box pushedBox) {
        moveHistory.put(moveHistory.size(), new Move(direction, pushedBox));
        if (pushedBox != null) pushes++;
    }

    /**
     * Needs a loaded level with nonzero width and height. The dimension with the smaller
     * whole-cell quotient limits the tile size, keeping a 50-pixel margin, and the board is
     * centered. Example: 720 by 1280 and a 20 by 10 level give 36 < 128, so tileSize = 670 / 20 =
     * 33, boardStartX = (720 - 660) / 2 = 30, boardStartY = (1280 - 330) / 2 = 475.
     */
    private static void computeLayout() {
        if ((screenWidth / level.getWidth()) < (screenHeight / level.getHeight())) {
            tileSize = (screenWidth - 50) / level.getWidth();
        } else {
            tileSize = (screenHeight - 50) / level.getHeight();
        }

        int boardStartX = (screenWidth - (tileSize * level.getWidth())) / 2;
        int boardStartY = (screenHeight - (tileSize * level.getHeight())) / 2;

        boardRect = new Rect(
                boardStartX,
                boardStartY,
                screenWidth - boardStartX,
                screenHeight - boardStartY
        );
    }

    /**
     * True when a wall occupies the cell next to source in the given direction; false when no
     * level is loaded.
     */
    private static boolean isBlockedByWall(@NonNull Position source, @NonNull Direction direction) {
        if (level != null) {
            for (Wall w : level.getWalls()) {
                if (source.isNextTo(w, direction)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true only when the step is stopped by a box that cannot move because a wall or
     * another box is behind it. Returns false both when no box is in the way and when a box can be
     * pushed; in the latter case pushedBox is set.
     */
    private static boolean tryPushBox(@NonNull Direction direction) {
        Box b = null;

        if (level != null) {
            for (Box box : level.getBoxes()) {
                if (level.getPlayer().isNextTo(box, direction)) {
                    b = box;
                    break;
                }
            }

            if (b == null) {
                // There's no box to start pushing.
                return false;
            }

            if (isBlockedByWall(b, direction)) {
                // We can't push the box because a wall is blocking it.
                return true;
            }

            for (Box box : level.getBoxes()) {
                if (b.isNextTo(box, direction)) {
                    // We can't push the box because another box is blocking it.
                    return true;
                }
            }

            pushedBox = b;
            // The box is leaving its cell, so its goal flag is cleared; checkWin sets it again
            // after the push is committed.
            b.setOnGoal(false);
        }

        return false;
    }

    /**
     * Sets each box's onGoal flag to whether some target shares its cell, counting each box at
     * most once. Example: with 3 targets and boxes on 2 of them, the count is 2 and nothing else
     * happens.
     */
    private static void checkWin() {
        if (level != null) {
            int boxesOnTarget = 0;
            boolean match;
            for (Box b : level.getBoxes()) {
                match = false;
                for (Goal t : level.getTargets()) {
                    if ((b.getX() == t.getX()) && (b.getY() == t.getY())) {
                        match = true;
                        boxesOnTarget++;
                        break;
                    }
                }
                b.setOnGoal(match);
            }

            if (boxesOnTarget == level.getTargets().size()) {
                // This is the win condition: all boxes on targets.
                moveInProgress = false;
                animating = false;

                SoundEffects.play(SoundEffects.SoundEffect.PLAYER_MOVE);
                SoundEffects.play(SoundEffects.SoundEffect.BOX_MOVE);

                // Pausing, which also calls onFinish, and the message only happen when a listener
                // is set; recording the completion below does not depend on it.
                if (listener != null) {
                    setPaused(true);
                    listener.onMessage("LevelCompleted");
                }

                // The move count passed is the number of steps in moveHistory.
                LevelLoader.recordCompletion(Settings.formatTime(elapsedSeconds), moveHistory.size(), pushes);
            }
        }
    }

    /**
     * Linear search for the box on a cell; null when none is there or no level is loaded.
     */
    @Nullable
    private static Box findBoxAt(int x, int y) {
        if (level != null) {
            for (Box b : level.getBoxes()) {
                if ((b.getX() == x) && (b.getY() == y)) {
                    return b;
                }
            }
        }

        return null;
    }

    /**
     * The old thread is stopped and joined before a new one starts. The new thread is a daemon, so
     * it does not keep the process alive.
     */
    private static void startAnimator() {
        if (animator != null) {
            stopAnimator();
        }

        animator = new Animator();
        animator.setRunning(true);
        animator.setDaemon(true);
        animator.start();
    }

    /**
     * Clears moveInProgress so the old thread chains no step, signals it to leave its loop and
     * waits for it to exit; the thread then settles any step it was animating.
     */
    private static void stopAnimator() {
        if (animator != null) {
            moveInProgress = false;
            animator.setRunning(false);
            boolean retry = true;
            while (retry) {
                retry = false;
                try {
                    animator.join();
                } catch (InterruptedException e) {
                    // Give up waiting if interrupted.
                }
            }
            animator = null;
        }
    }

    /**
     * Pauses first so the Animator ignores the old state, replaces the Animator, stores the
     * indices in Settings for restartLevel and nextLevel, then loads the board. On a missing board
     * the game stays paused and the listener gets AppError; otherwise counters and history are
     * reset, the layout computed, the clock zeroed and the game resumed.
     */
    public static void startLevel(int levelSetIdx, int levelIdx) {
        setPaused(true);

        startAnimator();

        Settings.levelSetIndex = levelSetIdx;
        Settings.levelIndex = levelIdx;

        level = LevelLoader.getBoard(levelSetIdx, levelIdx);

        if (level == null) {
            if (listener != null) {
                listener.onMessage("AppError");
            }
        } else {
            pushedBox = null;
            moveHistory.clear();
            pushes = 0;

            computeLayout();

            setElapsedSeconds(0);

            setPaused(false);
        }
    }

    /**
     * One committed step: its direction, whether a box was pushed, and that box's cell before the
     * push.
     */
    private static class Move {

        final Direction direction;
        final boolean pushed;
        /**
         * Left at 0 when pushed is false; the save format omits them then.
         */
        int boxX, boxY;

        Move(Direction direction, @Nullable Box box) {
            this.direction = direction;
            if (box == null) {
                pushed = false;
            } else {
                pushed = true;
                boxX = box.getX();
                boxY = box.getY();
            }
        }

        /**
         * Used by loadGame to rebuild a step from saved values.
         */
        Move(Direction direction, boolean pushed, int boxX, int boxY) {
            this.direction = direction;
            this.pushed = pushed;
            this.boxX = boxX;
            this.boxY = boxY;
        }

    }

    /**
     * Background loop that turns a started step into on-screen movement: it polls about every 50
     * ms, sets drawing offsets in proportion to the elapsed share of the step duration, and at the
     * end commits the step to grid coordinates.
     */
    private static class Animator extends Thread {

        private volatile boolean running = false;

        void setRunning(boolean r) {
            this.running = r;
        }

        @Override
        public void run() {
            int shiftX, shiftY;
            long update;
            long last = System.currentTimeMillis();
            float perc;

            while (running) {
                if (animating) {
                    if ((level != null) && (level.getPlayer() != null) && !isPaused()) {
                        update = System.currentTimeMillis();
                        // Updates at most once per 50 ms.
                        if ((update - last) > 50) {
                            last = update;

                            // Share of the step done. Example: sensitivity 2 gives 200 ms, so 120
                            // ms after moveStartTime perc is 0.6. The sensitivity must be one of
                            // the keys 0 to 3 in moveDurations.
                            perc = (float) ((update - moveStartTime)) / moveDurations.get(Settings.getControlSensitivity());
                            if (perc > 1) {
                                // Animation finished: snap to the destination tile.
                                level.getPlayer().setOffsetX(0);
                                level.getPlayer().setOffsetY(0);

                                level.getPlayer().move(dirX, dirY);
                                // Recorded after the player moves but before the box moves, so the
                                // Move holds the box's pre-push cell, as undoMove and loadGame
                                // expect.
                                recordMove(level.getPlayer().getDirection(), pushedBox);

                                if (!moveInProgress) {
                                    SoundEffects.play(SoundEffects.SoundEffect.PLAYER_MOVE);
                                }

                                if (pushedBox != null) {
                                    pushedBox.setOffsetX(0);
                                    pushedBox.setOffsetY(0);

                                    pushedBox.move(dirX, dirY);
                                    pushedBox = null;
                                    if (!moveInProgress) {
                                        SoundEffects.play(SoundEffects.SoundEffect.BOX_MOVE);
                                    }

                                    // Only a push can change which boxes are on goals.
                                    checkWin();
                                }

                                // End the animation
                                animating = false;

                                // Chained from this thread; animating is already false here, so
                                // movePlayer accepts the step.
                                if (moveInProgress) {
                                    movePlayer(lastDirection);
                                }
                            } else {
                                // Example: perc 0.6, tileSize 33 and dirX 1 give shiftX = (int)
                                // 19.8 = 19 pixels and shiftY 0.
                                shiftX = (int) (dirX * perc * tileSize);
                                shiftY = (int) (perc * dirY * tileSize);
                                level.getPlayer().setOffsetX(shiftX);
                                level.getPlayer().setOffsetY(shiftY);
                                if (pushedBox != null) {
                                    pushedBox.setOffsetX(shiftX);
                                    pushedBox.setOffsetY(shiftY);
                                }
                            }
                        }
                    }
                } else {
                    // Idle while nothing animates; an interrupt ends the thread.
                    try {
                        //noinspection BusyWait
                        sleep(50);
                    } catch (InterruptedException ignore) {
                        this.running = false;
                        break;
                    }
                }
            }

            // Reached after setRunning(false): a step still animating is committed straight to its
            // destination cell, and offsets are reset so nothing is drawn between cells.
            if ((level != null) && (level.getPlayer() != null)) {
                if (animating) {
                    // Finish the pending move.
                    level.getPlayer().move(dirX, dirY);
                    if (pushedBox != null) {
                        pushedBox.move(dirX, dirY);
                    }
                    // End the animation
                    animating = false;
                }
                // Reset drawing offsets to end the animation.
                level.getPlayer().setOffsetX(0);
                level.getPlayer().setOffsetY(0);

                SoundEffects.play(SoundEffects.SoundEffect.PLAYER_MOVE);

                if (pushedBox != null) {
                    pushedBox.setOffsetX(0);
                    pushedBox.setOffsetY(0);
                    pushedBox = null;
                    SoundEffects.play(SoundEffects.SoundEffect.BOX_MOVE);
                }
            }
        }

    }

}
