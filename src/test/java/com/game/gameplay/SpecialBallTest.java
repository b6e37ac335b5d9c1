/*
 * Tests how each special ball reacts when it is placed in a level's grid and met by shots that
 * cannot pop anything by colour. PlayHarness.put and empty set the cells, and shootInto forces a
 * shot into a chosen cell. Each assertion then reads the ball's cell through onBoard, or reads the
 * colour, session or level state. Every test restarts its level, so earlier changes to the board
 * do not carry over.
 */
package com.game.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.GameApplication;
import com.game.actor.BoardActor;
import com.game.actor.PieceRow;
import com.game.ball.Ball;
import com.game.ball.BallType;

import org.junit.Test;

/**
 * Special balls put in a level's bottom rows as the board puts them, met by shots of a colour (7) that
 * matches nothing there. Bottom row of level 1: 3 3 1 1 1 2 2 2 3 3 3; the row above sits between them.
 */
public class SpecialBallTest {
    /**
     * Colour 7 matches nothing in these rows, so any ball that leaves comes from the special
     * balls' own rules.
     */
    private static final int NO_MATCH = 7;

    @Test
    public void airPopsHoleSwallowsIceTakesTheShotColourBrokenGoesAtTheThirdHit() {
        PlayHarness.startLevel(1);
        PieceRow bottom = Board.getInstance().rows.get(0);
        PieceRow above = Board.getInstance().rows.get(1);
        Ball air = PlayHarness.put(BallType.AIR_BALL, bottom, 4);
        Ball hole = PlayHarness.put(BallType.HOLE_BALL, bottom, 6);
        Ball ice = PlayHarness.put(BallType.ICE_BALL, above, 4);
        Ball broken = PlayHarness.put(BallType.BROKEN_BALL, above, 5);
        // Cell 5 is emptied last so the shot can snap into it among the four special balls placed
        // around it.
        PlayHarness.empty(bottom, 5);

        // One shot meets all four neighbours at once.
        Ball shot = PlayHarness.shootInto(bottom, 5, NO_MATCH);
        assertFalse("air popped", PlayHarness.onBoard(air));
        assertFalse("the hole swallowed the shot", PlayHarness.onBoard(shot));
        assertTrue(PlayHarness.onBoard(hole));
        assertEquals("ice broke into the shot's colour", NO_MATCH, ice.getColorIndex());

        // The hole took the first shot, so cell 5 is free again and every hit lands in the same
        // place.
        PlayHarness.shootInto(bottom, 5, NO_MATCH);
        assertTrue("broken takes two hits", PlayHarness.onBoard(broken));
        PlayHarness.shootInto(bottom, 5, NO_MATCH);
        assertFalse("and breaks at the third", PlayHarness.onBoard(broken));
    }

    @Test
    public void aimingAtAnAirBallBesideASpikeLeavesItInItsCell() {
        PlayHarness.startLevel(1);
        PieceRow bottom = Board.getInstance().rows.get(0);
        Ball air = PlayHarness.put(BallType.AIR_BALL, bottom, 5);
        PlayHarness.put(BallType.SPIKE_BALL, bottom, 6);
        // Aiming alone, with no shot fired.
        BoardActor.getInstance().aimAt(air.getCenter(), false);
        assertTrue("the aim beside a spike gave the air ball its cell back", PlayHarness.onBoard(air));
    }

    @Test
    public void spikeBurstsTheShotAndExplodeBlowsUpItsNeighbours() {
        PlayHarness.startLevel(1);
        PieceRow bottom = Board.getInstance().rows.get(0);
        Ball spike = PlayHarness.put(BallType.SPIKE_BALL, bottom, 6);
        PlayHarness.empty(bottom, 5);
        Ball shot = PlayHarness.shootInto(bottom, 5, NO_MATCH);
        assertFalse("the shot burst", PlayHarness.onBoard(shot));
        assertTrue(PlayHarness.onBoard(spike));

        Ball bomb = PlayHarness.put(BallType.EXPLODE_BALL, bottom, 2);
        Ball left = bottom.pieces[1];
        // Found through bottom's index plus one rather than by assuming index 1.
        Ball above = Board.getInstance().rows.get(Board.getInstance().rows.indexOf(bottom, true) + 1).pieces[2];
        PlayHarness.empty(bottom, 3);
        // The shot snaps in beside the explode ball at column 2. Colour 7 matches nothing, so only
        // the explosion can remove the neighbours.
        PlayHarness.shootInto(bottom, 3, NO_MATCH);
        assertFalse(PlayHarness.onBoard(bomb));
        assertFalse("its neighbours went with it", PlayHarness.onBoard(left));
        assertFalse(PlayHarness.onBoard(above));
    }

    @Test
    public void stonesAllDropWhenOnlyStonesAreLeft() {
        PlayHarness.startLevel(2);
        Board board = Board.getInstance();
        // The stone sits in the second-to-last row, just under the top row.
        Ball anchored = PlayHarness.put(BallType.STONE_BALL, board.rows.get(board.rows.size - 2), 5);
        for (PieceRow row : board.rows) {
            for (Ball ball : row.pieces) {
                // Every ball with an index of 1 to 7 is recoloured to 1, so one shot pops them
                // all. Balls with any other index keep their type.
                if (ball != null && ball.getColorIndex() > 0 && ball.getColorIndex() <= 7) {
                    ball.setColorType(1);
                }
            }
        }
        GameplayManager.ballQueue.first().setColorType(1);
        PlayHarness.shootAt(board.rows.get(0).pieces[5].getCenter());
        assertFalse("the stone under the top row dropped too", PlayHarness.onBoard(anchored));
        assertEquals(0, PlayHarness.ballsOnBoard());
        // An empty board together with level 3 loaded shows that level 2 was won.
        assertEquals(3, GameplayManager.currentLevel);
    }

    @Test
    public void dinoBesideAPopIsRescuedAndRandomBallTakesABoardColourEachShot() {
        PlayHarness.startLevel(3);
        PieceRow bottom = Board.getInstance().rows.get(0);
        Ball random = PlayHarness.put(BallType.RANDOM_BALL, bottom, 9);
        PlayHarness.put(BallType.DINO_BALL, Board.getInstance().rows.get(1), 3);
        // Columns 2 and 4 are given colour 7, so the colour-7 shot into column 3 makes a group of
        // three. That group pops beside the dino at row 1, column 3.
        bottom.pieces[2].setColorType(NO_MATCH);
        bottom.pieces[4].setColorType(NO_MATCH);
        PlayHarness.empty(bottom, 3);
        PlayHarness.shootInto(bottom, 3, NO_MATCH);
        assertEquals(1, GameApplication.getSession().playData.mission_progress);
        // After the shot the random ball must hold a colour that is still on the board.
        assertTrue(GameplayManager.getInstance().getAvailableColors().contains(random.getColorIndex(), true));
    }

    @Test
    public void rotatorsTurnTheirRingEachTurn() {
        // The test relies on level 11 having a rotator at row 4, column 2.
        PlayHarness.startLevel(11);
        Ball rotator = Board.getInstance().rows.get(4).pieces[2];
        Ball[] ring = GameplayManager.getAdjacentBalls(rotator).toArray(Ball.class);
        int[] cells = new int[ring.length];
        for (int i = 0; i < ring.length; i++) {
            // Encodes each cell as row*100 + slot, which stays unique while slots are below 100.
            cells[i] = ring[i].getRow() * 100 + ring[i].getSlot();
        }
        PieceRow bottom = Board.getInstance().rows.get(0);
        PlayHarness.empty(bottom, 0);
        // Any shot counts as a turn, so the rotator turns its ring once.
        PlayHarness.shootInto(bottom, 0, NO_MATCH);
        int moved = 0;
        for (int i = 0; i < ring.length; i++) {
            // Every ring ball must still touch the rotator, and at least one of them must have
            // changed cell.
            assertTrue(GameplayManager.getAdjacentBalls(rotator).contains(ring[i], true));
            if (cells[i] != ring[i].getRow() * 100 + ring[i].getSlot()) {
                moved++;
            }
        }
        assertTrue(moved > 0);

        // a rotator in the first row, the aim's empty one: its turn moves the ball beside it into a new row below
        PieceRow first = Board.getInstance().rows.first();
        Ball low = PlayHarness.put(BallType.ROTATE_BALL_LEFT, first, 7);
        PlayHarness.put(BallType.REGULAR_BALL6, first, 6);
        // Links are refreshed so that adjacency counts the two balls just placed before the ring
        // is read.
        GameplayManager.getInstance().refreshLinkedBalls();
        ring = GameplayManager.getAdjacentBalls(low).toArray(Ball.class);
        PlayHarness.empty(bottom, 10);
        // A non-matching shot into column 10 passes one more turn.
        PlayHarness.shootInto(bottom, 10, NO_MATCH);
        for (Ball ball : ring) {
            assertTrue("its ring stays around it", GameplayManager.getAdjacentBalls(low).contains(ball, true));
        }
    }
}
