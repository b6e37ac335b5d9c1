/*
 * Shows a parrot booster charge as a bar, a looping skeleton animation, a particle effect and an
 * ad prompt, and grants a random booster item when the charge is used. Gameplay code pushes charge
 * in through updateProgress, while act drifts it back each frame; progress at or below 0 marks the
 * booster ready. Depending on config flags, a ready booster is granted at once, waits for a tap,
 * or waits for a tap and then a rewarded video. MascotActor reaches the panel through getInstance
 * to keep its animation in step with the mascot's.
 */
package com.game.parrot;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.dto.ItemDto;
import com.core.util.SoundPlayer;
import com.core.utils.BarGroup;
import com.core.utils.hud.builder.ActorBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.TextBuilder;
import com.core.utils.hud.builder.WidgetBuilder;
import com.game.GameApplication;
import com.game.config.GameConfig;
import com.game.gameplay.GameplayManager;
import com.game.popup.Popup;

import engine.ui.anim.AnimatedActor;
import engine.scene.effect.particle.EffectActor;
import engine.scene.effect.particle.EffectFactory;

public class BoosterPanel extends Group {

    /**
     * boosterReady is set once progress reaches 0 and stays set until a grant or reset clears it;
     * adShown limits showAd to switching the effect and call-to-action image on once.
     */
    boolean boosterReady, adShown;
    private final AnimatedActor animation;
    private EffectActor effect;
    public Label movesLabel, movesCountLabel, timerLabel;
    private Image ctaImage;
    private BarGroup adProgress;

    /**
     * Lazily created by getInstance; the constructor is also public, so MascotActor's calls reach
     * the on-screen panel only if that panel is the instance getInstance returns.
     */
    private static BoosterPanel instance;

    public static BoosterPanel getInstance() {
        if (instance == null) {
            instance = new BoosterPanel();
        }

        return instance;
    }

    /**
     * progress runs from 0 to 100, where 0 means ready and 99 is where reset starts it; decayRate
     * stays 0 until reset copies it from GameConfig.
     */
    float progress, decayRate;

    public BoosterPanel() {
        setSize(151f, 243f);
        // The effect sits near the top centre of the 151 by 243 panel; it is shrunk and hidden
        // below until showAd turns it on.
        effect = EffectFactory.get("eff_parrot.p").place(this, getWidth() / 2f - 10f, getHeight() / 2f + 70f);
        final ActorBuilder<AnimatedActor> actorBuilder = TextBuilder.create()
                .setSkeleton("ch_5")
                .setAnimation("idle")
                .setLoop(true)
                .setPosition(75, 0)
                .setParent(this);

        this.animation = (AnimatedActor) actorBuilder.build();

        final ActorBuilder<Label> labelBuilder = LabelBuilder.create()
                .setText("Moves")
                .setFontScale(0.8f)
                .setPosition(22, 105)
                .setAlign(Align.center)
                .setGroupName("lb")
                .setVisible(true)
                .setTouchable(false)
                .setParent(this);

        movesLabel = (Label) labelBuilder.build();

        final ActorBuilder<Label> labelBuilder2 = LabelBuilder.create()
                .setText("0")
                .setPosition(32, 60)
                .setAlign(Align.center)
                .setGroupName("lb")
                .setVisible(true)
                .setTouchable(false)
                .setParent(this);

        movesCountLabel = (Label) labelBuilder2.build();

        final ActorBuilder<Label> labelBuilder3 = LabelBuilder.create()
                .setText("00:00")
                .setPosition(10, 60)
                .setAlign(Align.center)
                .setGroupName("lb")
                .setVisible(true)
                .setTouchable(false)
                .setParent(this);

        timerLabel = (Label) labelBuilder3.build();

        ActorBuilder<Image> bgBuilder = ImageBuilder.create()
                .setImage("progress_ad_3")
                .setPosition(165, 130)
                .setAlign(Align.center)
                .setParent(this);
        bgBuilder.build();

        ActorBuilder<Image> ctaBuilder = ImageBuilder.create()
                .setImage("cta_ad")
                .setPosition(195, 230)
                .setParent(this);
        this.ctaImage = (Image) ctaBuilder.build();

        ActorBuilder<BarGroup> progBuilder = WidgetBuilder.create()
                .setImage("progress_ad_2")
                .setFill("progress_ad_1")
                .setTripleLayer()
                .setProgress(0f)
                .setPosition(174, 142)
                .setParent(this);

        this.adProgress = (BarGroup) progBuilder.build();

        // Starting at 0 with boosterReady false, the panel is neither charging nor ready, and act
        // skips it because it only drifts progress strictly between 0 and 99; updateProgress or
        // reset must move it first.
        progress = 0f;
        effect.setScale(0.5f);
        effect.setVisible(false);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taps are ignored until updateProgress has set boosterReady.
                if (!boosterReady) {
                    return;
                }
                // When the tap-to-watch flag is off the booster is granted straight away;
                // otherwise a rewarded video must be ready and report success first, and a failed
                // video leaves the booster ready for another tap.
                if (!GameConfig.isTouchParrotAdsBoosterEnabled()) {
                    // Launch booster
                    SoundPlayer.play("item_choose.mp3");
                    // Item 1 or item 4 of ItemDto.getItems() is picked with equal odds, and the
                    // same index gives both the item used and the name logged.
                    int itemIndex = MathUtils.randomBoolean() ? 1 : 4;
                    GameplayManager.getInstance().useItem(ItemDto.getItems().get(itemIndex).itemType);
                    ObjectMap<String, Object> boosterParams = new ObjectMap<>();
                    boosterParams.put("booster", ItemDto.getItems().get(itemIndex).name);
                    // For example, level 7 logs "use_booster_level_7", while endless mode always
                    // logs one fixed name.
                    String videoAdsGetBoosterName = GameplayManager.GameMode.ENDLESS.equals(GameplayManager.gameMode) ?
                            "use_booster_endless" :
                            "use_booster_level_" + GameplayManager.currentLevel;
                    GameApplication.getAdsConfig().logEvent(videoAdsGetBoosterName, boosterParams);
                    // hideAd also increments skipCount, so later positive charges shrink, and
                    // reset then puts the bar back at 99, far from ready.
                    hideAd();
                    reset();
                } else {
                    if (!GameApplication.getAdsConfig().isVideoReady()) {
                        // The toast and return leave boosterReady and the ad display as they were.
                        Popup.showToast(Popup.i18nBundle.get("video_not_ready"));
                        return;
                    }
                    GameApplication.requestAds(success -> {
                        if (success) {
                            SoundPlayer.play("item_choose.mp3");
                            int itemIndex = MathUtils.randomBoolean() ? 1 : 4;
                            GameplayManager.getInstance().useItem(ItemDto.getItems().get(itemIndex).itemType);
                            ObjectMap<String, Object> boosterParams = new ObjectMap<>();
                            boosterParams.put("booster", ItemDto.getItems().get(itemIndex).name);
                            String videoAdsGetBoosterName = GameplayManager.GameMode.ENDLESS.equals(GameplayManager.gameMode) ?
                                    "videoads_get_booster_endless" :
                                    "videoads_get_booster_level_" + GameplayManager.currentLevel;
                            GameApplication.getAdsConfig().logEvent(videoAdsGetBoosterName, boosterParams);
                            hideAd(); // consumed
                            reset();  // reset bar
                        }
                    });
                }
            }
        });
    }

    private boolean hasFullMoves() {
        return GameApplication.getSession().playData.movesLeft == 10;
    }

    public void updateProgress(float change) {
        // Charge changes are ignored unless the gameplay manager reports active play.
        if (!GameplayManager.getInstance().isPlaying()) { return; }
        // positive changes shrink with every booster already used
        float step = change > 0 ? Math.max(0, change - GameConfig.getAddTimeBoosterPlus() * skipCount) : change;
        progress = Math.min(100, Math.max(0, progress - step));
        // A full 100 is drawn as 99.
        adProgress.setProgress(progress == 100? progress - 1 : progress, false);

        boosterReady = progress <= 0;

        // With the ads booster on, readiness raises the prompt once, since adShown blocks a repeat
        // on later calls, and then waits for a tap. With it off, the booster is granted here and
        // readiness is cleared at once.
        if (boosterReady && !adShown && GameConfig.isAdsBoosterEnabled()) {
            showAd();
        } else if (boosterReady && !GameConfig.isAdsBoosterEnabled()) {
            boosterReady = false;
            SoundPlayer.play("item_choose.mp3");
            int itemIndex = MathUtils.randomBoolean() ? 1 : 4;
            GameplayManager.getInstance().useItem(ItemDto.getItems().get(itemIndex).itemType);
            ObjectMap<String, Object> boosterParams = new ObjectMap<>();
            boosterParams.put("booster", ItemDto.getItems().get(itemIndex).name);
            String videoAdsGetBoosterName = GameplayManager.GameMode.ENDLESS.equals(GameplayManager.gameMode) ?
                    "use_booster_endless" :
                    "use_booster_level_" + GameplayManager.currentLevel;
            GameApplication.getAdsConfig().logEvent(videoAdsGetBoosterName, boosterParams);
            hideAd();
            reset();
        }
    }

    public void showMovesIdle() {
        // A ready panel keeps its ad animation instead of switching to the moves idle.
        if (boosterReady) { return; }
        clearActions();
        animation.setTimeScale(1);
        animation.play("10_moves", true);
    }

    /**
     * Called on readiness and from celebrate's delayed action; the rise-then-idle animation
     * replays on every call, but the effect and image are switched only while adShown is false.
     */
    public void showAd() {
        clearActions();
        animation.setTimeScale(1);
        if (!adShown) {
            adShown = true;
            effect.setVisible(true);
            // The call-to-action image appears only when both the tap-to-watch flag and the
            // ads-booster flag are on.
            ctaImage.setVisible(GameConfig.isTouchParrotAdsBoosterEnabled() && GameConfig.isAdsBoosterEnabled());
        }
        animation.playThen("ad_1_up", "ad_2_idle", true);
    }

    /**
     * Runs after each grant; besides hiding the prompt it counts one used booster in skipCount,
     * which updateProgress uses to shrink gains until resetSkipCount.
     */
    public void hideAd() {
        clearActions();
        effect.setVisible(false);
        ctaImage.setVisible(false);
        animation.setTimeScale(1);

        adShown = false;
        skipCount ++;
        animation.playThen("ad_3_down", "idle", true);
    }

    /**
     * Plays happy at once, then one second later returns to the ad prompt if the booster is ready,
     * or to idle otherwise. Clearing adShown first lets showAd turn the effect back on, and
     * clearActions drops any delay queued by an earlier call.
     */
    public void celebrate() {
        clearActions();
        animation.setTimeScale(1);
        animation.play("happy", true);
        adShown = false;

        if (boosterReady && GameConfig.isAdsBoosterEnabled()) {
            addAction(Actions.delay(1f, Actions.run(this::showAd)));
        } else {
            addAction(Actions.delay(1f, Actions.run(this::resetIdle)));
        }
    }

    /**
     * A ready panel returns right after clearing actions and keeps its ad prompt; otherwise the
     * prompt is hidden and the moves idle is chosen only when exactly 10 moves remain.
     */
    public void resetIdle() {
        clearActions();
        animation.setTimeScale(1);

        if (boosterReady) {
            return;
        }
        adShown = false;
        effect.setVisible(false);
        ctaImage.setVisible(false);
        if (hasFullMoves()) {
            showMovesIdle();
        } else {
            animation.play("idle", true);
        }
    }

    public void playSad() {
        clearActions();
        animation.setTimeScale(1);
        animation.play("sad", false);
    }

    public void playHappy() {
        clearActions();
        animation.setTimeScale(1);
        animation.play("happy", true);
    }

    /**
     * skipCount goes back to 0 only here.
     */
    public void resetSkipCount() {
        skipCount = 0;
    }

    int skipCount = 0;

    @Override
    public void act(float delta) {
        super.act(delta);
        // Drift runs only strictly between 0 and 99 while the stage is PLAYING, so a bar just
        // reset to 99, or one already ready at 0, stays put until updateProgress moves it.
        if (progress > 0 && progress < 99 && GameplayManager.GameStage.PLAYING.equals(GameplayManager.getInstance().getStage())) {
            // The negated rate raises progress: frames shorter than 0.016 s add decayRate, and
            // longer ones add decayRate / 0.5, so a rate of 0.2 adds 0.2 on a short frame and 0.4
            // on a long one.
            updateProgress(-(delta < 0.016f ? decayRate : decayRate / 0.5f));
        }
    }

    /**
     * Each call re-reads the rate from config; 99 sits at act's upper bound, so drift waits until
     * updateProgress lowers progress.
     */
    public void reset() {
        decayRate = GameConfig.getReduceTimeBooster();
        progress = 99;
        boosterReady = false;
        adProgress.setProgress(99, false);
    }
}
