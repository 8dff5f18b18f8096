/*
 * Base for grid objects: integer cell coordinates with x growing right and y growing down, an
 * adjacency test by direction, and equality by class and cell.
 */
package org.telvivel.sokoban.level;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

abstract class Position {

    protected int x;
    protected int y;

    Position(int x, int y) {
        this.x = x;
        this.y = y;
    }

    int getX() {
        return x;
    }

    void setX(int x) {
        this.x = x;
    }

    int getY() {
        return y;
    }

    void setY(int y) {
        this.y = y;
    }

    /**
     * True when other is exactly one cell away in the given direction. Example: from (2,3), UP
     * checks (2,2).
     */
    boolean isNextTo(@NonNull Position other, @NonNull Direction direction) {
        int deltaX = 0, deltaY = 0;
        switch (direction) {
            case UP:
                deltaY = -1;
                break;
            case DOWN:
                deltaY = 1;
                break;
            case LEFT:
                deltaX = -1;
                break;
            case RIGHT:
                deltaX = 1;
                break;
        }

        return ((getX() + deltaX) == other.getX()) && ((getY() + deltaY) == other.getY());
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        // Requiring the same class means a Box and a Floor on the same cell are not equal.
        if (o == null || getClass() != o.getClass()) return false;
        Position position = (Position) o;
        return (x == position.x) && (y == position.y);
    }

    @Override
    public int hashCode() {
        return (x * 31) + y;
    }

}
