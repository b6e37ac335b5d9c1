package com.game.gamelogic.model;

import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;
import com.core.utils.loader.LevelModelLoader;

/** One level: its rows and rules from level/<n>.json, and the counts the game derives from them. */
public class LevelModel {
    public static final int MISSION_CLEAR = 0;
    public static final int MISSION_RESCUE = 1;

    /** Ball ids (BallType): the colours 1..7 and the dino. */
    private static final int FIRST_COLOR = 1, LAST_COLOR = 7, DINO = 17;
    private static final IntMap<LevelModel> levels = new IntMap<>();
    private static LevelModelLoader loader;

    /** The rows the board is built from; {@link #randomEggType()} makes them afresh from the file's rows. */
    public Array<int[]> rows;
    public float speed;
    public int move;
    public int missionId;
    public boolean free_line;
    public boolean spinner;
    public int typeGame;
    /** Dinos to rescue. */
    public int mission_count;
    /** Balls the board starts with. */
    public int count_eggs;
    /** Colours the level uses. */
    public int count_egg_type;

    private final Array<int[]> template;
    private final IntArray colors = new IntArray();

    public LevelModel(Array<int[]> rows, float speed, int move, int mission, boolean free_line, boolean spinner, int type) {
        this.template = rows;
        this.rows = rows;
        this.speed = speed;
        this.move = move;
        this.missionId = mission;
        this.free_line = free_line;
        this.spinner = spinner;
        this.typeGame = type;
        countBalls();
    }

    /** The level read from level/<level>.json, kept after the first read. */
    public static LevelModel getLevelData(int level) {
        LevelModel model = levels.get(level);
        if (model == null) {
            if (loader == null) loader = new LevelModelLoader(new InternalFileHandleResolver());
            String fileName = "level/" + level + ".json";
            FileHandle file = loader.resolve(fileName);
            loader.loadAsync(null, fileName, file, null);
            model = loader.loadSync(null, fileName, file, null);
            levels.put(level, model);
        }
        return model;
    }

    /** Counts the balls the board places, as Board.buildRows and PlayView.buildBoard place them. */
    private void countBalls() {
        int centerRow = template.size / 2;
        int centerCol = template.get(centerRow).length / 2;
        for (int r = 0; r < template.size; r++) {
            int[] row = template.get(r);
            for (int c = 0; c < row.length; c++) {
                int id = row[c];
                if (id < 0 || (r % 2 != 0 && c == 10)) continue;
                if (spinner && r == centerRow && c == centerCol) continue;
                count_eggs++;
                if (id == DINO) mission_count++;
                if (id >= FIRST_COLOR && id <= LAST_COLOR && !colors.contains(id)) {
                    colors.add(id);
                }
            }
        }
        if (spinner) {
            // the centre always holds the one dino; other dino cells become colours
            count_eggs++;
            mission_count = 1;
        }
        count_eggs = Math.max(count_eggs, 1);
        count_egg_type = colors.size;
    }

    /** Makes the rows afresh from the file's rows, giving each 0 cell a random colour of the level. */
    public void randomEggType() {
        rows = new Array<>();
        for (int[] src : template) {
            int[] row = new int[src.length];
            for (int c = 0; c < src.length; c++) {
                row[c] = src[c] == 0 ? getRandomEgg() : src[c];
            }
            rows.add(row);
        }
    }

    /** A random colour of the level. */
    public int getRandomEgg() {
        if (colors.size == 0) return MathUtils.random(1, 4);
        return colors.random();
    }
}
