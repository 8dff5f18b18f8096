/*
 * Checks LevelLoader against the test's level database: set names and counts, out-of-range
 * lookups, how board characters become wall, floor, box, target and player pieces, and how
 * recordCompletion keeps a level's best result across a reload. Levels are reloaded before each
 * test because LevelLoader holds them statically.
 */
package org.telvivel.sokoban.level;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telvivel.sokoban.app.Settings;

@RunWith(RobolectricTestRunner.class)
public class LevelLoaderTest {

    @Before
    public void load() {
        assertTrue(LevelLoader.loadLevels());
    }

    /**
     * Returns the first piece at that cell, or null; one cell can hold pieces of several kinds, so
     * callers search one kind's list.
     */
    private static <T extends Position> T find(Iterable<T> pieces, int x, int y) {
        for (T piece : pieces) {
            if (piece.getX() == x && piece.getY() == y) {
                return piece;
            }
        }
        return null;
    }

    @Test
    public void loadsEverySetWithItsNameAndLevels() {
        assertEquals(2, LevelLoader.getLevelSets().size());
        LevelLoader.LevelSet first = LevelLoader.getLevelSets().get(0);
        assertEquals("First Steps", first.getName());
        assertEquals(3, first.getLevelCount());
        assertEquals(3, first.getLevels().size());
        assertEquals(0, first.getCompletedCount());
        assertEquals("Crossroads", LevelLoader.getLevelSets().get(1).getName());
        assertEquals(1, LevelLoader.findSetIndex("Crossroads"));
        // Out-of-range indexes give null: level 3 of a three-level set, and set 2 of two sets.
        assertNull(LevelLoader.getBoard(0, 3));
        assertNull(LevelLoader.getBoard(2, 0));
    }

    /**
     * set1's first level: #######  /  #.$@$.#  /  #-----#  /  #######
     */
    @Test
    public void boardHoldsThePiecesOfItsCells() {
        Level level = LevelLoader.getBoard(0, 0);
        assertEquals(7, level.getWidth());
        assertEquals(4, level.getHeight());
        // Walls: 7 in each full row plus 2 at the ends of each middle row, 18. Floors: all 10
        // inner cells, so goals, boxes and the player also stand on a floor piece.
        assertEquals(18, level.getWalls().size());
        assertEquals(10, level.getFloors().size());
        assertEquals(2, level.getBoxes().size());
        assertEquals(2, level.getTargets().size());
        assertTrue(level.getPlayer().getX() == 3 && level.getPlayer().getY() == 1);
        assertFalse(find(level.getBoxes(), 2, 1).isOnGoal());
        assertNotNull(find(level.getTargets(), 5, 1));
        assertNotNull(find(level.getFloors(), 3, 2));
        // Each wall carries a type for its shape: corners at (0,0) and (6,3), horizontal on the
        // top row, vertical on the left column.
        assertEquals(WallType.CORNER_LEFT_TOP, find(level.getWalls(), 0, 0).getWallType());
        assertEquals(WallType.HORIZONTAL, find(level.getWalls(), 3, 0).getWallType());
        assertEquals(WallType.VERTICAL, find(level.getWalls(), 0, 1).getWallType());
        assertEquals(WallType.CORNER_RIGHT_BOTTOM, find(level.getWalls(), 6, 3).getWallType());

        // '*' is a box on a goal (set1, level 3) and '+' the player on a goal (set2, level 1).
        Level third = LevelLoader.getBoard(0, 2);
        assertTrue(find(third.getBoxes(), 4, 3).isOnGoal());
        assertNotNull(find(third.getTargets(), 4, 3));
        // On the '+' cell (3,3) the board holds the player, a target and a floor piece together.
        Level crossing = LevelLoader.getBoard(1, 0);
        assertTrue(crossing.getPlayer().getX() == 3 && crossing.getPlayer().getY() == 3);
        assertNotNull(find(crossing.getTargets(), 3, 3));
        assertNotNull(find(crossing.getFloors(), 3, 3));
    }

    @Test
    public void recordKeepsTheBestResultAndSurvivesReload() {
        Settings.levelSetIndex = 1;
        Settings.levelIndex = 2;
        // Records set 1, level 2, where time decides first and moves break a tie: 61 s/20 is
        // first, 600 s loses, 61 s/21 loses, 61 s/18 wins, 59 s/30 wins despite more moves; true
        // means the result was stored.
        assertTrue(LevelLoader.recordCompletion(Settings.formatTime(61), 20, 4));
        assertFalse("slower", LevelLoader.recordCompletion(Settings.formatTime(600), 5, 4));
        assertFalse("as fast, more moves", LevelLoader.recordCompletion(Settings.formatTime(61), 21, 4));
        assertTrue("as fast, fewer moves", LevelLoader.recordCompletion(Settings.formatTime(61), 18, 4));
        assertTrue("faster", LevelLoader.recordCompletion(Settings.formatTime(59), 30, 6));
        // All five results belong to one level, so the set counts one completed level.
        assertEquals(1, LevelLoader.getLevelSets().get(1).getCompletedCount());

        // Reloading from storage must give back the last stored result, 00:00:59 with 30 moves and
        // 6 pushes, and leave level 1 uncompleted.
        assertTrue(LevelLoader.loadLevels());
        LevelLoader.LevelSet set = LevelLoader.getLevelSets().get(1);
        assertEquals(1, set.getCompletedCount());
        LevelLoader.Level level = set.getLevels().get(2);
        assertTrue(level.isCompleted());
        assertEquals("00:00:59", level.getTime());
        assertEquals(30, level.getMoves());
        assertEquals(6, level.getPushes());
        assertFalse(set.getLevels().get(1).isCompleted());
    }
}
