/*
 * Starts a headless app with no game logic, as GridActor needs Gdx services, then checks HudGroup
 * in three ways: path lookup through registered names and grid cells, placing an actor at an
 * offset in from an aligned edge, and ImageBuilder applying size before origin and alignment.
 */
package com.core.utils.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.builder.ImageBuilder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class HudGroupTest {
    private static HeadlessApplication app;

    @BeforeClass
    public static void start() {
        // GridActor is a ScrollPane: its Table and gesture listener need Gdx.files and Gdx.app
        app = new HeadlessApplication(new ApplicationAdapter() {
        });
    }

    @AfterClass
    public static void stop() {
        app.exit();
    }

    @Test
    public void pathStepsThroughNamesAndGridCells() {
        HudGroup root = new HudGroup(720, 1280);
        HudGroup page = new HudGroup(720, 1700);
        Actor level = new Actor();
        page.registerActor("7", level);
        GridActor grid = new GridActor(720, 1280, 1, 0, Align.center);
        grid.addItem(page, "1");
        root.registerActor("grid", grid);

        // grid/1/7 goes from the name grid, to the grid's item 1, to the page's actor 7.
        assertSame(level, root.find("grid/1/7", Actor.class));
        // The grid has no item named 2, so the lookup gives null rather than failing.
        assertNull(root.find("grid/2/7", Actor.class));
        // A step past a plain Actor, which holds no names, also gives null.
        assertNull(root.find("grid/1/7/icon", Actor.class));
    }

    @Test
    public void alignedOffsetIsMeasuredInwardFromTheAlignedEdge() {
        HudGroup parent = new HudGroup(720, 1280);
        Actor corner = new Actor();
        corner.setSize(100, 50);

        parent.alignActor(corner, 25, 15, Align.topRight);

        assertSame(parent, corner.getParent());
        // With topRight and offsets 25 and 15, the right edge lands at 720 - 25 = 695 and the top
        // edge at 1280 - 15 = 1265.
        assertEquals(720 - 25, corner.getX(Align.right), 0f);
        assertEquals(1280 - 15, corner.getY(Align.top), 0f);
    }

    @Test
    public void builtActorTakesItsSizeBeforeOriginAndAlignment() {
        HudGroup parent = new HudGroup(720, 1280);
        Image image = ImageBuilder.create().setSize(100, 50).setOrigin(Align.center)
                .setPositionAndAlign(0, 0, Align.center).setParent(parent).build();

        assertEquals(100, image.getWidth(), 0f);
        // The centre origin of a 100 by 50 image is 25 high, which holds only if the size was set
        // before the origin.
        assertEquals(25, image.getOriginY(), 0f);
        // Centring at offset 0 in a parent 720 wide gives a centre of 360, which again needs the
        // size to be set first.
        assertEquals(360, image.getX(Align.center), 0f);
    }
}
