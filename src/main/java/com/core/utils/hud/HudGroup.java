package com.core.utils.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * A group whose children can be named and found again by path ("a/b/c"): each step is looked up
 * among the names registered in the group reached so far, stepping into {@link GridActor} cells too.
 */
public class HudGroup extends Group {
    private final ObjectMap<String, Actor> named = new ObjectMap<>();

    public HudGroup() {
    }

    public HudGroup(float width, float height) {
        setSize(width, height);
    }

    /** The actor at the path, or null when a step of it names nothing. */
    public <T> T find(String path, Class<T> type) {
        Actor actor = this;
        // A step into a GridActor takes the cell registered under that name.
        for (String name : path.split("/")) {
            if (actor instanceof HudGroup) {
                actor = ((HudGroup) actor).named.get(name);
            } else if (actor instanceof GridActor) {
                actor = ((GridActor) actor).getItem(name);
            } else {
                // A step past an actor that is neither kind gives null, e.g. "grid/1/7/icon".
                return null;
            }
            if (actor == null) {
                return null;
            }
        }
        // An actor of another type throws ClassCastException instead of returning null.
        return type.cast(actor);
    }

    /** Names an actor for {@link #find}; it does not add it as a child. */
    public void registerActor(String name, Actor actor) {
        named.put(name, actor);
    }

    /**
     * Adds the actor and places its {@code align} point at its current x,y taken as an offset
     * inward from this group's matching edge (left/bottom: right/up, right/top: left/down) or,
     * when centred on an axis, from the middle.
     */
    public void addAligned(Actor actor, int align) {
        addActor(actor);
        float x = actor.getX();
        float y = actor.getY();
        if ((align & Align.right) != 0) {
            // Width 720 and offset 25 put the right edge at 695.
            x = getWidth() - x;
        } else if ((align & Align.left) == 0) {
            // Centred: the offset is from the middle, so 0 gives 360 in a 720-wide group.
            x = getWidth() / 2f + x;
        }
        if ((align & Align.top) != 0) {
            y = getHeight() - y;
        } else if ((align & Align.bottom) == 0) {
            y = getHeight() / 2f + y;
        }
        actor.setPosition(x, y, align);
    }

    public void alignActor(Actor actor, float x, float y, int align) {
        // x,y are set first because addAligned reads them back as the offset.
        actor.setPosition(x, y);
        addAligned(actor, align);
    }
}
