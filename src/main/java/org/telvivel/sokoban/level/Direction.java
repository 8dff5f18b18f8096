/*
 * The four step directions; saveGame stores their ordinals, so their order matters to saved games.
 */
package org.telvivel.sokoban.level;

public enum Direction {UP, DOWN, LEFT, RIGHT}
