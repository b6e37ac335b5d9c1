/*
 * Builds a pooled scene2d action that moves an actor's aligned point along a quadratic Bezier
 * curve. The factory sets the end point, control point, alignment, duration and easing; begin()
 * then records the start point, and each update() places the actor at the curve point for the
 * eased percent.
 */
package engine.scene.actions.custom;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class CurveActions {
    /**
     * Moves the actor's point at align from where it is to (toX, toY) along a quadratic Bezier curve
     * with control point (cX, cY).
     */
    public static Action curveTo(float toX, float toY, float cX, float cY, int align, float duration, Interpolation interpolation) {
        CurveToAction action = Actions.action(CurveToAction.class);
        action.endX = toX;
        action.endY = toY;
        action.controlX = cX;
        action.controlY = cY;
        action.align = align;
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    private static class CurveToAction extends TemporalAction {
        private float startX, startY, controlX, controlY, endX, endY;
        private int align;

        @Override
        protected void begin() {
            // The start is read when the action begins, not when it is built, so the curve starts
            // wherever the actor is at that moment.
            startX = target.getX(align);
            startY = target.getY(align);
        }

        @Override
        protected void update(float percent) {
            float rest = 1 - percent;
            // At percent 0.5 the weights are 0.25, 0.5 and 0.25, so start 0, control 100 and end 0
            // give 50.
            float x = rest * rest * startX + 2 * rest * percent * controlX + percent * percent * endX;
            float y = rest * rest * startY + 2 * rest * percent * controlY + percent * percent * endY;
            target.setPosition(x, y, align);
        }
    }
}
