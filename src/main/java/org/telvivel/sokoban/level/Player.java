/*
 * Tracks the player's grid cell, facing direction and a pixel offset, and maps them to a screen
 * rectangle.
 */
package org.telvivel.sokoban.level;

import android.graphics.RectF;

public class Player extends Position {
    /**
     * Pixel offsets added to the rectangle without changing the grid cell; both start at 0.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    private Direction direction = Direction.UP;

    public Player(int x, int y) {
        super(x, y);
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

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    /**
     * Uses the same tile rectangle as Goal and Wall, shifted by the offsets: with tileSize 40, a
     * board left of 10, x 2 and offsetX 5, left is 95 and right is 135.
     */
    public RectF getBounds() {
        float left = Game.boardRect.left + (getX() * Game.tileSize) + getOffsetX(),
                top = Game.boardRect.top + (getY() * Game.tileSize) + getOffsetY(),
                right = Game.boardRect.left + ((getX() + 1) * Game.tileSize) + getOffsetX(),
                bottom = Game.boardRect.top + ((getY() + 1) * Game.tileSize) + getOffsetY();
        return new RectF(left, top, right, bottom);
    }

    /**
     * Moves by whole cells, so move(0, -1) lowers y by one; it neither checks walls nor resets the
     * offsets.
     */
    public void move(int dX, int dY) {
        setX(getX() + dX);
        setY(getY() + dY);
    }
}
