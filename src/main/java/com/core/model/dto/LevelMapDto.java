package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;
import com.core.model.composite.Level;

/**
 * Where each level button sits on a page of the level map (720 x 1700, flipped so y runs down from
 * the top). Keyed 1..levelPerBg * maxChapter; the map cycles through them.
 */
public class LevelMapDto {
    private static final float[] ROW_X = {180, 330, 480, 560, 430, 280, 140, 220, 380, 520};
    private static final IntMap<LevelMapDto> levelMaps = new IntMap<>();

    static {
        for (int i = 1; i <= Level.levelPerBg * Level.maxChapter; i++) {
            int k = (i - 1) % Level.levelPerBg;
            float x = (i - 1) / Level.levelPerBg % 2 == 0 ? ROW_X[k] : 720 - 75 - ROW_X[k];
            levelMaps.put(i, new LevelMapDto(x, 40 + k * 170));
        }
    }

    public final float posX;
    public final float posY;

    public LevelMapDto(float posX, float posY) {
        this.posX = posX;
        this.posY = posY;
    }

    public static IntMap<LevelMapDto> getLevelMaps() {
        return levelMaps;
    }
}
