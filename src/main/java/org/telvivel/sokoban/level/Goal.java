/*
 * Represents a goal cell by its grid coordinates and converts it to a screen rectangle one tile
 * wide, placed at the board's origin plus the cell index times Game.tileSize.
 */
package org.telvivel.sokoban.level;

import android.graphics.RectF;

public class Goal extends Position {
    public Goal(int x, int y) {
        super(x, y);
    }

    public RectF getBounds() {
        float left = Game.boardRect.left + (getX() * Game.tileSize),
                top = Game.boardRect.top + (getY() * Game.tileSize),
                right = Game.boardRect.left + ((getX() + 1) * Game.tileSize),
                bottom = Game.boardRect.top + ((getY() + 1) * Game.tileSize);
        return new RectF(left, top, right, bottom);
    }
}
