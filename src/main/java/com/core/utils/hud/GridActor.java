package com.core.utils.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;

/** A scroll pane over a grid of cells, {@code columns} to a row; each cell is kept under its name. */
public class GridActor extends ScrollPane {
    private final Table grid;
    private final int columns;
    private final float spacing;
    private final int cellAlign;
    private final ObjectMap<String, Actor> items = new ObjectMap<>();

    public GridActor(float width, float height, int columns, float spacing, int cellAlign) {
        super(new Table());
        grid = (Table) getActor();
        this.columns = columns;
        this.spacing = spacing;
        this.cellAlign = cellAlign;
        setSize(width, height);
    }

    /** Adds the actor as the next cell and names it for {@link HudGroup#find} paths. */
    public void addItem(Actor actor, String name) {
        grid.add(actor).space(spacing).align(cellAlign);
        if (grid.getCells().size % columns == 0) {
            grid.row();
        }
        items.put(name, actor);
    }

    Actor getItem(String name) {
        return items.get(name);
    }
}
