/*
 * Builds and drives the in-game header bar: a pause button, a level or timer label, score and
 * best-score labels, a mission target box with animated characters, a progress bar and three
 * stars. buildLayout names every child, and handle later looks them up by those names, so the
 * names and paths must stay in step between the two. After registerHandlers exposes the bar as
 * "header" and its listener as "headerHandler", gameplay code drives it through events: "show" and
 * "update_mission" pick the endless or level layout, "update_percent" and "update_time" refresh
 * progress, and "completed_mission" advances the rescue counter. The endlessMode field and the
 * starShown flags carry state between those events.
 */
package com.game.popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.util.GUtils;
import com.core.util.SoundPlayer;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.HudPanel;
import com.core.utils.hud.CaptionedButton;
import com.core.utils.hud.builder.ActorBuilder;
import com.core.utils.hud.builder.CaptionedButtonBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.core.utils.hud.builder.TableBuilder;
import com.core.utils.hud.builder.TextBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApplication;
import com.game.gamelogic.model.LevelModel;
import com.game.config.GameConfig;
import com.game.gameplay.GameplayManager;
import com.game.gameplay.GameplayManager.GameMode;
import com.game.gameplay.GameplayManager.GameStage;

import engine.scene.actions.custom.CurveActions;
import engine.ui.anim.AnimatedActor;
import engine.scene.effect.particle.EffectFactory;

public class GameHudScreen extends Popup implements ActorEventListener {
    /**
     * Animated character in the rescue box, looked up in buildLayout and shown with the player's
     * skin for rescue missions.
     */
    AnimatedActor rescueSpine;
    /**
     * Animated spinner in the rescue box, shown instead of rescueSpine when the session's
     * playData.spinner flag is set.
     */
    AnimatedActor rescueSpinner;

    /**
     * Cached result of whether the game mode is ENDLESS. The "update_percent", "update_mission"
     * and "show" events refresh it, and "update_time" and "locale_change" read it without checking
     * the mode again.
     */
    boolean endlessMode;
    /**
     * Tracks whether star_1..star_3 has already been earned and animated, indexed 0..2. showStar
     * sets a flag, and "update_percent" clears it when progress falls back below that star's
     * threshold, so the star can be earned again.
     */
    public boolean[] starShown = new boolean[]{false, false, false};

    /**
     * Switches the bar between layouts. Score, best score and the second level bar appear only in
     * endless mode. The target box, progress bar, frame, level label and all six star images
     * appear only in level mode.
     */
    private void setLevelLayout(boolean endless) {
        find("lb_best_score", Actor.class).setVisible(endless);
        find("best_score", Actor.class).setVisible(endless);
        find("lb_score", Actor.class).setVisible(endless);
        find("score", Actor.class).setVisible(endless);
        find("level_bar2", Actor.class).setVisible(endless);

        find("target", Actor.class).setVisible(!endless);
        find("progress", Actor.class).setVisible(!endless);
        find("frame_pb", Actor.class).setVisible(!endless);
        find("lb_level", Actor.class).setVisible(!endless);


        // The scale is set to an absolute value, 1.3 for endless and 1 otherwise, so repeated
        // switches never compound.
        find("level_bar1", Actor.class).setScaleX(endless ? 1.3f : 1f);

        for (int i = 1; i <= 3; i++) {
            find("star_off_" + i, Actor.class).setVisible(!endless);
            find("star_" + i, Actor.class).setVisible(!endless);
        }
    }

    /**
     * Plays the earn animation once per star. A particle effect spawns at the HUD centre, waits
     * 0.7 s, then flies over 1 s along a curve to the star's centre. Only when it lands does the
     * star image become visible again, with a quieter sound. A call for a star whose flag is
     * already set does nothing.
     */
    private void showStar(int index) {
        if (!starShown[index]) {
            SoundPlayer.play("e" + (index + 1) + ".mp3");
            final Actor star = find("star_" + (index + 1), Actor.class);
            starShown[index] = true;
            Actor effect = EffectFactory.get("star.p").spawn(GameApplication.getHud(), GameApplication.getHud().getWidth() / 2, GameApplication.getHud().getHeight() / 2);
            // Curve control point 100 px right of and above the HUD centre, which bends the flight
            // path.
            final float controlX = GameApplication.getHud().getWidth() / 2 + 100;
            final float controlY = GameApplication.getHud().getHeight() / 2 + 100;
            // The target is read in stage coordinates before the star is hidden, so it matches the
            // effect spawned on the HUD.
            Vector2 starPosition = Popup.getStagePosition(star, Align.center);
            // Hidden even if the caller just made it visible; the run action at the end of the
            // sequence shows it again.
            star.setVisible(false);
            effect.addAction(Actions.sequence(Actions.delay(.7f), CurveActions.curveTo(starPosition.x, starPosition.y, controlX, controlY, Align.bottomLeft, 1f, Interpolation.smooth2), Actions.run(() -> {
                SoundPlayer.playAtVolume("e" + (index + 2) + ".mp3", .3f);
                star.setVisible(true);
            })));

        }
    }

    @Override
    protected void registerHandlers() {
        // The click on the pause child is routed back to handle as the "pause" event through the
        // handler registered here.
        GameApplication.getHud().registerActor("header", this);
        GameApplication.getHud().registerHandler("headerHandler", this);
        GameApplication.getHud().bindClick("header/pause", "headerHandler", "pause", 0, null);

    }

    @Override
    protected void buildLayout() {
        // Width follows the HUD. Child positions computed from getWidth() below depend on this
        // setSize running first.
        setTransform(false);
        setSize(GameApplication.getHud().getWidth(), 103);

        ImageBuilder ib = ImageBuilder.create();
        ib.setImage("header_sd");
        ib.setAlign(Align.center);
        ib.setParent(this);
        ib.build();

        ImageBuilder ib2 = ImageBuilder.create();
        ib2.setImage("top_bar");
        ib2.setAlign(Align.center);
        ib2.setParent(this);
        ib2.build();

        PanelBuilder pb = PanelBuilder.create();
        pb.setBackgroundImage("btn_pause");
        pb.setPosition(15, -5);
        pb.setAlign(Align.center | Align.right);
        pb.setParent(this);
        pb.setGroupName("pause");
        pb.build();

        // Mission target box holding a board image, the clear-bubble icon and a nested rescue
        // table. They are built in one call, so their paths are target/clear_bubble and
        // target/rescue/...
        TableBuilder tb = TableBuilder.create();
        tb.setTransform(false);
        tb.setSize(137, 135);
        tb.setPosition(0, -10);
        tb.setAlign(Align.center);
        tb.setParent(this);
        tb.setGroupName("target");
        ActorBuilder[] targetChildren = new ActorBuilder[3];

        ImageBuilder mission = ImageBuilder.create();
        mission.setImage("board_mission");
        mission.setPositionAndAlign(0, 0, Align.center);
        targetChildren[0] = mission;

        ImageBuilder ballMission = ImageBuilder.create();
        ballMission.setImage("ball_mission");
        ballMission.setAlign(Align.center);
        ballMission.setGroupName("clear_bubble");
        targetChildren[1] = ballMission;

        TableBuilder rescue = TableBuilder.create();
        rescue.setTransform(false);
        rescue.setSize(135, 135);
        rescue.setAlign(Align.center);
        ActorBuilder[] rescueChildren = new ActorBuilder[3];

        TextBuilder spineBuilder = TextBuilder.create();
        spineBuilder.setSkeleton("ch_2");
        // Both animated characters share the same position; "update_mission" makes only one of
        // them visible.
        spineBuilder.setPositionAndAlign(getWidth() / 2 - 75, GameApplication.getHud().getHeight() - getHeight() - 15, Align.center);
        spineBuilder.setUniformScale(.5f);
        spineBuilder.setGroupName("spine");
        rescueChildren[0] = spineBuilder;

        spineBuilder = TextBuilder.create();
        spineBuilder.setSkeleton("ch3");
        spineBuilder.setPositionAndAlign(getWidth() / 2 - 75, GameApplication.getHud().getHeight() - getHeight() - 15, Align.center);
        spineBuilder.setUniformScale(.35f);
        spineBuilder.setGroupName("ballSpinner");
        rescueChildren[1] = spineBuilder;

        LabelBuilder lb = LabelBuilder.create();
        // Counter placeholder; "update_mission" and "completed_mission" overwrite it with
        // count/target.
        lb.setText("0/3");
        lb.setFontScale(.7f);
        lb.setPosition(0, -38);
        lb.setAlign(Align.center);
        lb.setGroupName("lb");
        rescueChildren[2] = lb;

        rescue.addChildren(rescueChildren);
        rescue.setGroupName("rescue");
        targetChildren[2] = rescue;
        tb.addChildren(targetChildren);

        HudGroup ch = tb.build();
        find("pause", HudPanel.class).setTransform(false);

        // Paths are relative to the target group returned by build. The fields let handle switch
        // and animate the characters without repeated lookups.
        rescueSpine = ch.find("rescue/spine", AnimatedActor.class);
        rescueSpinner = ch.find("rescue/ballSpinner", AnimatedActor.class);

        // Progress bar that "update_percent" fills through setPercent.
        CaptionedButtonBuilder cbb = CaptionedButtonBuilder.create();
        cbb.setBackground("play_bar_bg");
        cbb.setFill("play_bar");
        cbb.setOffset(4, 4);
        cbb.setPosition(160, -10);
        cbb.setAlign(Align.center);
        cbb.setGroupName("progress");
        cbb.setParent(this);
        cbb.build();

        ImageBuilder barFrame = ImageBuilder.create();
        barFrame.setImage("play_bar_frame");
        barFrame.setPosition(160, -10);
        barFrame.setAlign(Align.center);
        barFrame.setParent(this);
        barFrame.setGroupName("frame_pb");
        barFrame.build();

        // X offsets of the three star slots. Each slot stacks an always-visible empty star under a
        // hidden filled star named star_1..star_3.
        int[] starPos = new int[]{108, 154, 210};
        for (int i = 0; i < 3; i++) {
            ImageBuilder offStar = ImageBuilder.create();
            offStar.setImage("star_off");
            offStar.setPosition(starPos[i], 15);
            offStar.setScale(.9f, .9f);
            offStar.setAlign(Align.center);
            offStar.setVisible(true);
            offStar.setGroupName("star_off_" + (i + 1));
            offStar.setParent(this);
            offStar.build();

            ImageBuilder star = ImageBuilder.create();
            star.setImage("star");
            star.setPosition(starPos[i], 15);
            star.setScale(.9f, .9f);
            star.setAlign(Align.center);
            star.setVisible(false);
            star.setGroupName("star_" + (i + 1));
            star.setParent(this);
            star.build();
        }

        ImageBuilder bar2 = ImageBuilder.create();
        bar2.setImage("level_bar");
        bar2.setPosition(-170, 0);
        bar2.setAlign(Align.center);
        bar2.setParent(this);
        bar2.setGroupName("level_bar1");
        bar2.build();

        ImageBuilder bar3 = ImageBuilder.create();
        bar3.setImage("level_bar");
        bar3.setPosition(130, 0);
        bar3.setAlign(Align.center);
        bar3.setParent(this);
        bar3.setGroupName("level_bar2");
        bar3.build();

        lb = LabelBuilder.create();
        lb.setText("0");
        lb.setFontScale(.9f);
        lb.setPosition(-170, 2);
        lb.setAlign(Align.center);
        lb.setGroupName("lb_level");
        lb.setParent(this);
        lb.build();

        lb = LabelBuilder.create();
        lb.setText(i18nBundle.get("best_score") + ":");
        lb.setPosition(getWidth() / 2 + 52, 2);
        lb.setAlign(Align.center | Align.left);
        lb.setGroupName("lb_best_score");
        lb.setParent(this);
        lb.build();

        lb = LabelBuilder.create();
        lb.setTextInt(GameApplication.getSession().profile.bestScore);
        lb.setPosition(getWidth() / 2 - 200, 2);
        lb.setAlign(Align.center | Align.right);
        lb.setGroupName("best_score");
        lb.setParent(this);
        lb.build();

        lb = LabelBuilder.create();
        lb.setText(i18nBundle.get("score") + ":");
        lb.setFontScale(.8f);
        lb.setPosition(-220, 2);
        lb.setAlign(Align.center);
        lb.setGroupName("lb_score");
        lb.setParent(this);
        lb.build();

        lb = LabelBuilder.create();
        lb.setText("0");
        lb.setFontScale(.8f);
        lb.setPosition(getWidth() / 2 - 170, 2);
        lb.setAlign(Align.center | Align.left);
        lb.setGroupName("score");
        lb.setParent(this);
        lb.build();


        // Shrinks the best-score caption to at most 100 px wide, never above scale 0.8. For
        // example, a caption 160 px wide at scale 1 gets 100/160 = 0.625.
        Label lb1 = find("lb_best_score", Label.class);
        lb1.setFontScale(Math.min(.8f, 100 / lb1.getPrefWidth()));

        // The best-score value uses the same rule with a 130 px limit.
        lb1 = find("best_score", Label.class);
        lb1.setFontScale(Math.min(.8f, 130 / lb1.getPrefWidth()));

    }

    @Override
    public void handle(Actor target, String event, int arg, Object data) {
        switch (event) {
            case "pause":
                // Ignored unless play is running; otherwise the pause popup's handler is asked to
                // show itself.
                if (!GameplayManager.getInstance().isPlaying()) return;
                SoundPlayer.play("click1.mp3");
                GameApplication.getHud().sendEvent("pauseHandler", "show", 0, null);
                break;
            case "update_score":
                // Writes the current score. When it beats the stored best, it updates the profile
                // and its label and saves the session at once.
                find("score", Label.class).setText(GameplayManager.score);
                if (GameApplication.getSession().profile.bestScore < GameplayManager.score) {
                    GameApplication.getSession().profile.bestScore = GameplayManager.score;
                    find("best_score", Label.class).setText(GameApplication.getSession().profile.bestScore);
                    GameApplication.saveSession();
                }
                break;
            case "update_percent":
                // Progress stars exist only in level mode, so endless games stop here.
                endlessMode = GameMode.ENDLESS == GameplayManager.gameMode;
                if (endlessMode) return;
                int balls = GameplayManager.getInstance().countBalls();
                // Time penalty: play time divided by timeFactor times the level's egg count.
                float timePercent =
                        GameplayManager.playTime / (GameplayManager.getInstance().timeFactor * GameplayManager.levelModel.count_eggs);

                // Fraction of count_eggs no longer counted as balls, minus the time penalty. For
                // example, count_eggs 50 with 20 balls left gives 0.6, and playTime 30 with
                // timeFactor 2 gives 30/100 = 0.3, so p = 0.3.
                float p = 100 - (float) balls / GameplayManager.levelModel.count_eggs * 100;
                p /= 100;

                p = p - timePercent;

                final Actor star3 = find("star_3", Actor.class);

                // Each star is checked, from the third down. Reaching its threshold for the first
                // time triggers showStar, and dropping below hides it and clears its flag. Staying
                // at or above with the flag already set leaves it alone.
                if (p >= GameConfig.starThresholds[2] && !starShown[2]) {
                    star3.setVisible(true);
                    showStar(2);

                } else if (p < GameConfig.starThresholds[2]) {
                    star3.setVisible(false);
                    starShown[2] = false;
                }

                final Actor star2 = find("star_2", Actor.class);

                if (p >= GameConfig.starThresholds[1] && !starShown[1]) {
                    star2.setVisible(true);
                    showStar(1);
                } else if (p < GameConfig.starThresholds[1]) {
                    star2.setVisible(false);
                    starShown[1] = false;
                }

                final Actor star1 = find("star_1", Actor.class);

                if (p >= GameConfig.starThresholds[0] && !starShown[0]) {
                    star1.setVisible(true);
                    showStar(0);
                } else if (p < GameConfig.starThresholds[0]) {
                    star1.setVisible(false);
                    starShown[0] = false;
                }

                // The bar gets p as a percentage, so 0.3 becomes 30. data must be a Boolean, since
                // it is cast before being passed on.
                CaptionedButton pb = find("progress", CaptionedButton.class);
                pb.setPercent(p * 100, (Boolean) data);
                break;
            case "update_time":
                // Elapsed time is written only in endless mode. playTime is multiplied by 1000
                // into whole milliseconds for formatting.
                if (endlessMode) {
                    String s = GUtils.msToHhMmSs((long) (GameplayManager.playTime * 1000));
                    Label lb2 = find("lb_level", Label.class);
                    lb2.setText(s);
                }
                break;
            case "update_mission":
                // Refreshes the layout for the current mode. In level mode it then picks the
                // mission display, where arg is the mission type and data the target count shown
                // as 0/data.
                endlessMode = GameplayManager.gameMode == GameMode.ENDLESS;
                setLevelLayout(endlessMode);
                //endless
                if (endlessMode) return;

                //normal
                HudGroup tv = find("target", HudGroup.class);

                // The session's spinner flag wins over the mission type. Otherwise MISSION_CLEAR
                // shows the bubble icon, and every other type shows the rescue character.
                Actor clearBubble = find("target/clear_bubble", Actor.class);
                Actor rescue = tv.find("rescue", HudGroup.class);

                //spinner
                if (GameApplication.getSession().playData.spinner) {
                    clearBubble.setVisible(false);
                    rescue.setVisible(true);
                    tv.find("rescue/lb", Label.class).setText("0/" + data);
                    rescueSpine.setVisible(false);
                    rescueSpinner.setVisible(true);
                    rescueSpinner.play("idle", true);
                } else
                    //clear_bubble
                    if (arg == LevelModel.MISSION_CLEAR) {
                        clearBubble.setVisible(true);
                        rescue.setVisible(false);
                    } else {
                        clearBubble.setVisible(false);
                        rescue.setVisible(true);
                        tv.find("rescue/lb", Label.class).setText("0/" + data);

                        //rescue
                        rescueSpinner.setVisible(false);
                        rescueSpine.setVisible(true);
                        // The character takes the skin chosen in the gameplay manager before its
                        // idle loop starts.
                        rescueSpine.setSkin(GameplayManager.getInstance().dinoSkin);
                        rescueSpine.play("idle", true);
                    }

                // The level label is set last, and only in level mode, because endless mode
                // returned earlier.
                find("lb_level", Label.class).setText(i18nBundle.get("level") + " " + GameplayManager.currentLevel);
                break;
            case "completed_mission":
                // arg is the rescued count and data the target as an Integer. For example, arg 3
                // with data 3 completes, while arg 2 with data 3 does not.
                final boolean completed = arg >= (int) data;
                Label rescueLb = find("target/rescue/lb", Label.class);
                rescueLb.setText(arg + "/" + data);
                if (completed) {
                    rescueSpinner.play("happy", true);
                    rescueSpine.play("congrat", true);
                    // Completion asks the board to check for the level's end only while the stage
                    // is PLAYING.
                    if (GameplayManager.getInstance().getStage().equals(GameStage.PLAYING)) {
                        GameplayManager.board.checkLevelEnd();
                    }
                } else {
                    // Partial progress plays the congratulation once and then returns to the idle
                    // loop.
                    rescueSpine.playThen("congrat", "idle", true);
                }
                break;
            case "show":
                // Start of a round: picks the layout, then hides all filled stars and clears their
                // flags so they can be earned again.
                endlessMode = GameMode.ENDLESS == GameplayManager.gameMode;
                setLevelLayout(endlessMode);

                for (int i = 0; i < 3; i++) {
                    starShown[i] = false;
                    find("star_" + (i + 1), Actor.class).setVisible(false);
                }
                break;
            case "locale_change":
                // Font scales are reset to 1 before measuring. Otherwise getPrefWidth would
                // include the old scale, and the fitted scale would drift with each change.
                reloadBundle();
                if (!endlessMode)
                    find("lb_level", Label.class).setText(i18nBundle.get("level") + " " + GameplayManager.currentLevel);

                find("lb_best_score", Label.class).setText(i18nBundle.get("best_score") + ":");
                find("lb_score", Label.class).setText(i18nBundle.get("score") + ":");
                Label lb1 = find("lb_best_score", Label.class);
                lb1.setFontScale(1);
                lb1.setFontScale(Math.min(.8f, 100 / lb1.getPrefWidth()));

                lb1 = find("best_score", Label.class);
                lb1.setFontScale(1);
                lb1.setFontScale(Math.min(.8f, 130 / lb1.getPrefWidth()));

                break;
            case "showFpsTest":
                Actor fps = find("lb_fps", Actor.class);
                // The fps label may be absent, so the lookup result is null-checked.
                if (fps != null)
                    fps.setVisible(true);
                break;
        }
    }
}
