/*
 * Confirmation dialog shown when the player tries to leave a level, with a row of hearts and an
 * animation of losing one. handle("show") redraws the row with one more full heart than the
 * profile holds, then show() scales the parts in one after another and breaks the heart just past
 * the remaining ones. "quit" records the failure and returns to the menu, through a rewarded ad
 * past a level threshold, while "cancel" goes back to the pause popup. buildLayout sizes the row
 * from the heart limit, and refreshHearts rebuilds it when that limit changes.
 */
package com.game.popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.util.SoundPlayer;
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
import com.game.gameplay.GameplayManager;

public class LeaveGameDialog extends Popup implements ActorEventListener {
    /**
     * Number of heart images in the row, compared with the configured limit to decide whether to
     * rebuild.
     */
    int heartCount;

    private void refreshHearts() {
        heartCount = GameConfig.getLimitHeart();
        HudGroup heart = find("heart", HudGroup.class);
        // Scale fits count hearts of 147 px into 390 px, capped at 0.5. For example, five hearts
        // give min(390/735, 0.5) = 0.5.
        float scale = Math.min(390 / (heartCount * 147f), .5f);

        // The expression reduces to 390, since the stretch factor cancels the scaled row width.
        heart.setWidth(Math.min(390, heartCount * (147 * scale) * (390 / (heartCount * 147 * scale))));

        // Old hearts are removed first so the names 1..count stay unique.
        heart.clear();
        for (int i = 0; i < heartCount; i++) {
            ImageBuilder hb = ImageBuilder.create();
            // Hearts up to the profile's count are full and the rest empty. Names are 1-based so
            // handle can find them by the path heart/i.
            hb.setImage(i + 1 <= GameApplication.getSession().profile.heart ? "heart_1" : "heart_2");
            hb.setAlign(Align.center | Align.left);
            hb.setOrigin(Align.center);
            hb.setUniformScale(scale);
            hb.setParent(heart);
            hb.setGroupName((i + 1) + "");
            Image h = (Image) hb.build();
            // Slot i starts at 390*i/count, which is 78 px apart for five hearts. Half the scaled
            // image width, stretched by the same factor, is added to that.
            h.setPosition((147 * scale * i + h.getWidth() / 2 * scale) * (390 / (heartCount * 147 * scale)), heart.getHeight() / 2, Align.center);
        }
    }

    @Override
    protected void registerHandlers() {
        GameApplication.getHud().registerActor("leaveGame", this);
        GameApplication.getHud().registerHandler("leaveGameHandler", this);
        GameApplication.getHud().bindClick("leaveGame/close", "leaveGameHandler", "cancel", 0, null);
        GameApplication.getHud().bindClick("leaveGame/quit", "leaveGameHandler", "quit", 0, null);
    }

    @Override
    public void show() {
        super.show();
        // Entrance: the four parts start at scale 0 and swing back to their own scale. They start
        // at 0.2 s, each 0.05 s after the previous, so animTime ends at 0.4 s.
        animTime = .2f;

        String[] ss = {"revive_board_in", "heart", "quit", "close"};
        for (int i = 0; i < ss.length; i++) {
            Actor actor = find(ss[i], Actor.class);
            float sx = actor.getScaleX();
            float sy = actor.getScaleY();
            actor.setScale(0);
            actor.addAction(Actions.delay(animTime, Actions.scaleTo(sx, sy, .4f, Interpolation.swingOut)));
            animTime += .05f;
        }
        // Heart number heart+1 is the first past the remaining hearts and is drawn full by the
        // show event. It grows by 0.2 and fades to half over 0.5 s, switches to the empty image
        // with a sound, then returns to full alpha and its scale over 0.3 s.
        Image im = find("heart", HudGroup.class).find((GameApplication.getSession().profile.heart + 1) + "", Image.class);
        float imageScale = im.getScaleX();
        im.addAction(Actions.sequence(Actions.delay(animTime), Actions.parallel(Actions.scaleTo(imageScale + 0.2f, imageScale + 0.2f, .5f), Actions.alpha(.5f, .5f)),
                Actions.run(() -> {
                    SoundPlayer.play("heart_break.mp3");
                    im.setDrawable(GameApplication.getCache().getDrawable("heart_2"));
                }), Actions.parallel(Actions.alpha(1f, .3f), Actions.scaleTo(imageScale, imageScale, .3f))));
    }

    @Override
    protected void buildLayout() {     //680x450
        setSize(680, 450);

        ImageBuilder backgroundActor = ImageBuilder.create();
        backgroundActor.setPatch("revive_board_out", 190, 206, 172, 187);
        backgroundActor.setSize(getWidth(), getHeight());
        backgroundActor.setPositionAndAlign(0, 0, Align.center);
        backgroundActor.setParent(this);
        backgroundActor.build();

        ImageBuilder inActor = ImageBuilder.create();
        inActor.setPatch("revive_board_in", 88, 88, 31, 37);
        inActor.setSize(480, 130);
        inActor.setPositionAndAlign(0, -20, Align.center);
        inActor.setParent(this);
        inActor.setGroupName("revive_board_in");
        inActor.build();

        TextBuilder title = TextBuilder.create();
        title.setSkeleton("title_1");
        title.setAnimation("retry_idle");
        title.setLoop(true);
        title.setAlign(Align.center | Align.top);
        title.setPosition(0, 20);
        title.setParent(this);
        title.build();

        ActorBuilder heart = TableBuilder.create();
        heart.setSize(390, 130);
        heart.setPositionAndAlign(0, -30, Align.center);
        heart.setParent(this);
        heart.setGroupName("heart");
        HudGroup heartGroup = (HudGroup) heart.build();

        // Same row layout as refreshHearts, for the first build. The group is then re-centred 30
        // px below the dialog centre.
        heartCount = GameConfig.getLimitHeart();
        float scale = Math.min(390 / (heartCount * 147f), .5f);
        heartGroup.setWidth(Math.min(390, heartCount * (147 * scale) * (390 / (heartCount * 147 * scale))));

        for (int i = 0; i < heartCount; i++) {
            ImageBuilder hb = ImageBuilder.create();
            hb.setImage(i + 1 <= GameApplication.getSession().profile.heart ? "heart_1" : "heart_2");
            hb.setAlign(Align.center | Align.left);
            hb.setOrigin(Align.center);
            hb.setUniformScale(scale);
            hb.setParent(heartGroup);
            hb.setGroupName((i + 1) + "");
            Image h = (Image) hb.build();
            h.setPosition((147 * scale * i + h.getWidth() / 2 * scale) * (390 / (heartCount * 147 * scale)), heartGroup.getHeight() / 2, Align.center);
        }
        heartGroup.setPosition(getWidth() / 2, getHeight() / 2 - 30, Align.center);

        PanelBuilder pb = PanelBuilder.create();
        pb.setBackgroundImage("ic_check");
        pb.setPositionAndAlign(-70, -10, Align.center | Align.bottom);
        pb.setParent(this);
        pb.setGroupName("quit");
        pb.build();

        pb = PanelBuilder.create();
        pb.setBackgroundImage("btn_x");
        pb.setScale(1.1f, 1.1f);
        pb.setPositionAndAlign(90, -10, Align.center | Align.bottom);
        pb.setParent(this);
        pb.setGroupName("close");
        pb.build();

        LabelBuilder lb = LabelBuilder.create();
        lb.setText(i18nBundle.get("quit_game"));
        lb.setFontName("font_blank32");
        lb.setFontColor("b96b3e");
        lb.setFontScale(1f);
        lb.setWrap(true, getWidth() - 300);
        lb.setPosition(0, 100);
        lb.setAlign(Align.center);
        lb.setGroupName("desc");
        lb.setParent(this);
        Label l = (Label) lb.build();
        // Caps the description's measured width at 200 px without ever enlarging it.
        l.setFontScale(Math.min(1, 200 / l.getPrefWidth()));
        // Both buttons shrink to 0.85 while pressed.
        addPressEffect(find("quit", Actor.class), .85f);
        addPressEffect(find("close", Actor.class), .85f);
    }

    @Override
    public void handle(Actor target, String event, int param, Object data) {
        switch (event) {
            case "show":
                // Rebuilds only when the heart limit has changed since the row was built.
                if (heartCount != GameConfig.getLimitHeart())
                    refreshHearts();
                String stage = (String) data;
                setX(0);
                GameApplication.getHud().showPopup(LeaveGameDialog.this, Align.center);

                // Each heart is reset before the animation: pending actions cleared so an
                // unfinished break stops, drawable set with one extra full heart, scale and alpha
                // restored. show() reads this scale as the base for the break animation, so the
                // reset must come first.
                float scale = Math.min(390 / (heartCount * 147f), .5f);
                for (int i = 1; i <= heartCount; i++) {
                    find("heart/" + i, Image.class).clearActions();
                    find("heart/" + i, Image.class).setDrawable(GameApplication.getCache().getDrawable(
                            i <= GameApplication.getSession().profile.heart + 1 ? "heart_1" : "heart_2"));
                    find("heart/" + i, Image.class).setScale(scale);
                    find("heart/" + i, Image.class).getColor().a = 1;
                }
                show();
                break;
            case "cancel":
                SoundPlayer.play("click1.mp3");
                // Hands control back to the pause popup before this dialog hides.
                GameApplication.getHud().sendEvent("pauseHandler", "show", 0, null);
                hide();
                break;
            case "quit":
                SoundPlayer.play("click1.mp3");
                // If hearts were full before this loss (heart+1 equals the limit), the recovery
                // timer starts now, stored in seconds.
                if (GameApplication.getSession().profile.heart + 1 == GameConfig.getLimitHeart()) {
                    GameApplication.getSession().profile.timeRecoverHeart = System.currentTimeMillis() / 1000.;
                }
                // Past the configured level, the failure report and menu switch run in the second
                // callback given to playRewardedAd; earlier levels do them at once. The header bar
                // is hidden on both paths.
                if (GameplayManager.currentLevel > GameConfig.getLevelRestartFullscreenInterval()) {
                    playRewardedAd(() -> {
                    }, () -> {
                        GameplayManager.getInstance().reportLevelFailed();
                        GameApplication.getMainState().switchScreen(GameApplication.getMenuScreen());
                        GameApplication.getHud().find("header", Actor.class).setVisible(false);
                    });
                }
                else {
                    GameplayManager.getInstance().reportLevelFailed();
                    GameApplication.getMainState().switchScreen(GameApplication.getMenuScreen());
                    GameApplication.getHud().find("header", Actor.class).setVisible(false);
                }
                // The dialog hides right away, without waiting for the ad callback.
                hide();
                break;
            case "locale_change":
                reloadBundle();
                Label l = find("desc", Label.class);
                l.setText(i18nBundle.get("quit_game"));
                // Scale goes back to 1 before measuring, so the fit uses the new text's natural
                // width.
                l.setFontScale(1);
                l.setFontScale(Math.min(1, 200 / l.getPrefWidth()));
                break;
        }
    }
}
