/*
 * Decorative, untouchable layer the size of the HUD, drawn in child order: the back image fg_1,
 * five leaves, five spring actors, then the front image fg over them. getInstance gives one shared
 * instance. createSprings registers the springs by name and also appends them to the static
 * springs list. applyToSprings sets one frame on all five springs at once.
 */
package com.game.actor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.ImageBuilder;
import com.game.GameApplication;

public class SpringLayer extends HudGroup {
    public static SpringLayer instance;
    public static Array<LoxoActor> springs = new Array<>();

    public static SpringLayer getInstance() {
        if (instance == null) {
            instance = new SpringLayer();
        }
        return instance;
    }

    public SpringLayer() {
        super(GameApplication.getHud().getWidth(), GameApplication.getHud().getHeight());
        // Without transform, the group's own rotation and scale are not applied to its children.
        setTransform(false);
        // Neither the layer nor its children receive touch input.
        setTouchable(Touchable.disabled);
        ImageBuilder
                .create()
                .setImage("fg_1")
                .setAlign(Align.center | Align.bottom)
                .setTouchable(false)
                .setParent(this)
                .setVisible(true)
                .build();

        ImageBuilder.create()
                .setImage("leaf")
                .setOrigin(Align.center)
                .setPosition(-5, 60)
                .setRotation(-10)
                .setAlign(Align.bottomLeft)
                .setParent(this)
                .setGroupName("leaf1")
                .build();

        ImageBuilder.create()
                .setImage("leaf")
                .setOrigin(Align.center)
                .setPosition(0, 60)
                .setRotation(10)
                .setAlign(Align.bottomRight)
                .setParent(this)
                .setGroupName("leaf2")
                .build();

        ImageBuilder.create()
                .setImage("leaf")
                .setOrigin(Align.center)
                .setPosition(-140, 68)
                .setAlign(Align.center | Align.bottom)
                .setParent(this)
                .setGroupName("leaf3")
                .build();

        ImageBuilder.create()
                .setImage("leaf")
                .setOrigin(Align.center)
                .setPosition(140, 68)
                .setAlign(Align.center | Align.bottom)
                .setParent(this)
                .setGroupName("leaf4")
                .build();

        ImageBuilder.create()
                .setImage("leaf")
                .setOrigin(Align.center)
                .setPosition(0, 58)
                .setAlign(Align.center | Align.bottom)
                .setParent(this)
                .setGroupName("leaf5")
                .build();
        // Called between the leaves and fg, so the springs draw above the leaves and under fg.
        createSprings();
        ImageBuilder.create().setImage("fg").setAlign(Align.center | Align.bottom)
                .setTouchable(false)
                .setParent(this)
                .setVisible(true)
                .build();
    }

    private void createSprings() {
        // Parallel arrays read by index: spring i takes frames[i], spawnPos[i], rots[i] and
        // aligns[i]. Its x, rotation and alignment match leaf i + 1, with the spring placed
        // higher.
        int[] frames = new int[]{1, 1, 2, 2, 1};
        Vector2[] spawnPos = new Vector2[]{
                new Vector2(-5, 80),
                new Vector2(0, 80),
                new Vector2(-140, 75),
                new Vector2(140, 75),
                new Vector2(0, 85),
        };
        int[] rots = new int[]{-10, 10, 0, 0, 0};
        int[] aligns = new int[]{Align.bottomLeft, Align.bottomRight, Align.center | Align.bottom, Align.center | Align.bottom, Align.center | Align.bottom};
        for (int i = 0; i < 5; i++) {
            LoxoActor spring = new LoxoActor(frames[i]);
            alignActor(spring, spawnPos[i].x, spawnPos[i].y, aligns[i]);
            // The names springs1 to springs5 are what applyToSprings looks up; it relies on all
            // five being registered.
            registerActor("springs" + (i + 1), spring);
            spring.setRotation(rots[i]);
            springs.add(spring);
        }
    }

    public void applyToSprings(int frame) {
        for (int i = 1; i <= 5; i++) {
            LoxoActor spring = find("springs" + i, LoxoActor.class);
            spring.setFrame(frame);
        }
    }
}
