/*
 * A scene2d action driven by a callback: create takes a pooled instance from Actions.action, and
 * each frame the callback gets the delta and the actor; returning true ends the action.
 */
package engine.scene.actions.custom;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/** Calls its callback every frame until the callback returns true. */
public class CallbackAction extends Action {
    private Callback callback;

    public static CallbackAction create(Callback callback) {
        CallbackAction action = Actions.action(CallbackAction.class);
        action.callback = callback;
        return action;
    }

    @Override
    public boolean act(float delta) {
        return callback.update(delta, actor);
    }

    @Override
    public void reset() {
        super.reset();
        // The pooled instance drops its callback on reset, so the callback is not kept alive
        // through the pool.
        callback = null;
    }

    public interface Callback {
        boolean update(float delta, Actor actor);
    }
}
