/*
 * Holds a wall cell's grid coordinates and the shape chosen for it when the board was built, and
 * maps the cell to its one-tile screen rectangle.
 */
package org.telvivel.sokoban.level;

import android.graphics.RectF;

public class Wall extends Position {
    private final WallType wallType;

    public Wall(int x, int y, WallType wallType) {
        super(x, y);
        this.wallType = wallType;
    }

    public WallType getWallType() {
        return this.wallType;
    }

    /**
     * With tileSize 40 and a board top of 20, y 3 gives top 140 and bottom 180.
     */
    public RectF getBounds() {
        float left = Game.boardRect.left + (getX() * Game.tileSize),
                top = Game.boardRect.top + (getY() * Game.tileSize),
                right = Game.boardRect.left + ((getX() + 1) * Game.tileSize),
                bottom = Game.boardRect.top + ((getY() + 1) * Game.tileSize);
        return new RectF(left, top, right, bottom);
    }
}
