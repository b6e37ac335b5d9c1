/*
 * Checks that CurveActions.curveTo moves an actor's centre along a quadratic curve and ends
 * exactly on its target.
 */
package engine.scene.actions.custom;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import org.junit.Test;

public class CurveActionsTest {
    @Test
    public void curvedMoveEndsOnItsTarget() {
        Actor actor = new Actor();
        actor.setBounds(0, 0, 20, 10);
        actor.addAction(CurveActions.curveTo(100, 0, 50, 100, Align.center, 1f, Interpolation.linear));

        actor.act(0.5f);
        // Bezier midpoint: start/4 + control/2 + end/4, start = centre (10, 5)
        assertEquals(52.5f, actor.getX(Align.center), 0.01f);
        assertEquals(51.25f, actor.getY(Align.center), 0.01f);

        // 0.6 s more passes the 1 s duration, so the action completes with the centre resting on
        // (100, 0).
        actor.act(0.6f);
        assertEquals(100f, actor.getX(Align.center), 0.001f);
        assertEquals(0f, actor.getY(Align.center), 0.001f);
    }
}
