/*
 * Shows a popup with a row of heart images and buttons to replay or close. On open, it marks the
 * heart just above the session's current count as full, then plays an animation that breaks it.
 * The heartLimit field remembers which limit the row was built for, so handle rebuilds the row
 * only when GameConfig reports a different limit. Replay restarts the level through
 * GameplayManager, behind playRewardedAd once currentLevel passes the configured interval. Close
 * sends "show" to the pause handler. buildLayout and updateHearts use the same scaling and
 * placement math.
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

public class TryAgainPopup extends Popup implements ActorEventListener {
    /**
     * This is the heart limit the row was last built for. handle compares it with GameConfig to
     * decide whether to call updateHearts.
     */
    int heartLimit;

    /**
     * Rebuilds the heart row after the limit changes. It uses the same scale, gap and position
     * formulas as buildLayout, so the two must be kept in step.
     */
    private void updateHearts() {
        heartLimit = GameConfig.getLimitHeart();
        HudGroup heart = find("heart", HudGroup.class);
        // hearts are scaled so that the whole row fits into 390 units
        float scale = Math.min(390f / (heartLimit * 147f), 0.5f);
        // scaleReal spreads out the spacing when the hearts are capped at 0.5. With 3 hearts,
        // scale = min(390/441, 0.5) = 0.5 and scaleReal = 390/220.5 ≈ 1.77. With 10 hearts, scale
        // ≈ 0.265 and scaleReal = 1, so the hearts just shrink.
        float scaleReal = 390f / (heartLimit * 147 * scale);
        float gap = 147 * scale;
        heart.setWidth(Math.min(390f, heartLimit * gap * scaleReal));
        // The old images are removed first, so the rebuilt children named "1" to heartLimit do not
        // sit beside stale ones.
        heart.clear();
        for (int i = 0; i < heartLimit; i++) {
            ImageBuilder lifeBuilder = ImageBuilder.create();
            // Hearts at or below the profile's heart count use the full image, and the rest use
            // the empty one.
            lifeBuilder.setImage((i + 1) <= GameApplication.getSession().profile.heart ? "heart_1" : "heart_2");
            lifeBuilder.setAlign(Align.center | Align.left);
            lifeBuilder.setOrigin(Align.center);
            lifeBuilder.setUniformScale(scale);
            lifeBuilder.setParent(heart);
            // The names "1", "2" and so on are how handle and show find single hearts, as
            // "heart/<n>" or inside the heart group.
            lifeBuilder.setGroupName((i + 1) + "");
            Image life = (Image) lifeBuilder.build();
            // Each heart is centred at its slot start plus half its scaled width, and the sum is
            // stretched by scaleReal. It sits halfway up the group's height.
            life.setPosition((i * gap + (life.getWidth() / 2) * scale) * scaleReal, heart.getHeight() / 2, Align.center);
        }
    }

    @Override
    public void show() {
        super.show();
        animTime = 0.2f;

        String[] arr = new String[]{"revive_board_in", "heart", "replay", "close"};
        for (String name : arr) {
            Actor actor = find(name, Actor.class);
            float scaleX = actor.getScaleX();
            float scaleY = actor.getScaleY();
            // The heart group scales as one unit here. Its children keep their own scales, which
            // handle has just reset.
            actor.setScale(0);
            actor.addAction(Actions.delay(animTime, Actions.scaleTo(scaleX, scaleY, 0.4f, Interpolation.swingOut)));
            animTime += 0.05f;
        }

        // The heart to break is the one named profile.heart + 1. If the count already equals the
        // limit, no such child exists and the break animation is skipped.
        Image picked = find("heart", HudGroup.class).find((GameApplication.getSession().profile.heart + 1) + "", Image.class);
        if (picked == null) return;

        float scaleX = picked.getScaleX();
        // Over 0.5 s the heart grows by 0.2 and fades to half alpha. Then it plays the break sound
        // and swaps to the empty image, and it returns to full alpha and its original scale over
        // 0.3 s.
        picked.addAction(Actions.sequence(Actions.delay(animTime), Actions.parallel(Actions.scaleTo(scaleX + 0.2f, scaleX + 0.2f, 0.5f), Actions.alpha(0.5f, 0.5f)), Actions.run(() -> {
            SoundPlayer.playSound("heart_break.mp3");
            picked.setDrawable(GameApplication.getCache().getDrawable("heart_2"));
        }), Actions.parallel(Actions.alpha(1, 0.3f), Actions.scaleTo(scaleX, scaleX, 0.3f))));
    }

    @Override
    protected void registerHandlers() {
        GameApplication.getHud().registerActor("tryAgain", this);
        GameApplication.getHud().registerHandler("tryAgainHandler", this);
        // The close button sends "cancel", not "hide", so handle can reopen the pause popup first.
        GameApplication.getHud().bindClick("tryAgain/close", "tryAgainHandler", "cancel", 0, null);
        GameApplication.getHud().bindClick("tryAgain/replay", "tryAgainHandler", "replay", 0, null);
    }

    @Override
    protected void buildLayout() {
        setSize(680, 450);
        ImageBuilder reviveBg = ImageBuilder.create();
        reviveBg.setPatch("revive_board_out", 190, 206, 172, 187);
        reviveBg.setSize(getWidth(), getHeight());
        reviveBg.setPositionAndAlign(0, 0, Align.center);
        reviveBg.setParent(this);
        reviveBg.build();

        ImageBuilder titleb = ImageBuilder.create();
        titleb.setImage("title_retry");
        titleb.setPositionAndAlign(0, -15, Align.center | Align.top);
        titleb.setParent(this);
        titleb.build();

        PanelBuilder close = PanelBuilder.create();
        close.setBackgroundImage("btn_x");
        close.setPositionAndAlign(15, 0, Align.topRight);
        close.setParent(this);
        close.setGroupName("close");
        close.build();

        TextBuilder titleText = TextBuilder.create();
        titleText.setSkeleton("title_1");
        titleText.setAnimation("retry_idle");
        titleText.setLoop(true);
        titleText.setPositionAndAlign(0, -15, Align.center | Align.top);
        titleText.setParent(this);
        titleText.build();

        ImageBuilder reviveBoardIn = ImageBuilder.create();
        reviveBoardIn.setPatch("revive_board_in", 88, 88, 31, 37);
        reviveBoardIn.setSize(480, 130);
        reviveBoardIn.setPositionAndAlign(0, -20, Align.center);
        reviveBoardIn.setParent(this);
        reviveBoardIn.setGroupName("revive_board_in");
        reviveBoardIn.build();

        ActorBuilder bgHeart = TableBuilder.create();
        bgHeart.setSize(390, 130);
        bgHeart.setPositionAndAlign(0, -30, Align.center);
        bgHeart.setParent(this);
        bgHeart.setGroupName("heart");
        HudGroup bgHeartG = (HudGroup) bgHeart.build();
        // heartLimit is assigned inline here, giving handle its first value to compare against.
        float scale = Math.min(390f / ((heartLimit = GameConfig.getLimitHeart()) * 147f), 0.5f);
        float scaleReal = 390f / (heartLimit * 147 * scale);
        float gap = 147 * scale;
        // With 5 hearts, scale = 0.5, gap = 73.5 and scaleReal ≈ 1.061, so the width is min(390, 5
        // × 73.5 × 1.061) = 390.
        bgHeartG.setWidth(Math.min(390f, heartLimit * gap * scaleReal));
        for (int i = 0; i < heartLimit; i++) {
            ImageBuilder lifeBuilder = ImageBuilder.create();
            lifeBuilder.setImage((i + 1) <= GameApplication.getSession().profile.heart ? "heart_1" : "heart_2");
            lifeBuilder.setAlign(Align.center | Align.left);
            lifeBuilder.setOrigin(Align.center);
            lifeBuilder.setUniformScale(scale);
            lifeBuilder.setParent(bgHeartG);
            lifeBuilder.setGroupName((i + 1) + "");
            Image life = (Image) lifeBuilder.build();
            life.setPosition((i * gap + (life.getWidth() / 2) * scale) * scaleReal, bgHeartG.getHeight() / 2, Align.center);
        }
        // The group is centred again after its width changes, 30 units below the popup's middle.
        bgHeartG.setPosition(getWidth() / 2, getHeight() / 2 - 30, Align.center);

        PanelBuilder replay = PanelBuilder.create();
        replay.setBackgroundImage("ic_replay");
        replay.setPositionAndAlign(15, -30, Align.center | Align.bottom);
        replay.setParent(this);
        replay.setGroupName("replay");
        replay.build();

        LabelBuilder title = LabelBuilder.create();
        title.setText(i18nBundle.get("replay"));
        title.setFontName("font_title48");
        title.setFontScale(1);
        title.setPosition(0, getHeight() / 2 - 65);
        title.setAlign(Align.center);
        title.setGroupName("title");
        title.setParent(this);
        Label titleL = (Label) title.build();
        // This fits the title to 200 units and never scales it above 1. The locale_change case
        // repeats the same formula.
        titleL.setFontScale(Math.min(1, 200 / titleL.getPrefWidth()));

        addPressEffect(find("replay", Actor.class), 1);
        addPressEffect(find("close", Actor.class), 0.8f);
    }

    @Override
    public void handle(Actor actor, String event, int param, Object data) {
        switch (event) {
            case "show":
                // The row is rebuilt only when the configured limit differs from the one it was
                // built for, so that every "heart/<n>" lookup below finds an image.
                if (heartLimit != GameConfig.getLimitHeart()) {
                    updateHearts();
                }
                String page = (String) data;
                setX(0);
                GameApplication.getHud().showPopup(this, Align.center);
                float scale = Math.min(390f / (heartLimit * 147f), 0.5f);
                for (int i = 1; i <= heartLimit; i++) {
                    // Any break animation left unfinished is cleared, and scale and alpha are
                    // reset below, so a reopened popup does not start from a half-grown or faded
                    // heart.
                    find("heart/" + i, Image.class).clearActions();
                    // Hearts up to profile.heart + 1 are drawn full, so the one show breaks starts
                    // full. With 2 hearts and a limit of 5, hearts 1 to 3 are full and heart 3 is
                    // the one that breaks.
                    find("heart/" + i, Image.class).setDrawable(GameApplication.getCache().getDrawable(i <= (GameApplication.getSession().profile.heart + 1) ? "heart_1" : "heart_2"));
                    find("heart/" + i, Image.class).setScale(scale);
                    find("heart/" + i, Image.class).getColor().a = 1;
                }
                show();
                break;
            case "cancel":
                SoundPlayer.playSound("click1.mp3");
                // The pause popup is asked to show before this popup hides.
                GameApplication.getHud().sendEvent("pauseHandler", "show", 0, null);
                hide();
                break;
            case "replay":
                SoundPlayer.playSound("click1.mp3");
                // When the profile's heart count is one below the limit, timeRecoverHeart is set
                // to the current time in seconds, as a double.
                if ((GameApplication.getSession().profile.heart + 1) == GameConfig.getLimitHeart()) {
                    GameApplication.getSession().profile.timeRecoverHeart = System.currentTimeMillis() / 1000d;
                }
                // Above the configured level interval, the restart runs only in the second
                // callback passed to playRewardedAd. The first callback does nothing.
                if (GameplayManager.currentLevel > GameConfig.getLevelRestartFullscreenInterval()) {
                    playRewardedAd(() -> {
                    }, () -> {
                        GameplayManager.getInstance().reportLevelFailed();
                        GameplayManager.getInstance().startLevel();
                        hide();
                    });
                } else {
                    // The failure is reported before the level restarts, the same order as in the
                    // callback above.
                    GameplayManager.getInstance().reportLevelFailed();
                    GameplayManager.getInstance().startLevel();
                    hide();
                }
                break;
            case "locale_change":
                // The bundle is reloaded before the title is read again. Only the title text
                // depends on the locale in this popup.
                reloadBundle();
                Label title = find("title", Label.class);
                title.setText(i18nBundle.get("replay"));
                title.setFontScale(1);
                title.setFontScale(Math.min(1, 200 / title.getPrefWidth()));
                break;
        }
    }
}
