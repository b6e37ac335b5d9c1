/*
 * Wraps a screen change in an action sequence that blocks touch, fades out, runs the change, fades
 * back in and then allows touch again.
 */
package lib.engine.transition;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/** A screen change behind a fade: out for half the time, change, back in. */
public class ScreenTransition {
    private final float duration;

    private ScreenTransition(float duration) {
        this.duration = duration;
    }

    public static ScreenTransition create(float duration) {
        return new ScreenTransition(duration);
    }

    public Action around(Runnable change) {
        // Each fade takes half the duration, so the whole sequence spans the duration, and touch
        // stays off until the fade-in ends.
        return Actions.sequence(Actions.touchable(Touchable.disabled), Actions.fadeOut(duration / 2),
                Actions.run(change), Actions.fadeIn(duration / 2), Actions.touchable(Touchable.enabled));
    }
}
