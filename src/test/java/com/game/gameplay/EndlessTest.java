/*
 * Drives endless mode through the shared harness. The first test watches the board creep down,
 * forces it past the end line, takes the revive from the HUD and checks that the board comes back
 * up. The second test starts endless after a level has been cut short and checks that a shot still
 * lands on the grid.
 */
package com.game.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.game.GameApplication;

import org.junit.Test;

/** Endless: the board creeps down and grows new rows; held at the top line too long, it offers a revive that pushes it back. */
public class EndlessTest {

    @Test
    public void rowsKeepComingAndReachingTheTopOffersARevive() {
        PlayHarness.startEndless();
        Board board = Board.getInstance();
        int rows = board.rows.size;
        // The first row's stage height before any frames run, so the creep can be measured after
        // two seconds.
        float top = board.rows.first().getStageY();
        PlayHarness.run(2f);
        assertTrue("the board creeps down", board.rows.first().getStageY() < top);

        // Pushes the whole board 600 units lower rather than waiting for the creep to reach the
        // line that ends the run.
        board.boardGroup.moveBy(0, -600);
        PlayHarness.run(5f);
        assertTrue("new rows come in", board.rows.size > rows);
        assertEquals(GameplayManager.GameStage.END, GameplayManager.getInstance().getStage());
        assertTrue("revive popup", GameApplication.getHud().find("reviveEndless", Actor.class).hasParent());

        // Recorded so the revive's push can be measured: it must lift the first row more than 500
        // units above this height.
        float low = board.rows.first().getStageY();
        GameApplication.getHud().sendEvent("reviveEndlessHandler", "revive", 0, null);
        PlayHarness.run(1f);
        assertTrue(GameplayManager.getInstance().isPlaying());
        // The revive counter must now be exactly 1, so one revive was counted.
        assertEquals(1, GameApplication.getSession().playData.revivalEndless);
        assertTrue("pushed back up", board.rows.first().getStageY() > low + 500);
    }

    @Test
    public void endlessAfterASpinnerLevelShootsOnTheClassicBoard() {
        PlayHarness.startLevel(4);
        // Forcing END leaves the level unfinished, so startEndless begins from a game that the
        // level's board has just left.
        GameplayManager.getInstance().setStage(GameplayManager.GameStage.END);
        PlayHarness.startEndless();
        int balls = PlayHarness.ballsOnBoard();
        Vector2 launcher = GameplayManager.board.getLauncherPosition();
        // Aims 100 units left of the launcher and 600 above it. Any landing changes the count,
        // either by adding the ball or by popping a group.
        PlayHarness.shootAt(new Vector2(launcher.x - 100, launcher.y + 600));
        assertNotEquals("the shot lands on the board (and sticks or pops)", balls, PlayHarness.ballsOnBoard());
    }
}
