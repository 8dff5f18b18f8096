/*
 * Loads each level set from numbered xml resources into a shared static list, adds in the best
 * results saved in a local SQLite table, and turns a stored character grid into a playable board
 * of floor, wall, box, goal and player objects. loadLevels must run first, because it fills
 * levelSets and creates dbHelper, which recordCompletion later opens for writing. getBoard reads
 * the raw cells of one LevelSet's Level. recordCompletion updates both the in-memory result of the
 * level chosen through Settings and that level's database row.
 */
package org.telvivel.sokoban.level;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.telvivel.sokoban.app.Settings;
import org.xmlpull.v1.XmlPullParserException;

public final class LevelLoader {
    /**
     * Shared by every static method; loadLevels empties and refills it, and other methods index
     * into it by set position.
     */
    private static final List<LevelSet> levelSets = new ArrayList<>();
    /**
     * Assigned only in loadLevels, so recordCompletion depends on loadLevels having run before it.
     */
    private static LevelDbHelper dbHelper;

    public static boolean hasLevels() {
        return levelSets.size() != 0;
    }

    /**
     * The view wraps the live list, so a later reload shows through to anyone holding it.
     */
    public static List<LevelSet> getLevelSets() {
        return Collections.unmodifiableList(levelSets);
    }

    /**
     * Returns true only when at least one set loaded and every database read succeeded. An xml
     * failure or a SQLite failure is logged and returns false; in the SQLite case the sets have
     * already been filled in.
     */
    public static boolean loadLevels() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        XmlResourceParser parser = null;
        try {
            // Clearing first keeps a second call from appending duplicate sets.
            levelSets.clear();
            // Numbering starts at 1 and the loop stops at the first missing resource: if set1 and
            // set2 exist and set3 does not, two sets load and set4 is never looked up.
            int setId = 1;
            int id;
            // Level sets are stored as xml resources named set1, set2, ...
            while ((id = Settings.getContext().getResources().getIdentifier("set" + setId, "xml",
                    Settings.getContext().getPackageName())) != 0) {
                LevelSet levelSet = new LevelSet();
                parser = Settings.getContext().getResources().getXml(id);
                // This fixed run of next() calls walks the resource's events by position, not by
                // tag name, so the file must match this exact layout; one extra or missing node
                // shifts every later read.
                parser.next();
                parser.next();
                parser.next();
                parser.next();
                levelSet.name = parser.getText();
                parser.next();
                parser.next();
                parser.next();
                levelSet.description = parser.getText();
                parser.next();
                parser.next();
                levelSet.author = parser.getAttributeValue(null, "Author");
                // Levels sets how many level entries are read below.
                levelSet.levelCount = Integer.parseInt(parser.getAttributeValue(null, "Levels"));
                parser.next();

                for (int level = 0; level < levelSet.levelCount; level++) {
                    Level l = new Level();
                    // Width and Height are read from the level's element, then each row's text is
                    // copied in; characters past Width are dropped.
                    l.width = Integer.parseInt(parser.getAttributeValue(null, "Width"));
                    l.height = Integer.parseInt(parser.getAttributeValue(null, "Height"));
                    l.cells = new char[l.height][l.width];
                    for (int y = 0; y < l.height; y++) {
                        parser.next();
                        parser.next();
                        char[] row = parser.getText().toCharArray();
                        for (int x = 0; x < l.width; x++) {
                            // Rows shorter than the level width are padded with empty cells
                            if (x > (row.length - 1)) {
                                l.cells[y][x] = '_';
                            } else {
                                l.cells[y][x] = row[x];
                            }
                        }
                        parser.next();
                    }
                    // Moves the parser on to where the next level's Width and Height attributes
                    // are read.
                    parser.next();
                    parser.next();

                    levelSet.levels.add(l);
                }
                parser.close();
                levelSets.add(levelSet);
                setId++;
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e("Sokoban Log", "LevelLoader: loading levels exception " + e.getMessage());
            return false;
        } finally {
            if (parser != null) parser.close();
        }

        // Created after parsing and kept in the static field so recordCompletion can reuse it.
        dbHelper = new LevelDbHelper(Settings.getContext());
        try {
            db = dbHelper.getReadableDatabase();
            // Here setId is a 0-based list index, unlike the 1-based resource number used while
            // parsing.
            for (int setId = 0; setId < levelSets.size(); setId++) {
                String setName = levelSets.get(setId).name;
                cursor = db.query("sets",
                        new String[]{"level_id", "game_time", "game_moves", "game_pushes"}, "set_name = ?",
                        new String[]{setName}, null, null, null);
                // With no rows, no level of this set has a stored result and completedCount stays
                // 0.
                if (cursor.moveToFirst()) {
                    int columnLevelId = cursor.getColumnIndex("level_id");
                    int columnGameTime = cursor.getColumnIndex("game_time");
                    int columnGameMoves = cursor.getColumnIndex("game_moves");
                    int columnGamePushes = cursor.getColumnIndex("game_pushes");
                    int completed = 0;
                    do {
                        // level_id is the 0-based index into the set's levels. Each row marks that
                        // level completed and copies its time, moves and pushes, and the row count
                        // becomes completedCount: rows for levels 0 and 3 give a count of 2.
                        int levelId = cursor.getInt(columnLevelId);
                        levelSets.get(setId).getLevels().get(levelId).completed = true;
                        levelSets.get(setId).getLevels().get(levelId).time = cursor.getString(columnGameTime);
                        levelSets.get(setId).getLevels().get(levelId).moves = cursor.getInt(columnGameMoves);
                        levelSets.get(setId).getLevels().get(levelId).pushes = cursor.getInt(columnGamePushes);
                        completed++;
                    } while (cursor.moveToNext());
                    levelSets.get(setId).completedCount = completed;
                }
                // Closed on each pass because the variable is reassigned on the next one; the
                // finally block covers a cursor left open by an exception.
                cursor.close();
            }
        } catch (SQLiteException e) {
            Log.e("Sokoban Log", "LevelLoader: loading levels exception " + e.getMessage());
            return false;
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return levelSets.size() != 0;
    }

    /**
     * Builds a new board on each call from the stored cells, so play on one board never changes
     * the stored level. setId and levelId are 0-based, and an index past the end returns null. The
     * return type is written in full because the nested Level class shadows the package's Level.
     */
    public static org.telvivel.sokoban.level.Level getBoard(int setId, int levelId) {
        if (setId < levelSets.size()) {
            LevelSet levelSet = levelSets.get(setId);
            if (levelId < levelSet.levelCount) {
                Level level = levelSet.levels.get(levelId);
                Set<Floor> floor = new HashSet<>();
                Set<Wall> walls = new HashSet<>();
                Set<Box> boxes = new HashSet<>();
                Set<Goal> goals = new HashSet<>();
                Player player = null;
                // Scans row by row, so if a grid holds several player cells the last one wins, and
                // if it holds none the player stays null.
                for (int y = 0; y < level.height; y++) {
                    for (int x = 0; x < level.width; x++) {
                        // '_' is empty space and gets no object. Every other known mark except '#'
                        // adds a floor tile; '.', '+' and '*' also add a goal, and '@' and '+'
                        // place the player. Any other character is skipped.
                        switch (level.cells[y][x]) {
                            case '_':
                                break;
                            case '-':
                                floor.add(new Floor(x, y));
                                break;
                            case '.':
                                floor.add(new Floor(x, y));
                                goals.add(new Goal(x, y));
                                break;
                            case '@':
                                floor.add(new Floor(x, y));
                                player = new Player(x, y);
                                break;
                            case '+':
                                floor.add(new Floor(x, y));
                                player = new Player(x, y);
                                goals.add(new Goal(x, y));
                                break;
                            case '$':
                                floor.add(new Floor(x, y));
                                // The third argument is false here and true for '*', the box that
                                // shares its cell with a goal.
                                boxes.add(new Box(x, y, false));
                                break;
                            case '*':
                                floor.add(new Floor(x, y));
                                boxes.add(new Box(x, y, true));
                                goals.add(new Goal(x, y));
                                break;
                            case '#':
                                // 3x3 mask of neighbouring walls ('1' = wall) used to pick the wall shape
                                char[][] neighbours = new char[3][3];
                                for (int i = (y - 1); i <= (y + 1); i++) {
                                    for (int j = (x - 1); j <= (x + 1); j++) {
                                        // Cells outside the grid count as '0', so a wall at (0,0)
                                        // has the whole top row and left column of its mask
                                        // cleared; the centre is always '1' because this cell is
                                        // '#'.
                                        if (i >= 0 && i <= level.height - 1 && j >= 0 && j <= level.width - 1)
                                            if (level.cells[i][j] == '#') neighbours[i - y + 1][j - x + 1] = '1';
                                            else neighbours[i - y + 1][j - x + 1] = '0';
                                        else neighbours[i - y + 1][j - x + 1] = '0';
                                    }
                                }
                                walls.add(new Wall(x, y, WallType.fromNeighbours(neighbours)));
                                break;
                        }
                    }
                }
                return new org.telvivel.sokoban.level.Level(floor, walls, boxes, goals, player, level.width, level.height);
            }
        }
        return null;
    }

    /**
     * Returns the index of the first set whose name equals setName, or -1 when none does.
     */
    public static int findSetIndex(String setName) {
        for (int i = 0; i < levelSets.size(); i++)
            if (levelSets.get(i).name.equals(setName)) return i;
        return -1;
    }

    /**
     * Settings.levelSetIndex and Settings.levelIndex pick the level. Returns false and changes
     * nothing when the new result does not beat the stored one. Otherwise it updates memory first
     * and then the database, and returns true even if the database write fails, so the saved row
     * can fall behind memory.
     */
    public static boolean recordCompletion(String time, int moves, int pushes) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Settings.levelSetIndex selects the set and Settings.levelIndex the level, both as 0-based
        // indices.
        LevelSet currentSet = levelSets.get(Settings.levelSetIndex);
        Level currentLevel = currentSet.levels.get(Settings.levelIndex);
        // Keep the stored result unless the new one is faster, or equally fast with fewer moves
        if (currentLevel.completed && (time.compareTo(currentLevel.time) > 0 ||
                (time.compareTo(currentLevel.time) == 0 && moves >= currentLevel.moves))) return false;
        else {
            // Reached on a first completion or a better result. Times are compared as strings with
            // compareTo: with a stored "01:10" and 50 moves, "01:05" replaces it, "01:10" with 48
            // moves replaces it, and "01:10" with 50 moves does not. completedCount grows only on
            // the first completion.
            if (!currentLevel.completed) currentSet.completedCount++;
            currentLevel.completed = true;
            currentLevel.time = time;
            currentLevel.moves = moves;
            currentLevel.pushes = pushes;
            // The lists already hold these objects, so these set calls store the same references
            // back.
            currentSet.levels.set(Settings.levelIndex, currentLevel);
            levelSets.set(Settings.levelSetIndex, currentSet);
        }
        try {
            db = dbHelper.getWritableDatabase();
            // Looks up the row by its primary key to choose between update and insert.
            cursor = db.query("sets", new String[]{"game_time", "game_moves", "game_pushes"},
                    "set_name = ? AND level_id = ? ",
                    new String[]{currentSet.getName(), String.valueOf(Settings.levelIndex)}, null, null, null);
            if (cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("game_time", time);
                values.put("game_moves", moves);
                values.put("game_pushes", pushes);
                db.update("sets", values, "set_name = ? AND level_id = ? ",
                        new String[]{currentSet.getName(), String.valueOf(Settings.levelIndex)});
                currentLevel.completed = true;
            } else {
                ContentValues values = new ContentValues();
                values.put("set_name", currentSet.getName());
                values.put("level_id", Settings.levelIndex);
                values.put("game_time", time);
                values.put("game_moves", moves);
                values.put("game_pushes", pushes);
                db.insert("sets", null, values);
                currentLevel.completed = true;
            }
        } catch (SQLiteException e) {
            // A failure here is only logged; the in-memory result set above stays in place.
            Log.e("Sokoban Log", "LevelLoader: level completion exception " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return true;
    }

    /**
     * Owns the single "sets" table at schema version 1. It is keyed by set name and level index,
     * so each level has at most one stored result.
     */
    private static class LevelDbHelper extends SQLiteOpenHelper {
        public LevelDbHelper(Context context) {
            super(context, "LevelDB", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(String.format("CREATE TABLE %s(%s TEXT,%s INTEGER,%s TEXT,%s INTEGER,%s INTEGER, PRIMARY KEY (%s, %s));",
                    "sets", "set_name", "level_id", "game_time", "game_moves",
                    "game_pushes", "set_name", "level_id"));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade drops the table, which discards every stored result before the table is
            // recreated.
            db.execSQL("DROP TABLE IF EXISTS sets");
            onCreate(db);
        }
    }

    /**
     * levelCount comes from the resource's Levels attribute, and getBoard checks indices against
     * it. completedCount is set from the stored rows and raised by recordCompletion.
     */
    public final static class LevelSet {
        private final List<Level> levels = new ArrayList<>();
        private String name;
        private String description;
        private String author;
        private int levelCount;
        private int completedCount;

        public String getName() {
            return name;
        }

        public int getLevelCount() {
            return levelCount;
        }

        public int getCompletedCount() {
            return completedCount;
        }

        public List<Level> getLevels() {
            return Collections.unmodifiableList(levels);
        }
    }

    /**
     * Raw grid of one level, held as cells[y][x] with height rows of width characters, plus its
     * best stored result; time stays null until a result exists.
     */
    public final static class Level {
        private int width;
        private int height;
        private char cells[][];
        private boolean completed = false;
        private String time;
        private int moves;
        private int pushes;

        public boolean isCompleted() {
            return completed;
        }

        public String getTime() {
            return time;
        }

        public int getMoves() {
            return moves;
        }

        public int getPushes() {
            return pushes;
        }
    }
}
