/*
 * Builds and drives the popup shown when an endless run fails. buildLayout lays out ropes, an
 * animated title, score and best-score tables, and replay and cancel buttons under named groups,
 * and registerHandlers binds clicks on the two buttons to this handler. On "show" it lowers the
 * music, plays the failure sounds, writes the current score and the profile's best score into the
 * labels, queues their fade-in, and opens the popup only from the second callback passed to
 * GameApplication.showAdThen. "replay" restarts a level through GameplayManager and "cancel"
 * returns to the main screen; both stop the music first. "cancel_heart" reopens the popup with no
 * sounds, no ad and no label refresh.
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
import com.game.gameplay.GameplayManager;

import engine.ui.anim.AnimatedActor;

public class FailedEndlessPopup extends Popup implements ActorEventListener {
    /**
     * Built with "failed_idle" set, and replayed as begin followed by idle on each "show".
     */
    AnimatedActor titleAnim;

    /**
     * Both result tables go invisible at once by zeroing their alpha, and each then fades in over
     * 0.3 seconds after the given delay; with 0.5 the numbers appear between 0.5 and 0.8 seconds
     * after the call. The groups "score" and "best_score" from buildLayout must already exist.
     */
    private void fadeInResult(float delay) {
        Actor score = find("score", Actor.class);
        Actor bestScore = find("best_score", Actor.class);
        score.getColor().a = 0;
        bestScore.getColor().a = 0;
        score.addAction(Actions.delay(delay, Actions.fadeIn(0.3f)));
        bestScore.addAction(Actions.delay(delay, Actions.fadeIn(0.3f)));
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void registerHandlers() {
        GameApplication.getHud().registerActor("failedEndless", this);
        GameApplication.getHud().registerHandler("failedEndlessHandler", this);
        // Each path joins the registered name with a button's group name from buildLayout, and
        // each click sends its own event name to handle.
        GameApplication.getHud().bindClick("failedEndless/replay", "failedEndlessHandler", "replay", 0, null);
        GameApplication.getHud().bindClick("failedEndless/cancel", "failedEndlessHandler", "cancel", 0, null);
    }

    @Override
    protected void buildLayout() {
        this.setSize(600, 600);

        ImageBuilder leftRope = ImageBuilder.create();
        leftRope.setImage("rope");
        leftRope.setOrigin(Align.center | Align.top);
        leftRope.setScale(0.9f, 1.1f);
        leftRope.setPositionAndAlign(-60, 120, Align.center | Align.top);
        leftRope.setParent(this);
        leftRope.setGroupName("l_rope");
        leftRope.build();

        ImageBuilder rightRope = ImageBuilder.create();
        rightRope.setImage("rope");
        rightRope.setOrigin(Align.center | Align.top);
        rightRope.setScale(0.9f, 1.1f);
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

        ActorBuilder scoreTable = TableBuilder.create();
        scoreTable.setSize(100, 100);
        ActorBuilder[] scoreChildren = new ActorBuilder[1];
        LabelBuilder scoreLabel = LabelBuilder.create();
        // The number after the colour markup tag is overwritten on every "show", and the label's
        // group "lb" gives the path "score/lb".
        scoreLabel.setText(i18nBundle.get("score")+"\n[#FFEA94]1");
        scoreLabel.setAlign(Align.center);
        scoreLabel.setGroupName("lb");
        scoreChildren[0] = scoreLabel;
        scoreTable.addChildren(scoreChildren);

        // The score and best-score tables mirror each other at x -170 and 170.
        scoreTable.setPositionAndAlign(-170, 160, Align.center | Align.top);
        scoreTable.setGroupName("score");
        scoreTable.setParent(this);
        scoreTable.build();

        ActorBuilder bestScoreTable = TableBuilder.create();
        bestScoreTable.setSize(100, 100);
        ActorBuilder[] bestScoreChildren = new ActorBuilder[1];
        LabelBuilder bestScoreLabel = LabelBuilder.create();
        bestScoreLabel.setText(i18nBundle.get("best_score")+"\n[#FFEA94]100");
        bestScoreLabel.setAlign(Align.center);
        bestScoreLabel.setGroupName("lb");
        bestScoreChildren[0] = bestScoreLabel;
        bestScoreTable.addChildren(bestScoreChildren);

        bestScoreTable.setPositionAndAlign(170, 160, Align.center | Align.top);
        bestScoreTable.setGroupName("best_score");
        bestScoreTable.setParent(this);
        bestScoreTable.build();

        PanelBuilder replayButton = PanelBuilder.create();
        replayButton.setBackgroundImage("ic_replay");
        // The replay and cancel buttons sit at x -60 and 60 but at different y offsets, 290 and
        // 330.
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
    }

    @Override
    public void handle(Actor actor, String event, int param, Object data) {
        switch (event) {

            case "show": {
                // Music drops to volume 0.1 while the game-over sound plays at once, and the sniff
                // sound is scheduled on this actor's actions 0.5 seconds later.
                SoundPlayer.setMusicVolume(0.1f);
                SoundPlayer.play("game_over.mp3");
                addAction(Actions.delay(0.5f, Actions.run(() -> SoundPlayer.play("sniff.mp3"))));

                setX(0);
                titleAnim.playThen("failed_begin", "failed_idle", true);
                // Both labels are rebuilt from the bundle here, so after "locale_change", which
                // only reloads the bundle, the new strings appear on the next "show".
                find("score/lb", Label.class).setText(i18nBundle.get("score")+"\n[#FFEA94]"+ GameplayManager.score);
                find("best_score/lb", Label.class).setText(i18nBundle.get("best_score")+"\n[#FFEA94]"+ GameApplication.getSession().profile.bestScore);
                fadeInResult(0.5f);
                // The first callback is empty; the popup is handed to the HUD and shown only
                // inside the second one.
                GameApplication.showAdThen(() -> {
                }, () -> {
                    GameApplication.getHud().showPopup(this, Align.center);
                    show();
                });
                break;
            }

            case "replay":
            case "cancel": {
                // Placed before the branch so that the music stops whichever button is pressed.
                SoundPlayer.stopMusic();
                if (event.equals("cancel")) {
                    SoundPlayer.play("click1.mp3");
                    hide();
                    GameApplication.getMainState().switchScreen(GameApplication.getMainScreen());
                    GameApplication.getHud().find("header", Actor.class).setVisible(false);
                } else {
                    // The level starts before the popup closes, and the nested "hide" call
                    // supplies the click sound and the hide, so this branch plays no click of its
                    // own.
                    GameplayManager.getInstance().startLevel();
                    handle(actor, "hide", 0, null);
                }
                break;
            }

            case "cancel_heart":
                // This path reopens the popup with whatever the last "show" wrote into the labels.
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
                reloadBundle();
                break;
        }
    }
}
