package com.game.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.game.GameApplication;
import com.game.actor.PieceRow;
import com.game.ball.Ball;

import org.junit.Test;

/** A level ends in a win when its mission is met, in game over when the moves run out; a revive gives five more, each shot. */
public class LevelEndTest {

    @Test
    public void outOfMovesOffersReviveAndClearingTheBoardWins() {
        PlayHarness.startLevel(1);
        // One move left, so this shot is the last one.
        GameApplication.getSession().playData.movesLeft = 1;
        GameplayManager.ballQueue.first().setColorType(3);
        PlayHarness.shootAt(Board.getInstance().rows.get(0).pieces[5].getCenter());
        assertEquals(GameplayManager.GameStage.END, GameplayManager.getInstance().getStage());
        assertTrue("out-of-moves popup", GameApplication.getHud().find("outOfMove", Actor.class).hasParent());

        PlayHarness.tap("outOfMove/revive");
        PlayHarness.run(1f);
        // The revive gives five moves.
        assertEquals(5, PlayHarness.movesLeft());
        assertTrue(GameplayManager.getInstance().isPlaying());
        for (int moves = 4; moves >= 3; moves--) { // the ball left from before the revive, then an added one
            PlayHarness.shootAt(Board.getInstance().rows.get(0).pieces[5].getCenter());
            assertEquals(moves, PlayHarness.movesLeft());
        }

        // Balls of colour index 0 or below keep it; every other ball takes colour 1, as does the
        // next shot, so that shot can clear the board.
        for (PieceRow row : Board.getInstance().rows) {
            for (Ball ball : row.pieces) {
                if (ball != null && ball.getColorIndex() > 0) {
                    ball.setColorType(1);
                }
            }
        }
        GameplayManager.ballQueue.first().setColorType(1);
        PlayHarness.shootAt(Board.getInstance().rows.get(1).pieces[5].getCenter());
        assertEquals(GameplayManager.GameStage.END, GameplayManager.getInstance().getStage());
        // The win moves currentLevel on to the next level, 2.
        assertEquals(2, GameplayManager.currentLevel);
        // The win also records at least one star for level 1 in the session.
        assertTrue(GameApplication.getSession().level.getStar(1) >= 1);
    }
}
