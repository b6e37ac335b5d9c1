/*
 * Runs the startup loading sequence as a step machine that advances once per frame. create builds
 * a backdrop with a rocking egg and initialises the session, but nothing loads until start sets
 * state to 1, after which update calls runLoadStep each frame. The steps run in order: queue
 * fonts, effect atlases, texture atlases, particle factories and sounds; wait at least
 * minDelayMillis from start; wait for the cache to report loaded; initialise ad services and queue
 * several groups again; then warm labels, set the full-screen-open flags and schedule the switch
 * to the main screen. After that the step becomes 6, which matches no case, so further updates do
 * nothing.
 */
package com.game.screen;

import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.core.util.BaseScreen;
import com.core.util.Layer;
import com.core.util.ScreenSize;
import com.core.utils.hud.HudGroup;
import com.game.GameApplication;
import com.game.actor.NumberLabel;

import engine.scene.effect.particle.EffectFactory;

public class LoadingScreen extends BaseScreen
{
	HudGroup	root;
	/**
	 * Stays -1 until start is called; update advances loading only while it is 1.
	 */
	int			state	= -1;
	/**
	 * Current case of runLoadStep; start sets it to 1, and each case adds one once its work or
	 * wait is done.
	 */
	int			step	= 0;
	long		startTime;
	/**
	 * Minimum time the loading screen stays up, measured from start.
	 */
	float 		minDelayMillis 	= 500f;
	
	
	private void preloadParticles()
	{
		// Each constructor call is made for its effect; the local is overwritten every time and
		// never read.
		EffectFactory eff;
		eff = new EffectFactory("ball_shoot_eff.p", "particle", 20, 100);
		eff = new EffectFactory("bombexplode", "particle", 20, 100);
		eff = new EffectFactory("bombexplode2", "particle", 20, 100);
		eff = new EffectFactory("EFF_FARM_EVENT.p", "particle", 1, 1);
		eff = new EffectFactory("eff_parrot.p", "particle", 1, 2);
		eff = new EffectFactory("effect3", "particle", 1, 5);
		eff = new EffectFactory("explode", "particle", 20, 100);
		eff = new EffectFactory("explodeball1", "particle", 10, 50);
		eff = new EffectFactory("explodeball2", "particle", 10, 50);
		eff = new EffectFactory("explodeball3", "particle", 10, 50);
		eff = new EffectFactory("explodespike.p", "particle", 5, 10);
		eff = new EffectFactory("explodestone.p", "particle", 5, 10);
		eff = new EffectFactory("gaonengball.p", "particle", 1, 2);
		eff = new EffectFactory("glow", "particle", 20, 100);
		eff = new EffectFactory("ice", "particle", 1, 4);
		eff = new EffectFactory("itemLight.p", "particle", 7, 10);
		eff = new EffectFactory("laserend", "particle", 20, 100);
		eff = new EffectFactory("laserhit.p", "particle", 1, 3);
		eff = new EffectFactory("laserstart", "particle", 20, 100);
		eff = new EffectFactory("laserstart0", "particle", 20, 100);
		eff = new EffectFactory("lighting", "particle", 20, 100);
		eff = new EffectFactory("money_tick", "particle", 1, 3);
		eff = new EffectFactory("sao_bang.p", "particle", 1, 2);
		eff = new EffectFactory("savedino.p", "particle", 10, 20);
		eff = new EffectFactory("shoot_eff", "particle", 20, 100);
		eff = new EffectFactory("star.p", "particle", 1, 3);
		eff = new EffectFactory("star_blow_xl.p", "particle", 1, 5);
		eff = new EffectFactory("ui_current_rank.p", "particle", 1, 2);
		eff = new EffectFactory("ui_selectstar", "particle", 1, 4);
		eff = new EffectFactory("useitem1", "particle", 1, 4);
		eff = new EffectFactory("victory.p", "particle", 1, 1);
	}
	
	private void loadTextures()
	{
		GameApplication.getCache().loadAtlas("ball_effect");
		GameApplication.getCache().loadAtlas("booster");
		GameApplication.getCache().loadAtlas("ch3");
		GameApplication.getCache().loadAtlas("ch_1");
		GameApplication.getCache().loadAtlas("ch_2");
		GameApplication.getCache().loadAtlas("ch_5");
		GameApplication.getCache().loadAtlas("chest");
		GameApplication.getCache().loadAtlas("hand_tutorial");
		GameApplication.getCache().loadAtlasAs("logo_dino", "logo_dino");
		GameApplication.getCache().loadAtlas("title_1");
		GameApplication.getCache().loadAtlas("title_2");
	}
	
	private void loadEffectTextures()
	{
		GameApplication.getCache().loadEffect("blackhole");
		GameApplication.getCache().loadEffect("e13");
		GameApplication.getCache().loadEffect("e15");
		GameApplication.getCache().loadEffect("e17");
		GameApplication.getCache().loadEffect("e18");
		GameApplication.getCache().loadEffect("explode");
		GameApplication.getCache().loadEffect("explore_eff");
		GameApplication.getCache().loadEffect("levelmap");
		GameApplication.getCache().loadEffect("particle");
		GameApplication.getCache().loadEffect("popup");
		GameApplication.getCache().loadEffect("ui");
	}
	private void loadFonts()
	{
		// ui font
		BitmapFontLoader.BitmapFontParameter ui_font = new BitmapFontLoader.BitmapFontParameter();
		// atlasName makes libGDX take the font's page images from the named atlas instead of
		// separate page files.
		ui_font.atlasName = "textureAtlas/ui.atlas";
		GameApplication.getCache().loadFont("font_normal32.fnt", ui_font);
		// popup font
		BitmapFontLoader.BitmapFontParameter popup_font = new BitmapFontLoader.BitmapFontParameter();
		popup_font.atlasName = "textureAtlas/popup.atlas";
		GameApplication.getCache().loadFont("font_title48.fnt", popup_font);
	}
	

	private void loadSounds()
	{
		GameApplication.getCache().loadSound("click1.mp3");
		
		GameApplication.getCache().loadSound("bubble_bounce.mp3");
		GameApplication.getCache().loadSound("bubble_shoot.mp3");
		GameApplication.getCache().loadSound("collectGems.mp3");
		GameApplication.getCache().loadSound("egg_break.mp3");
		GameApplication.getCache().loadSound("broken_ball.mp3");
		GameApplication.getCache().loadSound("flyCoin.mp3");
		GameApplication.getCache().loadSound("play_clear.mp3");
		GameApplication.getCache().loadSound("reward_daily.mp3");
		GameApplication.getCache().loadSound("s1.mp3");
		GameApplication.getCache().loadSound("s2.mp3");
		GameApplication.getCache().loadSound("s3.mp3");
		GameApplication.getCache().loadSound("starBlow.mp3");
		GameApplication.getCache().loadSound("tick.mp3");
		GameApplication.getCache().loadSound("item_bomb.mp3");
		GameApplication.getCache().loadSound("stone.mp3");
		GameApplication.getCache().loadSound("coconut1.mp3");
		GameApplication.getCache().loadSound("lighting.mp3");
		GameApplication.getCache().loadSound("item_laser_load.mp3");
		GameApplication.getCache().loadSound("ten_balls_left.mp3");
		GameApplication.getCache().loadSound("score.mp3");
		GameApplication.getCache().loadSound("open_chest.mp3");
		GameApplication.getCache().loadSound("chest_shake.mp3");
		GameApplication.getCache().loadSound("item_choose.mp3");
		GameApplication.getCache().loadSound("chooseboosts.mp3");
		
		GameApplication.getCache().loadSound("bubble_bomb.mp3");
		GameApplication.getCache().loadSound("savebear.mp3");
		GameApplication.getCache().loadSound("bound.mp3");
		GameApplication.getCache().loadSound("sigh.mp3");
		GameApplication.getCache().loadSound("sniff.mp3");
		GameApplication.getCache().loadSound("game_over.mp3");
		
		GameApplication.getCache().loadSound("happy1_1.mp3");
		GameApplication.getCache().loadSound("happy.mp3");
		GameApplication.getCache().loadSound("hooray.mp3");
		GameApplication.getCache().loadSound("yeah.mp3");
		GameApplication.getCache().loadSound("thinking.mp3");
		GameApplication.getCache().loadSound("10moves.mp3");
		GameApplication.getCache().loadSound("win_voice.mp3");
		GameApplication.getCache().loadSound("hello.mp3");
		
		GameApplication.getCache().loadSound("heart_break.mp3");
		GameApplication.getCache().loadSound("happy1_1.mp3");
		GameApplication.getCache().loadSound("happy1_2.mp3");
		GameApplication.getCache().loadSound("happy1_3.mp3");
		GameApplication.getCache().loadSound("swap.mp3");
		
		// One loop loads e1 to e6, s1 to s3 and pop1 to pop7 by checking the index against each
		// group's upper bound.
		for (int i = 1; i <= 7; i++)
		{	if (i <= 6)
				GameApplication.getCache().loadSound("e" + i + ".mp3");
			if (i <= 3)
				GameApplication.getCache().loadSound("s" + i + ".mp3");
			GameApplication.getCache().loadSound("pop" + i + ".mp3");
		}
		// The last three files are queued as music rather than sound; walk.mp3 is the track
		// LevelScreen plays on show.
		GameApplication.getCache().loadMusic("win2.mp3");
		GameApplication.getCache().loadMusic("bg_music.mp3");
		GameApplication.getCache().loadMusic("walk.mp3");	
	}
	
	private void runLoadStep()
	{
		switch (step)
		{
			// queue assets into the cache
			case 1:
				// This step always advances after a single frame, having only queued the assets.
				loadFonts();
				loadEffectTextures();
				loadTextures();
				preloadParticles();
				loadSounds();
				
				step++;
				break;
			case 2:	// delay to show loading screen
				// Holds the sequence until minDelayMillis has passed since start, even if the
				// assets could finish sooner.
				if (System.currentTimeMillis() - startTime >= minDelayMillis )
					step++;
				break;
			case 3:	// wait loading assets finish
				// Retries on later frames until isLoaded reports true.
				GameApplication.getCache().finishLoading();
				if (GameApplication.getCache().isLoaded()) 
				{
					step++;
				}
				break;
			case 4:	// load ads config & assets
				// Runs only after the first queue has loaded; particles, sounds and effect atlases
				// are queued a second time here.
				GameApplication.getAdsConfig().initServices();
				preloadParticles();
				loadSounds();
				loadEffectTextures();
				step++;
				break;
			case 5:
				// Obtains, sets up and releases a NumberLabel twenty times before gameplay starts.
				for (int i = 0; i < 20; i++)
				{
					NumberLabel label = NumberLabel.obtain();
					label.setLevel(0);
					label.setValue(0);
					label.setup();
					label.release();
				}
				// isShowFullScreenOpen ends up true on every launch except the first, which sets
				// firstOpen instead.
				GameApplication.getSession().profile.isShowFullScreenOpen = true;
				if (!GameApplication.getSession().profile.firstOpen)
				{
					GameApplication.getSession().profile.firstOpen = true;
					GameApplication.getSession().profile.isShowFullScreenOpen = false;
				}
				GameApplication.getMainScreen();
				// The main screen is requested now and again when the delayed switch fires one
				// second later.
				root.addAction(Actions.delay(1, Actions.run(() -> switchScreen(GameApplication.getMainScreen()))));
				// Moving to step 6 leaves runLoadStep with no matching case, so the switch is
				// scheduled only once.
				step++;
				break;
		}
	}
	public void start()
	{
		// Must be called after create for loading to begin; it also sets the reference time for
		// the minimum delay.
		step = 1;
		state = 1;
		startTime = System.currentTimeMillis();
	}
	
	void buildBackdrop()
	{
		Actor bg = new Image(new Texture("texture/bg.png"));
		root.addActor(bg);
		// Centered on the root's own center point.
		bg.setPosition(root.getX(Align.center), root.getY(Align.center), Align.center);
		
		// Two egg images stacked in a 200 by 227 group; the second is bottom-aligned near the top,
		// shifted 6 left, with its top reaching 4 units past the group's top edge.
		HudGroup ad = new HudGroup(200, 227);
		Texture tex = new Texture("texture/ad_egg_2.png");
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Actor egg = new Image(tex);
		ad.addActor(egg);
		egg.setPosition(ad.getX(Align.center), 0, Align.center | Align.bottom);
		
		tex = new Texture("texture/ad_egg_1.png");
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		egg = new Image(tex);
		ad.addActor(egg);
		egg.setPosition(ad.getX(Align.center) - 6, ad.getHeight() - egg.getHeight() + 4, Align.center | Align.bottom);
		
		root.alignActor(ad, 0, 0, Align.center);
		ad.setOrigin(Align.center);
		// Rotations of -10, +10, +10 and -10 degrees sum to zero, so each 0.8 s cycle rocks the
		// group between -10 and +10 around its center and ends where it started.
		ad.addAction(Actions.forever(Actions.sequence
				(
						Actions.rotateBy(-10, 0.2f),
						Actions.rotateBy(10, 0.2f),
						Actions.rotateBy(10, 0.2f),
						Actions.rotateBy(-10, 0.2f)
						))
				);
		
	}
	
	@Override
	public void resize(int width, int height)
	{

		// Ads are told about the resize before the base screen handles it.
		GameApplication.getAdsConfig().onResize();
		super.resize(width, height);
	}

	@Override
	public void dispose()
	{
		
	}

	@Override
	public void create()
	{
		// The root covers the whole screen and is attached to the UI layer before the backdrop is
		// built on it.
		root	= new HudGroup(ScreenSize.getWidth(), ScreenSize.getHeight());
		ScreenSize.attach(Layer.ui, root);
		
		buildBackdrop();
		// The session exists from create onward, before step 5 of the loading sequence sets
		// profile flags on it.
		GameApplication.initSession();
	}
	
	@Override
	public void update()
	{
		// Loading stays idle until start has set state to 1.
		if (state == 1)
			runLoadStep();
	}
}
