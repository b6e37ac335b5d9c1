/*
 * Reads every shipped level file through LevelModel.getLevelData. It checks each level's shape and
 * ball ids after randomEggType fills its random cells, plus its move count and mission, and that
 * every special ball id appears in some level. For a few chosen levels it checks the counts the
 * model derives. Gdx.files is set to headless files first, because loading resolves internal file
 * handles through it.
 */
package com.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.utils.IntSet;
import com.core.model.composite.Level;
import com.game.gamelogic.model.LevelModel;

import org.junit.BeforeClass;
import org.junit.Test;

/** The shipped level files, read the way GameplayManager reads them. */
public class LevelModelTest {

    @BeforeClass
    public static void files() {
        Gdx.files = new HeadlessFiles();
    }

    @Test
    public void everyLevelGivesRowsTheBoardAccepts() {
        IntSet specials = new IntSet();
        for (int n = 1; n <= Level.maxLevel; n++) {
            LevelModel level = LevelModel.getLevelData(n);
            // Runs before the id check so that no 0 cell is left; the assertion below does not
            // accept 0.
            level.randomEggType();
            // An odd row count gives a single middle row, the one countBalls takes as size / 2 for
            // the spinner centre.
            assertEquals("level " + n + " rows", 1, level.rows.size % 2);
            for (int r = 0; r < level.rows.size; r++) {
                int[] row = level.rows.get(r);
                // Eleven cells per row fits countBalls, which skips cell index 10 on odd rows.
                assertEquals("level " + n + " row " + r, 11, row.length);
                for (int id : row) {
                    // -1 empty, 1..7 colours, 10..20 special balls (BallType ids)
                    assertTrue("level " + n + " ball " + id, id == -1 || (id >= 1 && id <= 7) || (id >= 10 && id <= 20));
                    if (id >= 10) specials.add(id);
                }
            }
            assertTrue(level.count_eggs > 0);
            assertTrue(level.move > 0);
            // Both sides must be true or both false: rescue levels, and only they, have dinos to
            // rescue.
            assertEquals("level " + n + " mission", level.missionId == LevelModel.MISSION_RESCUE, level.mission_count > 0);
        }
        // Each of the eleven special ids 10 to 20 must appear in at least one level.
        for (int id = 10; id <= 20; id++) {
            assertTrue("ball " + id + " is in a level", specials.contains(id));
        }
    }

    @Test
    public void levelsGiveTheCountsTheBoardUses() {
        LevelModel first = LevelModel.getLevelData(1);
        assertEquals(LevelModel.MISSION_CLEAR, first.missionId);
        assertFalse(first.spinner);
        // Level 1's file gives 53 balls in 3 colours under countBalls' rules.
        assertEquals(53, first.count_eggs);
        assertEquals(3, first.count_egg_type);

        assertEquals(3, LevelModel.getLevelData(3).mission_count);

        LevelModel spinner = LevelModel.getLevelData(4);
        assertTrue(spinner.spinner);
        assertEquals(LevelModel.MISSION_RESCUE, spinner.missionId);
        // A spinner level counts exactly one dino, the centre one, whatever dinos its file lists.
        assertEquals(1, spinner.mission_count);
    }
}
