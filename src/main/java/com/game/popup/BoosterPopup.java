/*
 * Shows the pre-level popup with the level title, earned stars, a play button and an egg that, on
 * ad levels, can be tapped to watch a video for a random booster. handle receives the HUD events.
 * "show" fills in the level and stars, resets the egg and starts the entrance animations.
 * "watch_ads" requests a video; when it completes, playBoosterReward runs and hands over to
 * revealBooster after three seconds. Egg state lives in the children "egg", "egg/top", "egg/bot"
 * and "egg/booster", and resetEgg returns them to a known pose before each sequence.
 */
package com.game.popup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.composite.Level;
import com.core.model.dto.BoosterDto;
import com.core.util.SoundPlayer;
import com.core.util.ScreenSize;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.SpriteImage;
import com.core.utils.hud.builder.ActorBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.core.utils.hud.builder.SpriteBuilder;
import com.core.utils.hud.builder.TableBuilder;
import com.core.utils.hud.builder.TextBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApplication;
import com.game.config.GameConfig;
import com.game.gameplay.GameplayManager;

import engine.ui.anim.AnimatedActor;
import engine.scene.effect.particle.EffectActor;
import engine.scene.effect.particle.EffectFactory;

public class BoosterPopup extends Popup implements ActorEventListener {

	/**
	 * Static, so it is shared by every instance: "show" sets keys 1 to the item count to false on
	 * ad levels, and a completed video sets the drawn index to true.
	 */
	public static IntMap<Boolean> boosterPicked = new IntMap<>();
	AnimatedActor boosterEgg;

	/**
	 * The egg starts after 0.5 s, scaling up from 0 while moving down 140 from 150 above center,
	 * so it lands 10 above center, the spot resetEgg uses. It then loops forever: up 30, two
	 * wiggles whose rotations (-10, +10, +10, -10) sum to zero, then down 30, so it never drifts.
	 */
	private void playEggIntro() {
		// play anim
		Actor egg = find("egg", Actor.class);
		egg.setScale(0.0f);
		egg.setPosition(getWidth() / 2, getHeight() / 2 + 150f, Align.center);
		egg.addAction(sequence(delay(0.5f), parallel(scaleTo(1f, 1f, 0.5f, Interpolation.swingOut), Actions.moveBy(0, -140f, 0.6f, Interpolation.smooth)), forever(sequence(Actions.moveBy(0, 30f, 0.3f, Interpolation.smooth2), repeat(2, sequence(Actions.rotateBy(-10f, 0.1f, Interpolation.smooth), Actions.rotateBy(10f, 0.1f, Interpolation.smooth), Actions.rotateBy(10f, 0.1f, Interpolation.smooth), Actions.rotateBy(-10f, 0.1f, Interpolation.smooth))), Actions.moveBy(0, -30f, 0.3f, Interpolation.smoother)))));

	}

	/**
	 * Final reward pose: resetEgg(false) disables touch on the egg and ad board, then the top
	 * shell is hidden, the bottom is drawn in color and the booster animation loops inside. The
	 * glow is registered on the HUD as "particle_booster" so the "play" event can find and remove
	 * it.
	 */
	private void revealBooster(int index) {
		// reset egg state
		resetEgg(false);

		BoosterDto boosterDto = BoosterDto.getItems().get(index);
		HudGroup eggGroup = find("egg", HudGroup.class);

		boosterEgg.setVisible(true);
		boosterEgg.play(boosterDto.key, true);
		find("egg/top", Actor.class).setVisible(false);
		find("egg/bot", SpriteImage.class).setShaderEnabled(false);

		// Converted to stage coordinates because the effect is spawned on the HUD, not inside the
		// egg group.
		Vector2 position = getStagePosition(eggGroup.find("booster", Actor.class), Align.center);
		EffectActor particle = EffectFactory.get("glow").spawn(GameApplication.getHud(), position.x, position.y);
		particle.setScale(1f);
		GameApplication.getHud().registerActor("particle_booster", particle);

	}

	/**
	 * Timeline in seconds from the call: the egg wiggles and squashes to 0.8 height until 0.8,
	 * then springs back in 0.2. At 0.9 the top shell jumps 180 and the booster and light appear.
	 * From 1.1 the booster grows from scale 0 while rising from 30 to 100 above the overlay
	 * center, and the description label shows when that ends at 1.8. At 3.0 the overlay is torn
	 * down.
	 */
	private void playBoosterReward(final BoosterDto booster) {
		// play animation on egg

		SoundPlayer.play("reward_daily.mp3");

		resetEgg(false);
		find("egg/top", SpriteImage.class).setShaderEnabled(false);
		find("egg/bot", SpriteImage.class).setShaderEnabled(false);

		// Popup-sized overlay holding a screen-sized black image at 0.8 alpha and the description
		// label, hidden until the booster stops rising.
		ActorBuilder tb_ = TableBuilder.create();
		tb_.size(getWidth(), getHeight());
		tb_.offset(0, 0);
		tb_.align(Align.center);

		ImageBuilder ib_ = ImageBuilder.create();
		ib_.setColor("000000", 0.8f);
		ib_.size(ScreenSize.getWidth(), ScreenSize.getHeight());
		ib_.align(Align.center);
		LabelBuilder lb_ = LabelBuilder.create();
		lb_.text(i18nBundle.get(booster.i18Desc));
		lb_.setFontScale(0.9f);
		lb_.setFontColor("ffff00");
		lb_.offset(0, -170f);
		lb_.align(Align.center);
		lb_.setVisible(false);
		lb_.name("lb");

		tb_.children(ib_, lb_);
		tb_.parent(this);

		HudGroup tg_ = (HudGroup) tb_.build();

		// move egg to table
		HudGroup eggGroup = find("egg", HudGroup.class);
		// Reparents the egg so it draws above the dark image; the final step puts it back under
		// the popup.
		tg_.addActor(eggGroup);

		Vector2 position = stageOffsetPosition(tg_, -69f, -300f, Align.center);
		EffectActor particle = EffectFactory.get("EFF_FARM_EVENT.p").spawn(tg_, position.x, position.y);
		particle.setScale(4f);
		particle.setVisible(false);
		particle.getColor().a = 0.5f;
		GameApplication.getHud().registerActor("particle_light", particle);

		TextBuilder tb2 = TextBuilder.create();
		tb2.setSkeleton("booster");
		tb2.setAnimation(booster.key);
		tb2.setLoop(true);
		tb2.align(Align.center);
		tb2.name("booster");
		tb2.setVisible(false);

		// A separate skeleton from boosterEgg, living only as long as the overlay; scale 0 lets it
		// grow out of the opened egg.
		AnimatedActor boosterActor = (AnimatedActor) tb2.build();
		boosterActor.setPosition(tg_.getX(Align.center), tg_.getY(Align.center) + 30f, Align.center);
		boosterActor.setOrigin(Align.center);
		boosterActor.setScale(0);
		tg_.addActor(boosterActor);

		eggGroup.addAction(sequence(parallel(repeat(2, sequence(Actions.rotateBy(-10f, 0.1f, Interpolation.smooth), Actions.rotateBy(10f, 0.1f, Interpolation.smooth), Actions.rotateBy(10f, 0.1f, Interpolation.smooth), Actions.rotateBy(-10f, 0.1f, Interpolation.smooth))), scaleTo(1f, 0.8f, 0.8f)), scaleTo(1f, 1f, 0.2f, Interpolation.swingOut)));
		// delay(0, run(...)) runs in parallel with the 0.1 s lift, so booster and light become
		// visible as the top starts moving.
		eggGroup.find("top", Actor.class).addAction(sequence(delay(0.9f), parallel(Actions.moveBy(0, 180f, 0.1f, Interpolation.swingOut), delay(0, run(() -> {
			boosterActor.setVisible(true);
			particle.setVisible(true);
		})))));

		particle.addAction(sequence(delay(1.1f), Actions.moveBy(0, 100f, 0.7f)));

		boosterActor.addAction(sequence(delay(1.1f), parallel(scaleTo(1f, 1f, 0.7f), moveToAligned(tg_.getX(Align.center), tg_.getY(Align.center) + 100f, Align.center, 0.7f)), run(()->{
			tg_.find("lb", Actor.class).setVisible(true);
		})));

		tg_.addAction(delay(3f, run(() -> {
			particle.free();
			tg_.remove();

			addActor(eggGroup);
			revealBooster(booster.id);
		})));

	}

	/**
	 * onAds true gives colored shells, a touchable egg and a visible, touchable ad board; false
	 * gives grayscale shells, an untouchable egg and a hidden board. Both clear running actions
	 * and restore scale, rotation, the spot 10 above center and the top shell at y 100, which
	 * undoes the 180 lift.
	 */
	private void resetEgg(boolean onAds) {
		HudGroup eggGroup = find("egg", HudGroup.class);
		eggGroup.clearActions();
		eggGroup.setScale(1f);
		eggGroup.setRotation(0f);
		eggGroup.setPosition(getWidth() / 2, getHeight() / 2 + 10f, Align.center);
		eggGroup.find("top", Actor.class).setY(100f);
		eggGroup.find("top", SpriteImage.class).setShaderEnabled(!onAds);
		eggGroup.find("bot", SpriteImage.class).setShaderEnabled(!onAds);
		eggGroup.find("top", Actor.class).setVisible(true);
		eggGroup.find("booster", Actor.class).setVisible(false);
		eggGroup.setTouchable(onAds ? Touchable.enabled : Touchable.disabled);
		find("ad_board", Actor.class).setTouchable(onAds ? Touchable.enabled : Touchable.disabled);
		find("ad_board", Actor.class).setVisible(onAds);
	}

	/**
	 * animTime is set after super.showAt, which zeroes it. It starts at 0.1 and gains 0.07 per
	 * star pair, so stars start at 0.17, 0.24 and 0.31 s, and the button waits 0.31 + 1.07 = 1.38
	 * s.
	 */
	@Override
	public void show() {
		super.showAt(0, -100f);

		Actor button = find("play", Actor.class);

		button.setScale(0);
		animTime = 0.1f;
		for(int i = 1; i <= 3; i++) {
			animTime += 0.07f;

			Actor starAnim = find("star_off" + i, Actor.class);
			starAnim.setScale(0.0f);
			starAnim.addAction(delay(animTime, scaleTo(1, 1, 0.4f, Interpolation.swingOut)));

			starAnim = find("star" + i, Actor.class);
			starAnim.setScale(0.0f);
			starAnim.addAction(delay(animTime, scaleTo(1, 1, 0.4f, Interpolation.swingOut)));
		}

		animTime += 1.07f;

		button.addAction(delay(animTime, scaleTo(1, 1, 0.4f, Interpolation.swingOut)));

	}

	/**
	 * Each click path starts with "booster", the name registered for this popup just above, and
	 * sends its event name to handle through "boosterHandler"; the egg and the ad board both start
	 * a video.
	 */
	@Override
	protected void registerHandlers() {
		GameApplication.getHud().registerActor("booster", this);
		GameApplication.getHud().registerHandler("boosterHandler", this);

		GameApplication.getHud().bindClick("booster/play", "boosterHandler", "play", 0, null);
		GameApplication.getHud().bindClick("booster/egg", "boosterHandler", "watch_ads", 0, null);
		GameApplication.getHud().bindClick("booster/ad_board", "boosterHandler", "watch_ads", 0, null);

		GameApplication.getHud().bindClick("booster/ov", "boosterHandler", "hide", 0, null);

	}

	@Override
	protected void buildLayout() {
		setSize(575, 400);

		TableBuilder tb_ = TableBuilder.create();
		tb_.transform(false);
		// Added first, so later children draw above it; it spans the whole HUD and its click sends
		// "hide".
		tb_.size(GameApplication.getHud().getWidth(), GameApplication.getHud().getHeight());
		tb_.align(Align.center);
		tb_.parent(this);
		tb_.name("ov");
		tb_.build();

		tb_ = TableBuilder.create();
		tb_.size(343, 160);
		tb_.offset(0, -400f);
		tb_.align(Align.top | Align.center);

		ImageBuilder ib_ = ImageBuilder.create();
		ib_.region("win_board_ad");
		ib_.align(Align.center);

		LabelBuilder lb_ = LabelBuilder.create();
		lb_.text("LEVEL 1");
		lb_.setFontName("font_title48");
		lb_.setFontScale(1f);
		lb_.offset(0, 0);
		lb_.align(Align.center);

		lb_.name("lb");

		tb_.children(ib_, lb_);
		tb_.parent(this);
		tb_.name("title");
		tb_.build();

		// Star 1 sits centered at -190, stars 2 and 3 at -175 and +175 at -100. Each index gets an
		// off and an on image at the same spot, and "show" toggles only the on images.
		int[] starPosX = new int[] { 0, -175, 175 };
		int[] starPosY = new int[] { -190, -100, -100 };

		for(int i = 1; i <= 3; i++) {
			ImageBuilder ib_3 = ImageBuilder.create();
			ib_3.region("win_star_" + i + "_off");
			ib_3.position(starPosX[i - 1], starPosY[i - 1], Align.top | Align.center);
			ib_3.setOrigin(Align.center);
			ib_3.parent(this);
			ib_3.name("star_off" + i);
			ib_3.build();

			ib_3 = ImageBuilder.create();
			ib_3.region("win_star_" + i + "_on");
			ib_3.position(starPosX[i - 1], starPosY[i - 1], Align.top | Align.center);
			ib_3.setOrigin(Align.center);
			ib_3.parent(this);
			ib_3.name("star" + i);
			ib_3.build();
		}

		ib_ = ImageBuilder.create();
		ib_.region("ad_bg");
		ib_.offset(0, 80f);
		ib_.align(Align.bottom | Align.center);
		ib_.parent(this);
		ib_.build();

		ib_ = ImageBuilder.create();
		ib_.region("ad_board");
		ib_.offset(70f, -20f);
		ib_.align(Align.right | Align.center);
		ib_.parent(this);
		ib_.name("ad_board");
		ib_.build();

		ib_ = ImageBuilder.create();
		ib_.region("ad_stone");
		ib_.offset(-3f, 0f);
		ib_.align(Align.bottom | Align.center);
		ib_.parent(this);
		ib_.build();

		PanelBuilder pnb_ = PanelBuilder.create();
		pnb_.setBackgroundImage("btt_play");
		pnb_.position(0, -65f, Align.bottom | Align.center);
		pnb_.parent(this);
		pnb_.name("play");
		pnb_.build();

		tb_ = TableBuilder.create();
		tb_.size(200f, 227f);

		SpriteBuilder sb_ = SpriteBuilder.create();
		// Both shells start fully gray; resetEgg and the reward code switch the shader per shell.
		sb_.region("ad_egg_2");
		sb_.shader("grayscale");
		sb_.shaderSetup(shaderProgram -> shaderProgram.setUniformf("u_grayness", 1f));
		sb_.align(Align.bottom | Align.center);
		sb_.name("bot");

		SpriteBuilder sb_2 = SpriteBuilder.create();
		sb_2.region("ad_egg_1");
		sb_2.shader("grayscale");
		sb_2.shaderSetup(shaderProgram -> shaderProgram.setUniformf("u_grayness", 1f));
		sb_2.offset(-6f, 0f);
		sb_2.align(Align.top | Align.center);
		sb_2.name("top");

		TextBuilder tb2 = TextBuilder.create();
		tb2.setSkeleton("booster");
		tb2.align(Align.center);
		tb2.scale(0.7f);
		tb2.offset(0, 70);
		tb2.name("booster");
		tb2.setVisible(false);

		tb_.children(sb_, sb_2, tb2);
		tb_.position(0, 10f, Align.center);
		tb_.parent(this);
		tb_.name("egg");
		tb_.build();

		boosterEgg = find("egg/booster", AnimatedActor.class);

	}

	@Override
	public void handle(final Actor target, String eventName, int value, Object params) {

		switch(eventName) {
			case "show":
				find("ov", Actor.class).setTouchable(Touchable.enabled);

				// value is the level number; above Level.maxLevel the event is forwarded and this
				// popup is not shown.
				if(value > Level.maxLevel) {
					GameApplication.getHud().sendEvent("completedAllLevelHandler", "show", 0, null);
					break;
				}
				find("title/lb", Label.class).setText(i18nBundle.get("level") + " " + value);

				int star = GameApplication.getSession().level.getStar(value);
				// For star = 2, stars 1 and 2 show and 3 stays hidden.
				for(int i = 1; i <= 3; i++) {
					find("star" + i, Actor.class).setVisible(false);
					if(i <= star) {
						find("star" + i, Actor.class).setVisible(true);
					}
				}
				GameApplication.getHud().alignActor(this, 0f, -50f, Align.center);

				// Strictly greater: with a start level of 5, level 6 is the first with an active
				// egg.
				boolean onAds = GameApplication.getSession().level.curLevel > GameConfig.getAdsStartLevel();
				resetEgg(onAds);

				if(GameApplication.getSession().level.curLevel > GameConfig.getAdsStartLevel()) {
					for(int i = 1; i <= BoosterDto.getItems().size; i++) {
						boosterPicked.put(i, false);
					}

					// Only ad levels clear the picks and run the intro; otherwise the egg stays
					// gray and still.
					playEggIntro();
				}

				show();
				break;
			case "play":
				// The glow lives on the HUD rather than in this popup, so hiding the popup would
				// not remove it.
				Actor handParticle = GameApplication.getHud().find("particle_booster", Actor.class);
				if(handParticle != null) {
					handParticle.remove();
				}

				GameApplication.getMainState().switchScreen(GameApplication.getGameScreen());
				// falls through to close the popup
			case "hide":
				Actor hand = find("play/hand", Actor.class);
				if(hand != null) {
					hand.remove();
				}

				SoundPlayer.play("click1.mp3");
				hide();
				break;
			case "watch_ads":

				if(!GameApplication.getAdsConfig().isVideoReady()) {
					showToast(i18nBundle.get("video_not_ready"));
					break;
				}

				GameApplication.requestAds(completed -> {
					if(completed) {
						// Disabling the backdrop keeps a tap from closing the popup during the
						// reward animation.
						find("ov", Actor.class).setTouchable(Touchable.disabled);

						// Inclusive range, so 1, 2 or 3; only 3 sets the extra-ball flag for the
						// coming game.
						int boostIndex = MathUtils.random(1, 3);

						boosterPicked.put(boostIndex, true);

						playBoosterReward(BoosterDto.getItems().get(boostIndex));
						GameApplication.getSession().playData.boost_extra_ball = boostIndex == 3;

						ObjectMap<String, Object> params0 = new ObjectMap<>();
						params0.put("booster", BoosterDto.getItems().get(boostIndex).name);
						GameApplication.getAdsConfig().logEvent("videoads_start_level_" + GameplayManager.currentLevel, params0);

					}
				});

				break;
			case "locale_change":
				reloadBundle();
				break;

		}
	}
}
