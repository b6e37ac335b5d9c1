/*
 * Builds and drives the popup shown when a regular level is failed: it shows the level reached,
 * the session score, three unlit stars, and replay and cancel buttons. registerHandlers binds the
 * buttons' click paths to this handler, and handle reacts to string events. On "show" it may start
 * the heart-recovery timer, plays the failure sounds, fills the labels and opens the popup either
 * at once or through GameApplication.showAdThen. On "replay" it checks hearts first: with none, it
 * hides and asks the add-heart handler to show, passing this handler's name. Otherwise replay
 * joins "cancel" in stopping the music and then restarts the level, while cancel returns to the
 * menu screen.
 */
package com.game.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.util.SoundPlayer;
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

import engine.ui.anim.AnimatedActor;

public class FailedPopup extends Popup implements ActorEventListener {
    /**
     * Built with "failed_idle" set, and replayed as begin followed by idle on each "show".
     */
    AnimatedActor titleAnim;

    /**
     * The "level" and "score" tables drop to alpha 0 at once, and each fades in over 0.3 seconds
     * once the delay has passed.
     */
    private void fadeInResult(float delay) {
        Actor level = find("level", Actor.class);
        Actor score = find("score", Actor.class);
        level.getColor().a = 0;
        score.getColor().a = 0;
        level.addAction(Actions.delay(delay, Actions.fadeIn(0.3f)));
        score.addAction(Actions.delay(delay, Actions.fadeIn(0.3f)));
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void registerHandlers() {
        GameApplication.getHud().registerActor("failed", this);
        GameApplication.getHud().registerHandler("failedHandler", this);
        // The paths join the registered name "failed" with the button group names from
        // buildLayout, so a click on either button sends its event name to handle.
        GameApplication.getHud().bindClick("failed/replay", "failedHandler", "replay", 0, null);
        GameApplication.getHud().bindClick("failed/cancel", "failedHandler", "cancel", 0, null);
    }

    @Override
    protected void buildLayout() {
        this.setSize(600, 600);

        ImageBuilder leftRope = ImageBuilder.create();
        leftRope.setImage("rope");
        leftRope.setOrigin(Align.center | Align.top);
        leftRope.setScale(0.9f, 1f);
        leftRope.setPositionAndAlign(-60, 120, Align.center | Align.top);
        leftRope.setParent(this);
        leftRope.setGroupName("l_rope");
        leftRope.build();

        ImageBuilder rightRope = ImageBuilder.create();
        rightRope.setImage("rope");
        rightRope.setOrigin(Align.center | Align.top);
        // The two ropes differ only in vertical stretch: 1 on the left and 1.15 on the right.
        rightRope.setScale(0.9f, 1.15f);
        rightRope.setPositionAndAlign(60, 120, Align.center | Align.top);
        rightRope.setParent(this);
        rightRope.setGroupName("r_rope");
        rightRope.build();

        TextBuilder titleText = TextBuilder.create();
        titleText.setSkeleton("title_1");
        titleText.setAnimation("failed_idle");
        titleText.setPositionAndAlign(0, 230, Align.center | Align.top);
        titleText.setParent(this);
        titleAnim = titleText.build();

        ActorBuilder levelTable = TableBuilder.create();
        levelTable.setSize(100, 100);
        ActorBuilder[] levelChildren = new ActorBuilder[1];
        LabelBuilder levelLabel = LabelBuilder.create();
        // The number after the colour markup tag is overwritten with GameplayManager.currentLevel
        // on every "show".
        levelLabel.setText(i18nBundle.get("level")+"\n[#FFEA94]1");
        levelLabel.setAlign(Align.center);
        levelLabel.setGroupName("lb");
        levelChildren[0] = levelLabel;
        levelTable.addChildren(levelChildren);

        levelTable.setPositionAndAlign(-170, 160, Align.center | Align.top);
        levelTable.setGroupName("level");
        levelTable.setParent(this);
        levelTable.build();

        ActorBuilder scoreTable = TableBuilder.create();
        scoreTable.setSize(100, 100);
        ActorBuilder[] scoreChildren = new ActorBuilder[1];
        LabelBuilder scoreLabel = LabelBuilder.create();
        // The number here is overwritten with the session's playData score on every "show".
        scoreLabel.setText(i18nBundle.get("score")+"\n[#FFEA94]100");
        scoreLabel.setAlign(Align.center);
        scoreLabel.setGroupName("lb");
        scoreChildren[0] = scoreLabel;
        scoreTable.addChildren(scoreChildren);

        scoreTable.setPositionAndAlign(170, 160, Align.center | Align.top);
        scoreTable.setGroupName("score");
        scoreTable.setParent(this);
        scoreTable.build();

        PanelBuilder replayButton = PanelBuilder.create();
        replayButton.setBackgroundImage("ic_replay");
        replayButton.setPositionAndAlign(-60, 290, Align.center | Align.top);
        replayButton.setParent(this);
        replayButton.setGroupName("replay");
        replayButton.build();

        PanelBuilder cancelButton = PanelBuilder.create();
        cancelButton.setBackgroundImage("ic_level");
        cancelButton.setPositionAndAlign(60, 330, Align.center | Align.top);
        cancelButton.setParent(this);
        cancelButton.setGroupName("cancel");
        cancelButton.build();

        // Star i reads index i-1, giving star 1 at (0, -180), star 2 at (-175, -90) and star 3 at
        // (175, -90), each aligned on the top centre.
        int[] posX = new int[] { 0, -175, 175 };
        int[] posY = new int[] { -180, -90, -90 };
        for (int i = 1; i <= 3; i++) {
            ImageBuilder star = ImageBuilder.create();
            // Only the unlit image is built for each star, under group names star_off1 to
            // star_off3.
            star.setImage("win_star_"+i+"_off");
            star.setPositionAndAlign(posX[i-1], posY[i-1], Align.center | Align.top);
            star.setOrigin(Align.center);
            star.setParent(this);
            star.setGroupName("star_off" + i);
            star.build();
        }
    }

    @Override
    public void handle(Actor actor, String event, int param, Object data) {
        switch (event) {

            case "show": {
                // The timer starts only when hearts are exactly one below the limit, stored as the
                // current time in seconds as a double. With a limit of 5, it starts at 4 hearts
                // but not at 3, so a timer that is already running is left untouched.
                if (GameApplication.getSession().profile.heart+1 == GameConfig.getLimitHeart())
                    GameApplication.getSession().profile.timeRecoverHeart = System.currentTimeMillis() / 1000d;

                SoundPlayer.setMusicVolume(0.1f);
                SoundPlayer.play("game_over.mp3");
                addAction(Actions.delay(0.5f, Actions.run(() -> SoundPlayer.play("sniff.mp3"))));

                setX(0);
                titleAnim.playThen("failed_begin", "failed_idle", true);
                find("level/lb", Label.class).setText(i18nBundle.get("level")+"\n[#FFEA94]"+ GameplayManager.currentLevel);
                find("score/lb", Label.class).setText(i18nBundle.get("score")+"\n[#FFEA94]"+ GameApplication.getSession().playData.score);
                fadeInResult(0.5f);
                // Early levels outside endless mode open without an ad first
                if (GameplayManager.currentLevel <= GameConfig.getLevelFullscreenInterval() && !GameplayManager.getInstance().isEndless()) {
                    GameApplication.getHud().showPopup(this, Align.center);
                    show();
                } else {
                    // Later levels, and every endless level, open only from showAdThen's second
                    // callback; with an interval of 3, levels 1 to 3 open at once and level 4
                    // waits for it.
                    GameApplication.showAdThen(() -> {
                    }, () -> {
                        GameApplication.getHud().showPopup(this, Align.center);
                        show();
                    });
                }
                break;
            }

            case "replay": {
                // With no hearts, the return skips the shared block below, so no music stops and
                // no level starts; the add-heart handler gets "show" with "failedHandler" as its
                // data.
                if (GameApplication.getSession().profile.isNotHeart()) {
                    hide();
                    GameApplication.getHud().sendEvent("addHeartHandler", "show", 0, "failedHandler");
                    return;
                }
            }
            // falls through to the shared replay/cancel handling

            case "cancel": {
                // Both buttons reach this line, since a replay that has hearts falls through from
                // the case above.
                SoundPlayer.stopMusic();
                if (event.equals("cancel")) {
                    SoundPlayer.play("click1.mp3");
                    hide();
                    // Cancel switches to the menu screen and then hides the HUD's "header" actor.
                    GameApplication.getMainState().switchScreen(GameApplication.getMenuScreen());
                    GameApplication.getHud().find("header", Actor.class).setVisible(false);
                } else {
                    // The level starts first, and the nested "hide" call then plays the click and
                    // closes the popup.
                    GameplayManager.getInstance().startLevel();
                    handle(actor, "hide", 0, null);
                }
                break;
            }

            case "cancel_heart":
                // The popup reopens here with no heart timer check, no sounds, no ad and no label
                // refresh.
                setX(0);
                GameApplication.getHud().showPopup(this, Align.center);
                show();
                break;

            case "hide": {
                SoundPlayer.play("click1.mp3");
                hide();
                break;
            }

            case "locale_change":
                // Only the bundle reloads here; the labels take the new strings on the next
                // "show", which rebuilds them from it.
                reloadBundle();
                break;
        }
    }
}
