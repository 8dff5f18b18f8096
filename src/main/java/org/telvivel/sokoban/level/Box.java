/*
 * A pushable box with a grid cell, a pixel offset used while it slides during an animated push,
 * and a flag for whether it rests on a goal.
 */
package org.telvivel.sokoban.level;

import android.graphics.RectF;

import androidx.annotation.NonNull;

public class Box extends Position {

    /**
     * Pixel shifts added on top of the cell position in getBounds; Game sets them during a push
     * and resets them to 0 when the push is committed.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    private boolean onGoal = false;

    public Box(int x, int y, boolean onGoal) {
        super(x, y);
        this.onGoal = onGoal;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public boolean isOnGoal() {
        return onGoal;
    }

    public void setOnGoal(boolean onGoal) {
        this.onGoal = onGoal;
    }

    @NonNull
    public RectF getBounds() {
        // Example: boardRect.left 30, tileSize 33, x 2 and offsetX 19 give left 30 + 66 + 19 = 115
        // and right 148.
        return new RectF(
                Game.boardRect.left + (getX() * Game.tileSize) + getOffsetX(),
                Game.boardRect.top + (getY() * Game.tileSize) + getOffsetY(),
                Game.boardRect.left + ((getX() + 1) * Game.tileSize) + getOffsetX(),
                Game.boardRect.top + ((getY() + 1) * Game.tileSize) + getOffsetY()
        );
    }

    /**
     * @param deltaX x-coordinate shift. Positive: right, negative: left.
     * @param deltaY y-coordinate shift. Positive: down, negative: up.
     */
    public void move(int deltaX, int deltaY) {
        setX(getX() + deltaX);
        setY(getY() + deltaY);
    }

}
