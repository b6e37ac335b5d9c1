/*
 * Collects the settings shared by all the HUD builders shown here through chained setters, then
 * copies them onto a freshly built scene2d actor. Each subclass creates its concrete actor in
 * build() and then calls applyProperties. That step sets transform, visibility and name, attaches
 * the actor to its parent, and only then applies color and z-order. The static skin is shared by
 * every builder and supplies drawables, fonts, regions and named groups, so it must be assigned
 * before any build or skin-backed setter runs. Children are only stored here; each container
 * builder decides how to build and attach them.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.core.utils.hud.GridActor;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.skin.SkinProvider;

public abstract class ActorBuilder<T extends Actor>
{
    public float posX;
    public float posY;
    public float rotation;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float width;
    public float height;
    /**
     * An Align flag handed to Actor.setOrigin(int), not a coordinate.
     */
    public int originPosition;
    /**
     * A hex color string parsed by Color.valueOf at the end of applyProperties; null leaves the
     * actor's own color untouched.
     */
    public String color = null;
    /**
     * Values below 0 keep whatever draw order the parent gave the actor.
     */
    public int zIndex = -1;
    public int align = Align.left;
    public boolean touchable = true;
    public boolean visible = true;
    public boolean debug = false;
    /**
     * Transient so serialization skips the live Group; a non-empty parentName replaces this value
     * with a skin lookup when properties are applied.
     */
    public transient Group parent = null;
    public String parentName = "";
    /**
     * Child builders are stored unbuilt; container builders build them after creating their own
     * actor.
     */
    public Array<ActorBuilder<?>> children = new Array<>();
    /**
     * Becomes the actor's scene2d name; container builders overwrite it on children with the
     * parent's path.
     */
    public String name = "";
    /**
     * Key under which a HudGroup registers the actor or a GridActor files it; empty means no
     * registration.
     */
    public String groupName = "";
    /**
     * Shared by every builder subclass; must be set before the first lookup.
     */
    public static SkinProvider skin;

    protected ActorBuilder()
    {
    }

    public abstract T build();

    public ActorBuilder<T> addChildren(ActorBuilder<?>... children)
    {
        for (ActorBuilder<?> child : children)
        {
            this.children.add(child);
        }
        return this;
    }

    public ActorBuilder<T> setAlign(int align)
    {
        this.align = align;
        return this;
    }

    public ActorBuilder<T> setDebug(boolean debug)
    {
        this.debug = debug;
        return this;
    }

    public ActorBuilder<T> setGroupName(String name)
    {
        this.groupName = name;
        return this;
    }

    /**
     * Sets both the actor name and the registration key, while setGroupName and name(String)
     * change only the key.
     */
    public ActorBuilder<T> setName(String name)
    {
        this.name = name;
        this.groupName = name;
        return this;
    }

    public ActorBuilder<T> setOrigin(int origin)
    {
        this.originPosition = origin;
        return this;
    }

    /**
     * Clears parentName so this directly given group is not replaced by a skin lookup in
     * applyProperties.
     */
    public ActorBuilder<T> setParent(Group parent)
    {
        this.parent = parent;
        this.parentName = "";
        return this;
    }

    public ActorBuilder<T> setPosition(float x, float y)
    {
        this.posX = x;
        this.posY = y;
        return this;
    }

    public ActorBuilder<T> setPositionAndAlign(float x, float y, int align)
    {
        this.posX = x;
        this.posY = y;
        this.align = align;
        return this;
    }

    public ActorBuilder<T> setRotation(float rotation)
    {
        this.rotation = rotation;
        return this;
    }

    public ActorBuilder<T> setUniformScale(float scale)
    {
        this.scaleY = scale;
        this.scaleX = scale;
        return this;
    }

    public ActorBuilder<T> setScale(float scaleX, float scaleY)
    {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        return this;
    }

    public ActorBuilder<T> setSize(float width, float height)
    {
        this.width = width;
        this.height = height;
        return this;
    }

    public ActorBuilder<T> setTouchable(boolean touchable)
    {
        this.touchable = touchable;
        return this;
    }

    public ActorBuilder<T> setVisible(boolean visible)
    {
        this.visible = visible;
        return this;
    }

    public ActorBuilder<T> setZIndex(int zIndex)
    {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * Unlike setName, this changes only groupName and leaves the actor name as it was.
     */
    public ActorBuilder<T> name(String name)
    {
        return this.setGroupName(name);
    }

    public ActorBuilder<T> align(int align)
    {
        return this.setAlign(align);
    }

    public ActorBuilder<T> parent(Group parent)
    {
        return this.setParent(parent);
    }

    public ActorBuilder<T> size(float width, float height)
    {
        return this.setSize(width, height);
    }

    public ActorBuilder<T> children(ActorBuilder<?>... children)
    {
        return this.addChildren(children);
    }

    public ActorBuilder<T> place(float x, float y, int align)
    {
        return this.setPositionAndAlign(x, y, align);
    }

    public ActorBuilder<T> position(float x, float y, int align)
    {
        return this.setPositionAndAlign(x, y, align);
    }

    public ActorBuilder<T> positionAligned(float x, float y, int align)
    {
        return this.setPositionAndAlign(x, y, align);
    }

    public ActorBuilder<T> position(float x, float y)
    {
        return this.setPosition(x, y);
    }

    /**
     * Sets the absolute position exactly as setPosition does; nothing is added to the current
     * values.
     */
    public ActorBuilder<T> offset(float x, float y)
    {
        return this.setPosition(x, y);
    }

    public ActorBuilder<T> scale(float scale)
    {
        return this.setUniformScale(scale);
    }

    /**
     * Passing false leaves any origin already set unchanged.
     */
    public ActorBuilder<T> centerOrigin(boolean center)
    {
        return center ? this.setOrigin(Align.center) : this;
    }

    /**
     * Called by each subclass after constructing its actor, so subclass-specific setup comes first
     * and these shared values can override it, such as an explicit size.
     */
    protected void applyProperties(Actor actor)
    {
        actor.setPosition(this.posX, this.posY);
        // When both sides are 0 the actor keeps the size its constructor or subclass gave it.
        if (this.width != 0 || this.height != 0)
        {
            actor.setSize(this.width, this.height);
        }
        actor.setRotation(this.rotation);
        actor.setScale(this.scaleX, this.scaleY);
        actor.setTouchable(this.touchable ? Touchable.enabled : Touchable.disabled);
        actor.setName(this.name);
        actor.setVisible(this.visible);
        actor.setOrigin(this.originPosition);
        actor.setDebug(this.debug);
        // A named parent is resolved at apply time, so the group must already be known to the skin
        // when build() runs.
        if (!this.parentName.equals(""))
        {
            this.parent = ActorBuilder.skin.getGroup(this.parentName);
        }
        if (this.parent instanceof HudGroup)
        {
            final HudGroup actorGroup = (HudGroup)this.parent;
            // With a key the actor is also registered, so it can be found later by that name in
            // the HudGroup.
            if (this.groupName != null && !this.groupName.equals(""))
            {
                actorGroup.addAligned(actor, this.align);
                actorGroup.registerActor(this.groupName, actor);
            }
            else
            {
                actorGroup.addAligned(actor, this.align);
            }
        }
        if (this.parent instanceof GridActor)
        {
            final GridActor grid = (GridActor)this.parent;
            // A GridActor always gets the actor as an item; an empty key is passed when no
            // groupName is set.
            if (this.groupName != null && !this.groupName.equals(""))
            {
                grid.addItem(actor, this.groupName);
            }
            else
            {
                grid.addItem(actor, "");
            }
        }
        else if (this.parent != null)
        {
            this.parent.addActor(actor);
        }
        if (this.color != null)
        {
            actor.setColor(Color.valueOf(this.color));
        }
        // Done after attaching because setZIndex only reorders an actor within a parent and does
        // nothing for a detached one.
        if (this.zIndex >= 0)
        {
            actor.setZIndex(this.zIndex);
        }
    }

    /**
     * Default tag is empty; TableBuilder stores the returned value as the group's user object.
     */
    protected String getTag()
    {
        return "";
    }
}
