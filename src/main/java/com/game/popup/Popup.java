/*
 * Base for HUD popups: the constructor loads the shared localization bundle, builds a full-screen
 * black backdrop, then calls the subclass hooks buildLayout and registerHandlers. showAt puts the
 * backdrop behind the popup and scales the popup in; hide fades the backdrop and removes the
 * popup. Static helpers map actor points to stage coordinates, show one sliding toast, add a press
 * effect and play an interstitial.
 */
package com.game.popup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.core.util.ScreenSize;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.ActorBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.TableBuilder;
import com.game.GameApplication;
import lib.platform.BoolCallback;

public abstract class Popup extends HudGroup {

	/**
	 * Shared by every popup; each constructor and reloadBundle reload it for the current locale
	 * key.
	 */
	public static I18NBundle i18nBundle;
	/**
	 * Callers get tmpVector.cpy(), a new vector per call.
	 */
	private final static Vector2 tmpVector = new Vector2();
	static HudGroup toast;
	float animTime;
	public Image background;

	/**
	 * The hooks run before subclass field initializers, so a field set in buildLayout must not
	 * have an initializer or it is overwritten.
	 */
	public Popup() {
		super(0f, 0f);

		i18nBundle = GameApplication.getCache().getBundle(GameApplication.getSession().setting.getI18nKey());

		ImageBuilder ib_ = ImageBuilder.create();
		ib_.setColor(Color.BLACK.toString(), 0.9f);
		ib_.size(ScreenSize.getWidth(), ScreenSize.getHeight());
		ib_.setVisible(false);

		background = (Image) ib_.build();
		background.setOrigin(Align.center);
		buildLayout();
		registerHandlers();

	}

	public static void moveToGroupKeepPosition(Actor actor, Group toGroup) {
		Vector2 position = actor.localToStageCoordinates(new Vector2(actor.getX(Align.center), actor.getY(Align.center)));
		toGroup.addActor(actor);
		Vector2 position2 = actor.stageToLocalCoordinates(position);
		actor.setPosition(position2.x, position2.y, Align.center);
	}

	/**
	 * For a 200-wide actor, Align.center gives local x 100, plus offsetX -69 gives 31, then mapped
	 * to the stage.
	 */
	public static Vector2 stageOffsetPosition(Actor actor, float offsetX, float offsetY, int align) {
		return actor.localToStageCoordinates(tmpVector.cpy().set(actor.getX(align) + offsetX - actor.getX(), actor.getY(align) + offsetY - actor.getY()));
	}

	public static Vector2 getStagePosition(Actor actor, int align) {
		return actor.localToStageCoordinates(tmpVector.cpy().set(actor.getX(align) - actor.getX(), actor.getY(align) - actor.getY()));
	}

	/**
	 * The stage point becomes the position in toGroup, so the on-screen spot holds only when
	 * toGroup's coordinates match the stage's.
	 */
	public static void moveToGroupCentered(Actor actor, Group toGroup) {
		Vector2 position = getStagePosition(actor, Align.center);
		toGroup.addActor(actor);
		actor.setPosition(position.x, position.y, Align.center);
	}

	public static Vector2 getStageCenter(Actor actor) {
		return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2f, actor.getHeight() / 2f));
	}

	/**
	 * Only one toast exists at a time. It slides to the top edge in 0.2 s, stays 2 s, then slides
	 * above the HUD and removes itself.
	 */
	public static void showToast(String message) {

		if (toast != null) {
			toast.remove();
		}

		ActorBuilder tb_ = TableBuilder.create();
		tb_.size(700f, 300f);
		tb_.offset(0f, -180.0f);
		tb_.align(Align.top | Align.center);
		tb_.parent(GameApplication.getHud());

		ImageBuilder ib_ = ImageBuilder.create();
		ib_.setPatch("revive_board_out", 190, 206, 172, 187);
		ib_.size(700, 300);
		ib_.position(0, 0, Align.center);

		LabelBuilder lb_ = LabelBuilder.create();
		lb_.text(message);
		lb_.setFontName("font_blank32");
		lb_.setFontColor("b8763b");
		lb_.setWrap(true, 600);
		lb_.position(0, 10, Align.center);
		lb_.name("title");


		tb_.children(ib_, lb_);

		toast = (HudGroup) tb_.build();
		toast.addAction(sequence(moveTo(toast.getX(), GameApplication.getHud().getHeight() - toast.getHeight(), 0.2f, Interpolation.swingOut), delay(2), moveTo(toast.getX(), GameApplication.getHud().getHeight(), 0.2f, Interpolation.swingIn), Actions.removeActor()));

		// dragging the toast upwards dismisses it early
		toast.addListener(new DragListener() {
			float startY;

			@Override
			public void dragStart(InputEvent event, float x, float y, int pointer) {
				startY = y;
				super.dragStart(event, x, y, pointer);
			}

			@Override
			public void dragStop(InputEvent event, float x, float y, int pointer) {
				// Only an upward drag over 20 dismisses early: y 50 to 80 gives d = 30 and leaves,
				// while 50 to 65 keeps the timed sequence.
				float d = Math.abs(y - startY);
				if (y > startY && d > 20) {
					toast.clearActions();
					toast.addAction(sequence(moveTo(toast.getX(), GameApplication.getHud().getHeight(), 0.2f, Interpolation.swingIn), Actions.removeActor()));
				}
				super.dragStop(event, x, y, pointer);
			}
		});
	}

	/**
	 * For scale 1 the actor shows at 0.9 while pressed.
	 */
	public static void addPressEffect(final Actor actor, final float scale) {
		actor.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				actor.setScale(scale - 0.1f);
				return super.touchDown(event, x, y, pointer, button);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				actor.setScale(scale);
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}

	/**
	 * The backdrop is a separate HUD actor, so its fade still runs after the popup is removed.
	 */
	public void hide() {
		background.addAction(sequence(fadeOut(0.2f), visible(false)));
		remove();
	}

	public void show() {
		showAt(0f, 0f);
	}

	public void showAt(float xOff, float yOff) {

		setOrigin(Align.center);

		setY(ScreenSize.getHeight() / 2f + yOff, Align.center);

		// The backdrop goes in before this popup and is brought forward; the later toFront on the
		// popup leaves the popup drawn above it.
		GameApplication.getHud().addActorBefore(this, background);
		background.toFront();
		background.clearActions();
		background.setVisible(true);
		background.getColor().a = 0;
		background.addAction(fadeIn(0.2f));

		// The title stays transparent through the 0.35 s scale-in, then fades in over 0.2 s.
		final Actor title = find("title", Actor.class);
		if (title != null) {
			title.getColor().a = 0;
		}

		setScale(0);
		addAction(sequence(scaleTo(1f, 1f, 0.35f, Interpolation.swingOut), run(() -> {
			if (title != null) {
				title.addAction(fadeIn(0.2f, Interpolation.fastSlow));
			}
		})));

		toFront();
		animTime = 0f;
	}

	protected abstract void registerHandlers();

	protected abstract void buildLayout();

	protected void reloadBundle() {
		i18nBundle = GameApplication.getCache().getBundle(GameApplication.getSession().setting.getI18nKey());
	}

	/**
	 * Callbacks are posted to the render thread with Gdx.app.postRunnable; the boolean each
	 * wrapper receives is ignored.
	 */
	public void playRewardedAd(final Runnable successCallback, final Runnable failCallback) {
		BoolCallback doneCallback = completed -> {
			if (successCallback != null) {
				Gdx.app.postRunnable(successCallback);
			}
		};

		BoolCallback failedCallback = completed -> {
			if (failCallback != null) {
				Gdx.app.postRunnable(failCallback);
			}
		};

		if (GameApplication.getAdsConfig().isFullscreenReady()) {
			GameApplication.getAdsConfig().showInterstitial(doneCallback, failedCallback);
		} else {
			doneCallback.call(true);
			failedCallback.call(true);
		}
	}
}
