/*
 * Builds a HudGroup container whose size comes from the builder, or from the skin's width or
 * height for any side set to -1. The group's own properties are applied first, so it is placed and
 * attached before its children. Each child builder is then given the group as parent and built, so
 * its applyProperties adds it with its alignment and registers it by groupName. When the skin is
 * enabled, hover listeners report child paths to it, and the group's user object is set from
 * getTag().
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.core.utils.hud.HudGroup;

public class TableBuilder extends ActorBuilder<HudGroup>
{
    /**
     * Defaults to true and is passed to setTransform on the built group.
     */
    boolean transform;

    public TableBuilder()
    {
        this.transform = true;
    }

    public static TableBuilder create()
    {
        final TableBuilder tableBuilder = new TableBuilder();
        return tableBuilder;
    }

    @Override
    public HudGroup build()
    {
        // A size of -1 takes the skin's value for this build only.
        boolean wUnset = false;
        boolean hUnset = false;
        // E.g. width -1 with a skin width of 1280 builds a group 1280 wide, and the field goes
        // back to -1 afterwards, so a later build reads the skin again.
        if (super.width == -1.0f)
        {
            super.width = TableBuilder.skin.getWidth();
            wUnset = true;
        }
        if (super.height == -1.0f)
        {
            super.height = TableBuilder.skin.getHeight();
            hUnset = true;
        }
        final HudGroup group = new HudGroup(super.width, super.height);
        group.setTransform(this.transform);
        this.applyProperties(group);
        // Restored only after applyProperties, because that step also reads the width and height
        // fields.
        if (wUnset)
        {
            super.width = -1.0f;
        }
        if (hUnset)
        {
            super.height = -1.0f;
        }
        if (this.children != null)
        {
            for (final ActorBuilder<?> child : this.children)
            {
                // The child's name becomes this table's path, so hover reports
                // name/groupName/childKey.
                child.name = super.name + "/" + super.groupName;
                // The parent is set before build so the child's applyProperties adds it to this
                // group with alignment and registration.
                child.setParent(group);
                final Actor childActor = child.build();
                if (TableBuilder.skin.isEnabled())
                {
                    childActor.addListener(new ClickListener()
                    {
                        @Override
                        public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
                        {
                            if (child.groupName != null && !child.groupName.equals(""))
                            {
                                childActor.setDebug(true);
                                TableBuilder.skin.release(child.name + "/" + child.groupName);
                            }
                        }

                        @Override
                        public void exit(InputEvent event, float x, float y, int pointer, Actor toActor)
                        {
                            childActor.setDebug(false);
                            TableBuilder.skin.release("");
                        }
                    });
                }
            }
        }
        // Unless a subclass overrides getTag, the user object is an empty string.
        group.setUserObject(this.getTag());
        return group;
    }

    public TableBuilder setTransform(final boolean transform)
    {
        this.transform = transform;
        return this;
    }

    public TableBuilder transform(final boolean transform)
    {
        return this.setTransform(transform);
    }
}
