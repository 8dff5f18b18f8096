/*
 * Maps stored integer ids to background choices. A static table, filled once from every constant,
 * lets a lookup fall back to DEFAULT.
 */
package org.telvivel.sokoban;

import android.util.SparseArray;

public enum BackgroundSet {

    DEFAULT(0),
    BACKGROUND_1(1),
    BACKGROUND_2(2),
    BACKGROUND_3(3),
    BACKGROUND_4(4),
    BACKGROUND_5(5);

    private final int id;

    private static final SparseArray<BackgroundSet> ID_MAP = new SparseArray<>();

    static {
        for (BackgroundSet backgroundSet : values()) {
            ID_MAP.put(backgroundSet.getId(), backgroundSet);
        }
    }

    private BackgroundSet(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * An id with no entry, for example 9 or -1, returns DEFAULT rather than null.
     */
    public static BackgroundSet fromId(int id) {
        BackgroundSet backgroundSet = ID_MAP.get(id);
        return backgroundSet != null ? backgroundSet : DEFAULT;
    }
}
