/*
 * Holds one level: sets of floors, walls, boxes and targets, the player, and the grid size in
 * cells. The getters return the stored sets themselves, so Game moves the Box objects inside them
 * in place.
 */
package org.telvivel.sokoban.level;

import androidx.annotation.NonNull;

import java.util.Set;

public class Level {

    private final Set<Floor> floors;
    private final Set<Wall> walls;
    private final Set<Box> boxes;
    private final Set<Goal> targets;
    private final Player player;
    private final int width;
    private final int height;

    public Level(@NonNull Set<Floor> floors, @NonNull Set<Wall> walls, @NonNull Set<Box> boxes, @NonNull Set<Goal> targets, @NonNull Player player, int width, int height) {
        this.floors = floors;
        this.walls = walls;
        this.boxes = boxes;
        this.targets = targets;
        this.player = player;
        this.width = width;
        this.height = height;
    }

    @NonNull
    public Set<Floor> getFloors() {
        return floors;
    }

    @NonNull
    public Set<Wall> getWalls() {
        return walls;
    }

    @NonNull
    public Set<Box> getBoxes() {
        return boxes;
    }

    @NonNull
    public Set<Goal> getTargets() {
        return targets;
    }

    @NonNull
    public Player getPlayer() {
        return player;
    }

    /**
     * Width and height are in cells; Game.computeLayout divides by them.
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Total number of objects; the added 1 is the player.
     */
    public int countObjects() {
        return floors.size() + walls.size() + boxes.size() + targets.size() + 1;
    }

}
