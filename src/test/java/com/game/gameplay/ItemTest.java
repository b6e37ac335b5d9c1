/*
 * Tests the parrot booster and the four item balls on level 1. The first test taps the parrot
 * while empty and then fully charged, checks the item it puts at the front of the queue, then
 * checks that later charging never lowers the progress. The second test fires the bomb, line,
 * colour and laser items one after another on the same board, so each shot's hole shapes the next
 * one.
 */
package com.game.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.core.utils.BarGroup;
import com.game.GameApplication;
import com.game.actor.BoardActor;
import com.game.actor.PieceRow;
import com.game.ball.Ball;
import com.game.ball.BallType;
import com.game.ball.BombBall;
import com.game.ball.ColorBall;
import com.game.parrot.BoosterPanel;

import org.junit.Test;

/** The parrot, charged by popped balls, gives an item on a tap; each item clears its own cells. */
public class ItemTest {

    @Test
    public void chargedParrotGivesAnItemOnATap() {
        PlayHarness.startLevel(1);
        BoosterPanel parrot = BoosterPanel.getInstance();
        // The parrot is still uncharged here, so the tap must leave an ordinary ball at the front
        // of the queue.
        tap(parrot);
        PlayHarness.run(2f);
        assertFalse(GameplayManager.isSpecialBall(GameplayManager.ballQueue.first()));

        // 100 fills the bar, so the next tap gives an item.
        parrot.updateProgress(100);
        tap(parrot);
        PlayHarness.run(2f);
        Ball front = GameplayManager.ballQueue.first();
        assertTrue(front instanceof BombBall || front instanceof ColorBall);
        // Exactly one of the two item counters went up by one.
        assertEquals(1, GameApplication.getSession().playData.item_bomb + GameApplication.getSession().playData.item_color);

        // after many boosters a popped ball earns less towards the next one, but takes nothing away
        for (int i = 0; i < 20; i++) {
            // Twenty calls build up the booster count that lowers what each popped ball earns.
            parrot.hideAd();
        }
        parrot.reset();
        parrot.updateProgress(63); // 20 boosters take 4 of it: the bar goes from 99 down to 40
        float bar = bar(parrot);
        for (int i = 0; i < 5; i++) {
            parrot.updateProgress(2);
        }
        // The top layer grows with the progress still to go, so a height that never rises means no
        // gain was negative.
        assertTrue(bar(parrot) <= bar);
    }

    @Test
    public void bombLineColourAndLaserClearTheirCells() {
        PlayHarness.startLevel(1);
        Board board = Board.getInstance();
        // Cloned so the test keeps the original bottom balls even after the item shots clear their
        // cells.
        Ball[] bottom = board.rows.get(0).pieces.clone();
        // Held as an object, because the line shot must empty this same row even if the row
        // indices shift.
        PieceRow second = board.rows.get(1);

        int balls = PlayHarness.ballsOnBoard();
        use(BallType.BOMB_BALL);
        PlayHarness.shootAt(bottom[5].getCenter());
        // The bomb must remove at least 6 balls around where it lands.
        assertTrue("bomb: the cells around it", balls - PlayHarness.ballsOnBoard() >= 6);

        use(BallType.LINE_ROW_BALL);
        // Aimed at row 2, column 5, through the bomb's hole, so it comes to rest in the second
        // row.
        PlayHarness.shootAt(board.rows.get(2).pieces[5].getCenter());
        assertTrue("line: the row it lands in, through the bomb's hole", second.isEmpty());

        balls = PlayHarness.ballsOnBoard();
        use(BallType.COLOR_BALL);
        PlayHarness.shootAt(board.rows.get(1).pieces[1].getCenter());
        assertTrue("colour: the groups of three it joins", balls - PlayHarness.ballsOnBoard() >= 3);

        balls = PlayHarness.ballsOnBoard();
        use(BallType.LAZE_BALL);
        // aimAt fills ballsToCheck with the balls on the aim line. Its size is read before the
        // shot and becomes the least number the laser must remove.
        BoardActor.getInstance().aimAt(board.rows.peek().pieces[5].getCenter(), false);
        int crossed = BoardActor.ballsToCheck.size;
        GameplayManager.getInstance().shootBall();
        PlayHarness.run(3f);
        assertTrue(crossed > 0);
        assertTrue("laser: every ball on its line", balls - PlayHarness.ballsOnBoard() >= crossed);
    }

    private static void use(BallType item) {
        // Two seconds let the item ball reach the front of the queue before the next shot.
        GameplayManager.getInstance().useItem(item);
        PlayHarness.run(2f);
    }

    /** The height of the parrot bar's top layer, which grows with the progress still to go. */
    private static float bar(BoosterPanel parrot) {
        // The first BarGroup child is used, and its last child is the top layer. The helper
        // returns -1 when there is no bar.
        for (Actor actor : parrot.getChildren()) {
            if (actor instanceof BarGroup) {
                return ((BarGroup) actor).getChildren().peek().getHeight();
            }
        }
        return -1;
    }

    private static void tap(BoosterPanel parrot) {
        // Calls clicked on every ClickListener directly, skipping hit testing and the touch state.
        for (EventListener listener : parrot.getListeners()) {
            if (listener instanceof ClickListener) {
                ((ClickListener) listener).clicked(new InputEvent(), 0, 0);
            }
        }
    }
}
