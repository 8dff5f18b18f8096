/*
 * Draws Game's current level each frame from bitmaps decoded once per view: floors, goals, walls,
 * boxes and then the player, so later layers cover earlier ones. After them come the four gamepad
 * arrows when swipe control is off. Each tile is scaled into the rectangle that its piece or
 * Game.getControlBounds gives, and onSizeChanged reports the view size to Game. Touches go to
 * Game: with the gamepad, a press inside an arrow moves that way; with swipes, a drag past the
 * touch slop moves in its main direction, once per change of direction. Lifting or cancelling the
 * touch calls Game.cancelMove.
 */
package org.telvivel.sokoban.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.telvivel.sokoban.R;
import org.telvivel.sokoban.app.Settings;
import org.telvivel.sokoban.level.Box;
import org.telvivel.sokoban.level.Direction;
import org.telvivel.sokoban.level.Floor;
import org.telvivel.sokoban.level.Game;
import org.telvivel.sokoban.level.Goal;
import org.telvivel.sokoban.level.Level;
import org.telvivel.sokoban.level.Player;
import org.telvivel.sokoban.level.Wall;

/**
 * Draws Game's level every frame while shown, since Game's animator moves the pieces on its own
 * thread, and turns touches into moves: the on-screen gamepad or swipes, as Settings chooses.
 */
public class GameView extends View {

    /**
     * Images in the order of Direction and of WallType.
     */
    private static final int[] PLAYER_IMAGES = {R.drawable.player_up, R.drawable.player_down,
            R.drawable.player_left, R.drawable.player_right};
    /**
     * Indexed by Direction ordinal, so the order must stay up, down, left, right.
     */
    private static final int[] ARROW_IMAGES = {R.drawable.arrow_up, R.drawable.arrow_down,
            R.drawable.arrow_left, R.drawable.arrow_right};
    /**
     * Indexed by the WallType ordinal, so this list must follow that enum's order.
     */
    private static final int[] WALL_IMAGES = {R.drawable.wall_default, R.drawable.wall_horizontal,
            R.drawable.wall_vertical, R.drawable.wall_corner_right_top, R.drawable.wall_corner_left_top,
            R.drawable.wall_corner_right_bottom, R.drawable.wall_corner_left_bottom, R.drawable.wall_end_right,
            R.drawable.wall_end_left, R.drawable.wall_end_top, R.drawable.wall_end_bottom, R.drawable.wall_cross,
            R.drawable.wall_fork_bottom, R.drawable.wall_fork_top, R.drawable.wall_fork_right,
            R.drawable.wall_fork_left, R.drawable.wall_plain};

    /**
     * Decoded once when the view is built and reused for every frame.
     */
    private final Bitmap floor = image(R.drawable.floor);
    private final Bitmap goal = image(R.drawable.goal);
    private final Bitmap box = image(R.drawable.box);
    private final Bitmap boxOnGoal = image(R.drawable.box_on_goal);
    private final Bitmap[] players = images(PLAYER_IMAGES);
    private final Bitmap[] arrows = images(ARROW_IMAGES);
    private final Bitmap[] walls = images(WALL_IMAGES);
    /**
     * The distance in pixels a finger must travel before a drag counts as a swipe.
     */
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private float touchX;
    private float touchY;
    /**
     * The direction last sent during the current gesture; null after each touch down, so the first
     * swipe always moves.
     */
    private Direction swipeDirection;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Bitmap image(int id) {
        return BitmapFactory.decodeResource(getResources(), id);
    }

    private Bitmap[] images(int[] ids) {
        Bitmap[] bitmaps = new Bitmap[ids.length];
        for (int i = 0; i < ids.length; i++) {
            bitmaps[i] = image(ids[i]);
        }
        return bitmaps;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Game learns every new size, including the first layout, before drawing relies on it.
        Game.setScreenSize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Level level = Game.getLevel();
        // With no level only the gamepad, if enabled, is drawn.
        if (level != null) {
            for (Floor f : level.getFloors()) {
                // A null source rectangle scales the whole bitmap into the piece's bounds.
                canvas.drawBitmap(floor, null, f.getBounds(), null);
            }
            for (Goal g : level.getTargets()) {
                canvas.drawBitmap(goal, null, g.getBounds(), null);
            }
            for (Wall w : level.getWalls()) {
                canvas.drawBitmap(walls[w.getWallType().ordinal()], null, w.getBounds(), null);
            }
            for (Box b : level.getBoxes()) {
                // A box on a goal gets its own image, drawn over the goal below it.
                canvas.drawBitmap(b.isOnGoal() ? boxOnGoal : box, null, b.getBounds(), null);
            }
            Player player = level.getPlayer();
            if (player != null) {
                // The player's facing direction picks its image by ordinal.
                canvas.drawBitmap(players[player.getDirection().ordinal()], null, player.getBounds(), null);
            }
        }
        if (!Settings.isControlEnabled()) {
            for (Direction d : Direction.values()) {
                canvas.drawBitmap(arrows[d.ordinal()], null, Game.getControlBounds(d), null);
            }
        }
        // Each frame schedules the next, so the view keeps redrawing while shown and stops once it
        // is hidden.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                swipeDirection = null;
                // Gamepad mode acts on the press itself; a press outside every arrow does nothing,
                // and holding does not repeat.
                if (!Settings.isControlEnabled()) {
                    for (Direction d : Direction.values()) {
                        if (Game.getControlBounds(d).contains((int) touchX, (int) touchY)) {
                            Game.movePlayer(d);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Settings.isControlEnabled()) {
                    float dx = event.getX() - touchX;
                    float dy = event.getY() - touchY;
                    // The larger axis must pass the slop. With a slop of 24, dx = 30 and dy = -10
                    // give 30 > 24 and |dx| > |dy| with dx > 0, so RIGHT; when |dx| equals |dy|
                    // the vertical axis wins.
                    if (Math.max(Math.abs(dx), Math.abs(dy)) > touchSlop) {
                        Direction d = Math.abs(dx) > Math.abs(dy)
                                ? (dx > 0 ? Direction.RIGHT : Direction.LEFT)
                                : (dy > 0 ? Direction.DOWN : Direction.UP);
                        // The start point is never reset, so an unchanged direction sends nothing
                        // more, while turning mid-drag sends the new one.
                        if (d != swipeDirection) {
                            swipeDirection = d;
                            Game.movePlayer(d);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the gesture in either mode, including when the system takes the touch away.
                Game.cancelMove();
                return true;
        }
        // Other actions, such as a second finger, get the default handling.
        return super.onTouchEvent(event);
    }
}
