/*
 * Lists the shapes a wall tile can take and picks one from a 3x3 mask that records which
 * surrounding cells are walls. In the mask, as LevelLoader.getBoard builds it, row 0 holds the
 * cells above, column 0 the cells to the left, '1' marks a wall and '0' anything else.
 */
package org.telvivel.sokoban.level;

public enum WallType {
    DEFAULT, HORIZONTAL, VERTICAL, CORNER_RIGHT_TOP, CORNER_LEFT_TOP, CORNER_RIGHT_BOTTOM, CORNER_LEFT_BOTTOM,
    END_RIGHT, END_LEFT, END_TOP, END_BOTTOM, CROSS, FORK_BOTTOM, FORK_TOP, FORK_RIGHT, FORK_LEFT, PLAIN;

    /**
     * Only the four orthogonal neighbours decide the shape, except for PLAIN, which needs all nine
     * cells to be '1'. PLAIN is tested first, so a fully enclosed wall never becomes CROSS. The
     * branches after it cover every pattern of the four neighbours except all four being '0', so
     * with '0' and '1' entries DEFAULT is left only for an isolated wall.
     */
    public static WallType fromNeighbours(char[][] neighbours) {
        WallType type = WallType.DEFAULT;

        // Example: walls to the left and below, with none to the right or above, give left 1,
        // right 0, above 0, below 1 and so CORNER_RIGHT_TOP; adding a wall above turns it into
        // FORK_LEFT.
        if (neighbours[0][0] == '1' && neighbours[0][1] == '1' && neighbours[0][2] == '1' &&
                neighbours[1][0] == '1' && neighbours[1][1] == '1' && neighbours[1][2] == '1' &&
                neighbours[2][0] == '1' && neighbours[2][1] == '1' && neighbours[2][2] == '1')
            type = WallType.PLAIN;
        else if (neighbours[1][0] == '1' && neighbours[1][2] == '1' &&
                neighbours[0][1] == '0' && neighbours[2][1] == '0')
            type = WallType.HORIZONTAL;
        else if (neighbours[1][0] == '0' && neighbours[1][2] == '0' &&
                neighbours[0][1] == '1' && neighbours[2][1] == '1')
            type = WallType.VERTICAL;
        else if (neighbours[1][0] == '1' && neighbours[1][2] == '0' &&
                neighbours[0][1] == '0' && neighbours[2][1] == '1')
            type = WallType.CORNER_RIGHT_TOP;
        else if (neighbours[1][0] == '0' && neighbours[1][2] == '1' &&
                neighbours[0][1] == '0' && neighbours[2][1] == '1')
            type = WallType.CORNER_LEFT_TOP;
        else if (neighbours[1][0] == '1' && neighbours[1][2] == '0' &&
                neighbours[0][1] == '1' && neighbours[2][1] == '0')
            type = WallType.CORNER_RIGHT_BOTTOM;
        else if (neighbours[1][0] == '0' && neighbours[1][2] == '1' &&
                neighbours[0][1] == '1' && neighbours[2][1] == '0')
            type = WallType.CORNER_LEFT_BOTTOM;
        else if (neighbours[1][0] == '1' && neighbours[1][2] == '0' &&
                neighbours[0][1] == '0' && neighbours[2][1] == '0')
            type = WallType.END_RIGHT;
        else if (neighbours[1][0] == '0' && neighbours[1][2] == '1' &&
                neighbours[0][1] == '0' && neighbours[2][1] == '0')
            type = WallType.END_LEFT;
        else if (neighbours[1][0] == '0' && neighbours[1][2] == '0' &&
                neighbours[0][1] == '0' && neighbours[2][1] == '1')
            type = WallType.END_TOP;
        else if (neighbours[1][0] == '0' && neighbours[1][2] == '0' &&
                neighbours[0][1] == '1' && neighbours[2][1] == '0')
            type = WallType.END_BOTTOM;
        else if (neighbours[1][0] == '1' && neighbours[1][2] == '1' &&
                neighbours[0][1] == '1' && neighbours[2][1] == '1')
            type = WallType.CROSS;
        else if (neighbours[1][0] == '1' && neighbours[1][2] == '1' &&
                neighbours[0][1] == '0' && neighbours[2][1] == '1')
            type = WallType.FORK_BOTTOM;
        else if (neighbours[1][0] == '1' && neighbours[1][2] == '1' &&
                neighbours[0][1] == '1' && neighbours[2][1] == '0')
            type = WallType.FORK_TOP;
        else if (neighbours[1][0] == '0' && neighbours[1][2] == '1' &&
                neighbours[0][1] == '1' && neighbours[2][1] == '1')
            type = WallType.FORK_RIGHT;
        else if (neighbours[1][0] == '1' && neighbours[1][2] == '0' &&
                neighbours[0][1] == '1' && neighbours[2][1] == '1')
            type = WallType.FORK_LEFT;
        // Any orthogonal entry other than '0' or '1' matches none of the branches and also leaves
        // DEFAULT.
        return type;
    }
}
