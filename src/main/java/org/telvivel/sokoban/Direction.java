/*
 * A fixed set of four directions, so a switch over it can cover every case.
 */
package org.telvivel.sokoban;

public enum Direction {
    UP, DOWN, LEFT, RIGHT
}
