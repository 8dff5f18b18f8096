/*
 * A floor cell at a fixed grid position; getBounds maps it to its screen rectangle from
 * Game.boardRect and Game.tileSize, with no animation offset.
 */
package org.telvivel.sokoban.level;

import android.graphics.RectF;

import androidx.annotation.NonNull;

public class Floor extends Position {

    public Floor(int x, int y) {
        super(x, y);
    }

    @NonNull
    public RectF getBounds() {
        return new RectF(
                Game.boardRect.left + (getX() * Game.tileSize),
                Game.boardRect.top + (getY() * Game.tileSize),
                Game.boardRect.left + ((getX() + 1) * Game.tileSize),
                Game.boardRect.top + ((getY() + 1) * Game.tileSize)
        );
    }

}
