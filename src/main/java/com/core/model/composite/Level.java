package com.core.model.composite;

import com.badlogic.gdx.utils.IntMap;

/** Level progress: the highest unlocked level, the stars per level and the stars gathered for the chest. */
public class Level {
    /** Number of level files shipped: level/1.json .. level/{maxLevel}.json. */
    public static final int maxLevel = 12;
    /** Levels on one page of the level map. */
    public static final int levelPerBg = 10;
    /** Number of backgrounds (bg1.., levelmap1..) the pages cycle through. */
    public static final int maxChapter = 2;

    /** Highest unlocked level, 1-based; maxLevel + 1 once every level is won. */
    public int curLevel = 1;
    public int accStars;
    public IntMap<Integer> stars = new IntMap<>();

    public int getUnlockedLevels() {
        return curLevel;
    }

    public int getStar(int level) {
        return stars.get(level, 0);
    }

    public void putStar(int level, int star) {
        stars.put(level, star);
    }

    public int getAccStars() {
        return accStars;
    }

    public void addAccStars(int star) {
        accStars += star;
    }

    public void setAccStars(int star) {
        accStars = star;
    }

    /** Stars needed to open the chest. */
    public int getMaxStar() {
        return 30;
    }
}
