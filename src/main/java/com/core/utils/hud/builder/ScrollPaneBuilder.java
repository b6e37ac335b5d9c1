/*
 * Builds a GridActor, a grid laid out with a column count, spacing and cell alignment and sized
 * from the builder, then fills it with children. Unlike the panel and table builders, this loop
 * gives children no parent. Each child is built and added with addItem under its groupName. The
 * grid's own properties are applied before children are added. Hover listeners follow the same
 * path-reporting pattern as the other containers.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.GridActor;

public class ScrollPaneBuilder extends ActorBuilder<GridActor>
{
    public int columns;
    public float spacing;
    public boolean scrollingDisabledY;
    public boolean scrollingDisabledX;
    public int cellAlign;

    /**
     * Defaults are one column, 10 units of spacing and centered cells.
     */
    public ScrollPaneBuilder()
    {
        this.columns = 1;
        this.spacing = 10.0f;
        this.cellAlign = Align.center;
    }

    public static ScrollPaneBuilder create()
    {
        final ScrollPaneBuilder builder = new ScrollPaneBuilder();
        return builder;
    }

    @Override
    public GridActor build()
    {
        // The size goes into the constructor, so a builder without setSize creates a 0x0 grid.
        final GridActor group = new GridActor(this.width, this.height, this.columns, this.spacing, this.cellAlign);
        this.applyProperties(group);
        // Scroll flags are set after applyProperties, so they are in place before any items are
        // added.
        group.setScrollingDisabled(this.scrollingDisabledX, this.scrollingDisabledY);
        for (final ActorBuilder<?> child : this.children)
        {
            child.name = super.name + "/" + super.groupName;
            // No parent is set here, so unless the child builder was given one, its
            // applyProperties attaches nothing and addItem is its only attachment.
            final Actor childActor = child.build();
            // The child's groupName is passed as is, so children without a key are filed under an
            // empty string.
            group.addItem(childActor, child.groupName);
            if (ActorBuilder.skin.isEnabled())
            {
                childActor.addListener(new ClickListener()
                {
                    @Override
                    public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
                    {
                        if (child.groupName != null && !child.groupName.equals(""))
                        {
                            childActor.setDebug(true);
                            ActorBuilder.skin.release(child.name + "/" + child.groupName);
                        }
                    }

                    @Override
                    public void exit(InputEvent event, float x, float y, int pointer, Actor toActor)
                    {
                        childActor.setDebug(false);
                        ActorBuilder.skin.release("");
                    }
                });
            }
        }
        return group;
    }

    public ScrollPaneBuilder setColumns(final int columns)
    {
        this.columns = columns;
        return this;
    }

    public ScrollPaneBuilder setScrollingDisabled(final boolean disableX, final boolean disableY)
    {
        this.scrollingDisabledX = disableX;
        this.scrollingDisabledY = disableY;
        return this;
    }

    public ScrollPaneBuilder setSpacing(final float value)
    {
        this.spacing = value;
        return this;
    }
}
