/*
 * Plays a chest reward sequence: a chest animation drops in and opens, a reward box with a heart
 * and a duration label grows out of it, and a claim button grants unlimited hearts. buildLayout
 * builds the hidden chest animation, claim button and reward box once, keeping the box in
 * chestGroup. handle drives the rest by message: "show" starts timed actions that call handle with
 * "open" by themselves, and "open" animates the box and reveals the claim button at the end. The
 * click bound to that button sends "claim", which writes the profile and closes the popup.
 */
package com.game.popup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.core.util.GUtils;
import com.core.util.SoundPlayer;
import com.core.util.ScreenSize;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.ActorBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.core.utils.hud.builder.TableBuilder;
import com.core.utils.hud.builder.TextBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApplication;
import com.game.config.GameConfig;
import engine.ui.anim.AnimatedActor;
import engine.scene.effect.particle.EffectActor;
import engine.scene.effect.particle.EffectFactory;

public class ChestOpenPopup extends Popup implements ActorEventListener {

    /**
     * Reward box holding the heart image and duration label. buildLayout creates it and handle
     * moves and scales it, so buildLayout must run before any "show" or "open" message.
     */
    HudGroup chestGroup;

    @Override
    protected void registerHandlers() {
        GameApplication.getHud().registerActor("openChest", this);
        GameApplication.getHud().registerHandler("openChestHandler", this);
        // Clicks on the child named "claim" send the "claim" message back to this same popup
        // through the handler registered just above.
        GameApplication.getHud().bindClick("openChest/claim", "openChestHandler", "claim", 0, null);
    }

    @Override
    protected void buildLayout() {
        ImageBuilder builder = ImageBuilder.create();
        builder.setColor("000000", 1f);
        builder.setSize(ScreenSize.getWidth(), ScreenSize.getHeight());
        builder.setPositionAndAlign(0, 0, Align.center);
        builder.setVisible(false);
        builder.setParent(GameApplication.getHud());
        // The full-screen black image is parented to the HUD instead of this popup, so it can span
        // the whole screen rather than the popup bounds; it starts hidden.
        background = (Image) builder.build();

        TextBuilder build = TextBuilder.create();
        build.setSkeleton("chest");
        build.setAnimation("idle");
        build.setPositionAndAlign(0, 0, Align.center);
        build.setSize(400, 400);
        build.setGroupName("spine");
        build.setVisible(false);
        build.setParent(this);
        build.build();

        PanelBuilder panelBuilder = PanelBuilder.create();
        panelBuilder.setBackgroundImage("win_board_mid");
        panelBuilder.setLabel(i18nBundle.get("claim"), "font_normal32", 0, 15, Align.center);
        panelBuilder.setLabelScale(1.2f);
        panelBuilder.setPositionAndAlign(0, -220f, Align.center);
        panelBuilder.setUniformScale(0.7f);
        panelBuilder.setGroupName("claim");
        panelBuilder.setVisible(false);
        panelBuilder.setParent(this);
        panelBuilder.build();

        ActorBuilder box = TableBuilder.create();
        box.setSize(193, 197);
        box.setPositionAndAlign(0, 0, Align.center);
        box.setUniformScale(0.7f);
        ActorBuilder[] children = new ActorBuilder[2];

        ImageBuilder imageBuilder = ImageBuilder.create();
        imageBuilder.setImage("heart_3");
        imageBuilder.setPositionAndAlign(0, 0, Align.center);
        children[0] = imageBuilder;

        LabelBuilder labelBuilder = LabelBuilder.create();
        // The configured duration is multiplied by 1000 before formatting, so it is read as
        // seconds: 3600 becomes 3,600,000 ms for msToHhMm. The text is fixed once, when the layout
        // is built.
        labelBuilder.setText(GUtils.msToHhMm(GameConfig.getTimeUnlimitedHeart() * 1000L));
        labelBuilder.setFontScale(1.2f);
        labelBuilder.setPositionAndAlign(0, 0, Align.center | Align.bottom);
        labelBuilder.setGroupName("lb");
        children[1] = labelBuilder;
        box.addChildren(children);

        box.setParent(this);
        chestGroup = (HudGroup) box.build();
    }

    @Override
    public void handle(Actor actor, String message, int iData, Object oData) {
        switch (message) {
            case "show": {
                SoundPlayer.play("open_chest.mp3");
                AnimatedActor spine = find("spine", AnimatedActor.class);
                spine.setVisible(false);
                GameApplication.getHud().alignActor(this, 0, 0, Align.center);
                // Scale 0 keeps the reward box invisible until "open" grows it to full size.
                chestGroup.setScale(0);
                show();
                // Starting at the popup's top edge lets the move below drop the chest to the
                // vertical center. The target x and y are read now, when the action is built.
                spine.setY(getHeight());
                // Timeline from here: at 0.35 s the chest appears, falls for 0.1 s and loops
                // "noti". At 0.35 + 0.25 + 0.8333 ≈ 1.43 s the shake sound plays, and "open" runs
                // straight after it.
                spine.addAction(delay(0.35f, parallel(
                        visible(true),
                        moveToAligned(spine.getX(), getHeight() / 2f, Align.center, 0.1f),
                        run(() -> spine.play("noti", true)),
                        sequence(
                                delay(0.25f, delay(0.8333f, run(() -> SoundPlayer.play("chest_shake.mp3")))),
                                run(() -> handle(spine, "open", 0, null)))
                )));
                break;
            }

            case "open": {
                AnimatedActor spine = find("spine", AnimatedActor.class);
                // Drops any pending drop actions so the timeline cannot fire "open" a second time.
                spine.clearActions();
                GameApplication.getSession().level.setAccStars(0); // reset
                EffectFactory factory = EffectFactory.get("EFF_FARM_EVENT.p");
                // The effect sits at the reward box's center, enlarged 2.5 times, at z-index 0 so
                // it draws behind the heart and label.
                EffectActor eff = factory.place(chestGroup, chestGroup.getWidth() / 2, chestGroup.getHeight() / 2);
                eff.setScale(2.5f);
                eff.setZIndex(0);
                // Centers the box on the chest's current position so it emerges from the chest.
                chestGroup.setPosition(spine.getX() - chestGroup.getWidth() / 2, spine.getY() - chestGroup.getHeight() / 2);
                // The claim button appears about 1.8 s after "open": the 0.4 and 0.8 delays plus
                // the 0.6 s move. An x scale of -0.5 mirrors the box midway before it settles at
                // 1. The move puts its left edge at minus half its width, 200 units up.
                chestGroup.addAction(sequence(
                        delay(0.4f),
                        run(() -> spine.playThen("open", "open_idle", true)),
                        delay(0.8f),
                        run(() -> SoundPlayer.play("s1.mp3")),
                        parallel(sequence(
                                        scaleTo(-0.5f, 0.5f, 0.3f),
                                        scaleTo(1f, 1f, 0.3f)),
                                sequence(
                                        moveTo(-chestGroup.getWidth() / 2, 200, 0.6f),
                                        run(() -> find("claim", Actor.class).setVisible(true))))
                ));
                break;
            }

            case "claim":
                SoundPlayer.play("click1.mp3");
                // Hiding the button at once stops a repeat click while the popup closes.
                find("claim", Actor.class).setVisible(false);
                // Start of the unlimited-heart period, stored in seconds as a double.
                GameApplication.getSession().profile.timeUnlimitedHeart = System.currentTimeMillis() / 1000d;
                GameApplication.getSession().profile.isUnlimitedHeart = true;
                // Tells the victory handler to refresh its chest display after the claim.
                GameApplication.getHud().sendEvent("victoryHandler", "updateChest", 0, null);
                hide();
                break;
        }
    }
}
