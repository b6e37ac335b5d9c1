/*
 * Builds and drives the level-selection map. buildHud creates a full-screen HUD group with a
 * vertical scroll grid, a back button and a heart counter, and buildLevelGrid fills the grid with
 * one page per chapter, each holding a button per level. Clicks and outside events all arrive as
 * string-typed calls to handle, which is registered on the stage as levelHandler and updates
 * buttons, the selector effect and the heart display, or hands off to the game. update runs each
 * frame and either counts down unlimited hearts or credits recovered hearts from timestamps stored
 * in the session profile. create builds the HUD only on its first call, and show must follow it
 * because show uses hud and reads the heart limit that update relies on.
 */
package com.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.core.model.composite.Level;
import com.core.model.dto.LevelMapDto;
import com.core.util.BaseScreen;
import com.core.util.GUtils;
import com.core.util.Layer;
import com.core.util.ScreenSize;
import com.core.util.SoundPlayer;
import com.core.utils.hud.GameStage;
import com.core.utils.hud.GridActor;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.ActorBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.core.utils.hud.builder.ScrollPaneBuilder;
import com.core.utils.hud.builder.TableBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApplication;
import com.game.config.GameConfig;
import com.game.gameplay.GameplayManager;
import com.game.gameplay.GameplayManager.GameMode;

import engine.scene.effect.particle.EffectActor;
import engine.scene.effect.particle.EffectFactory;
import lib.engine.transition.ScreenTransition;

public class LevelScreen extends BaseScreen implements ActorEventListener
{
	GameStage				stage;
	HudGroup				hud;
	I18NBundle				bundle;
	boolean					created;
	
	/**
	 * The chapter page that buildLevelGrid is currently filling; addLevelButton parents each new
	 * button to it, so it must be set before every addLevelButton call.
	 */
	HudGroup				currentBackground;
	/**
	 * One selector effect, created once in buildHud and moved between buttons by changeCurLv
	 * rather than recreated.
	 */
	EffectActor				levelSelector;
	/**
	 * Button of the session's current level; changeCurLv replaces it, and unlock first resets its
	 * icon to the done image.
	 */
	HudGroup				currentLevelButton;
	/**
	 * Number of showFps events since the last show; only the tenth one reveals the fps actor.
	 */
	int						fpsCount;
	/**
	 * Overwritten by buildLevelGrid, unlock and updateStar, so it only holds the chapter of the
	 * last level looked up; with levelPerBg 20, level 41 gives 40 / 20 + 1 = 3.
	 */
	int						chapterIndex;
	
	
	/**
	 * Computed once when the class loads, converting the configured seconds to milliseconds for
	 * comparison with System.currentTimeMillis differences in update.
	 */
	public final static long	heartRecoverMillis	= GameConfig.getTimeRecoverHeart() * 1000L;
	public final static long	unlimitedHeartMillis  = GameConfig.getTimeUnlimitedHeart() * 1000L;
	/**
	 * The heart mode the frame currently displays, so updateHeart swaps the icon and count label
	 * only when the profile's unlimited flag differs from it.
	 */
	boolean					unlimitedHeartShown;
	/**
	 * Heart cap, read from GameConfig on every show and compared against in updateHeart, addHeart,
	 * locale_change and update.
	 */
	int						heartLimit;
	
	
	/**
	 * Layout position of the timer label recorded in buildHud, so updateHeart can shift the label
	 * ten units left for the full text and put it back later.
	 */
	float					timerX, timerY;
	

	private void buildLevelGrid()
	{
		// Clearing the page forces the first iteration to open a new page.
		currentBackground = null;
		GridActor grid = hud.find("grid", GridActor.class);
		// x walks the layout slots in LevelMapDto and wraps after levelPerBg * maxChapter entries,
		// while j picks the chapter map image and wraps after maxChapter, so layouts and images
		// repeat for levels beyond the drawn chapters.
		int x = 1; int j = 1;
		for (int i = 1; i <= Level.maxLevel; i++)
		{
			// A new page opens at the first slot of every block of levelPerBg slots; with
			// levelPerBg 20 that is x = 1, 21, 41 and so on.
			if (currentBackground == null || x % Level.levelPerBg == 1)
			{
				chapterIndex = (i - 1) / Level.levelPerBg + 1;

				// Each page is stage-wide and 1700 tall and is flipped vertically; combined with
				// the grid's own vertical flip, the page contents render upright.
				ActorBuilder g = TableBuilder.create();
				g.setSize(stage.getWidth(), 170 * 10);
				g.setOrigin(Align.center);
				g.setScale(1, -1);
				currentBackground = (HudGroup) g.build();
				// Pages are named by chapter number so that paths such as grid/3/45 resolve to a
				// level button in handle.
				grid.addItem(currentBackground, "" + chapterIndex);
				currentBackground.setZIndex(0);
				
				// hidden background of the page
				ImageBuilder bg = ImageBuilder.create();
				bg.setColor("#0E0A2D", 1);
				bg.setSize(currentBackground.getWidth(), currentBackground.getHeight());
				bg.setPositionAndAlign(0, 0, Align.center);
				bg.setParent(currentBackground);
				bg.setVisible(false);
				bg.build();
				
				// image level map
				ImageBuilder level = ImageBuilder.create();
				level.setImage("levelmap" + j);
				level.setPosition(0, 0);
				level.setAlign(Align.center);
				level.setDebug(false);
				level.setParent(currentBackground);
				level.build();
				j++;
				if (j > Level.maxChapter) j = 1;
			}
			// When levelPerBg is above 1, the wrap happens after the page test, so the slot that
			// wraps still opens a new page before it reuses layout 1.
			if (x > Level.levelPerBg * Level.maxChapter) x = 1;
			addLevelButton(i, LevelMapDto.getLevelMaps().get(x));
			
			// The path follows the names given in this screen: the HUD registered as levelMap, the
			// grid, the chapter page and the button named by its level; the click reaches handle
			// as selectLevel with the level as id.
			GameApplication.getHud().bindClick("levelMap/grid/" + chapterIndex + "/" + i, "levelHandler", "selectLevel", i, null);
			x++;
		}
	}
	
	private void buildHud()
	{
		// Inserted at index 0 further down, after the sparkle effect has been sent to the back, so
		// it ends up behind the effect and every other child.
		Image bgImage = new Image(GameApplication.getCache().getRegion("bg.png"));
		ActorBuilder bg = TableBuilder.create();
		bg.setSize(stage.getWidth(), stage.getHeight());
		bg.setPosition(0, 0);
		bg.setAlign(Align.center);
		bg.setParent(stage);
		
		bg.addChildren
		(
			// map grid
			ScrollPaneBuilder.create().setColumns(1).setSpacing(0).setScrollingDisabled(true, false)
				.setPosition(0, 0).setOrigin(Align.center).setScale(1, -1)
				.setAlign(Align.center)
				.setSize(stage.getWidth(), stage.getHeight()).setName("grid"),
			
			// back button
			PanelBuilder.create().setBackgroundImage("ic_undo")
				.setPositionAndAlign(25, 15, Align.topLeft).setOrigin(Align.topLeft).setUniformScale(0.7f).setName("back"),
			
			
			// heart frame
			TableBuilder.create().setSize(170, 50).setPositionAndAlign(25, 25, Align.topRight)
				.setUniformScale(1.1f).setOrigin(Align.topRight).setName("frm_heart")
				.addChildren
				(
					ImageBuilder.create().setImage("heart_bar").setAlign(Align.center),
					ImageBuilder.create().setImage("heart_1").setUniformScale(0.4f)
							.setPositionAndAlign(-50, 0, Align.center | Align.left).setName("heart"),
					LabelBuilder.create().setTextInt(GameApplication.getSession().profile.heart)
							.setFontScale(0.8f).setPosition(11, 8).setAlign(Align.center | Align.left).setName("lb")
							.setTouchable(false),	
					LabelBuilder.create().setText("00:00:00").setFontScale(0.8f)
							.setPosition(40, 8).setAlign(Align.center | Align.right).setName("lbTime")
				)

			);
		hud = (HudGroup) bg.build();
		// The label position is captured once, before updateHeart ever moves it.
		Actor lbTime = hud.find("frm_heart/lbTime", Label.class);
		timerX = lbTime.getX();
		timerY = lbTime.getY();
		// childrenOnly lets touches pass through the group's empty areas while its children still
		// receive them.
		hud.setTouchable(Touchable.childrenOnly);
		EffectFactory eff = EffectFactory.get("sao_bang.p");
		eff.place(hud, 200, stage.getHeight() / 2 + 100).toBack();
		hud.addActorAt(0, bgImage);
		// Registers the HUD and this handler under the names that the bindClick paths below and in
		// buildLevelGrid refer to.
		stage.registerActor("levelMap", hud);
		stage.registerHandler("levelHandler", this);
		GameApplication.getHud().bindClick("levelMap/frm_heart", "levelHandler", "addHeart", 0, null);
		GameApplication.getHud().bindClick("levelMap/back", "levelHandler", "back", 0, null);
		levelSelector = EffectFactory.get("ui_selectstar").place(0, 0);
		levelSelector.setScale(1.3f);
		
		// buildLevelGrid sets currentLevelButton when it reaches the session's current level; if
		// no button matches, changeCurLv receives null and only logs an error.
		buildLevelGrid();
		handle(null, "changeCurLv", 0, currentLevelButton);
		scrollToLevel(GameApplication.getSession().level.curLevel);
	}
	
	void addLevelButton(int i, LevelMapDto levelMapDto)
	{
		boolean locked = (i > GameApplication.getSession().level.getUnlockedLevels());
		int star = GameApplication.getSession().level.getStar(i);
		// Locked levels get the lock icon, the current level gets the pick icon and every other
		// unlocked level gets the done icon; stars and the number label stay hidden while a level
		// is locked.
		String icon = locked ? "lv_lock" : (GameApplication.getSession().level.curLevel == i ? "lv_pick" : "lv_done");
		TableBuilder tb = TableBuilder.create();
		tb.setTransform(false);
		tb.setSize(75, 104);
		tb.setAlign(Align.center);
		tb.setOrigin(Align.topRight);
		// Named by level number so handle can find the button by path.
		tb.setName("" + i);
		tb.setParent(currentBackground);
		tb.addChildren
		(
				ImageBuilder.create().setImage(icon).setPosition(0, 0).setAlign(Align.center | Align.bottom).setName("icon"),
				ImageBuilder.create().setImage("star").setUniformScale(0.6f)
					.setPosition(7, 5).setAlign(Align.bottomLeft).setName("star_1").setVisible(!locked && star >= 1),
				ImageBuilder.create().setImage("star").setUniformScale(0.6f)
					.setPosition(5, 2).setAlign(Align.center | Align.bottom).setName("star_2").setVisible(!locked && star >= 2),
				ImageBuilder.create().setImage("star").setUniformScale(0.6f)
					.setPosition(0, 5).setAlign(Align.bottomRight).setName("star_3").setVisible(!locked && star >= 3),
				LabelBuilder.create().setText("" + i).setFontScale(0.7f).setPosition(5, 10).setAlign(Align.center).setName("lb_level").setVisible(!locked)

			);
		HudGroup levelButton = (HudGroup) tb.build();
		if (GameApplication.getSession().level.curLevel == i)
			currentLevelButton = levelButton;
		// The position comes from the layout slot passed in and is relative to the flipped page.
		levelButton.setPosition(levelMapDto.posX, levelMapDto.posY);
	}
	
	public void scrollToLevel(int level)
	{
		GridActor grid = hud.find("grid", GridActor.class);
		// The scroll runs 0.1 s later through an action on the grid, using (level - 3) / maxLevel:
		// level 53 with maxLevel 500 gives 0.1, and levels 1 to 3 give zero or less and are
		// clamped to 0.
		Action action = Actions.delay(0.1f, Actions.run(() ->
		{	float percent = (float) (level - 3) / Level.maxLevel;
			grid.setScrollPercentY(percent < 0 ? 0 : percent);
		}));
		grid.addAction(action);
	}
	
	@Override
	public void handle(Actor actor, String type, int id, Object data)
	{
		switch (type)
		{
		case "changeCurLv":	// move the selector effect onto the current level button
			// Without a button there is nothing to move the selector to, so the call is logged and
			// ignored.
			if (data == null)
			{
				Gdx.app.error(GameApplication.gameTag, "change cur lv null");
				return;
			}
			currentLevelButton = (HudGroup) data;
			// Index 0 draws the selector under the button's icon; scene2d removes it from its
			// previous parent first, so only one button shows it at a time.
			currentLevelButton.addActorAt(0, levelSelector);
			levelSelector.setPosition(currentLevelButton.getWidth() / 2, currentLevelButton.getHeight() / 2, Align.center);
			break;
		case "unlock":
			// Acts only when id is at least the unlocked count, that is, when it is the newest
			// unlocked level; stars are not touched here.
			if (id < GameApplication.getSession().level.getUnlockedLevels())
				return;
			chapterIndex = (id - 1) / Level.levelPerBg + 1;
			HudGroup newLvButton = hud.find("grid/" + chapterIndex + "/" + id, HudGroup.class);
			if (newLvButton == null)
			{
				Gdx.app.error(GameApplication.gameTag, "unlock level null");
				return;
			}
			
			// The old current button returns to the done icon before the new one gets the pick
			// icon and its number label, and then changeCurLv moves the selector.
			currentLevelButton.find("icon", Image.class).setDrawable(
					new TextureRegionDrawable(GameApplication.getCache().getRegion("levelmap", "lv_done")));
			newLvButton.find("icon", Image.class).setDrawable(
					new TextureRegionDrawable(GameApplication.getCache().getRegion("levelmap", "lv_pick")));
			newLvButton.find("lb_level", Actor.class).setVisible(true);
			handle(actor, "changeCurLv", 0, newLvButton);
			break;
		case "updateStar": // update stars of level
			chapterIndex = (id - 1) / Level.levelPerBg + 1;
			HudGroup levelButton = hud.find("grid/" + chapterIndex + "/" + id, HudGroup.class);
			if (levelButton == null)
			{
				Gdx.app.error(GameApplication.gameTag, "update level null");
				return;
			}
			int star = GameApplication.getSession().level.getStar(id);
			// Only turns stars on, from star_1 up to the stored count; stars already shown are
			// never hidden here.
			for (int i = 1; i <= star; i++)
				levelButton.find("star_" + i, Image.class).setVisible(true);
			break;
		case "updateHeart":
			// refresh heart icon and labels
			if (GameApplication.getSession().profile.isUnlimitedHeart)
			{
				// In unlimited mode the icon changes to heart_3 and the count is hidden once per
				// change of mode; update writes the countdown text itself.
				if (unlimitedHeartShown != GameApplication.getSession().profile.isUnlimitedHeart)
				{
					unlimitedHeartShown = GameApplication.getSession().profile.isUnlimitedHeart;
					hud.find("frm_heart/heart", Image.class).setDrawable(GameApplication.getCache().getDrawable("heart_3"));
					hud.find("frm_heart/lb", Label.class).setVisible(false);
				}
				return;
			}
			
			// Back in normal mode, the icon and count are restored once, when the flag differs
			// from what is shown.
			if (unlimitedHeartShown != GameApplication.getSession().profile.isUnlimitedHeart)
			{
				unlimitedHeartShown = GameApplication.getSession().profile.isUnlimitedHeart;
				hud.find("frm_heart/heart", Image.class).setDrawable(GameApplication.getCache().getDrawable("heart_1"));
				hud.find("frm_heart/lb", Label.class).setVisible(true);
			}
			Label lbTime = hud.find("frm_heart/lbTime", Label.class);
			// When hearts are full the timer shows the localized full text, moved ten units left;
			// otherwise it goes back to its recorded spot and update writes the countdown.
			if (GameApplication.getSession().profile.isFullHeart(heartLimit))
			{
				lbTime.setText(bundle.get("full"));
				lbTime.setPosition(timerX - 10, timerY);
			}
			else
				lbTime.setPosition(timerX, timerY);
			hud.find("frm_heart/lb", Label.class).setText(GameApplication.getSession().profile.heart);
			
			break;
		case "addHeart":
			// The add-heart popup is not opened while hearts are at the cap.
			if (GameApplication.getSession().profile.isFullHeart(heartLimit))
				return;
			GameApplication.getHud().sendEvent("addHeartHandler", "show", 0, null);
			break;
		case "selectLevel":
			// Only the current level and earlier ones are playable, so higher ids, locked ones
			// included, are ignored; the mode is set to LEVEL before the heart check, so it is set
			// even when the add-heart popup opens instead.
			if (id > GameApplication.getSession().level.curLevel)
				return;
			GameplayManager.gameMode = GameMode.LEVEL;
			
			if (GameApplication.getSession().profile.isNotHeart())
			{
				GameApplication.getHud().sendEvent("addHeartHandler", "show", 0, null);
				return;
			}
			GameApplication.getHud().sendEvent("pauseHandler", "hide", 0, null);
			System.out.println("cur level: " + GameplayManager.currentLevel + ", select level: " + id);
			// Retry counters are reset only when switching to a different level, so replaying the
			// same level keeps them.
			if (GameplayManager.currentLevel != id)
			{
				GameplayManager.levelStartCount = 0;
				GameplayManager.failedCount = 0;
			}
			GameplayManager.currentLevel = id;
			// The booster popup receives the level id; the game itself is not started here.
			GameApplication.getHud().sendEvent("boosterHandler", "show", id, null);
			break;
		case "back":
			transitionTo(GameApplication.getMainScreen(), ScreenTransition.create(1f));
			break;
		case "updateScrollLevel":
			scrollToLevel(id);
			break;
		case "locale_change":
			String localeStr = GameApplication.getSession().setting.getI18nKey();
			bundle = GameApplication.getCache().getBundle(localeStr);
		
			// Only updateHeart writes the full text, so it is rewritten here in the new language.
			if (GameApplication.getSession().profile.isFullHeart(heartLimit))
				hud.find("frm_heart/lbTime", Label.class).setText(bundle.get("full"));
			break;
		case "delay_touch":
			// Blocks all input on the HUD for 0.8 s, then sets it to Touchable.enabled.
			hud.setTouchable(Touchable.disabled);
			hud.addAction(Actions.delay(0.8f, Actions.run(() -> hud.setTouchable(Touchable.enabled))));
			break;
			
		case "showFps":
			// Only the tenth call since show reveals the fps actor, and only if the HUD contains
			// one.
			fpsCount++;
			if (fpsCount == 10 && hud.find("fps", Actor.class) != null)
				hud.find("fps", Actor.class).setVisible(true);
			break;
			
		}
	}
	@Override
	public void dispose()
	{

	}
	
	@Override
	public void hide()
	{
		super.hide();
		// The stage is the application-wide HUD obtained in create, so this screen's group has to
		// be hidden explicitly.
		hud.setVisible(false);
	}
	
	@Override
	public void create()
	{
		// The HUD is built only on the first call, while the stage is reattached to the UI layer
		// on every call.
		if (!created)
		{
			setScreenName("LevelScreen");
			created = true;
			stage = GameApplication.getHud();
			bundle = GameApplication.getCache().getBundle(GameApplication.getSession().setting.getI18nKey());
			buildHud();
		}
		ScreenSize.attach(Layer.ui, stage);
	}
	
	@Override
	public void show()
	{
		super.show();
		SoundPlayer.playMusic("walk.mp3");
		SoundPlayer.stop();
		hud.setVisible(true);
		fpsCount = 0;
		// Read before updateHeart below, which compares the heart count against it.
		heartLimit = GameConfig.getLimitHeart();
		
		long now = System.currentTimeMillis();
		handle(null, "updateHeart", 0, null);
		handle(null, "delay_touch", 0, null);
		GameApplication.getAdsConfig().logScreen("screen_level");
		GameApplication.getSession().profile.lastOnline = now;
		// While the session is still at level 1, the map is skipped and level 1 starts straight in
		// the game screen; the session is still saved afterwards.
		if (GameApplication.getSession().level.curLevel == 1)
		{
			GameplayManager.gameMode = GameMode.LEVEL;
			GameplayManager.currentLevel = 1;
			switchScreen(GameApplication.getGameScreen());
		}
		GameApplication.saveSession();
	}
	

	// counts down the unlimited heart time, otherwise recovers hearts over time
	@Override
	public void update()
	{
		long now = System.currentTimeMillis();
		if (GameApplication.getSession().profile.isUnlimitedHeart)
		{
			// Profile timestamps are stored in seconds as doubles and scaled to milliseconds here;
			// the remaining time is clamped at 0, and reaching 0 ends unlimited mode so
			// updateHeart can restore the normal display.
			long timeStartUnlimited = (long) (GameApplication.getSession().profile.timeUnlimitedHeart * 1000);
			long timeUnlimitedFull = Math.max(0, unlimitedHeartMillis - (now - timeStartUnlimited));
			hud.find("frm_heart/lbTime", Label.class).setText(GUtils.msToHhMmSs(timeUnlimitedFull));
			if (timeUnlimitedFull == 0)
			{
				GameApplication.getSession().profile.isUnlimitedHeart = false;
				handle(null, "updateHeart", 0, null);
			}
			return;
		}
		if (GameApplication.getSession().profile.isFullHeart(heartLimit))
			return;
		
		// Example with 600000 ms per heart, cap 5, 2 hearts and 1500000 ms since the clock
		// started: timeRecoverFull = 1800000 - 1500000 = 300000, so calHeartRecover = 3 - 0 - 1 =
		// 2 hearts earned; at 300000 ms elapsed it is 3 - 2 - 1 = 0 and nothing is added.
		long timeStartRecover = (long) (GameApplication.getSession().profile.timeRecoverHeart * 1000);
		int calHeartRecover = heartLimit - GameApplication.getSession().profile.heart;
		long timeRecoverFull = Math.max(0, heartRecoverMillis * calHeartRecover - (now - timeStartRecover));
		// time until the next heart
		long timeToRecover = Math.max(0, heartRecoverMillis - (now - timeStartRecover));
		hud.find("frm_heart/lbTime", Label.class).setText(GUtils.msToHhMmSs(timeToRecover));
		// Once all of the missing time has passed, timeRecoverFull is 0 and calHeartRecover keeps
		// the full missing count.
		if (timeRecoverFull != 0)
			calHeartRecover = (int) (calHeartRecover - timeRecoverFull / heartRecoverMillis - 1);
		if (calHeartRecover > 0 || timeRecoverFull == 0)
		{
			System.out.println("timeRecoverFull: " + timeRecoverFull + 
					", calHeartRecover: " + calHeartRecover);
			// Crediting hearts restarts the recovery clock at the current time, stored in seconds
			// like the value it was read from.
			GameApplication.getSession().profile.timeRecoverHeart = now / 1000d;
			GameApplication.getSession().profile.addHeart(calHeartRecover == 0 ? 1 : calHeartRecover);
			handle(null, "updateHeart", 0, null);
		}
	}
}
