/*
 * Builds and animates the popup shown after a level is won, and reacts to the events that drive
 * it. buildLayout creates named children once: light, ropes, next button, star progress panel with
 * chest, three star slots, title animation, and level and score boxes. Later code reaches them
 * through find with paths such as progress/chest. The "show" event in handle resets labels and
 * input, runs playEntranceAnimation, then showResults. showResults counts the score up, flies the
 * earned stars into the chest and finally calls refreshProgress, which makes the chest clickable.
 * The chest opens either when the accumulated stars reach the maximum or, above level 10, after a
 * rewarded video.
 */
package com.game.popup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.profiling.GLProfiler;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.util.SoundPlayer;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.CaptionedButton;
import com.core.utils.hud.builder.ActorBuilder;
import com.core.utils.hud.builder.CaptionedButtonBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.TableBuilder;
import com.core.utils.hud.builder.TextBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApplication;
import com.game.config.GameConfig;
import com.game.gameplay.GameplayManager;

import engine.scene.actions.custom.CallbackAction;
import engine.scene.actions.custom.CurveActions;
import engine.ui.anim.AnimatedActor;
import engine.scene.effect.particle.EffectFactory;

/**
 * Popup that is also its own event listener: registerHandlers registers it as "victoryHandler", so
 * clicks on the next button and the chest come back into handle as the events "next" and
 * "open_chest".
 */
public class VictoryScreen extends Popup implements ActorEventListener {

    /**
     * Enabled in buildLayout and reset at the start of each draw of this popup, so its counters
     * restart every time the popup is drawn.
     */
    GLProfiler glProfiler;

    /**
     * Skeletal title built in buildLayout; showResults plays win_begin then loops win_idle on it,
     * and its Y is the height the progress panel drops from in playEntranceAnimation.
     */
    AnimatedActor titleSpine;
    /**
     * Rope images hanging at scale (0.9, 1.8); playEntranceAnimation collapses their Y scale to 0
     * and grows it back when the progress panel drops in.
     */
    Image ropeLeft, ropeRight;


    /**
     * Replays the drop-in of the progress panel and the next button. Running actions are cleared
     * first so a repeated show does not stack tweens. Both actors are then hidden by scale 0.
     * After a delay each moves to a horizontally centred spot with a short bounce while scaling
     * back to 1 with a swingOut overshoot.
     */
    private void playEntranceAnimation() {
        Actor next = find("next", Actor.class);
        Actor progress = find("progress", Actor.class);

        progress.clearActions();
        next.clearActions();
        ropeLeft.clearActions();
        ropeRight.clearActions();

        // pY is the panel's laid-out height, read before the panel is lifted to the title's
        // height, so the bounce below can settle it exactly where the layout put it.
        float pY = progress.getY();
        // next starts 20 above the panel's rest height, but its own tween then uses the fixed
        // heights 130, 110, 135 and 130.
        next.setY(pY + 20);
        progress.setY(titleSpine.getY());

        next.setScale(0);
        progress.setScale(0);
        ropeLeft.setScaleY(0);
        ropeRight.setScaleY(0);

        // next enters at 1.3s, 0.3s after the panel. Its moves take 0.3+0.2+0.1+0.1 = 0.7s while
        // the scale runs 0.5s in parallel, so it reaches full size before the bounce ends.
        next.addAction(sequence(
                delay(1.3f),
                parallel(
                        sequence(
                                moveTo(getWidth() / 2f - next.getWidth() / 2f, 130, .3f, Interpolation.smooth2),
                                moveTo(getWidth() / 2f - next.getWidth() / 2f, 110, .2f),
                                moveTo(getWidth() / 2f - next.getWidth() / 2f, 135, .1f),
                                moveTo(getWidth() / 2f - next.getWidth() / 2f, 130, .1f)
                        ),
                        scaleTo(1f, 1f, 0.5f, Interpolation.swingOut)
                )
        )
        );

        // Panel moves take 0.3+0.3+0.2+0.1+0.1 = 1.0s: down to pY, 30 below it, 5 above, 5 below,
        // then back to pY.
        progress.addAction(sequence(
                delay(1f),
                parallel(
                        sequence(
                                moveTo(getWidth() / 2f - progress.getWidth() / 2f, pY, .3f, Interpolation.smooth2),
                                moveTo(getWidth() / 2f - progress.getWidth() / 2f, pY - 30, .3f),
                                moveTo(getWidth() / 2f - progress.getWidth() / 2f, pY + 5, .2f),
                                moveTo(getWidth() / 2f - progress.getWidth() / 2f, pY - 5, .1f),
                                moveTo(getWidth() / 2f - progress.getWidth() / 2f, pY, .1f)
                        ),
                        scaleTo(1f, 1f, 0.5f, Interpolation.swingOut)
                )
        )
        );

        // Ropes start at the same 1s mark as the panel and reach Y scale 1.8 in 0.5s; the second
        // scaleTo to the same value only holds that scale for another 0.25s.
        ropeLeft.addAction(sequence(delay(1f),
                scaleTo(ropeLeft.getScaleX(), 1.8f, .5f),
                scaleTo(ropeLeft.getScaleX(), 1.8f, .25f)
        ));

        ropeRight.addAction(sequence(delay(1f),
                scaleTo(ropeLeft.getScaleX(), 1.8f, .5f),
                scaleTo(ropeLeft.getScaleX(), 1.8f, .25f)
        ));
    }

    /**
     * Returns an action that counts the label up from fromScore to toScore in about 0.75s, playing
     * the score sound on its first update. It returns true, letting an enclosing sequence move on,
     * only on the update where the count passes toScore. A score of 0 gives an action that
     * finishes at once, with no sound and no label change.
     */
    private CallbackAction createScoreCounter(final Label scoreLabel, int  score, final long fromScore, final long toScore) {
        if (score == 0) return CallbackAction.create((delta, actor) -> true);
        return CallbackAction.create(new CallbackAction.Callback() {
            // Rate set so the whole range takes 0.75s: 0 to 1500 gives 2000 points per second,
            // about 33 points per frame at a delta of 1/60.
            final long pointsPerSecond = (long) ((toScore - fromScore) / .75f);
            long curValue = fromScore;
            float remaining = toScore - fromScore;
            boolean started = false;

            @Override
            public boolean update(float delta, Actor actor) {
                if (!started) {
                    started = true;
                    SoundPlayer.playAtVolume("score.mp3", 0.5f);
                }

                curValue += (int) (pointsPerSecond * delta);
                remaining -= pointsPerSecond * delta;
                if (remaining < 0) remaining = 0;

                // The count must pass toScore strictly before the action ends; it is then clamped
                // so the last text shows exactly toScore.
                if (curValue > toScore) {
                    remaining = 0;curValue = toScore;
                    scoreLabel.setText(i18nBundle.get("score") + "\n[#91FF99]" + curValue);
                    return true;
                }
                // Intermediate frames use the same heading and coloured-number format as the final
                // frame.
                scoreLabel.setText(i18nBundle.get("score") + "\n[#91FF99]" + curValue);
                return false;
            }
        });
    }

    /**
     * Sets the level and score boxes fully transparent at once, then fades both in over 0.3s after
     * the given delay; showResults passes 1s, the moment the progress panel starts dropping.
     */
    private void fadeInInfo(float delay) {
        Actor level = find("level", Actor.class);
        Actor score = find("score", Actor.class);

        level.getColor().a = 0;
        score.getColor().a = 0;

        level.addAction(delay(delay, fadeIn(.3f)));
        score.addAction(delay(delay, fadeIn(.3f)));
    }

    /**
     * Plays the win voice and title, then runs a sequence on this popup: wait 0.15s per star,
     * count the score up, then launch one flying copy of each earned star toward the chest. The
     * last star to land, or this sequence itself when no stars were earned, refreshes the progress
     * bar. It also sends open_chest when the accumulated stars reach the maximum. Separately, the
     * star slots light up for the level's recorded star count.
     */
    private void showResults(int star) {



        SoundPlayer.play("win_voice.mp3");

        titleSpine.playThen("win_begin", "win_idle", true);
        fadeInInfo(1f);

        // Example: with star = 3 the count starts after 0.45s and runs from 0 to the session's
        // play score.
        addAction(sequence(delay(.15f * star),
                createScoreCounter(find("score/lb", Label.class), GameApplication.getSession().playData.score, 0L, GameApplication.getSession().playData.score),
                run(() -> {
                    // Each flying star is a new image named chestStar<i>, placed at the
                    // bottom-left corner of slot star<i> so it starts over the lit star.
                    for (int i = 1; i <= star; i++) {
                        final int starIndex = i;
                        final Actor starImg = find("star" + i, Actor.class);
                        ImageBuilder b = ImageBuilder.create();
                        b.region("win_star_" + i + "_on");
                        b.place(starImg.getX(), starImg.getY(), Align.bottomLeft);
                        b.setOrigin(Align.center);
                        b.scale(1f);
                        b.parent(VictoryScreen.this);
                        b.name("chestStar" + i);

                        Actor img = b.build();

                        Actor progress = find("progress", Actor.class);
                        HudGroup chest = find("progress/chest", HudGroup.class);

                        // Star i waits i*0.1s, then shrinks to 0 over 0.5s while following a
                        // curve. The curve's two given points, the chest centre and a spot 100
                        // left of and 100 above the chest's corner, are turned into popup
                        // coordinates by adding the progress panel's position.
                        img.addAction(sequence(
                                delay(i * 0.1f),
                                parallel(
                                        CurveActions.curveTo(
                                                progress.getX() + chest.getX(Align.center),
                                                progress.getY() + chest.getY(Align.center),
                                                progress.getX() + chest.getX() - 100,
                                                progress.getY() + chest.getY() + 100,
                                                Align.center,
                                                0.5f, Interpolation.smoother),
                                        scaleTo(0, 0, 0.5f)
                                ),

                                run(() -> {
                                    // The count grows by one per landing, starting from the total
                                    // minus this win's stars: with 10 accumulated stars and star =
                                    // 3 the landings show 8, 9 and 10 over the maximum.
                                    find("progress/lb", Label.class).setText((GameApplication.getSession().level.getAccStars() - star) + starIndex + "/" + GameApplication.getSession().level.getMaxStar());

                                    SoundPlayer.play("click1.mp3");

                                    AnimatedActor spine = chest.find("spine", AnimatedActor.class);
                                    // Plays the chest's star reaction once, then returns to
                                    // looping idle.
                                    spine.playThen("star", "idle", true);

                                    // Only the last star finishes the run, so the bar jumps to its
                                    // real percentage once every star has landed.
                                    if (starIndex == star) {
                                        refreshProgress();
                                        handle(this, "release_input", 0, 0);
                                        if (GameApplication.getSession().level.getAccStars() >= GameApplication.getSession().level.getMaxStar()) {
                                            handle(this, "open_chest", 0, null);
                                        }
                                    }
                                })
                        ));
                    }

                    // With no stars the loop does nothing, so the same finishing steps run here,
                    // straight after the score count.
                    if (star <= 0) {
                        refreshProgress();
                        handle(this, "release_input", 0, 0);
                        if (GameApplication.getSession().level.getAccStars() >= GameApplication.getSession().level.getMaxStar()) {
                            handle(this, "open_chest", 0, null);
                        }
                    }
                })));

        // The lit slots come from the level record for the played level, not from the star
        // argument that drives the flying stars and the progress count.
        int totalStar = GameApplication.getSession().level.getStar(GameApplication.getSession().playData.level);
        for (int i = 1; i <= totalStar; i++) {
            animateStar(find("star" + i, Actor.class), i);
        }
    }

    /**
     * Reveals a star slot that shrinks from 5x scale to 1 while fading in over 0.3s, starting
     * index*0.35s later (0.35, 0.7 and 1.05s for stars 1 to 3). It then plays s<index>.mp3. It
     * scales about the slot's centre because buildLayout gives the slots a centred origin.
     */
    public static void animateStar(Actor starImg, int index) {
        starImg.setVisible(true);
        starImg.setScale(5f);
        starImg.getColor().a = 0;
        starImg.addAction(delay(index * .35f, sequence(parallel(fadeIn(.3f), scaleTo(1f, 1f, .3f)), run(() -> SoundPlayer.play("s" + index + ".mp3")))));
    }


    /**
     * Syncs the bar, the count label and the chest with the session's accumulated stars; for
     * example 12 of 30 gives 40 percent. The ad marker shows only while stars are short and the
     * current level is above 10, the same condition as the video branch of open_chest. This is
     * where the chest becomes clickable again.
     */
    private void refreshProgress() {
        float percent = (GameApplication.getSession().level.getAccStars() / (float) GameApplication.getSession().level.getMaxStar()) * 100;

        find("progress/pb", CaptionedButton.class).setPercent(percent, true);
        find("progress/lb", Label.class).setText(GameApplication.getSession().level.getAccStars() + "/" + GameApplication.getSession().level.getMaxStar());

        boolean enough = GameApplication.getSession().level.getAccStars() >= GameApplication.getSession().level.getMaxStar();
        find("progress/chest/chest_ad", Actor.class).setVisible(!enough && GameplayManager.currentLevel > 10);
        find("progress/chest", Actor.class).setTouchable(Touchable.enabled);
    }

    @Override
    public void show() {
        super.show();


    }

    /**
     * Registers this popup as "victory" and as the handler "victoryHandler", then binds clicks by
     * child path. The names next and progress/chest must match those given in buildLayout.
     */
    @Override
    protected void registerHandlers() {
        GameApplication.getHud().registerActor("victory", this);
        GameApplication.getHud().registerHandler("victoryHandler", this);
        GameApplication.getHud().bindClick("victory/next", "victoryHandler", "next", 0, null);
        GameApplication.getHud().bindClick("victory/progress/chest", "victoryHandler", "open_chest", 0, null);
    }

    /**
     * Builds the 600x800 popup once, naming each part so find can reach it by paths such as
     * progress/chest/chest_ad.
     */
    @Override
    protected void buildLayout() {
        glProfiler = new GLProfiler(Gdx.graphics);
        glProfiler.enable();


        setSize(600, 800);

        // Starting fill of the bar, computed as in refreshProgress; the show event resets the
        // count label but not this bar.
        float percent = (GameApplication.getSession().level.getAccStars() / (float) GameApplication.getSession().level.getMaxStar()) * 100;

        EffectFactory.get("victory.p").spawn(this, getX(Align.center), getY(Align.top) - 160).setScale(4);

        {
            ImageBuilder b = ImageBuilder.create();
            b.region("light");
            b.place(0, 170, Align.center);
            b.name("lightTemp");
            b.parent(this);
            Image light = (Image) b.build();
            light.setOrigin(Align.center);
            // The light spins a full turn every 5.5s for as long as its action runs.
            light.addAction(forever(Actions.rotateBy(360, 5.5f)));
        }

        {
            ImageBuilder b = ImageBuilder.create();
            b.region("rope");
            // Top-centre origin keeps each rope's top end fixed, so changing its Y scale lengthens
            // or shortens it downward.
            b.setOrigin(Align.center | Align.top);
            b.setScale(.9f, 1.8f);
            b.place(-60, 120, Align.center | Align.top);
            b.parent(this);
            b.name("l_rope");
            ropeLeft = (Image) b.build();

            b = ImageBuilder.create();
            b.region("rope");
            b.setOrigin(Align.center | Align.top);
            b.setScale(.9f, 1.8f);
            b.place(+60, 120, Align.center | Align.top);
            b.parent(this);
            b.name("r_rope");
            ropeRight = (Image) b.build();
        }

        {
            TableBuilder b = TableBuilder.create();
            b.transform(false);
            b.size(320, 120);

            ImageBuilder b1 = ImageBuilder.create();
            // Stretchable board sized to the 320x120 button; the four numbers are its border
            // insets.
            b1.setPatch("win_board_mid", 55, 55, 54, 58);
            b1.size(320, 120);
            b1.align(Align.center);

            ImageBuilder b2 = ImageBuilder.create();
            b2.region("ic_play");
            b2.scale(.9f);
            b2.place(-35 + 70, 7, Align.center | Align.left);

            LabelBuilder b3 = LabelBuilder.create();
            b3.text(i18nBundle.get("next_level"));
            b3.position(-35 + 70, 17);
            b3.align(Align.center);
            b3.name("lb");

            ActorBuilder[] children = {b1, b2, b3};
            b.children(children);
            b.place(0, 50, Align.center | Align.bottom);
            b.centerOrigin(true);

            b.parent(this);
            b.name("next");
            b.build();
        }

        {
            TableBuilder b = TableBuilder.create();
            b.transform(false);
            b.size(343, 160);
            b.place(0, 300, Align.center | Align.bottom);

            ImageBuilder b1 = ImageBuilder.create();
            b1.region("win_board_ad");
            b1.align(Align.center);

            CaptionedButtonBuilder b2 = CaptionedButtonBuilder.create();
            b2.setBackground("win_ad_progress_1");
            b2.setFill("win_ad_progress_2");
            b2.setUniformScale(.8f);
            b2.setOffset(4, 4);
            b2.setPercent(percent);
            b2.place(-40, -40, Align.center);

            b2.name("pb");

            // b4 keeps the chest table so it can join the panel's children after its own block.
            // Its children are spine and chest_ad, reached later as progress/chest/spine and
            // progress/chest/chest_ad.
            ActorBuilder b4;
            {
                TableBuilder b5 = TableBuilder.create();
                b4 = b5;
                b5.size(80, 70);


                {
                    TextBuilder b6 = TextBuilder.create();
                    b6.setSkeleton("chest");
                    b6.setAnimation("idle");
                    b6.setLoop(true);
                    b6.scale(.3f);
                    b6.align(Align.center);
                    b6.name("spine");
                    b6.centerOrigin(true);

                    {
                        ImageBuilder b7 = ImageBuilder.create();
                        b7.region("ic_ad");
                        b7.place(25, -15, Align.center);
                        b7.scale(0.5f);
                        b7.name("chest_ad");
                        b5.children(new ActorBuilder[]{b6, b7});
                    }
                }

                b5.place(80, -40, Align.center);

                b5.name("chest");
            }

            LabelBuilder b3 = LabelBuilder.create();
            // Placeholder count; the show event replaces it before the popup appears.
            b3.text("0/30");
            b3.setFontColor("91FF99");
            b3.setFontScale(1.2f);

            b3.place(0, 20, Align.center);
            b3.centerOrigin(true);
            b3.name("lb");

            ActorBuilder[] children = {b1, b2, b4, b3};
            b.children(children);

            b.name("progress");

            b.parent(VictoryScreen.this);
            b.build();
        }

        {

            // Slot positions for stars 1 to 3: the first sits in the middle and 90 lower, the
            // other two 175 to each side.
            int[] xs = {0, -175, 175};
            int[] ys = {-180, -90, -90};

            for (int i = 1; i <= 3; i++) {
                ImageBuilder b = ImageBuilder.create();
                b.region("win_star_" + i + "_off");
                b.place(xs[i - 1], ys[i - 1], Align.center | Align.top);
                b.setOrigin(Align.center);
                b.parent(this);
                b.name("star_off" + i);
                b.build();

                // The lit image sits over the unlit one at the same spot. Only the lit one is
                // named star<i>: show hides it and animateStar reveals it.
                b = ImageBuilder.create();
                b.region("win_star_" + i + "_on");
                b.place(xs[i - 1], ys[i - 1], Align.center | Align.top);
                b.setOrigin(Align.center);
                b.parent(this);
                b.name("star" + i);
                b.build();
            }
        }

        {
            TextBuilder t = TextBuilder.create();
            t.setSkeleton("title_1");
            t.place(0, 240, Align.center | Align.top);
            t.parent(this);
            t.centerOrigin(true);
            titleSpine = (AnimatedActor) t.build();
        }

        {
            TableBuilder b = TableBuilder.create();
            b.transform(false);
            b.size(100, 100);

            LabelBuilder b3 = LabelBuilder.create();
            // Placeholder level; the show event writes the played level here.
            b3.text(i18nBundle.get("level") + "\n[#91FF99]1");
            b3.align(Align.center);
            b3.name("lb");
            b3.centerOrigin(true);

            ActorBuilder[] children = {b3};
            b.children(children);
            b.place(-170, 170, Align.center | Align.top);

            b.name("level");

            b.parent(VictoryScreen.this);
            b.build();
        }

        {
            TableBuilder b = TableBuilder.create();
            b.transform(false);
            b.size(100, 100);

            LabelBuilder b3 = LabelBuilder.create();
            // Placeholder score; the show event sets it to 0 before the count runs.
            b3.text(i18nBundle.get("score") + "\n[#91FF99]100");
            b3.align(Align.center);
            b3.name("lb");
            b3.centerOrigin(true);


            ActorBuilder[] children = {b3};
            b.children(children);
            b.place(170, 170, Align.center | Align.top);

            b.name("score");

            b.parent(VictoryScreen.this);
            b.build();
        }

        // adjust font size
        Label l = find("next/lb", Label.class);
        // Fits the next label into 250 pixels without going above 1.2 scale; a preferred width of
        // 300 gives about 0.83.
        l.setFontScale(Math.min(1.2f, 250 / l.getPrefWidth()));


        // add effect
        find("progress/chest", Actor.class).clearListeners();
        // Gives both clickable parts the shared press feedback from Popup.
        Popup.addPressEffect(find("progress/chest", Actor.class), 1);
        Popup.addPressEffect(find("next", Actor.class), 1);
    }

    /**
     * Restarts the profiler counts before this popup and its children are drawn.
     */
    @Override
    public void draw(Batch b, float parentAlpha) {
        glProfiler.reset();
        super.draw(b, parentAlpha);
    }


    /**
     * Handles HUD events for this popup by name; names with no case fall through and do nothing.
     * The int argument is the star count for show and is not read by the other cases.
     */
    @Override
    public void handle(Actor actor, String event, int stars, Object eventData) {
        switch (event) {
            case "updateChest": {
                refreshProgress();
                break;
            }
            // Makes next invisible and unclickable.
            case "lock_input": {
                find("next", Actor.class).setTouchable(Touchable.disabled);
                find("next", Actor.class).getColor().a = 0;
                break;
            }
            // Each show outside endless mode adds one heart to the profile.
            case "show": {
                if (!(GameplayManager.gameMode.equals(GameplayManager.GameMode.ENDLESS)))
                    {
                    GameApplication.getSession().profile.addHeart(1);
                }

                // Everything is reset before showing, so a reused popup starts clean. The progress
                // count starts at the total minus this win's stars, and the flying stars add them
                // back. The star slots and ad marker are hidden, and the chest and next are
                // disabled.
                setX(0);
                playEntranceAnimation();

                find("level/lb", Label.class).setText(i18nBundle.get("level") + "\n[#91FF99]" + GameApplication.getSession().playData.level);
                find("score/lb", Label.class).setText(i18nBundle.get("score") + "\n[#91FF99]" + 0);
                find("progress/lb", Label.class).setText((GameApplication.getSession().level.getAccStars() - stars) + "/" + GameApplication.getSession().level.getMaxStar());
                find("progress/chest/chest_ad", Actor.class).setVisible(false);

                find("progress/chest", Actor.class).setTouchable(Touchable.disabled);

                Actor next = find("next", Actor.class);
                next.setTouchable(Touchable.disabled);

                for (int i = 1; i <= 3; i++) {
                    find("star" + i, Actor.class).setVisible(false);
                }

                // Config is reloaded before the ad-start level is read.
                GameConfig.load();
                // Past that level the popup is aligned in place rather than shown through
                // showPopup. After 1s an ad is shown, and next stays disabled until the second
                // callback given to showAdThen runs.
                if (GameApplication.getSession().level.curLevel > GameConfig.getAdsStartLevel()) {
                    GameApplication.getHud().alignActor(this, 0, 0, Align.center);
                    show();
                    showResults(stars);
                    next.addAction(delay(1f,
                            run(
                                    () -> {
                                        GameApplication.showAdThen(() -> {
                                        }, () -> {
                                            next.setTouchable(Touchable.enabled);
                                        });
                                    })
                    ));
                } else {
                    // Below that level next is clickable at once.
                    next.setTouchable(Touchable.enabled);
                    GameApplication.getHud().showPopup(this, Align.center);
                    show();
                    showResults(stars);
                }
                break;
            }
            case "hide": {
                SoundPlayer.play("click1.mp3");
                hide();
                break;
            }
            // Hides the header and tells the level list to scroll to the current level. It then
            // switches to the menu screen and, 0.5s later, selects that level through an action
            // queued on the HUD.
            case "next": {
                GameApplication.getHud().find("header", Actor.class).setVisible(false);

                GameApplication.getHud().sendEvent("levelHandler", "updateScrollLevel", GameplayManager.currentLevel, null);
                GameApplication.getMainState().switchScreen(GameApplication.getMenuScreen());
                GameApplication.getHud().addAction(delay(0.5f, run(() -> GameApplication.getHud().sendEvent("levelHandler", "selectLevel", GameplayManager.currentLevel, null))));

                SoundPlayer.play("click1.mp3");
                hide();
                break;
            }
            // Reloads the bundle; only the next label is translated again here.
            case "locale_change": {
                reloadBundle();
                find("next/lb", Label.class).setText(i18nBundle.get("next_level"));
                break;
            }
            // Reached from a chest click or from showResults. With enough stars the chest popup
            // opens after 0.5s. Otherwise, above level 10, a ready video is requested. Only if its
            // callback gets true does the chest popup open, the ad marker hide and a videoads
            // event of type open_chest get logged. If no video is ready, or the level is 10 or
            // lower, a toast explains instead.
            case "open_chest": {
                boolean enough = GameApplication.getSession().level.getAccStars() >= GameApplication.getSession().level.getMaxStar();

                if (enough) {
                    addAction(delay(0.5f, run(
                            () -> {
                                find("progress/chest/chest_ad", Actor.class).setVisible(false);
                                GameApplication.getHud().sendEvent("openChestHandler", "show", 0, null);
                            })
                    ));
                } else {
                    if (GameplayManager.currentLevel > 10) {
                        SoundPlayer.play("click1.mp3");
                        if (GameApplication.getAdsConfig().isVideoReady()) {
                            GameApplication.requestAds((o) -> {
                                if (o) {
                                    GameApplication.getHud().sendEvent("openChestHandler", "show", 0, null);
                                    find("progress/chest/chest_ad", Actor.class).setVisible(false);

                                    ObjectMap<String, Object> data = new ObjectMap<>();
                                    data.put("type", "open_chest");
                                    GameApplication.getAdsConfig().logEvent("videoads", data);
                                }
                             });
                        } else {
                              showToast(i18nBundle.get("video_not_ready"));
                        }
                    } else {
                        SoundPlayer.play("click1.mp3");
                        showToast(i18nBundle.get("need_collect_star"));
                    }

                }

                break;
            }
        }
    }

}
