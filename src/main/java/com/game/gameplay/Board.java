/*
 * Runs the ball-shooting play field as a scene2d screen: it builds a stack of layers (board rows,
 * shooter, shooting layer, ball-fall layer) and fills boardGroup with PieceRow actors, each
 * holding Ball actors in column slots. Every frame, act calls updateGame, which moves boardGroup
 * by scrollSpeed, runs the danger timer and blink, and works out the next frame's speed. A level
 * starts through chained actions: loadLevel lays out and animates the rows, raiseBoard or the end
 * of the layout shows the mission banner, then the booster animation runs, then the level start
 * action sets the stage to PLAYING. A transparent touch layer aims on touch and drag and shoots on
 * release, while the shooter body swaps balls. Much of the state is shared through statics here
 * and on GameplayManager (inputLocked, aimVisible, boardReady, reviveCount, levelTimer, playTime).
 */
package com.game.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.IntMap;
import com.core.model.dto.BoosterDto;
import com.core.model.dto.TutorialDto;
import com.core.util.GUtils;
import com.core.util.ScreenSize;
import com.core.util.SoundPlayer;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.HudScreen;
import com.core.utils.hud.builder.ActorBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.TableBuilder;
import com.core.utils.hud.builder.TextBuilder;
import com.game.actor.BoardActor;
import com.game.actor.LaserActor;
import com.game.actor.PieceRow;
import com.game.actor.PooledActor;
import com.game.actor.RowWithIndex;
import com.game.actor.SpringLayer;
import com.game.ball.Ball;
import com.game.ball.BallType;
import com.game.ball.BrokenBall;
import com.game.ball.ExplodeBall;
import com.game.ball.HoleBall;
import com.game.ball.IdleBall;
import com.game.ball.HighlightBall;
import com.game.ball.PopEffectActor;
import com.game.ball.ShotBall;
import com.game.ball.RandomBall;
import com.game.ball.StoneBall;
import com.game.config.GameConfig;
import com.game.parrot.BoosterPanel;
import com.game.parrot.MascotActor;
import com.game.popup.BoosterPopup;
import com.game.popup.Popup;
import com.game.gamelogic.model.LevelModel;
import com.game.GameApplication;

import engine.scene.effect.particle.EffectActor;
import engine.scene.effect.particle.EffectFactory;
import engine.scene.actions.custom.CurveActions;

/**
 * Used as an eager singleton through getInstance, although the constructor is public.
 */
public class Board extends HudScreen implements BoardView {

	/**
	 * Returned by getCurrentCell and emptied on every reset.
	 */
	public HudGroup mainGroup;
	/**
	 * Parent of every PieceRow. Scrolling moves its y, and the danger blink animates its alpha, so
	 * clearing its actions stops both moving and blinking.
	 */
	public HudGroup boardGroup;
	/**
	 * The "groupEggShooting" layer. It holds boardTopImage and boardActor, and reset empties it.
	 */
	public HudGroup shootGroup;
	/**
	 * Stage point 80 px above the shooter body centre, computed once in init. The board's rest
	 * height (y + 360 + shooterDistance) and the booster row are placed from it.
	 */
	public Vector2 cannonOrigin;
	public Image cannonImage;
	public Image boardTopImage;
	/**
	 * Pixels per frame taken off boardGroup's y in scrollBoard. It is not scaled by delta time,
	 * and a positive value moves the rows down toward the cannon.
	 */
	public float scrollSpeed;
	public float shooterDistance;
	/**
	 * Ordered by height: each appended row sits one ball height above the current last row, and
	 * prependRow inserts one below the first, so index 0 is the lowest row and peek() is the
	 * highest.
	 */
	public Array<PieceRow> rows = new Array<>();
	public LevelModel level;
	/**
	 * While true, updateAutoScroll keeps the level speed and does no steering.
	 */
	public static boolean aimVisible = false;
	/**
	 * False from layoutBoard until the board reaches its rest position. The first touch during
	 * that time calls raiseBoard to skip the intro.
	 */
	static boolean boardReady;
	/**
	 * Set through setPaused. While true, updateGame does nothing, so scrolling, timers and
	 * playTime all freeze.
	 */
	public static boolean inputLocked;

	LaserActor laser;
	BoardActor boardActor;
	SpringLayer springLayer;

	Label movesLabel;
	Label timerLabel;
	Label titleLabel;

	private EffectActor glowSmall;
	private EffectActor glowLarge;

	/**
	 * Non-null only while the endless blink runs on boardGroup. It stops startBlink from stacking
	 * a second blink and sound.
	 */
	Action blinkAction;

	private final MascotActor mascot = MascotActor.getInstance();
	private final BoosterPanel boosterPanel = BoosterPanel.getInstance();

	/**
	 * The level's base move count. The level start action adds any booster moves to it.
	 */
	private int initialMoves;
	/**
	 * checkLevelEnd offers the paused revive path only while this is 0.
	 */
	public static int reviveCount = 0;

	public enum Difficulty {
		EASY, NORMAL, HARD, PRO
	}

	public static Difficulty difficulty;

	/**
	 * Creating this instance runs init, so GameApplication's hud and session must be ready the
	 * first time the class is used.
	 */
	private final static Board instance = new Board();

	public Board() {
		super(GameApplication.getHud().getWidth(), GameApplication.getHud().getHeight());
		init();
	}

	@Override
	public void act(float delta) {
		// The board is scrolled and its timers updated before the children's actions run for this
		// frame.
		updateGame();
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		super.draw(batch, parentAlpha);
	}

	/**
	 * Order matters: scrolling uses the scrollSpeed set on the previous frame, and only then is
	 * the speed recomputed, either by the timed or endless logic or by the auto-steer.
	 */
	void updateGame() {
		if (!GameplayManager.getInstance().isPlaying()) {
			return;
		}

		if (inputLocked) {
			return;
		}

		// Counts only frames that are playing and unlocked. updateTimerLabel shows this value in
		// endless mode.
		GameplayManager.playTime += Gdx.graphics.getDeltaTime();
		updateDropTimer();
		scrollBoard();

		if (GameplayManager.getInstance().isEndless()) {
			updateTimerLabel();
			// levelTimer grows only while a row touches the top line and is zeroed otherwise, so
			// this fires after that much continuous time in danger. It pauses the board and hands
			// over to the endless revive flow.
			if (GameplayManager.levelTimer > GameConfig.getTimeOutLimit()) {
				GameplayManager.getInstance().setBoardPaused(true);
				GameplayManager.getInstance().onEndlessRevive();
			} else {
				addRowWhenNeeded();
				updateTimedScroll();
			}
		} else {
			updateAutoScroll();
		}

	}

	// check if there are still rows under the visible area
	private void addRowWhenNeeded() {
		// Adds at most one row per frame: once the highest row's stage y drops to within one ball
		// height above the screen top, a new row is added above it. For example, with a screen
		// height of 1280 and a ballHeight of 60, a row is added when that y is 1340 or less.
		if (rows.isEmpty()) {
			return;
		}

		PieceRow bottom = rows.peek();
		Vector2 p = boardGroup.localToStageCoordinates(new Vector2(bottom.getX(), bottom.getY()));

		if (p.y <= ScreenSize.getHeight() + Ball.ballHeight) {
			appendRowBottom();
		}
	}

	/**
	 * The level speed is the default. When rows exist and aiming is hidden, the speed is then
	 * steered so the target row's centre settles near preferredVisibleY.
	 */
	private void updateAutoScroll() {

		if (GameplayManager.levelModel != null) {
			scrollSpeed = GameplayManager.levelModel.speed;
		}

		if (rows.isEmpty())
			return;

		if (aimVisible) {
			return;
		}

		PieceRow targetRow = rows.first();
		// An emptied first row is skipped in favour of the next one, so steering follows the
		// lowest row that may still hold balls.
		if (targetRow.isEmpty() && rows.size > 1) {
			targetRow = rows.get(1);
		}

		Vector2 c = Popup.getStagePosition(targetRow, Align.center);

		// The same rest height that layoutBoard and raiseBoard use, so steering keeps the board
		// where the intro left it.
		float preferredVisibleY = cannonOrigin.y + 360 + shooterDistance;
		float lastRowStop = ScreenSize.getHeight() - 80;

		float stageY = rows.peek().getStageY();
		float accuracy = 3;
		// Speed is proportional to the distance and clamped to 2–10. A gap of 190 px gives 9.5, a
		// gap of 20 px gives 1, which is raised to 2, and a gap of 400 px is capped at 10.
		float speed = MathUtils.clamp(Math.abs(preferredVisibleY - c.y) * 0.05f, 2f, 10f);

		// Inside the ±3 px band neither branch runs, so the level speed set above stays in effect.
		if (c.y > preferredVisibleY + accuracy) {
			if (stageY >= lastRowStop || stageY <= preferredVisibleY)
				scrollSpeed = speed;
		} else if (c.y < preferredVisibleY - accuracy) {
			// Together the two tests here cover every stageY, so a target row below the band
			// always gets -speed, which moves the board up.
			if (stageY >= lastRowStop || stageY <= preferredVisibleY)
				scrollSpeed = -speed;
			else if (c.y < preferredVisibleY - accuracy && stageY <= lastRowStop)
				scrollSpeed = -speed;
		}

	}

	/**
	 * Endless mode scrolls at a fixed speed and switches to the fast speed while the lowest row is
	 * higher than mid-screen plus the push limit, which closes large gaps quickly.
	 */
	private void updateTimedScroll() {
		scrollSpeed = GameConfig.getEndlessSpeed();
		if (rows.isEmpty())
			return;
		PieceRow pieceRow = rows.first();
		Vector2 p = boardGroup.localToStageCoordinates(new Vector2(pieceRow.getX(), pieceRow.getY()));
		if (p.y > ScreenSize.getHeight() / 2f + GameConfig.getPushBoardLimit()) {
			scrollSpeed = GameConfig.getEndlessFastSpeed();
		}
	}

	/**
	 * levelTimer measures continuous time in danger: it goes back to 0 on any frame where no row
	 * reaches the top line, and the blink starts or stops to match.
	 */
	private void updateDropTimer() {
		if (!isRowAlignedWithTop()) {
			GameplayManager.levelTimer = 0;
			stopBlink();
		} else {
			startBlink();
			GameplayManager.levelTimer += Gdx.graphics.getDeltaTime();
		}
	}

	/**
	 * Clearing boardGroup's actions also cancels any move running on it. Alpha goes back to 1
	 * because the blink can stop halfway through a fade.
	 */
	public void stopBlink() {
		blinkAction = null;
		boardGroup.clearActions();
		boardGroup.getColor().a = 1;
	}

	/**
	 * Skips the staggered layout intro: it cuts every ball's pending scale-in to a 0.1 s scale to
	 * full size and moves the board to its rest height in 0.2 s. boardReady is set at once so
	 * further touches don't restart this.
	 */
	private void raiseBoard() {
		boardReady = true;
		for (int i = this.rows.size - 1; i >= 0; i--) {
			PieceRow row = this.rows.get(i);
			for (Ball ball : row.pieces) {
				if (ball != null) {
					ball.clearActions();
					ball.addAction(Actions.scaleTo(1, 1, 0.1f));
				}
			}
		}
		// This also drops layoutBoard's pending move and its final run, so the mission banner is
		// shown only once, from the sequence below.
		boardGroup.clearActions();
		// Rest height: half a ball below cannonOrigin.y + 360 + shooterDistance, with the board
		// aligned on its left centre.
		float by = cannonOrigin.y + 360 + shooterDistance - Ball.ballHeight / 2;
		boardGroup.addAction(Actions.sequence(Actions.moveToAligned(boardGroup.getX(), by, Align.center | Align.left, 0.2f), Actions.run(() -> {
			boardReady = true;
			showMissionBanner();
		})));
	}

	/**
	 * Picks the banner text and images (the endless title, the clear mission, or the rescue
	 * mission with other art). It then builds a dimmed full-screen "mission" group on the hud and
	 * chains the intro, the slide-out, the fade and animateBoosters.
	 */
	private void showMissionBanner() {
		String title;
		String imgHeroName = "mission_ch1_ball";
		String imgHeroCaption = "mission_ball";
		boolean isRescue = false;
		boolean endless = GameplayManager.getInstance().isEndless();

		String storyName = GameApplication.getSession().setting.getI18nKey();

		I18NBundle b = GameApplication.getCache().getBundle(storyName);

		if (endless) {
			title = "ENDLESS";
		} else {
			title = b.get("mission_clear");

			isRescue = level.missionId == LevelModel.MISSION_RESCUE;
			if (isRescue) {
				title = b.get("mission_rescue");
				imgHeroName = "mission_ch1_ch2";
				imgHeroCaption = "mission_ch2";
			}

		}

		ActorBuilder missionBuilder = TableBuilder.create().setSize(getWidth(), 194)
				.setPositionAndAlign(0, 0, Align.center).setTouchable(true)
				.setGroupName("mission").addChildren(
						ImageBuilder.create().setColor("000000", 0.8f).setSize(getWidth(), getHeight())
								.setPositionAndAlign(0, 0, Align.center),
						ImageBuilder.create().setImage("mission_banner_1").setPositionAndAlign(0, 0, Align.center),
						ImageBuilder.create().setImage(imgHeroName).setPosition(getWidth() / 2 +120, -100)
								.setAlign(Align.center).setGroupName("dino"),
						ImageBuilder.create().setImage(imgHeroCaption).setPosition(-getWidth() / 2 - 100, 0)
								.setAlign(Align.center).setGroupName("icon"),
						LabelBuilder.create().setFontName("font_blank32").setFontColor("b96b3e").setText(title)
								.setWrap(true, 280).setPositionAndAlign(0, 15, Align.center));

		HudGroup mission = (HudGroup) missionBuilder.setParent(GameApplication.getHud()).build();

		// The group starts fully transparent and fades in after 0.5 s.
		mission.getColor().a = 0.0f;

		boolean finalIsRescue = isRescue;
		// The shooter stays untouchable during the banner and booster animations. The level start
		// action turns it back on.
		find("gameView/shooter_body", Actor.class).setTouchable(Touchable.disabled);

		mission.addAction(Actions.sequence(Actions.delay(0.5f), Actions.fadeIn(0.5f),
				Actions.run(() -> animateMissionIntro(mission.find("dino", Actor.class),
						mission.find("icon", Actor.class), mission, finalIsRescue)),
				Actions.run(() -> {
				}), Actions.delay(1f), Actions.run(() -> {
					// The particle that animateMissionIntro registered under "particle" is removed
					// if present, before the slide-out.
					Actor e = mission.find("particle", Actor.class);
					if (e != null) {
						e.remove();
					}
					Actor dino = mission.find("dino", Actor.class);
					Actor icon = mission.find("icon", Actor.class);
					// The character leaves to the right and the icon to the left over 1 s. The
					// group's fade starts 0.3 s later, so the two overlap.
					dino.addAction(Actions.moveTo(mission.getWidth(), -100, 1, Interpolation.swingOut));
					icon.addAction(Actions.moveTo(-icon.getWidth(), 10, 1, Interpolation.swingOut));
				}), Actions.delay(0.3f), Actions.fadeOut(0.5f), Actions.run(() -> {
					animateBoosters();
				})
		));

	}

	/**
	 * Starts the character just past the banner's right edge and the icon just past its left edge.
	 * It slides the character in to 20 px from the right edge, then, after 0.3 s, adds a looping
	 * particle at x 100 and slides the icon to (5, 10).
	 */
	private void animateMissionIntro(Actor characterActor, Actor iconActor, HudGroup mission, boolean isRescue) {
		characterActor.setPosition(mission.getWidth() + characterActor.getWidth(), -100);
		iconActor.setPosition(-iconActor.getWidth(), 10);

		characterActor.addAction(Actions.moveTo(mission.getWidth() - characterActor.getWidth() - 20, -100, 0.5f,
				Interpolation.swingOut));

		iconActor.addAction(Actions.delay(0.3f, Actions.sequence(Actions.run(() -> {
			EffectActor e = EffectFactory.get("EFF_FARM_EVENT.p").place(mission, 100, mission.getHeight() / 2);
			e.addAction(
					Actions.sequence(Actions.fadeIn(0.1f), Actions.delay(0, Actions.fadeOut(0.1f))));
			e.setScale(3);
			e.setLoop(true);
			e.setZIndex(1);
			// Registered by name so the banner's later step can find and remove the looping
			// effect.
			mission.registerActor("particle", e);
		}),  Actions.moveTo(5, 10, 0.5f, Interpolation.swingOut))));
	}

	/**
	 * Shows each picked booster as a cell that scales in, waits, follows a curve and shrinks away.
	 * It then schedules the level start for after the last cell is done. With two boosters,
	 * showTime reaches 0.2, delay becomes 2.2, and the start comes at 2.9 s, after the last cell
	 * ends at 2.5 s.
	 */
	private void animateBoosters() {
		HorizontalGroup boosterGroup = new HorizontalGroup();
		boosterGroup.align(Align.center);
		boosterGroup.space(25);
		// The row of cells is centred 250 px above the cannon origin.
		boosterGroup.setPosition(cannonOrigin.x, cannonOrigin.y + 250, Align.center);

		addActor(boosterGroup);
		registerActor("grBooster", boosterGroup);

		float showTime = 0;
		float delay = 0;
		// Each entry maps a booster id to whether it was picked. Only true entries get a cell.
		for (IntMap.Entry<Boolean> boosterId : BoosterPopup.boosterPicked) {
			System.out.println("anim boosted id " + boosterId.key + ": " + boosterId.value);
			if (boosterId.value) {
				BoosterDto b = BoosterDto.getItems().get(boosterId.key);
				ActorBuilder ac =
						TableBuilder.create().setSize(95, 98).setOrigin(Align.center).setUniformScale(0).addChildren(
								TextBuilder.create().setSkeleton("booster")
										.setAnimation(b.key)
										.setLoop(true)
										.setAlign(Align.center)
						).setParent(boosterGroup);

				HudGroup cell = (HudGroup) ac.build();
				EffectActor loop = EffectFactory.get("EFF_FARM_EVENT.p").place(cell, cell.getWidth() / 2,
						cell.getHeight() / 2);
				loop.setZIndex(0);
				// Each shown booster waits 0.1 s longer than the one before, which staggers their
				// exits.
				showTime += 0.1f;
				delay = 2.2f;
				cell.addAction(Actions.sequence(
						Actions.scaleTo(1, 1, 0.5f),
						Actions.delay(0.8f + showTime),
						CurveActions.curveTo(2, -270, 0, -100, Align.center, 0.5f, Interpolation.fastSlow),
						Actions.scaleTo(0, 0, 0.5f, Interpolation.fastSlow)));

			}
		}

		// If no booster is shown, both delays stay at 0.5 s, so play starts half a second after
		// the banner fades.
		getInstance().addAction(Actions.delay(delay + (showTime + 0.5f), buildLevelStartAction()));
		boosterGroup.addAction(Actions.delay(delay + (showTime + 0.5f), Actions.removeActor()));

	}

	/**
	 * Non-endless runs set the moves (plus 5 when booster id 3 was picked), refresh the labels,
	 * apply the long-line and triple-launcher boosts, and then switch to PLAYING. After 0.3 s the
	 * shooter is re-enabled and any in-game tutorial for the level is shown. Last, the banner is
	 * removed.
	 */
	private Action buildLevelStartAction() {
		return Actions.sequence(Actions.run(() -> {
			if (!GameplayManager.getInstance().isEndless()) {
				int addMoves = 0;
				if (BoosterPopup.boosterPicked.get(3, false)) {
					addMoves = 5;
				}
				GameApplication.getSession().playData.movesLeft = initialMoves + addMoves;
				showHint();

				// The non-short-circuit | evaluates both flags. Long lines are allowed if either
				// the session boost or the level's free_line is set.
				boolean allowLong = GameApplication.getSession().playData.boost_long_line
						| level.free_line;
				BoardActor.getInstance().setAllowed(allowLong);

				if (GameApplication.getSession().playData.boost_triple_launcher) {
					BoardActor.getInstance().onAllowedChanged(true);
					GameplayManager.swapIcon.setDrawable(GameApplication.getCache().getDrawable("ic_change_3"));
				}
			}
			GameplayManager.getInstance().setStage(GameplayManager.GameStage.PLAYING);
			GameplayManager.getInstance().animateQueue();
		}), Actions.delay(0.3f, Actions.run(() -> {
			find("gameView/shooter_body", Actor.class).setTouchable(Touchable.enabled);

			TutorialDto t = TutorialDto.getTutorials().get(GameplayManager.currentLevel);
			if(t!=null && t.tutorialType.equals(TutorialDto.TutorialType.IN_GAME))
			{
				t.show();
			}
		})), Actions.removeActor(GameApplication.getHud().find("mission", Actor.class)));
	}

	private void scrollBoard() {
		// A positive speed moves the rows down toward the cannon, and a negative one moves them
		// up.
		boardGroup.moveBy(0, -scrollSpeed);
	}

	/**
	 * Excludes empty slots and balls with a negative colour index.
	 */
	public Array<Ball> getPlacedBalls() {
		Array<Ball> placed = new Array<>();
		for (int i = 0; i < rows.size; i++) {
			for (int j = 0; j < rows.get(i).pieces.length; j++) {
				Ball cube = rows.get(i).pieces[j];
				if (cube != null && cube.getColorIndex() >= 0) {
					placed.add(cube);
				}
			}
		}
		return placed;
	}

	@Override
	public Array<Ball> getBoardBalls() {
		Array<Ball> placed = new Array<>();
		for (int i = 0; i < rows.size; i++) {
			for (int j = 0; j < rows.get(i).pieces.length; j++) {
				Ball cube = rows.get(i).pieces[j];
				if (cube != null) {
					placed.add(cube);
				}
			}
		}
		return placed;
	}

	/**
	 * Collects free hex-grid neighbours: left and right in the same row, then two slots in the row
	 * below (bi - 1) and in the row above (bi + 1). On a full-width row, the adjacent-row columns
	 * are index-1 and index. On a shorter row they are index and index+1. For example, column 4 of
	 * a full row checks columns 3 and 4 in the rows around it.
	 */
	public Array<RowWithIndex> getNeighborSlots(Ball ball) {
		int index = ball.board.indexOfPiece(ball);
		Array<RowWithIndex> freeSlots = new Array<>();

		int left = index - 1;
		RowWithIndex rowWithIndex = new RowWithIndex(ball.board, left);
		if (rowWithIndex.isFreeSlot()) {
			freeSlots.add(rowWithIndex);
		}

		int right = index + 1;
		rowWithIndex = new RowWithIndex(ball.board, right);
		if (rowWithIndex.isFreeSlot()) {
			freeSlots.add(rowWithIndex);
		}

		int bi = ball.board.indexInBoard();

		int snapCol = index;

		if (ball.board.pieces.length == GameplayManager.columnCount) {
			right = index;
			snapCol = left;
		}
		if (bi > 0) {
			PieceRow row = rows.get(bi - 1);
			rowWithIndex = new RowWithIndex(row, snapCol);
			if (rowWithIndex.isFreeSlot()) {
				freeSlots.add(rowWithIndex);
			}

			rowWithIndex = new RowWithIndex(row, right);
			if (rowWithIndex.isFreeSlot()) {
				freeSlots.add(rowWithIndex);
			}
		}

		// The row above is checked only when at least two rows exist above this ball's row.
		if (bi <= rows.size - 3) {
			PieceRow row = rows.get(bi + 1);
			rowWithIndex = new RowWithIndex(row, snapCol);
			if (rowWithIndex.isFreeSlot()) {
				freeSlots.add(rowWithIndex);
			}

			rowWithIndex = new RowWithIndex(row, right);
			if (rowWithIndex.isFreeSlot()) {
				freeSlots.add(rowWithIndex);
			}

		}

		return freeSlots;
	}

	/**
	 * Returns the slot whose centre (its column x and the row's stage y) is closest to p, or null
	 * for a null or empty list. Slots 10000 px or more away are never picked, and ties keep the
	 * earlier slot.
	 */
	public static RowWithIndex findNearestEntry(Array<RowWithIndex> slots, Vector2 p) {

		if (slots == null) {
			return null;
		}

		if (slots.size == 0) {
			return null;
		}

		float minDist = 10000;
		RowWithIndex minRowWithIndex = null;
		for (RowWithIndex f : slots) {
			float dy = f.row.getStageY();
			float dx = PieceRow.columnX(f.index, f.row.pieces.length);
			Vector2 c = new Vector2(dx, dy);
			float d = c.dst(p);
			if (d < minDist) {
				minDist = d;
				minRowWithIndex = f;
			}
		}

		return minRowWithIndex;
	}

	@Override
	public void clearBoardActions() {
		boardGroup.clearActions();
	}

	/**
	 * Plays the warning sound once when danger starts. It then loops board alpha 0→1 every 0.2 s
	 * until stopBlink clears it.
	 */
	public void startBlink() {
		if (blinkAction != null) {
			return;
		}

		SoundPlayer.play("10moves.mp3");

		blinkAction = Actions.forever(Actions.sequence(Actions.alpha(0.0f, 0.1f), Actions.alpha(1f, 0.1f)));
		boardGroup.addAction(blinkAction);
	}

	public void rotateLaser(float rotation) {
		laser.setRotation(rotation);
		laser.showLaser();
	}

	public static Board getInstance() {
		return instance;
	}

	/**
	 * Empties the groups and detaches every row, then puts boardGroup back at y 0.
	 * shootGroup.clear() also removes boardTopImage and boardActor, so the image is added back
	 * here and addBoardActor puts boardActor back. The image is visible only in endless mode.
	 */
	private void reset() {
		mascot.playIdle();
		clearActions();
		shootGroup.clear();
		boardGroup.clear();
		for (PieceRow row : rows) {
			row.removeFromBoard();
			row.remove();
		}
		rows.clear();
		mainGroup.clear();
		boardGroup.setY(0);
		shootGroup.addActor(boardTopImage);
		boardTopImage.setVisible(GameplayManager.GameMode.ENDLESS.equals(GameplayManager.gameMode));
		shooterDistance = GameConfig.getDistanceShooterBoard();

	}

	/**
	 * Finds the lowest non-empty row and reports whether its stage y, less half a ball, reaches
	 * boardTopImage's centre height. With no balls it returns false, so the danger timer resets.
	 */
	private boolean isRowAlignedWithTop() {
		PieceRow row = null;
		for (int i = 0; i < rows.size; i++) {
			if (!rows.get(i).isEmpty()) {
				row = rows.get(i);
				break;
			}
		}
		if (row == null) {
			System.out.println("row null!");
			return false;
		}

		float ly = row.getY();
		Vector2 p = boardGroup.localToStageCoordinates(new Vector2(row.getX(), ly));
		float toppy = boardTopImage.getY(Align.center);

		return p.y - Ball.ballHeight / 2 <= toppy;
	}

	/**
	 * True only when no moves are left and the level isn't complete, so a winning last shot
	 * doesn't count as a loss.
	 */
	private boolean isOutOfMoves() {
		if (GameApplication.getSession().playData.movesLeft <= 0) {
			return !isLevelComplete();
		}
		return GameApplication.getSession().playData.movesLeft > 0 ? false : true;
	}

	/**
	 * Rescue missions are complete once mission progress reaches the mission count. Other missions
	 * are complete when GameplayManager.board has no matching balls left.
	 */
	private boolean isLevelComplete() {
		if (level.missionId == LevelModel.MISSION_RESCUE) {
			if (GameApplication.getSession().playData.mission_progress < GameApplication.getSession().playData.mission_count) {
				return false;
			}
		} else {
			if (GameplayManager.board.getMatchingBalls().size > 0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Builds the layers: gameView holds mainCell (boardGroup, mainGroup), the touch layer, the
	 * shooter body and the shooting layer, in that order. groupBallFall is added to this screen
	 * after gameView, so it draws on top.
	 */
	private void init() {
		HudGroup gameView = (HudGroup) TableBuilder.create().setTransform(false).setGroupName("gameView")
				.setParent(this).setPositionAndAlign(0, 0, Align.center).setSize(getWidth(), getHeight()).build();
		HudGroup mainCell = (HudGroup) TableBuilder.create().setTransform(false).setParent(gameView)
				.setSize(getWidth(), getHeight()).setPositionAndAlign(0, 0, Align.center).setTouchable(false).build();

		HudGroup groupBallFall = (HudGroup) TableBuilder.create().setTransform(false).setParent(this)
				.setSize(getWidth(), getHeight()).setPositionAndAlign(0, 0, Align.center).setGroupName("groupBallFall")
				.setTouchable(false).build();

		// input layer
		Actor touchLayer = ImageBuilder.create().setColor("FFFFFF", 0).setSize(getWidth(), getHeight()).setPosition(0, 0)
				.setAlign(Align.center).setParent(gameView).setDebug(false).build();

		HudGroup shooterBody = (HudGroup) TableBuilder.create().setTransform(false).setSize(getWidth(), 142)
				.setPositionAndAlign(0, 170, Align.center | Align.bottom).setGroupName("shooter_body")
				.addChildren(ImageBuilder.create().setImage("plinth_ch1").setPositionAndAlign(-200, -10, Align.center | Align.bottom),
						ImageBuilder.create().setImage("plinth_cn2").setPositionAndAlign(-54, -13, Align.center | Align.bottom),
						ImageBuilder.create().setImage("plinth_cn1").setPositionAndAlign(-54, -13, Align.center | Align.bottom),
						ImageBuilder.create().setImage("cannon_1").setPositionAndAlign(0, 77, Align.center),
						ImageBuilder.create().setImage("cannon_2").setPositionAndAlign(0, 77, Align.center).setGroupName("cannon")
				).setParent(gameView).build();

		cannonImage = shooterBody.find("cannon", Image.class);

		glowSmall = EffectFactory.get("glow").placeScaled(shooterBody, shooterBody.getWidth() / 2, shooterBody.getHeight() - 10, 0.55f);

		glowLarge = EffectFactory.get("glow").placeScaled(shooterBody, shooterBody.getWidth() / 2, shooterBody.getHeight() - 10, 0.6f);

		// These two calls leave both glow effects hidden at start: setGlowVisible hides the small
		// one and applyTint(false) the large one.
		setGlowVisible(false);

		applyTint(false, null);

		boardGroup = (HudGroup) TableBuilder.create().setTransform(false).setSize(getWidth(), getHeight())
				.setPosition(0, 0).setAlign(Align.center).setParent(mainCell)
				.build();
		mainGroup = (HudGroup) TableBuilder.create().setTransform(false).setSize(getWidth(), getHeight())
				.setPosition(0, 0).setAlign(Align.center).setParent(mainCell).build();

		// ball shooting layer
		HudGroup topLoop = (HudGroup) TableBuilder.create().setTransform(false).setParent(gameView)
				.setSize(getWidth(), getHeight()).setPositionAndAlign(0, 0, Align.center).setTouchable(false).setGroupName("groupEggShooting")
				.build();

		shootGroup = topLoop;

		// 350 px above the bottom centre. isRowAlignedWithTop also uses it as the danger line.
		boardTopImage = (Image) ImageBuilder.create().setImage("board_top").setPositionAndAlign(0, 350, Align.center | Align.bottom).setParent(shootGroup).build();

		shooterBody.addActor(laser = new LaserActor());
		laser.setPosition(shooterBody.getWidth() / 2, shooterBody.getHeight() - 10, Align.center);
		laser.debug();

		// Computed only once here. Later changes to the shooter body's position don't move it.
		cannonOrigin = Popup.stageOffsetPosition(shooterBody, 0, 80, Align.center);

		boardActor = BoardActor.getInstance();
		springLayer = SpringLayer.getInstance();

		// When spinner is set, the board actor, mascot, panel and spring layer aren't attached
		// here. addBoardActor, placeMascot, placeBoosterPanel and addSpringLayer attach them
		// later.
		if (!GameApplication.getSession().playData.spinner) {
			shootGroup.addActor(boardActor);
			gameView.alignActor(mascot, -190, shooterBody.getY() + 55, Align.center | Align.bottom);
			gameView.alignActor(boosterPanel, 190, shooterBody.getY() + 20, Align.center | Align.bottom);
			groupBallFall.addActor(springLayer);
		}

		// The labels belong to the shared BoosterPanel singleton, so showHint and updateTimerLabel
		// update that panel.
		movesLabel = boosterPanel.movesCountLabel;
		titleLabel = boosterPanel.movesLabel;
		timerLabel = boosterPanel.timerLabel;

		touchLayer.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Once the game has ended, touches only get the base click handling.
				if (GameplayManager.GameStage.END.equals(GameplayManager.getInstance().getStage())) {
					return super.touchDown(event, x, y, pointer, button);
				}

				if (!boardReady) {
					// A touch during the layout intro skips it instead of aiming.
					raiseBoard();
				}

				Actor header = GameApplication.getHud().find("header", Actor.class);
				header.clearActions();
				// The header is dimmed while aiming and brought back to full alpha on release.
				header.addAction(Actions.alpha(0.2f, 0.2f));

				boardActor.aimAtInput();

				boardActor.setSnapping(true);
				GameApplication.getHud().sendEvent("playHandler", "hideTutorial", 0, null);

				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				boardActor.aimAtInput();
				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (!GameplayManager.getInstance().isPlaying()) {
					return;
				}
				GameplayManager.getInstance().shootBall();
				boardActor.setSnapping(false);
				GameplayManager.getInstance().resetCannonRotation();

				Actor header = GameApplication.getHud().find("header", Actor.class);
				header.clearActions();
				header.addAction(Actions.alpha(1.0f, 0.2f));
			}
		});

		shooterBody.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GameApplication.getHud().sendEvent("playHandler", "hideTutorial", 0, null);

				find("gameView/shooter_body", Actor.class).setTouchable(Touchable.enabled);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (!GameplayManager.getInstance().isPlaying()) {
					return;
				}
				GameplayManager.getInstance().swapBalls();
				find("gameView/shooter_body", Actor.class).setTouchable(Touchable.enabled);
			}
		});

	}

	@Override
	public void applyTint(boolean tint, float[] colors) {
		glowLarge.setVisible(false);

		if (!tint) {
			return;
		}

		for (ParticleEmitter emitter : glowLarge.getEffect().getEmitters()) {
			emitter.reset();
			emitter.getTint().setColors(colors);
		}

	}

	/**
	 * Row parity is measured against row 0: if row 0 has an odd count, even indices are shifted,
	 * otherwise odd ones are. Math.abs lets negative indices work, but row 0 must exist.
	 */
	public static boolean isShiftedRow(int rowIndex) {
		boolean offset = !getInstance().rows.get(0).hasOddCount();
		if ((Math.abs(rowIndex) % 2) == 0) {
			return !offset;
		} else {
			return offset;
		}
	}

	private void addFirstRow() {
		addRow(GameplayManager.getColumnLimit());
	}

	/**
	 * The row's index is its position in rows, and it is placed at boardGroup's centre height.
	 */
	PieceRow addRow(int columns) {
		PieceRow row = new PieceRow(columns);
		rows.add(row);
		boardGroup.addActor(row);
		row.setIndex(rows.indexOf(row, false));
		row.setPosition(0, boardGroup.getY(Align.center));
		return row;
	}

	// alternate between full and short rows
	public static int columnCountFor(int rowIndex) {
		// For example, with row 0 odd, rows 0, 2, 4… get columnCount and rows 1, 3… get
		// columnCount - 1.
		return isShiftedRow(rowIndex) ? GameplayManager.columnCount : GameplayManager.columnCount - 1;
	}

	void placeBall(PieceRow row, Ball cube, int columnIndex) {
		// The ball is reset, stored in the slot, added as a child of the row and centred on its
		// column at row height 0.
		cube.init();

		float x = PieceRow.columnX(columnIndex, row.pieces.length);
		row.pieces[columnIndex] = cube;
		row.addActor(cube);
		cube.setPosition(x, 0, Align.center);
	}

	/**
	 * Adds a full columnCount row one ball height above the highest row.
	 */
	PieceRow appendRowTop() {
		PieceRow lastRow = rows.peek();
		int cc = GameplayManager.columnCount;
		PieceRow row = new PieceRow(cc);
		rows.add(row);
		boardGroup.addActor(row);
		row.setIndex(rows.indexOf(row, false));
		row.setPosition(0, 0);
		float ballHeight = Ball.ballHeight;
		row.setY(lastRow.getY() + ballHeight);
		return row;
	}

	/**
	 * Alternates widths: if the highest row is getColumnLimit() wide, the new row gets
	 * columnCount, otherwise getColumnLimit(). The new row sits one ball height above it and goes
	 * to the end of rows.
	 */
	PieceRow appendRowBottom() {

		PieceRow lastRow = rows.peek();
		int cc = lastRow.pieces.length == GameplayManager.getColumnLimit() ? GameplayManager.columnCount : GameplayManager.getColumnLimit();
		PieceRow row = new PieceRow(cc);

		boardGroup.addActor(row);
		rows.add(row);
		row.setIndex(rows.indexOf(row, false));
		row.setPosition(0, lastRow.getY() + Ball.ballHeight);

		return row;
	}

	/**
	 * Builds a row from the first row, inserts it at index 0 one ball height lower and gives it
	 * index 0.
	 */
	public PieceRow prependRow() {
		PieceRow firstRow = rows.first();
		PieceRow row = new PieceRow(firstRow);
		rows.insert(0, row);

		row.setIndex(rows.indexOf(row, false));
		boardGroup.addActor(row);
		row.setPosition(0, firstRow.getY() - Ball.ballHeight);
		return row;
	}

	@Override
	public Ball getBall(int r, int c) {
		// Returns null for a row outside rows or a column outside the width that columnCountFor
		// gives for that row's parity.
		if (r < 0 || r >= rows.size) {
			return null;
		}

		int columnCount = columnCountFor(r);

		if (c < 0 || c >= columnCount) {
			return null;
		}

		PieceRow row = rows.get(r);
		Ball ball = row.pieceAt(c);
		return ball;
	}

	@Override
	public Image getPreviewImage() {
		return cannonImage;
	}

	/**
	 * Resets the screen, keeps the level and its base moves, builds the rows and starts the layout
	 * intro, which leads on to the banner and level start chain.
	 */
	public void loadLevel(final LevelModel levelModel) {
		System.out.println("init level " + GameplayManager.currentLevel);
		reset();
		level = levelModel;
		this.initialMoves = levelModel.move;

		buildRows(levelModel);

		layoutBoard();
		showHint();

	}

	/**
	 * Sets up a board of one full row plus 12 alternating rows, all empty, and starts the drop-in
	 * intro.
	 */
	public void setupBoard() {
		reset();
		addFirstRow();

		for (int i = 0; i < 12; i++) {
			appendRowBottom();
		}
		startBoardIntro();

	}

	/**
	 * Level rows are read last to first: the last data row becomes rows[0] (the lowest), and each
	 * earlier one is added above it. With 3 data rows, data[2]→rows[0], data[1]→rows[1],
	 * data[0]→rows[2], and the top row becomes rows[3]. A value of -1 leaves a slot empty, and
	 * data beyond a row's width is dropped.
	 */
	public void buildRows(final LevelModel levelModel) {
		GameplayManager.levelModel = levelModel;
		levelModel.randomEggType();
		for (int i = levelModel.rows.size - 1; i >= 0; i--) {
			int[] rowData = levelModel.rows.get(i);
			PieceRow row;
			if (i == (levelModel.rows.size - 1)) {
				row = addRow(rowData.length);
			} else {
				row = appendRowBottom();
			}

			for (int j = 0; j < rowData.length; j++) {
				int colorType = rowData[j];
				if (j < row.pieces.length && colorType != -1) {
					// odd rows skip column 10
					if( i%2 != 0 && j ==10) {
						continue;
					}

					// A pooled actor is taken for the ball type, and setColorType runs after
					// placeBall, which has already called init.
					Ball cube = (Ball) PooledActor.obtainFor(BallType.byId(colorType));
					placeBall(row, cube, j);
					cube.setColorType(colorType);
				}
			}
		}

		// Closes the board with a full row of invisible NONE_BALL balls and a board_top image just
		// below it.
		PieceRow top = appendRowTop();

		for (int i = 0; i < top.pieces.length; i++) {
			Ball cube = (Ball) PooledActor.obtainFor(BallType.NONE_BALL);
			placeBall(top, cube, i);
			cube.setVisible(false);
		}

		ImageBuilder.create().setImage("board_top").setPositionAndAlign(0, -70, Align.center | Align.bottom).setUniformScale(1.03f)
				.setParent(top).build();
	}

	@Override
	public void addOverlay(Actor actor) {
		boardGroup.addActor(actor);
	}

	/**
	 * Puts the board one row-span lower, hides every ball and scales the rows in 0.25 s apart,
	 * starting from the highest. The board glides to its rest height while they appear. With 5
	 * rows, row 0 starts at 1.0 s and the move takes 1.3 s, so both finish together.
	 */
	public void layoutBoard() {
		float by = cannonOrigin.y + 360 + shooterDistance - Ball.ballHeight / 2;
		int offset = (int) Math.abs(rows.first().getY() - rows.peek().getY());
		int topY = offset;
		boardGroup.setY(-topY);

		float delay = 0;
		for (int i = this.rows.size - 1; i >= 0; i--) {
			PieceRow row = this.rows.get(i);
			delay = 0.25f * (rows.size - 1 - i);
			for (Ball ball : row.pieces) {
				if (ball != null) {
					ball.setScale(0);
					ball.addAction(Actions.delay(delay, Actions.scaleTo(1, 1, 0.3f)));
				}
			}
		}

		shootGroup.setVisible(true);
		setGlowVisible(false);
		boardReady = false;
		// After the loop, delay holds row 0's delay, which is the longest.
		boardGroup.addAction(Actions.sequence(Actions.moveToAligned(boardGroup.getX(), by, Align.center | Align.left, delay + 0.3f),
				Actions.run(() -> {
					boardReady = true;
					showMissionBanner();
				})));
	}

	/**
	 * Drops the board from the screen top to half the screen width plus the push start, over 1 s.
	 * It then starts play directly, with no banner.
	 */
	public void startBoardIntro() {
		int jump = (ScreenSize.getWidth() / 2) + GameConfig.getPushBoardStart();
		boardGroup.setY(ScreenSize.getHeight());
		boardGroup.addAction(Actions.sequence(Actions.moveTo(boardGroup.getX(), jump, 1),
				Actions.run(() -> {
					GameplayManager.getInstance().setStage(GameplayManager.GameStage.PLAYING);
					GameplayManager.getInstance().animateQueue();
					find("gameView/shooter_body", Actor.class).setTouchable(Touchable.enabled);
				})));
	}

	@Override
	public Vector2 getLauncherPosition() {
		return cannonOrigin;
	}

	/**
	 * Endless mode shows the timer. Other modes show the moves left under the "Moves" title.
	 */
	@Override
	public void showHint() {

		timerLabel.setVisible(GameplayManager.GameMode.ENDLESS.equals(GameplayManager.gameMode));
		movesLabel.setVisible(!GameplayManager.GameMode.ENDLESS.equals(GameplayManager.gameMode));
		movesLabel.setText((GameApplication.getSession().playData.movesLeft));
		titleLabel.setText("Moves");
	}

	public void updateTimerLabel() {
		movesLabel.setVisible(false);
		timerLabel.setVisible(true);
		// playTime is in seconds, so it is turned into milliseconds for formatting.
		timerLabel.setText(GUtils.msToHhMmSs((long) (GameplayManager.playTime * 1000)));
		titleLabel.setText("Timer");
	}

	@Override
	public void checkLevelEnd() {
		if (!GameplayManager.getInstance().isPlaying()) {
			return;
		}

		if (GameplayManager.getInstance().isEndless()) {
			return;
		}

		if (isLevelComplete()) {
			if (GameplayManager.ballQueue.notEmpty()) {
				GameplayManager.ballQueue.last().setVisible(false);
			}
			mascot.playWinThrow();
			GameplayManager.getInstance().onLevelWin();
		} else if (isOutOfMoves()) {
			if (reviveCount == 0 && GameApplication.getAdsConfig().isVideoReady()) {
				GameplayManager.getInstance().setBoardPaused(true);
				System.out.println("show revive");
				GameplayManager.getInstance().onGameOver();
				reviveCount++;
			} else {
				GameplayManager.getInstance().onGameOver();
			}
		}
	}

	@Override
	public Array<Ball> getShotBalls() {

		Array<Ball> matching = new Array<Ball>();
		for (int j = 0; j < rows.size; j++) {
			for (int i = 0; i < rows.get(j).pieces.length; i++) {
				Ball cube = rows.get(j).pieces[i];

				if (cube instanceof ShotBall) {
					matching.add(cube);
				}
			}
		}
		return matching;
	}

	@Override
	public Array<Ball> getHighlightBalls() {

		Array<Ball> matching = new Array<Ball>();
		for (int j = 0; j < rows.size; j++) {
			for (int i = 0; i < rows.get(j).pieces.length; i++) {
				Ball cube = rows.get(j).pieces[i];

				if (cube instanceof HighlightBall) {
					matching.add(cube);
				}
			}
		}
		return matching;
	}

	@Override
	public Array<Ball> getMatchingBalls() {

		Array<Ball> matching = new Array<Ball>();
		for (int j = 0; j < rows.size; j++) {
			for (int i = 0; i < rows.get(j).pieces.length; i++) {
				Ball cube = rows.get(j).pieces[i];

				if (cube != null) {
					if (cube instanceof IdleBall || (cube instanceof StoneBall) || (cube instanceof RandomBall)
							|| (cube instanceof BrokenBall) || (cube instanceof HoleBall)
							|| (cube instanceof ExplodeBall) || (cube instanceof ShotBall)
							|| (cube instanceof PopEffectActor)) {
						continue;
					}
					matching.add(cube);
				}
			}
		}
		return matching;
	}

	@Override
	public HudGroup getLauncherCell() {
		return shootGroup;
	}

	@Override
	public HudGroup getCurrentCell() {
		return mainGroup;
	}

	@Override
	public void revive() {
		GameplayManager.getInstance().setBoardPaused(false);
		if (GameplayManager.gameMode.equals(GameplayManager.GameMode.ENDLESS)) {
			GameApplication.getSession().playData.revivalEndless++;

			GameplayManager.getInstance().setStage(GameplayManager.GameStage.PLAYING);
			MascotActor.getInstance().playIdle();

		} else {
			GameApplication.getSession().playData.revival = true;
			GameApplication.getSession().playData.movesLeft += 5;

			GameplayManager.getInstance().fillInitialQueue();
			GameplayManager.getInstance().animateQueue();
			showHint();
			GameplayManager.getInstance().setStage(GameplayManager.GameStage.PLAYING);
		}
	}

	@Override
	public void setPaused(boolean paused) {
		inputLocked = paused;
	}

	@Override
	public void setGlowVisible(boolean visible) {
		glowSmall.setVisible(false);
	}

	@Override
	public void setReviveCount(int count) {
		reviveCount = count;
	}

	@Override
	public void setSpeed(float speed) {
		this.scrollSpeed = speed;
	}

	@Override
	public void addSpringLayer() {
		// groupBallFall is looked up twice, and the layer is attached only if the group exists.
		if(find("groupBallFall", HudGroup.class)!=null) {
			find("groupBallFall", HudGroup.class).addActor(springLayer);
		}
	}

	@Override
	public void addBoardActor() {
		// Index 0 puts the board actor beneath everything else in the shooting layer, including
		// the board top image.
		shootGroup.addActorAt(0, boardActor);
	}

	@Override
	public void placeMascot() {
		// Uses the same offsets init uses, measured from the shooter body's current y.
		if(find("gameView", HudGroup.class) !=null) {
			this.find("gameView", HudGroup.class)
					.alignActor(mascot, -190, find("gameView/shooter_body", HudGroup.class).getY() + 55, Align.center | Align.bottom);
		}
	}

	@Override
	public void placeBoosterPanel() {
		if( find("gameView", HudGroup.class) !=null) {
			this.find("gameView", HudGroup.class).alignActor(boosterPanel, 190, find("gameView/shooter_body", HudGroup.class).getY() + 20, Align.center | Align.bottom);
		}
	}

	@Override
	public void setAimVisible(boolean visible) {
		aimVisible = visible;
	}

	@Override
	public void setShooterTouchable(boolean touchable) {
		Actor aim = find("gameView/shooter_body", Actor.class);
		aim.setTouchable(touchable ? Touchable.enabled : Touchable.disabled);
	}

}
