/*
 * Runs one round of a hex bubble-shooter: startLevel resets shared state and builds the board,
 * fillInitialQueue and refillQueue keep a launcher queue of balls, and shootBall or
 * shootSpinnerBall fly the front ball along precomputed aim segments. After the flight, the
 * landing callbacks and board code call destroyMatches, dropUnanchoredRows and the reporting
 * methods. Most state is static and shared, reached through one eagerly created instance. Two
 * board kinds exist, Board (rows of PieceRow slot arrays) and PlayView (a spinner grid addressed
 * by gridPos), and many helpers branch on which one board holds or on playData.spinner. startLevel
 * must run before shooting, because it sets columnCount, ball size, board and queue.
 */
package com.game.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AddAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Queue;
import com.core.util.ScreenSize;
import com.core.util.SoundPlayer;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.ImageBuilder;
import com.game.GameApplication;
import com.game.actor.BoardActor;
import com.game.actor.PieceRow;
import com.game.actor.PooledActor;
import com.game.actor.RowWithIndex;
import com.game.actor.ScreenBounds;
import com.game.actor.SpringLayer;
import com.game.ball.Ball;
import com.game.ball.BallType;
import com.game.ball.BombBall;
import com.game.ball.ColorBall;
import com.game.ball.HighlightBall;
import com.game.ball.IceBall;
import com.game.ball.IdleBall;
import com.game.ball.IndexPredicate;
import com.game.ball.LazeBall;
import com.game.ball.LineRowBall;
import com.game.ball.PopEffectActor;
import com.game.ball.ShotBall;
import com.game.ball.StoneBall;
import com.game.config.GameConfig;
import com.game.geometry.BouncePathCalculator;
import com.game.geometry.GridPosition;
import com.game.geometry.Segment;
import com.game.motion.BounceAction;
import com.game.motion.SplineAction;
import com.game.parrot.BoosterPanel;
import com.game.parrot.MascotActor;
import com.game.popup.BoosterPopup;
import com.game.popup.GameHudScreen;
import com.game.screen.LevelScreen;
import com.game.gamelogic.model.LevelModel;
import engine.scene.actions.custom.CurveActions;
import engine.scene.effect.particle.EffectActor;
import engine.scene.effect.particle.EffectFactory;

public class GameplayManager {

	public enum GameMode { LEVEL, ENDLESS }
	/**
	 * Read by isEndless, computeColumns, updateBoardSpeed, refillQueue and the shoot methods, so
	 * it must be set before startLevel runs.
	 */
	public static GameMode gameMode = GameMode.LEVEL;
	public HudGroup hud;
	/**
	 * Incremented on every shot; reset to 0 by startLevel, by the laser branch of both shoot
	 * methods, and by refillQueue under generation type 3.
	 */
	public int shotCount;
	/**
	 * Counts refills under generation type 3; its value mod 3 and mod 2 picks which angle sweep
	 * refillQueue tries.
	 */
	public int cycleCounter;
	/**
	 * Final aim segment of the last shot; shootSpinnerBall turns its direction into the landing
	 * impulse.
	 */
	public static Segment lastAimSegment;
	/**
	 * Set by computeColumns. computeBallSize divides the screen width by it, and getColumnLimit
	 * (one less) lets the adjacency helpers tell a short row from a full one.
	 */
	public static int columnCount;
	/**
	 * Only used in endless mode: pickNextEgg draws colors 1..colorCount, and startLevel sets it to
	 * 3 on EASY and 4 otherwise.
	 */
	public int colorCount;

	public static Image plinth;
	/**
	 * Either Board or PlayView. loadLevel and the endless branch of startLevel detach the old one
	 * from the HUD before replacing it.
	 */
	public static BoardView board;
	/**
	 * Taken from the queue front by the shoot methods; the lambdas in its action chain read this
	 * static field, not a local copy.
	 */
	public static Ball shotBall;
	/**
	 * Color of the queue's last ball just before refillQueue adds an egg, so the new egg can avoid
	 * repeating it; startLevel resets it to -1.
	 */
	public int lastQueuedColor;
	// physics / misc
	private static boolean inputEnabled;
	/**
	 * Loaded from GameConfig in startLevel; addScore does not read it.
	 */
	public int ballScore;
	/**
	 * timeFactor is the time allowance per egg that calculateStars divides playTime by; both
	 * values are reloaded in startLevel.
	 */
	public float boosterProgressStep, timeFactor;
	/**
	 * Reset to 0 by startLevel and by animateRowDrop.
	 */
	public static float levelTimer;
	/**
	 * Negated and passed to BounceAction for the celebration eggs in onLevelWin.
	 */
	public static float fallGravity;
	/**
	 * startLevel replaces it with a random string from "1" to "4".
	 */
	public String dinoSkin = "2";

	public static Image cannon, swapIcon;
	/**
	 * The front ball sits on the cannon and is the next to be shot; the others wait beside it.
	 */
	public static Queue<Ball> ballQueue;
	/**
	 * The field default of 3 is overwritten by startLevel: 2 normally, 3 when booster slot 2 was
	 * picked.
	 */
	public static int queueCapacity = 3;

	// ---------- singleton ----------
	private static final GameplayManager instance = new GameplayManager();

	/**
	 * The constructor fills the static ballQueue, cannon, plinth and swapIcon, so building another
	 * instance would reassign those shared fields.
	 */
	public static GameplayManager getInstance() { return instance; }

	// ---------- board geometry ----------

	Array<PieceRow> rows;
	/**
	 * Null until the first setStage; isPlaying and canShoot treat null as not playing.
	 */
	private GameStage stage;


	/**
	 * currentLevel drives level data, reports and unlock events; onLevelWin increments it after
	 * reporting.
	 */
	public static int score, currentLevel;
	/**
	 * Supplies count_eggs for calculateStars and count_egg_type for reports, and pickNextEgg falls
	 * back to it.
	 */
	public static LevelModel levelModel;



	/**
	 * Reset in startLevel; truncated to int in reports and divided by the time allowance in
	 * calculateStars.
	 */
	public static float playTime;

	public static boolean itemActive = false;	// true if special egg is on cannon
	/**
	 * levelStartCount rises on every reportLevelStart and failedCount on every failure after a
	 * revival; reportLevelComplete sends both and sets them back to 0, so they count attempts
	 * since the last completion.
	 */
	public static int levelStartCount, failedCount;
	/**
	 * Converts the stored start time from seconds to milliseconds, then subtracts the elapsed time
	 * from LevelScreen.unlimitedHeartMillis, clamped at 0. Example: start 1000 s (1,000,000 ms),
	 * allowance 3,600,000 ms, now 4,600,000 ms gives 0 left. Reaching 0 also clears the profile
	 * flag as a side effect, so later calls return false at the first check.
	 */
	public static boolean hasUnlimitedHeart() {
		if (!GameApplication.getSession().profile.isUnlimitedHeart) return false;
		long heartStartTimeMillis = (long) (GameApplication.getSession().profile.timeUnlimitedHeart * 1000.0);
		long leftTime = Math.max(0L, LevelScreen.unlimitedHeartMillis - (System.currentTimeMillis() - heartStartTimeMillis));
		if (leftTime == 0) {
			GameApplication.getSession().profile.isUnlimitedHeart = false;
			return false;
		}
		return true;
	}

	public static boolean isItemActive() {
		return itemActive;
	}

	/**
	 * startLevel sets START, markStageEnd, useItem and animateRowDrop set END, and useItem and
	 * animateRowDrop restore PLAYING; only PLAYING allows shooting.
	 */
	public enum GameStage { START, PLAYING, END }

	/**
	 * Endless mode uses one configured speed and level mode uses the level's speed; the speed
	 * drops to 0 only when gameMode is null.
	 */
	private void updateBoardSpeed() {
		if (gameMode==GameMode.ENDLESS)
			board.setSpeed(GameConfig.getEndlessSpeed());
		else if (gameMode==GameMode.LEVEL){
			board.setSpeed(LevelModel.getLevelData(currentLevel).speed);
		}
		else  board.setSpeed(0);
	}

	/** Level failed */
	public void onGameOver() {
		// Ending the stage first stops canShoot at once. The 1.5 s delay lets the mascot animation
		// play before a popup. If no revival has been used yet, only the outOfMoveHandler popup is
		// shown. After a revival, the failure is counted and reported, then the failedHandler
		// popup is shown.
		markStageEnd();
		if (!GameApplication.getSession().playData.revival) {
			MascotActor.getInstance().playSigh();
		} else {
			MascotActor.getInstance().playFailed();
		}
		GameApplication.getHud().addAction(Actions.delay(1.5f, Actions.run( () -> {
			if (!GameApplication.getSession().playData.revival) {
				GameApplication.getHud().sendEvent("outOfMoveHandler", "show", 0, null);
			} else {
				failedCount++;
				reportLevelFailed();
				GameApplication.getHud().sendEvent("failedHandler", "show", 0, null);
			}
			System.out.println("game over");
		} )));
	}

	/**
	 * Same fields as reportLevelFailed plus the start and failure counters and the spinner flag;
	 * heart is sent plus one here but unchanged in reportLevelFailed.
	 */
	private void reportLevelComplete() {
		ObjectMap<String, Object> map = new ObjectMap<>();
		map.put("level", currentLevel);
		map.put("duration", (int)playTime);
		map.put("score", GameApplication.getSession().playData.score);
		map.put("num_color", levelModel.count_egg_type);
		map.put("num_shoot", GameApplication.getSession().playData.num_shoot);
		map.put("itembomb", GameApplication.getSession().playData.item_bomb);
		map.put("itemline", GameApplication.getSession().playData.item_line);
		map.put("itemcolor", GameApplication.getSession().playData.item_color);
		map.put("itemlaser", GameApplication.getSession().playData.item_laser);
		map.put("revival", GameApplication.getSession().playData.revival);
		map.put("numStar", GameApplication.getSession().playData.numStar);
		map.put("moves_left", GameApplication.getSession().playData.movesLeft);
		map.put("mission_id", GameApplication.getSession().playData.mission_id);
		map.put("mission_count", GameApplication.getSession().playData.mission_count);
		map.put("mission_progress", GameApplication.getSession().playData.mission_progress);
		map.put("boost_long_line", GameApplication.getSession().playData.boost_long_line);
		map.put("boost_triple_launcher", GameApplication.getSession().playData.boost_triple_launcher);
		map.put("boost_extra_ball", GameApplication.getSession().playData.boost_extra_ball);
		map.put("heart", GameApplication.getSession().profile.heart + 1);
		map.put("type", GameApplication.getSession().playData.type);
		map.put("start_count", levelStartCount);
		map.put("failed_count", failedCount);
		map.put("is_spinner", GameApplication.getSession().playData.spinner);
		System.out.println("level_complete: " + map);
		GameApplication.getAdsConfig().logEvent("level_complete", map);
		// Clearing here means the next level's counters start from zero only after a completion,
		// not after a failure.
		levelStartCount = 0;
		failedCount = 0;
	}

	/**
	 * Runs from startLevel before the heart is deducted; the counter is incremented but not
	 * included in this event.
	 */
	private void reportLevelStart() {
		levelStartCount++;
		ObjectMap<String, Object> map = new ObjectMap<>();
		map.put("level", currentLevel);
		map.put("num_color", levelModel.count_egg_type);
		map.put("mission_id", GameApplication.getSession().playData.mission_id);
		map.put("mission_count", GameApplication.getSession().playData.mission_count);
		map.put("total_ball", GameApplication.getSession().playData.totalBall);
		map.put("heart", GameApplication.getSession().profile.heart + 1);
		map.put("type", GameApplication.getSession().playData.type);
		System.out.println("level_start: " + map);
		GameApplication.getAdsConfig().logEvent("level_start", map);
	}

	/**
	 * All three must hold: input enabled, stage PLAYING and at least one queued ball.
	 */
	public static boolean canShoot() {
		return inputEnabled && instance.stage == GameplayManager.GameStage.PLAYING && ballQueue.notEmpty();
	}

	/**
	 * Special balls are logged as item_use when shot, and swapBalls refuses to move one off the
	 * cannon.
	 */
	public static boolean isSpecialBall(Ball ball) {
		return ball instanceof BombBall || ball instanceof ColorBall || ball instanceof LazeBall || ball instanceof LineRowBall;
	}

	/**
	 * With 9 columns this is 8, the slot count of a short row in the adjacency helpers.
	 */
	public static int getColumnLimit() { return columnCount - 1; }

	/**
	 * Casts an aim ray from the front ball's center at the given angle and, if it snaps to a slot,
	 * checks each ball next to that slot. collectSameColor started on a neighbor returns that
	 * neighbor's whole same-color group, the neighbor included, once it has at least one partner.
	 * Example: neighbor A with one matching B gives A to B to A, size 2. A lone ball gives size 0.
	 * The ball takes the first group color found. In spinner mode findAimHit returns null, so this
	 * is always false there.
	 */
	private boolean tryAttach(Ball ball, float angle) {
		Array<Ball> temp = new Array<>();
		// snapRow and snapColumn come from snapToGrid inside findAimHit; callers clear them before
		// each try so a slot from an earlier angle can't pass this check.
		if(findAimHit(ball.getColorIndex(), angle) != null && snapRow != null && snapColumn >= 0){
			for (Ball neighbor : getAdjacentBallsAt(snapRow, snapColumn)) {
				temp.clear();
				collectSameColor(neighbor.getColorIndex(), neighbor, temp);
				if (temp.size >= 2) {
					ball.setColorType(temp.first().getColorIndex());
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Resets playData and copies the level's ball count, moves, mission and mode flags into it,
	 * then swaps the board. The old board's actions are cleared and it is detached before the
	 * static board is reassigned. The spinner flag picks PlayView, otherwise Board.
	 */
	private void loadLevel() {
		int levelIndex = currentLevel;
		GameApplication.getSession().playData.reset();
		LevelModel lm = LevelModel.getLevelData(levelIndex);
		GameApplication.getSession().playData.totalBall = lm.count_eggs;
		GameApplication.getSession().playData.movesLeft = lm.move;
		GameApplication.getSession().playData.mission_id = lm.missionId;
		GameApplication.getSession().playData.mission_count = lm.mission_count;
		GameApplication.getSession().playData.level = levelIndex;
		GameApplication.getSession().playData.spinner = lm.spinner;
		GameApplication.getSession().playData.type = lm.typeGame;
		if(board != null){
			((HudGroup) board).clearActions();
			((HudGroup) board).remove();
			hud.removeActor((HudGroup) board);
		}
		if(!lm.spinner) {
			Board.getInstance().loadLevel(lm);
			board = Board.getInstance();
		}else{
			PlayView.getInstance().startLevel(lm);
			board = PlayView.getInstance();
		}
		// Tells the header which mission and target count to show for the new level.
		GameApplication.getHud().sendEvent("headerHandler", "update_mission", lm.missionId, lm.mission_count);
	}

	/**
	 * Gets the same-color neighbors of a ball using the logic of the current board type.
	 */
	public static Array<Ball> getNeighborBalls(Ball b) {
		// In spinner sessions this defers to grid parity; otherwise it checks the six hex slots
		// around the ball in its PieceRow and the rows next to it. Only balls implementing
		// IndexPredicate that accept the ball's color are kept, each at most once.
		if(GameApplication.getSession().playData.spinner)
			return getSpinnerNeighbors(b);


		Array<Ball> neighbors = new Array<>();
		PieceRow pr = b.board;
		int colCount = pr.pieces.length;
		int slotIdx = pr.indexOfPiece(b);
		// Diagonal neighbors depend on row length. In a short row (length columnCount-1) they sit
		// at slot and slot+1 of the adjacent rows, in a full row at slot-1 and slot. Example with
		// 9 columns: slot 3 of an 8-slot row touches 3 and 4, and slot 3 of a 9-slot row touches 2
		// and 3.
		int adjIdx = (colCount == getColumnLimit()) ? slotIdx : slotIdx - 1;

		PieceRow upRow   = b.board.nextRow();
		PieceRow downRow = b.board.previousRow();

		// upRow or downRow may be null at the board edge, and slots may be out of range; getBallAt
		// returns null for both cases, so no bounds checks are needed here.
		Object[][] entries = {
				{ b.board, slotIdx - 1 },
				{ b.board, slotIdx + 1 },
				{ upRow,   adjIdx },
				{ upRow,   adjIdx + 1 },
				{ downRow, adjIdx },
				{ downRow, adjIdx + 1 }
		};

		for (Object[] e : entries) {
			Ball c = getBallAt((PieceRow) e[0], (Integer) e[1]);
			if (!(c instanceof IndexPredicate) || !((IndexPredicate) c).canMatch(b.getColorIndex())) continue;
			if (!neighbors.contains(c, false)) neighbors.add(c);
		}
		return neighbors;
	}

	/**
	 * Uses row parity to pick diagonal columns: even rows reach col-1 and col, odd rows col and
	 * col+1. Math.abs keeps negative rows correct, since -3 % 2 is -1 in Java. Example: (5, 2)
	 * checks (4,2), (4,3), (5,3), (6,2), (5,1), (4,1).
	 */
	public static Array<Ball> getSpinnerNeighbors(Ball ball) {
		Array<Ball> result = new Array<>();
		int[] pos = ball.gridPos;
		int col = pos[0], row = pos[1];
		int parity = Math.abs(row) % 2;

		int[] dcol = {  -1,
				parity - 1,
				parity,
				1,
				parity,
				parity - 1};
		int[] drow = { 0,
				+1,
				+1,
				0,
				-1,
				-1 };

		for (int i = 0; i < 6; i++) {
			Ball n = PlayView.getInstance().getGrid().cellAt(col + dcol[i], row + drow[i]);
			if (n instanceof IndexPredicate && ((IndexPredicate) n).canMatch(ball.getColorIndex())) {
				if (!result.contains(n, false)) result.add(n);
			}
		}
		return result;
	}
	/**
	 * Generates hex grid coordinates adjacent to the given coordinates.
	 */
	public static Array<GridPosition> getAdjacentCells(GridPosition coord) {
		// The result starts with the coordinate itself, then six neighbors, seven entries in all.
		// Nothing is bounds-checked, so callers must drop off-board cells.
		Array<GridPosition> out = new Array<>();
		out.add(coord);
		int row = coord.row;
		int col = coord.col;
		int parity;
		// PlayView uses plain row parity, Board asks whether the row is shifted; the flip then
		// yields 0 when diagonals are col-1 and col, and 1 when they are col and col+1.
		if(board instanceof PlayView)
			parity = Math.abs(row) % 2 == 0 ? 1 : 0;
		else parity = (Board.isShiftedRow(coord.row) ? 1 : 0);
		parity ^= 1; // flip

		out.add(new GridPosition(col - 1, row));
		out.add(new GridPosition(col + parity - 1, row + 1));
		out.add(new GridPosition(col + parity, row + 1));
		out.add(new GridPosition(col + 1, row));
		out.add(new GridPosition(col + parity, row - 1));
		out.add(new GridPosition(col + parity - 1, row - 1));
		return out;
	}

	/**
	 * Radius 1 gives the center, its two row neighbors and the four diagonal cells, 7 cells.
	 * Radius 2 adds ±2 in the row, two outer diagonals in each adjacent row and three cells two
	 * rows away, 19 cells. Any other radius acts as radius 1. Cells are not bounds-checked.
	 */
	public static Array<GridPosition> getBombCells(GridPosition center, int radius) {
		Array<GridPosition> cells = new Array<>();
		// always cols +-1 at same row
		cells.add(center);
		cells.add(new GridPosition(center.col - 1, center.row));
		cells.add(new GridPosition(center.col + 1, center.row));
		if(radius == 2) {
			cells.add(new GridPosition(center.col - 2, center.row));
			cells.add(new GridPosition(center.col + 2, center.row));
		}
		// cols +-1 at same row +-1
		int parity;
		if(board instanceof PlayView)
			parity = Math.abs(center.row) % 2 == 0 ? 1 : 0;
		else parity = (Board.isShiftedRow(center.row) ? 1 : 0);
		parity ^= 1; // flip
		for(int i = 0; i < 2; i++) {
			cells.add(new GridPosition(center.col + parity, center.row + (i == 0 ? -1 : 1)));
			cells.add(new GridPosition(center.col + parity - 1, center.row + (i == 0 ? -1 : 1)));
			if(radius == 2) {
				cells.add(new GridPosition(center.col + parity - 2, center.row + (i == 0 ? -1 : 1)));
				cells.add(new GridPosition(center.col + parity + 1, center.row + (i == 0 ? -1 : 1)));
				// Rows two away have the same parity as the center, so no parity offset is needed
				// for them.
				cells.add(new GridPosition(center.col, center.row + (i == 0 ? -2 : 2)));
				cells.add(new GridPosition(center.col - 1, center.row + (i == 0 ? -2 : 2)));
				cells.add(new GridPosition(center.col + 1, center.row + (i == 0 ? -2 : 2)));
			}
		}
		return cells;
	}

	/**
	 * Lists the target first, then every column from 0 to Board.columnCountFor(row)-1 of the same
	 * row, so the result holds length plus one entries.
	 */
	public static Array<GridPosition> getRowCells(GridPosition c) {
		Array<GridPosition> out = new Array<>();
		out.add(c);
		int row = c.row;
		int len = Board.columnCountFor(row);
		for (int col = 0; col < len; col++) {
			out.add(new GridPosition(col, row));
		}
		return out;
	}

	/**
	 * Always reads Board rows, whatever the current board type. Neighbor cells that are in bounds,
	 * occupied and not in the last row become candidates. A candidate's group is approved when
	 * collectSameColor, starting from a list that already holds the candidate, grows it to two or
	 * more. Non-IndexPredicate candidates stay at size 1 and drop out. Approved positions are
	 * added once each, with GridPosition.equals deciding duplicates.
	 */
	public static Array<GridPosition> getLaserCells(GridPosition target) {
		// laser hits the target cell plus every same-color group of two or more that touches it
		Array<Ball> candidates = new Array<>();
		Array<GridPosition> neighbors= getNeighbors(target);

		for (int i = 0; i < neighbors.size; i++) {
			GridPosition c = neighbors.get(i);
			int width = Board.columnCountFor(c.row);
			if(c.col >=0 && c.col < width  && c.row >= 0 && c.row < Board.getInstance().rows.size){
				Ball b = Board.getInstance().rows.get(c.row).pieces[c.col];
				if(b != null && b.board.indexInBoard() != Board.getInstance().rows.size - 1){ // not on last row
					candidates.add(b);
				}
			}
		}
		// check if candidates are part of color groups with size > 1
		Array<Ball> tmp = new Array<>();
		Array<Ball> approved = new Array<>();
		for (int j = 0; j < candidates.size; j++) {
			Ball b = candidates.get(j);
			tmp.clear();
			tmp.add(b);
			if(b instanceof IndexPredicate){
				collectSameColor(b.getColorIndex(), b, tmp);
			}

			if (tmp.size >= 2) {
				approved.addAll(tmp);
			}
		}
		Array<GridPosition> cells = new Array<>();
		cells.add(target);
		// add cells of approved balls
		for (int i = 0; i < approved.size; i++) {
			Ball b = approved.get(i);
			GridPosition c = new GridPosition(b.getSlot(), b.getRow());
			if(!cells.contains(c, false)) {
				cells.add(c);
			}
		}
		return cells;
	}

	/**
	 * Gets the ball at the given slot of a row, or null.
	 */
	public static Ball getBallAt(PieceRow pr, int slot) {
		// The range checks let neighbor helpers pass offsets such as -1 or pieces.length without
		// guarding them.
		if(pr == null) return null;
		if(slot < 0) return null;
		if(slot >= pr.pieces.length) return null;
		if(pr.pieces[slot] == null) return null;
		return pr.pieces[slot];
	}

	/**
	 * Collects all balls connected to the origin ball.
	 */
	public static void collectConnected(Ball origin, Array<Ball> matches) {
		// A flood fill across any adjacency, with no color test; matches is both the result and
		// the visited set. Reaching a ShotBall switches to collectLinked, so shot balls also join
		// cells two steps away. Callers such as destroyMatches add the origin first. Recursion
		// depth grows with cluster size.
		Array<Ball> adjacents = getAdjacentBalls(origin);
		for (int i = 0; i < adjacents.size; i++) {
			Ball cell = adjacents.get(i);
			if (matches.contains(cell, false)) continue;
			matches.add(cell);
			if (cell instanceof ShotBall) {
				collectLinked(cell, matches);
			} else {
				collectConnected(cell, matches);
			}
		}
	}

	/**
	 * Same walk as collectConnected, but it spreads from the origin through the twelve-cell ring
	 * of getExtendedBalls.
	 */
	public static void collectLinked(Ball origin, Array<Ball> matches) {
		Array<Ball> adjacents = getExtendedBalls(origin);
		for (int i = 0; i < adjacents.size; i++) {
			Ball cell = adjacents.get(i);
			if (matches.contains(cell, false)) continue;
			matches.add(cell);
			if (cell instanceof ShotBall) {
				collectLinked(cell, matches);
			} else {
				collectConnected(cell, matches);
			}
		}
	}

	/**
	 * Collects the balls of the given color connected to the origin ball.
	 */
	public static void collectSameColor(int typeID, Ball origin, Array<Ball> matches) {
		// The origin is not added by this method; it joins only if a matching neighbor leads back
		// to it. Membership uses identity comparison.
		Array<Ball> adjacents = getAdjacentBalls(origin);
		for (Ball cell : adjacents) {
			if (cell instanceof IndexPredicate && ((IndexPredicate) cell).canMatch(typeID)) {
				if (matches.contains(cell, true)) continue;
				matches.add(cell);
				collectSameColor(typeID, cell, matches);
			}
		}
	}

	/**
	 * Returns the balls adjacent to the given ball.
	 */
	public static Array<Ball> getAdjacentBalls(Ball b) {
		// Board lookups go through the ball's row and slot, and PlayView lookups through gridPos
		// [col, row] on the spinner grid.
		if(board instanceof Board) {
			return getAdjacentBallsAt(b.board, b.board.indexOfPiece(b));
		} else {
			return PlayView.getInstance().getGrid().neighbors(b.gridPos[0], b.gridPos[1]);
		}
	}

	/**
	 * Same six positions as getNeighborBalls but with no color filter and no duplicate check. It
	 * also works for an empty slot, which tryAttach relies on for the snap target.
	 */
	public static Array<Ball> getAdjacentBallsAt(PieceRow pr, int slotIdx) {
		Array<Ball> neighbors = new Array<>();

		int colCount = pr.pieces.length;
		int adjIdx = (colCount == getColumnLimit())
				? slotIdx
				: slotIdx - 1;

		PieceRow upRow   = pr.nextRow();
		PieceRow downRow = pr.previousRow();

		Object[][] entries = {
				{ pr, slotIdx - 1 },
				{ pr, slotIdx + 1 },
				{ upRow,   adjIdx },
				{ upRow,   adjIdx + 1 },
				{ downRow, adjIdx },
				{ downRow, adjIdx + 1 }
		};

		for (Object[] e : entries) {
			Ball cell = getBallAt((PieceRow) e[0], (int) e[1]);
			if (cell != null) {
				neighbors.add(cell);
			}
		}

		return neighbors;
	}

	/**
	 * Board geometry only. The order is center, left, right, then the pair in the row below and
	 * the pair in the row above, seven entries with no bounds checks.
	 */
	public static Array<GridPosition> getNeighbors(GridPosition coord) {
		Array<GridPosition> out = new Array<>();
		out.add(coord);
		int r = coord.row;
		int c = coord.col;
		out.add(new GridPosition(c - 1, r));
		out.add(new GridPosition(c + 1, r));
		int parity = Board.isShiftedRow(r) ? 1 : 0;
		parity ^= 1; // flip
		for (int i = 0; i < 2; i++) {
			int neighborRow = r + (i == 0 ? -1 : 1);
			out.add(new GridPosition(c + parity, neighborRow));
			out.add(new GridPosition(c + parity - 1, neighborRow));
		}
		return out;
	}


	/**
	 * Board lookups use row and slot, PlayView lookups the grid's adjacentCells.
	 */
	public static Array<Ball> getExtendedBalls(Ball b) {
		if(board instanceof Board) {
			return getExtendedBallsAt(b.board, b.board.indexOfPiece(b));
		} else {
			return PlayView.getInstance().getGrid().adjacentCells(b.gridPos[0], b.gridPos[1]);
		}
	}

	/**
	 * Returns occupied cells of the ring just outside the six direct neighbors: ±2 in the same
	 * row, slot-1..slot+1 in the rows two away (same shift as this row), and adjIdx-1 and adjIdx+2
	 * in the adjacent rows, beside the direct diagonal pair. Up to twelve balls, empty or
	 * out-of-range slots skipped.
	 */
	public static Array<Ball> getExtendedBallsAt(PieceRow pr, int slotIdx) {
		Array<Ball> neighbors = new Array<>();

		int colCount = pr.pieces.length;
		int adjIdx = (colCount == getColumnLimit())
				? slotIdx
				: slotIdx - 1;

		PieceRow farUp     = pr.neighbor(+2, true);
		PieceRow farDown   = pr.neighbor(-2, false);

		PieceRow upRow   = pr.nextRow();
		PieceRow downRow = pr.previousRow();


		Object[][] entries = {
				{ pr, slotIdx - 2 },
				{ pr, slotIdx + 2 },
				{ farUp, slotIdx },
				{ farDown, slotIdx },
				{ farUp, slotIdx - 1},
				{ farUp, slotIdx + 1},
				{ farDown, slotIdx - 1},
				{ farDown, slotIdx + 1},
				{ upRow, adjIdx - 1},
				{ upRow, adjIdx + 2},
				{ downRow, adjIdx - 1},
				{ downRow, adjIdx + 2}
		};

		for (Object[] e : entries) {
			Ball cell = getBallAt((PieceRow) e[0], (int) e[1]);
			if (cell != null) {
				neighbors.add(cell);
			}
		}

		return neighbors;
	}

	/**
	 * Sets the cannon's rotation angle.
	 */
	public void setCannonRotation(float angleDegrees) {
		// Pending rotateTo actions are cleared first; otherwise they would overwrite the new angle
		// on the next frame.
		board.getPreviewImage().clearActions();
		cannon.clearActions();
		board.getPreviewImage().setRotation(angleDegrees);
		cannon.setRotation(angleDegrees);
	}

	/**
	 * score is static; the header event makes the HUD read the new value.
	 */
	public void setScore(int val) {
		score = val;
		GameApplication.getHud().sendEvent("headerHandler", "update_score", 0, null);
	}

	/**
	 * The star count is clamped to 1..3, so a won level always gets at least one star. A better
	 * result is saved, and the gain is added to the star total only when positive. The completion
	 * is reported before currentLevel advances, so the event names the finished level. curLevel
	 * only ever grows. Every remaining move then becomes a celebration egg, staggered 0.07 s
	 * apart, and the victory popup waits for them.
	 */
	public void onLevelWin() {
		SoundPlayer.playMusic("win2.mp3");
		SoundPlayer.setMusicVolume(0.8f);
		markStageEnd();
		int stars = MathUtils.clamp(calculateStars(), 1, 3);
		int oldStar = GameApplication.getSession().level.getStar(currentLevel);
		if(stars > oldStar)  GameApplication.getSession().level.putStar(currentLevel, stars);
		GameApplication.getHud().sendEvent("levelHandler", "updateStar", currentLevel, null);

		int numStarEarned = stars -  oldStar;
		if(numStarEarned > 0 )  GameApplication.getSession().level.addAccStars(numStarEarned);

		GameApplication.getSession().playData.numStar = stars;
		reportLevelComplete();
		currentLevel++;
		System.out.println("next level: " + currentLevel);
		GameApplication.getHud().sendEvent("levelHandler", "unlock", currentLevel, null);

		GameApplication.getSession().level.curLevel = Math.max(currentLevel, GameApplication.getSession().level.curLevel);
		GameApplication.saveSession();
		// Shared by all eggs; each run action sets it and reads the angle right away, so no egg
		// sees another's value.
		Vector2 dst = new Vector2();
		for (int i = 0; i < GameApplication.getSession().playData.movesLeft; i++) {
			// Copies the loop index into an effectively final variable for the sound lambda.
			int j = i;
			Ball egg = (Ball) PooledActor.obtain();
			egg.init();
			board.getLauncherCell().addActorBefore(cannon, egg);
			egg.setPosition(board.getLauncherPosition().x, board.getLauncherPosition().y - 20, Align.center);
			egg.setScale(0);
			final float targetX = MathUtils.random(50f, GameApplication.getHud().getWidth() - 50);
			final float targetY = MathUtils.random(board.getLauncherPosition().y + 400, ScreenSize.getHeight() - 200);
			Action[] seq = new Action[7];
			// Duration shrinks as the rise grows: a 500-unit climb takes 100/500 = 0.2 s.
			float dTime = 100 / (targetY - egg.getY());
			final float moveY = MathUtils.random(board.getLauncherPosition().y - 50,  board.getLauncherPosition().y + 50);
			AddAction vfxActor = Actions.addAction(Actions.run(()-> egg.popBall(true, true)));
			final BounceAction bounceAction = BounceAction.create(targetX, targetY, targetX - egg.getX(Align.center) > 0 ? MathUtils.random(0,  200) : MathUtils.random(-200,  0),
					MathUtils.random(200,  300), 2f, 0, -fallGravity, true, board.getLauncherPosition().y - 50, vfxActor, moveY);
			seq[0] = Actions.delay(1f + i * 0.07f);
			seq[1] = Actions.run(() -> {
				GameApplication.getSession().playData.movesLeft--;
				board.showHint();
				// Each egg spends one move, and once the moves left equal the queue size a queued
				// ball is removed, so the launcher empties in step.
				if (GameApplication.getSession().playData.movesLeft == ballQueue.size && ballQueue.notEmpty()) {
					Ball b = ballQueue.removeFirst();
					b.remove();
				}
				dst.set(targetX - egg.getX(), targetY - egg.getY());
				rotateCannon(dst.angleDeg() - 90f, 0.09f);
			});
			seq[2] = Actions.scaleTo(1, 1, 0.2f);
			seq[3] = Actions.moveTo(targetX, targetY, dTime);
			seq[4] = Actions.run( () -> SpringLayer.getInstance().addActor(egg));
			seq[5] = bounceAction;
			seq[6] = Actions.run( () -> {
				int i4 = MathUtils.random(1,4);
				board.setGlowVisible(false);
				if(j%2==0) SoundPlayer.playSound("e" + i4 + ".mp3");
			});

			egg.addAction(Actions.sequence(seq));
		}
		// movesLeft is read here before any egg's run action lowers it, so the delay covers every
		// egg: 5 moves give 1 + 0.35 + 2 = 3.35 s.
		float dt = GameApplication.getSession().playData.movesLeft * 0.07f;

		GameApplication.getHud().addAction(Actions.delay(1f + dt + 2f, Actions.run(() -> {
			GameApplication.getHud().sendEvent("victoryHandler", "show", numStarEarned, null);
		} )));
	}

	/**
	 * factor = cleared fraction − time used + 0.01 per move left, checked against thresholds from
	 * highest to lowest. Example: 100 eggs, 0 left gives 1.0; playTime 60 with timeFactor 2 gives
	 * 60/200 = 0.3; 5 moves give 0.05; factor 0.75. The thresholds array must hold at least three
	 * ascending values.
	 */
	public int calculateStars() {
		int remaining = countBalls();
		// Equivalent to 1 − remaining / count_eggs.
		float clearedFraction = (100f - ((float) remaining / levelModel.count_eggs) * 100f) / 100f;
		float timeRatioUsed = (playTime) / (timeFactor * levelModel.count_eggs);
		float moveBonus = GameApplication.getSession().playData.movesLeft * 0.01f;
		float factor = clearedFraction - timeRatioUsed + moveBonus;
		if (factor >= GameConfig.starThresholds[2]) return 3;
		if (factor >= GameConfig.starThresholds[1]) return 2;
		if (factor >= GameConfig.starThresholds[0]) return 1;
		return 0;
	}

	/**
	 * Places the cannon, plinth and swap icon relative to the launcher position, adds them to the
	 * launcher cell and registers them by name. Origin Y 50 makes the cannon and preview image
	 * pivot at their base. The swap icon spins forever but shows only after level 1, where
	 * swapBalls also refuses to run.
	 */
	public void setupCannon() {

		cannon.setPosition(board.getLauncherPosition().x, board.getLauncherPosition().y-3, Align.center);
		plinth.setPosition(board.getLauncherPosition().x - 54,  board.getLauncherPosition().y - 92, Align.center);
		swapIcon.setPosition(board.getLauncherPosition().x - 1,  board.getLauncherPosition().y - 20, Align.center);
		board.getLauncherCell().addActor(cannon);
		board.getLauncherCell().addActor(plinth);
		board.getLauncherCell().addActor(swapIcon);
		board.getLauncherCell().registerActor("pipe",plinth);
		board.getLauncherCell().registerActor("cannon", cannon);
		board.getLauncherCell().registerActor("ic_change",swapIcon);
		cannon.setOriginY(50);
		board.getPreviewImage().setOriginY(50);
		setCannonRotation(0);
		plinth.setVisible(true);
		swapIcon.clearActions();
		swapIcon.addAction(Actions.forever(Actions.rotateBy(5f, 0.05f)));
		swapIcon.setVisible(currentLevel > 1);
	}

	/**
	 * Refuses the shot, resetting aim and mascot, unless shooting is allowed, an aim exists and
	 * the first segment points upward; moves are checked only outside endless mode. It then takes
	 * the queue front, clears board marks and blocks input. A laser stays at the cannon and fires
	 * after 0.5 s. Other balls follow the aim segments, enter the board at the aim point and end
	 * the turn.
	 */
	public void shootBall() {
		int n = BoardActor.getInstance().aimSegments.size;
		if (!canShoot() || !BoardActor.getInstance().aiming || !isPlaying()
				|| n <= 0 || BoardActor.currentRow == null)
		{
			BoardActor.getInstance().resetAim();
			MascotActor.getInstance().playIdle();
			return;
		}
		if (GameApplication.getSession().playData.movesLeft <= 0 && !gameMode.equals(GameMode.ENDLESS)) {
			System.out.println("out of move");
			BoardActor.getInstance().resetAim();
			MascotActor.getInstance().playIdle();
			return;
		}
		Segment s = BoardActor.getInstance().aimSegments.first();
		Vector2 dir2 = new Vector2(s.end.x - s.start.x, s.end.y - s.start.y);
		if(dir2.y <= 0){
			BoardActor.getInstance().resetAim();
			MascotActor.getInstance().playIdle();
			return;			// can't shoot if shot straight horizontally or downward
		}
		// From here the ball is out of the queue; input stays blocked until the landing or laser
		// callbacks re-enable it.
		shotBall = ballQueue.removeFirst();
		for(Ball b : board.getBoardBalls())  b.setMarked(false);
		shotCount++;
		setInputEnabled(false);
		SoundPlayer.playSound("bubble_shoot.mp3");

		BoardActor.getInstance().resetAim();
		GameApplication.getSession().playData.num_shoot++;
		if(isSpecialBall(shotBall)) {
			swapIcon.setVisible(currentLevel > 1);
			ObjectMap<String, Object> map = new ObjectMap<>();

			map.put("level", currentLevel);
			map.put("item_name", shotBall.getData().getImage());
			System.out.println("item_use: " + map);
			GameApplication.getAdsConfig().logEvent("item_use", map);
		}
		if (shotBall instanceof LazeBall) {
			// After 0.5 s every ball in BoardActor.ballsToCheck explodes, then matches, empty
			// rows, HUD percent and special balls are resolved. The level-end check runs before
			// input returns. Reading ballQueue.first() here needs a ball still queued at that
			// time.
			Board.getInstance().addAction(Actions.delay(0.5f, Actions.run(() -> {
				Ball.pendingBalls.clear();

				for (Ball b : BoardActor.ballsToCheck) {
					Ball.activateChildren(b);
					b.explode(true);
				}
				destroyMatches();
				dropUnanchoredRows();
				refreshPercent();
				updateSpecialBalls();
				ballQueue.first().setVisible(true);
				SoundPlayer.playSound("lighting.mp3");
				Board.getInstance().checkLevelEnd();
				setInputEnabled(true);
			})));

			SoundPlayer.playSound("item_laser_load.mp3");
			Board.getInstance().rotateLaser(shotBall.getRotation());
			shotBall.remove();
			shotCount = 0;
			return;
		}

		shotBall.setTrailing(true);
		float speed = (isEndless() ? GameConfig.getEndlessBallShootSpeed(): GameConfig.getBallShootSpeed());
		// Slots 0..n-2 fly to each bounce point, slot n-1 flies to the aim point and slot n is the
		// landing; moveTo targets are corner positions, hence the half-size offsets.
		Action[] sequentialAction = new Action[n + 1];
		for (int i = 0; i < n - 1; i++) {
			Segment seg = BoardActor.getInstance().aimSegments.get(i);
			float dist = seg.start.dst(seg.end);
			// Leg time is length over speed, so 600 units at speed 1200 take 0.5 s.
			float duration = dist / speed;
			sequentialAction[i] = Actions.sequence(Actions.moveTo(seg.end.x - shotBall.getWidth() / 2, seg.end.y - shotBall.getHeight() / 2, duration), Actions.run( () -> {
			}));
		}
		Segment lastSeg = BoardActor.getInstance().aimSegments.peek();
		lastAimSegment = lastSeg;
		float dist = lastSeg.start.dst(lastSeg.end);
		float duration = dist / speed;
		Vector2 toPoint = new Vector2();
		if(shotBall instanceof  LazeBall)
			toPoint.set(BoardActor.aimPosition);
		else toPoint.set(Board.getInstance().boardGroup.localToActorCoordinates(Board.getInstance().shootGroup, BoardActor.aimPosition));

		sequentialAction[n - 1] = Actions.moveTo(toPoint.x - shotBall.getWidth() / 2, toPoint.y - shotBall.getHeight() / 2, duration);
		shotBall.setRotation(0f);
		// Landing clears itemActive and attaches the ball through onBoardEnter before onTurnEnd
		// refreshes shooters. Special balls update after the configured destroy delay.
		sequentialAction[n] = Actions.sequence(Actions.run( () -> {
			itemActive = false;
			shotBall.onBoardEnter(this);
			shotBall.setTrailing(false);
			refreshPercent();
			onTurnEnd();
		}),Actions.delay(GameConfig.getDelayDestroyBallSeconds(), Actions.run(() -> {
			updateSpecialBalls();
		}) ));
		shotBall.addAction(Actions.sequence(sequentialAction));
		if(ballQueue.notEmpty()) ballQueue.first().setVisible(true);
		// A move is spent only when isMarkedType is true; at exactly 10 left both warning sounds
		// play.
		if(shotBall.isMarkedType()) {
			GameApplication.getSession().playData.movesLeft--;
			if (GameApplication.getSession().playData.movesLeft == 10) {
				SoundPlayer.playSound("ten_balls_left.mp3");
				SoundPlayer.playSound("10moves.mp3");
			}
		}
		Board.getInstance().showHint();
	}

	/**
	 * Differs from shootBall: it checks moves in every mode, always uses the normal speed, and
	 * flips the ball's rotation and mirrors it at each bounce. With no target indices the final
	 * leg is a no-op and the landing removes the ball and refills the queue. Otherwise the ball
	 * gets a velocity from the last segment and is reinserted into the PlayView grid.
	 */
	public void shootSpinnerBall() {
		int n = BoardActor.getInstance().aimSegments.size;
		if (!canShoot() || !BoardActor.getInstance().aiming || !isPlaying()
				|| n <= 0)
		{
			BoardActor.getInstance().resetAim();
			MascotActor.getInstance().playIdle();
			return;
		}

			if (GameApplication.getSession().playData.movesLeft <= 0) {
				System.out.println("out of move");
				BoardActor.getInstance().resetAim();
				MascotActor.getInstance().playIdle();
				return;
			}
		Segment s = BoardActor.getInstance().aimSegments.first();
		Vector2 dir2 = new Vector2(s.end.x - s.start.x, s.end.y - s.start.y);
		if(dir2.y <= 0){
			BoardActor.getInstance().resetAim();
			MascotActor.getInstance().playIdle();
			return;			// can't shoot if shot straight horizontally or downward
		}
		shotBall = ballQueue.removeFirst();
		for(Ball b : PlayView.getInstance().getBallList()) b.setMarked(false);
		shotCount++;
		setInputEnabled(false);
		SoundPlayer.playSound("bubble_shoot.mp3");

		BoardActor.getInstance().resetAim();
		GameApplication.getSession().playData.num_shoot++;
		if(isSpecialBall(shotBall)) {
			swapIcon.setVisible(currentLevel > 1);
			ObjectMap<String, Object> map = new ObjectMap<>();

			map.put("level", currentLevel);
			map.put("item_name", shotBall.getData().getImage());
			System.out.println("item_use: " + map);
			GameApplication.getAdsConfig().logEvent("item_use", map);
		}
		if (shotBall instanceof LazeBall) {
			((HudGroup) board).addAction(Actions.delay(0.5f, Actions.run(() -> {
				Ball.pendingBalls.clear();

				for (Ball b : BoardActor.ballsToCheck) {
					Ball.activateChildren(b);
					b.explode(true);
				}
				destroyMatches();
				dropUnanchoredRows();
				refreshPercent();
				updateSpecialBalls();
				ballQueue.first().setVisible(true);
				SoundPlayer.playSound("lighting.mp3");
				board.checkLevelEnd();
				setInputEnabled(true);
			})));

			SoundPlayer.playSound("item_laser_load.mp3");
			PlayView.getInstance().rotateLaser(shotBall.getRotation());
			shotBall.remove();
			shotCount = 0;
			return;
		}

		shotBall.setTrailing(true);
		float speed = GameConfig.getBallShootSpeed();
		Action[] sequentialAction = new Action[n + 1];
		for (int i = 0; i < n - 1; i++) {
			Segment seg = BoardActor.getInstance().aimSegments.get(i);
			float dist = seg.start.dst(seg.end);
			float duration = dist / speed;
			sequentialAction[i] = Actions.sequence(Actions.moveTo(seg.end.x - shotBall.getWidth() / 2, seg.end.y - shotBall.getHeight() / 2, duration), Actions.run( () -> {
				shotBall.setRotation(shotBall.getRotation() * -1.0f);
				shotBall.mirrorX();
			}));
		}
		Segment lastSeg = BoardActor.getInstance().aimSegments.peek();
		lastAimSegment = lastSeg;

		float dist = lastSeg.start.dst(lastSeg.end);
		float duration = dist / speed;
		Vector2 toPoint = new Vector2();
		if(shotBall instanceof  LazeBall)
			toPoint.set(BoardActor.aimPosition);
		else toPoint.set(PlayView.getInstance().board.localToActorCoordinates(board.getLauncherCell(), BoardActor.aimPosition));

		// lastIndices holds the grid column and row the aim resolved to; without it the ball has
		// nowhere to land.
		if(BoardActor.lastIndices != null)
			sequentialAction[n - 1] = Actions.moveTo(toPoint.x - shotBall.getWidth() / 2, toPoint.y - shotBall.getHeight() / 2, duration, Interpolation.fastSlow);
		else sequentialAction[n - 1] = Actions.moveBy(0,0);
		sequentialAction[n] = Actions.sequence(Actions.run( () -> {
			if(BoardActor.lastIndices == null){
				System.out.println("egg x:" + shotBall.getX() + " y: " + shotBall.getY());
				shotBall.remove();
				refillQueue();
				return;
			}
			Vector2 dir = new Vector2(lastAimSegment.end).sub(lastAimSegment.start);
			float speedDelta = .05f;
			// Impulse is the last segment's vector scaled by 0.05: a segment of (200, 400) gives
			// (10, 20).
			float impulseX = dir.x * speedDelta;
			float impulseY = dir.y * speedDelta;

			shotBall.setVelocity(new Vector2(impulseX, impulseY));
			PlayView.getInstance().reinsertBall(shotBall, BoardActor.lastIndices[0], BoardActor.lastIndices[1]);

			shotBall.setRotation(0f);
			shotBall.setScale(1f);
			shotBall.onBoardExit(this);
			shotBall.setTrailing(false);
			refreshPercent();
			onTurnEnd();
		}),Actions.delay(GameConfig.getDelayDestroyBallSeconds(), Actions.run(() -> {
			updateSpecialBalls();
		}) ));
		// The vertical stretch lasts the whole flight; landing resets scale to 1.
		shotBall.setScale(1f, 1.3f);
		shotBall.addAction(Actions.sequence(sequentialAction));
		if(ballQueue.notEmpty()) ballQueue.first().setVisible(true);
		if(shotBall.isMarkedType()) {
			GameApplication.getSession().playData.movesLeft--;
			if (GameApplication.getSession().playData.movesLeft == 10) {
				SoundPlayer.playSound("ten_balls_left.mp3");
				SoundPlayer.playSound("10moves.mp3");
			}
		}
		board.showHint();
	}

	/** Exchange ball at ID:0 and 1 */
	public void swapBalls() {
		// Refused on level 1 outside endless mode, when shooting is blocked, with fewer than two
		// balls, or when the front ball is special. The front ball moves to the back and the next
		// ball arcs onto the cannon. With [A,B] the queue becomes [B,A], and with [A,B,C] it
		// becomes [B,C,A]. Input stays blocked until the last animation ends.
		if(currentLevel <= 1 && !isEndless()) return;
		if(!canShoot()) {
			System.out.println("swap can't shoot");
			return;
		}
		if(ballQueue.size <= 1){
			System.out.println("can't swap ball shoot");
			return;
		}
		if(ballQueue.notEmpty() && isSpecialBall(ballQueue.first())) {
			return;
		}
		playSwapAnimation();
		MascotActor.getInstance().playThrow();
		Ball first = ballQueue.removeFirst();

		Ball newBall = ballQueue.first();
		// With two balls this is the same ball as newBall; the branches below depend on that.
		Ball lastBall = ballQueue.last();
		ballQueue.addLast(first);
		setInputEnabled(false);
		Vector2 cannonPos = board.getLauncherPosition();
		float dstX = cannonPos.x - newBall.getWidth() / 2;
		float jumpHeight = 150;
		float dstY = cannonPos.y - newBall.getHeight() / 2 - 20;
		float startX = newBall.getX();
		float startY = newBall.getY();
		SplineAction forward = SplineAction.create(new Vector2[]{
				new Vector2(startX, startY),
				new Vector2(startX, startY),
				new Vector2(startX + (dstX - startX) / 2 + 30, startY + jumpHeight),
				new Vector2(dstX, dstY),
				new Vector2(dstX, dstY)
		}, 0.3f, false, new Interpolation() {
			@Override
			public float apply(float alpha) {
				// alpha^(2/3) starts fast and eases toward the end: alpha 0.5 maps to about 0.63.
				return (float) Math.cbrt(Math.pow(alpha, 2));
			}
		});
		newBall.setZIndex(1);
		Action[] actions = new Action[] {
				Actions.delay(0.1f),
				forward
		};
		Action sequence = Actions.sequence(actions);
		newBall.addAction(sequence);

		final int jumpHeight2 = 80;
		// The backward arc ends at the far waiting spot (-120, -80 from the cannon), where
		// fillInitialQueue puts later balls.
		float endX = cannonPos.x - 120 - newBall.getWidth() / 2;
		float endY = cannonPos.y - jumpHeight2 - newBall.getHeight() / 2;
		startX = cannonPos.x - newBall.getWidth() / 2;
		startY = cannonPos.y - newBall.getHeight() / 2 - 20;
		// curved backward trajectory
		SplineAction backward = SplineAction.create(new Vector2[]{
				new Vector2(startX, startY),
				new Vector2(startX, startY),
				new Vector2(startX + (endX - startX) / 2 + 35, startY - jumpHeight2 - 28),
				new Vector2(endX,       endY),
				new Vector2(endX,       endY)
		}, 0.4f, false, new Interpolation() {
			@Override
			public float apply(float alpha) {
				return (float) Math.cbrt(Math.pow(alpha, 2));
			}
		});

		// Two-ball case: after the arc the old front ball slides to the near waiting spot (-145,
		// +5), since it is the only one waiting.
		SequenceAction sequence1 = Actions.sequence(Actions.delay(0.05f), backward, Actions.moveTo(cannonPos.x - 145 - lastBall.getWidth() / 2,
				cannonPos.y + 5 - lastBall.getHeight() / 2, 0.2f, Interpolation.smooth), Actions.run( () -> {
			first.setScale(1f);
		}));
		first.setScale(0.9f);
		// Three-ball case: the old front ball stays at the far spot after a longer 0.3 s head
		// start, while the old last ball moves to the near spot.
		if(lastBall != newBall) {
			first.setZIndex(1);
			backward = SplineAction.create(new Vector2[]{
					new Vector2(startX, startY),
					new Vector2(startX, startY),
					new Vector2(startX + (endX - startX) / 2 + 35, startY - jumpHeight2 - 28),
					new Vector2(endX, endY),
					new Vector2(endX, endY)
			}, 0.4f, false, new Interpolation() {
				@Override
				public float apply(float alpha) {
					return (float) Math.cbrt(Math.pow(alpha, 2));
				}
			});
			sequence1 = Actions.sequence(Actions.delay(0.3f), backward, Actions.run(() -> {
				first.setScale(1f);
			}));
		}
		first.addAction(sequence1);
		if(lastBall == newBall) {
			// Two balls: input returns after 0.6 s; three balls: when the last ball's 0.4 s delay
			// and 0.3 s move finish.
			lastBall.addAction(Actions.delay(0.6f, Actions.run( () -> {
				setInputEnabled(true);
			})));
		}
		else lastBall.addAction(Actions.sequence(Actions.delay(0.4f), Actions.moveTo(cannonPos.x - 145 - lastBall.getWidth() / 2,
				cannonPos.y + 5 - lastBall.getHeight() / 2, 0.3f, Interpolation.smooth), Actions.run( () -> {
			setInputEnabled(true);
		})));
	}

	/**
	 * Carries the same play fields as reportLevelComplete, but heart is sent without the plus one
	 * and the attempt counters are left out.
	 */
	public void reportLevelFailed() {
		ObjectMap<String, Object> map = new ObjectMap<>();
		map.put("level", currentLevel);
		map.put("duration", (int)playTime);
		map.put("score", GameApplication.getSession().playData.score);
		map.put("num_color", levelModel.count_egg_type);
		map.put("num_shoot", GameApplication.getSession().playData.num_shoot);
		map.put("itembomb", GameApplication.getSession().playData.item_bomb);
		map.put("itemline", GameApplication.getSession().playData.item_line);
		map.put("itemcolor", GameApplication.getSession().playData.item_color);
		map.put("itemlaser", GameApplication.getSession().playData.item_laser);
		map.put("revival", GameApplication.getSession().playData.revival);
		map.put("numStar", GameApplication.getSession().playData.numStar);
		map.put("moves_left", GameApplication.getSession().playData.movesLeft);
		map.put("mission_id", GameApplication.getSession().playData.mission_id);
		map.put("mission_count", GameApplication.getSession().playData.mission_count);
		map.put("mission_progress", GameApplication.getSession().playData.mission_progress);
		map.put("boost_long_line", GameApplication.getSession().playData.boost_long_line);
		map.put("boost_triple_launcher", GameApplication.getSession().playData.boost_triple_launcher);
		map.put("boost_extra_ball", GameApplication.getSession().playData.boost_extra_ball);
		map.put("heart", GameApplication.getSession().profile.heart);
		map.put("type", GameApplication.getSession().playData.type);
		System.out.println("level_failed: " + map);
		GameApplication.getAdsConfig().logEvent("level_failed", map);
	}

	/**
	 * Endless failures report difficulty and time played instead of level and mission data.
	 */
	public void reportEndlessFailed() {
		ObjectMap<String, Object> map = new ObjectMap<>();
		map.put("difficult", Board.difficulty);
		map.put("time_play", (int)playTime);
		map.put("num_shoot", GameApplication.getSession().playData.num_shoot);
		map.put("itembomb", GameApplication.getSession().playData.item_bomb);
		map.put("itemline", GameApplication.getSession().playData.item_line);
		map.put("itemcolor", GameApplication.getSession().playData.item_color);
		map.put("revival", GameApplication.getSession().playData.revival);
		map.put("score", GameApplication.getSession().playData.score);
		GameApplication.getAdsConfig().logEvent("endless_failed",  map);
	}

	public void reportEndlessStart() {
		ObjectMap<String, Object> map = new ObjectMap<>();
		map.put("difficult", Board.difficulty);
		GameApplication.getAdsConfig().logEvent("endless_start", map);
	}

	/**
	 * Ends the stage at once, then shows the endless revive popup after the same 1.5 s pause used
	 * by onGameOver.
	 */
	public void onEndlessRevive() {
		markStageEnd();
		MascotActor.getInstance().playSigh();
		GameApplication.getHud().addAction(Actions.delay(1.5f, Actions.run( () -> {
				GameApplication.getHud().sendEvent("reviveEndlessHandler", "show", 0, null);
		} )));
	}

	/**
	 * Row index is the rounded distance above the first row in ball heights: startY 100, height 60
	 * and y 230 give round(2.17) = 2. Below the first row a row is prepended; past the last row
	 * the last is used. An occupied slot makes it pick the nearest free neighbor slot, after
	 * prepending a spare row that is removed if not chosen. If the slot is still held by anything
	 * but a PopEffectActor it returns Vector2.Zero and leaves snapRow and snapColumn as they were.
	 */
	private Vector2 snapToGrid(Vector2 sp) {
		rows = Board.getInstance().rows;
		PieceRow firstRow = rows.first();
		float startY = firstRow.getStageY();
		int rowIdx = Math.round((sp.y - startY) / Ball.ballHeight);
		PieceRow pr;
		if(rowIdx < 0) pr = Board.getInstance().prependRow();
		else if(rowIdx >= rows.size) pr = rows.get(rows.size - 1);
		else pr = rows.get(rowIdx);

		float startX = PieceRow.columnX(0, pr.pieces.length);
		int col = Math.round((sp.x - startX) / Ball.ballWidth);
		// Clamping keeps a hit beyond either wall inside the row.
		if(col < 0) col = 0; else if(col >= pr.pieces.length) col = pr.pieces.length - 1;
		if(pr.pieces[col] != null) {
			PieceRow outRow = Board.getInstance().prependRow();
			RowWithIndex c = Board.findNearestEntry(Board.getInstance().getNeighborSlots(pr.pieces[col]), sp);
			if(c != null) {
				if(c.row != outRow) {
					outRow.removeFromBoard();
					outRow.remove();
				}
				pr = c.row;
				col = c.index;
			}
		}
		if(pr.pieces[col] != null && !(pr.pieces[col] instanceof PopEffectActor)) {
			System.out.println("egg pos check: " + pr.pieces[col]);
			return Vector2.Zero;
		}
		snapColumn = col;
		snapRow = pr;
		return new Vector2(PieceRow.columnX(col, pr.pieces.length), pr.getY());
	}

	/** bounce points of the aim trajectory */
	static Array<Vector2> trajectory = new Array<>();

	/** slot found by the last snapToGrid call */
	PieceRow snapRow;
	/**
	 * Written only by a successful snapToGrid; refillQueue resets it to -1 before each tryAttach.
	 */
	int snapColumn;

	/**
	 * Returns null for an empty queue or a spinner session. It builds the bounce polyline from the
	 * front ball's center at aimAngle and tests each consecutive pair of points as a segment. The
	 * first segment that reaches a board ball gives the hit point, which is then snapped to a grid
	 * slot.
	 */
	private Vector2 findAimHit(int currentBallType, float aimAngle) {
		if(ballQueue.isEmpty()) return null;
		if(GameApplication.getSession().playData.spinner) return null;
		Ball aiming = ballQueue.first();
		Vector2 shotBallPos = aiming.getCenter();
		trajectory.clear();
		trajectory = BouncePathCalculator.getBouncePoints(shotBallPos, aimAngle);

		Array<Ball> balls = board.getBoardBalls();
		Vector2 hitPoint = null;
		for (int i = 0; i < trajectory.size - 1; i++) {
			Vector2 cur = trajectory.get(i);
			Vector2 next = trajectory.get(i + 1);
			Segment seg = new Segment(cur, next);
			Vector2 hit = BoardActor.findNearestNonPopTarget(seg, balls);
			if (hit != null) {
				hitPoint = hit;
				break;
			}
		}
		if (hitPoint != null) {
			snapToGrid(hitPoint);
		}
		return hitPoint;
	}


	/**
	 * Order matters: computeColumns runs before computeBallSize, the board is built before the
	 * mascot, booster panel and queue are placed, and queueCapacity is set before
	 * fillInitialQueue. fillInitialQueue in turn calls setupCannon, which needs the board's
	 * launcher. Old queue balls are removed from the stage before the queue is cleared. The stage
	 * is left at START with input off.
	 */
	public void startLevel() {
		setStage(GameStage.START);
		setBoardPaused(false);
		shotCount = 0;
		setScore(0);
		levelTimer = 0;
		playTime = 0;
		lastQueuedColor = -1;
		cycleCounter = 0;
		itemActive = false;
		boosterProgressStep = GameConfig.getAddTimeBooster();
		timeFactor = GameConfig.getTimeReduceStar();
		fallGravity = GameConfig.getGravityBallFall();
		ballScore = GameConfig.getBallScore();
		computeColumns();
		setInputEnabled(false);

		dinoSkin = "" + MathUtils.random(1, 4);

		for (Ball b : ballQueue) {
			if (b != null) b.remove();
		}
		ballQueue.clear();
		computeBallSize();
		Actor header = GameApplication.getHud().find("header", Actor.class);
		// Reuses the HUD's header when one exists and creates a GameHudScreen otherwise.
		if(header == null) {
			header = new GameHudScreen();
		}
		header.setPosition(hud.getX(Align.center), hud.getY(Align.top), Align.center | Align.top);
		GameApplication.getHud().addActor(header);
		header.setVisible(true);

		if((isEndless())){
			GameApplication.getSession().playData.reset();
			if(board != null){
				((HudGroup) board).remove();
				hud.removeActor((HudGroup) board);
				Board.getInstance().clearBoardActions();
			}
			colorCount = 4;
			if (Board.difficulty.equals(Board.Difficulty.EASY)) {
				colorCount = 3;
			}
			Board.getInstance().setupBoard();
			board = Board.getInstance();
			reportEndlessStart();
			GameApplication.getHud().sendEvent("headerHandler", "show", 0, null);
			BoosterPanel.getInstance().timerLabel.setVisible(true);
		}else {
			loadLevel();
			reportLevelStart();
			BoosterPanel.getInstance().timerLabel.setVisible(false);
		}

		board.addBoardActor();
		board.placeMascot();
		board.placeBoosterPanel();
		board.addSpringLayer();
		BoosterPanel.getInstance().reset();
		BoosterPanel.getInstance().resetSkipCount();
		BoosterPanel.getInstance().resetIdle();
		refreshLinkedBalls();
		hud.alignActor((HudGroup) board, 0, 0, Align.center);
		queueCapacity = 2;
		swapIcon.setDrawable(GameApplication.getCache().getDrawable("ic_change_2"));
		if (BoosterPopup.boosterPicked.get(2, false)) {
			queueCapacity = 3;
			GameApplication.getSession().playData.boost_triple_launcher = true;
		}
		countBalls();
		refreshPercent();
		updateBoardSpeed();
		fillInitialQueue();
		board.setGlowVisible(false);
		updateSpecialBalls();
		BoardActor.getInstance().resetAim();
		GameApplication.getSession().playData.boost_long_line = BoosterPopup.boosterPicked.get(1, false);
		BoardActor.getInstance().setAllowed(false);
		board.setReviveCount(0);
		// A heart is spent at the end of a level start unless the unlimited-heart window is still
		// open.
		if (!GameplayManager.hasUnlimitedHeart() && !isEndless()) GameApplication.getSession().profile.addHeart(-1);
	}

	/**
	 * No effect in level mode. In endless mode the board stops and the stage becomes END while the
	 * board group slides by dstY over 0.5 s. Then PLAYING and the endless speed come back, so no
	 * shot can start mid-slide.
	 */
	public void animateRowDrop(int dstY) {
		if(GameMode.LEVEL.equals(gameMode)) return;
		board.setSpeed(0);
		stage = GameStage.END;
		Board.getInstance().boardGroup.clearActions();
		Board.getInstance().boardGroup.addAction(Actions.sequence(Actions.moveBy(0, dstY,0.5f), Actions.run( () -> {
			stage = GameStage.PLAYING;
			board.setSpeed(GameConfig.getEndlessSpeed());
		} )));
		levelTimer = 0;
	}

	/**
	 * The queue is built with a starting size of 3; the images are built untouchable so touches go
	 * to the board.
	 */
	public GameplayManager() {
		ballQueue = new Queue<>(3);
		ImageBuilder cannonBuilder = ImageBuilder.create();
		cannonBuilder.setImage("cannon_1");
		cannonBuilder.setTouchable(false);
		cannon = (Image) cannonBuilder.build();

		ImageBuilder plinthBuilder = ImageBuilder.create();
		plinthBuilder.setImage("plinth_cn1");
		plinthBuilder.setTouchable(false);
		plinth = (Image) plinthBuilder.build();

		ImageBuilder swapIconBuilder = ImageBuilder.create();
		swapIconBuilder.setImage("ic_change_2");
		swapIconBuilder.setOrigin(Align.center);
		swapIconBuilder.setTouchable(false);
		swapIcon = (Image) swapIconBuilder.build();
	}

	public boolean isEndless(){
		return gameMode != null && gameMode.equals(GameMode.ENDLESS);
	}

	public void setBoardPaused(boolean paused) {
		if (board != null) board.setPaused(paused);
	}

	/**
	 * With no board only the flag changes. The glow follows the flag, tint is cleared when input
	 * is turned off, and the shooter stays touchable either way.
	 */
	public static void setInputEnabled(boolean val) {
		inputEnabled = val;
		if(board == null)
			return;
		board.setGlowVisible(val);
		if(!val) {
			board.applyTint(false, null);
		}
		board.setShooterTouchable(true);
	}

	public boolean isPlaying() {
		return stage != null && stage.equals(GameStage.PLAYING);
	}

	public void setHud(HudGroup hud) {
		this.hud = hud;
	}

	/** Refresh the highlight state of linked balls. */
	public void refreshLinkedBalls() {
		Array<Ball> shotBalls = board.getShotBalls();
		for (Ball b : shotBalls) {
			if (b instanceof ShotBall) ((ShotBall)b).highlightNeighbors();
		}
	}

	/**
	 * Clearing actions first replaces the endless idle spin instead of stacking a second one; the
	 * sequence ends by restarting that spin.
	 */
	public void playSwapAnimation() {
		SoundPlayer.playAtVolume("swap.mp3", 0.3f);
		swapIcon.clearActions();
		swapIcon.addAction(Actions.sequence(
				Actions.parallel(Actions.rotateBy(360f, 0.3f), Actions.scaleTo(0f, 0f, 0.3f)),
				Actions.delay(0.1f),
				Actions.parallel(Actions.rotateBy(360f, 0.3f), Actions.scaleTo(1f, 1f, 0.3f)),
				Actions.forever(Actions.rotateBy(5f, 0.05f))
		));
	}
	/**
	 * The front ball rotates only when it has no running actions, so a ball still flying to the
	 * cannon is not disturbed.
	 */
	public void resetCannonRotation() {
		board.getPreviewImage().clearActions();
		cannon.clearActions();
		board.getPreviewImage().addAction(Actions.rotateTo(0f, 0.4f));
		cannon.addAction(Actions.rotateTo(0f, 0.4f));
		if(ballQueue.isEmpty()) return;
		if(!ballQueue.first().hasActions())
			ballQueue.first().addAction(Actions.rotateTo(0f, 0.4f));
	}

	/**
	 * Same as resetCannonRotation but to any angle and duration; onLevelWin uses it to point at
	 * each celebration egg.
	 */
	public void rotateCannon(float rotate, float duration) {
		board.getPreviewImage().clearActions();
		cannon.clearActions();
		board.getPreviewImage().addAction(Actions.rotateTo(rotate, duration));
		cannon.addAction(Actions.rotateTo(rotate, duration));
		if(ballQueue.isEmpty()) return;
		if(!ballQueue.first().hasActions())
			ballQueue.first().addAction(Actions.rotateTo(rotate, duration));
	}

	/**
	 * Adds one egg only when the queue is not empty but below capacity, and when moves left reach
	 * the capacity or the mode is endless, so near a level's end the queue shrinks. Type 2 rerolls
	 * an egg matching the last queued color. Type 3 does the same, then sweeps aim angles and
	 * recolors the egg to the first group it would join. Every third cycle sweeps 150 to 30; even
	 * cycles try 89 to 30, then 100 to 150; odd cycles try 100 to 150, then 80 to 30.
	 */
	public void refillQueue() {
		boolean endless = gameMode.equals(GameMode.ENDLESS);
		if(!ballQueue.isEmpty() && ballQueue.size < queueCapacity){
			if(GameApplication.getSession().playData.movesLeft >= queueCapacity || endless) {
				Ball egg = (Ball) PooledActor.obtain();
				egg.init();
				board.getLauncherCell().addActorAfter(BoardActor.getInstance(), egg);
				lastQueuedColor = ballQueue.last().getColorIndex();
				ballQueue.addLast(egg);
				Array<Integer> availableColors = getAvailableColors();
				// At least two colors are needed so removing the repeated one still leaves a
				// choice.
				if(availableColors.size >= 2) {
					switch (GameConfig.getGenerateBallType()) {
						case 2:
							if (egg.getColorIndex() == lastQueuedColor) {
								availableColors.removeValue(lastQueuedColor, true);
								egg.setColorType(availableColors.random());
							}
							break;
						case 3:
							if (egg.getColorIndex() == lastQueuedColor) {
								availableColors.removeValue(lastQueuedColor, true);
								egg.setColorType(availableColors.random());
							}
							if (shotCount >= 0) {
								shotCount = 0;
								cycleCounter++;
								boolean high = cycleCounter % 3 == 0;
								if(high) {
									for (int angle = 150; angle >= 30; angle--) {
										snapColumn = -1;
										snapRow = null;
										if(tryAttach(egg, angle))
											break;
									}
								} else {
									boolean even = cycleCounter % 2 == 0;
									boolean attached = false;
									if(even)
										for (int i = 89; i >= 30; i--) {
											snapColumn = -1;
											snapRow = null;
											if(tryAttach(egg, i)) {
												attached = true;
												break;
											}
										}
									if(!attached) {
										boolean found = false;
										for (int i = 100; i <= 150; i++) {
											snapColumn = -1;
											snapRow = null;
											if(tryAttach(egg, i)) {
												found = true;
												break;
											}
										}
										if(!even && !found) {
											for (int i = 80; i >= 30; i--) {
												snapColumn = -1;
												snapRow = null;
												if(tryAttach(egg, i))
													break;
											}
										}
									}
								}
							}
							break;
					}
				}
			}
			// Runs even when no egg was added, so the front ball still moves onto the cannon.
			animateQueue();
		}
	}

	public void refreshPercent() {
		GameApplication.getHud().sendEvent("headerHandler", "update_percent", 0, true);
	}

	/**
	 * The front ball arcs to the cannon in 0.4 s. Afterwards any queued ball whose color is gone
	 * from the board gets a color still present, aim resumes if the screen is touched, and input
	 * returns 0.05 s later. Waiting balls are then placed: with two, the last slides to the near
	 * spot; with three, the middle slides there and the last sits at the far spot.
	 */
	public void animateQueue() {
		Ball currentBall = ballQueue.first();
		currentBall.setVisible(true);
		currentBall.clearActions();
		Vector2 cannonPos = board.getLauncherPosition();
		float dstX = cannonPos.x - currentBall.getWidth() / 2;
		float jumpHeight = 150;
		float dstY = cannonPos.y - currentBall.getHeight() / 2 - 20;
		float startX = currentBall.getX();
		float startY = currentBall.getY();
		SplineAction forward = SplineAction.create(new Vector2[]{
				new Vector2(startX, startY),
				new Vector2(startX, startY),
				new Vector2(startX + (dstX - startX) / 2 + 30, dstY + jumpHeight),
				new Vector2(dstX, dstY),
				new Vector2(dstX, dstY)
		}, 0.3f, false, new Interpolation() {
			@Override
			public float apply(float alpha) {
				return (float) Math.cbrt(Math.pow(alpha, 2));
			}
		});
		MascotActor.getInstance().playThrow();
		currentBall.setZIndex(1);
		Action[] actions = new Action[] {
				Actions.delay(0.1f),
				forward,
				Actions.run(() -> {
					Array<Integer> availableColors = getAvailableColors();
					for (Ball ball : ballQueue) {
						ball.setVisible(true);
						if (!availableColors.notEmpty()) continue;
						if (!availableColors.contains(ball.getColorIndex(), true)) {
							ball.setColorType(availableColors.random());
						}
					}
					if(Gdx.input.isTouched()) {
						BoardActor.getInstance().aimAtInput();
					}
				}),
				Actions.delay(0.05f, Actions.run( () -> {
					setInputEnabled(true);
				}))
		};
		Action sequence = Actions.sequence(actions);
		currentBall.addAction(sequence);

		if(ballQueue.size <= 0)
			return;
		Ball second = ballQueue.last();
		if(second == currentBall) return;
		second.setVisible(true);
		second.setSize(67, 67);
		second.setPosition(cannonPos.x - 120, cannonPos.y - 80,  Align.center);
		if(ballQueue.size <= 1) {
			second.addAction(Actions.sequence(Actions.delay(0.4f), Actions.moveTo(cannonPos.x - 145 - second.getWidth() / 2,
					cannonPos.y + 5 - second.getHeight() / 2, 0.3f, Interpolation.smooth)));
			return;
		}
		// With two balls get(1) is the last ball, which this branch detects.
		Ball third = ballQueue.get(1);
		if(third == second) {
			second.addAction(Actions.sequence(Actions.delay(0.4f), Actions.moveTo(cannonPos.x - 145 - second.getWidth() / 2,
					cannonPos.y + 5 - second.getHeight() / 2, 0.3f, Interpolation.smooth)));
			return;
		}
		third.setVisible(true);
		third.addAction(Actions.sequence(Actions.delay(0.4f), Actions.moveTo(cannonPos.x - 145 - second.getWidth() / 2,
				cannonPos.y + 5 - second.getHeight() / 2, 0.3f, Interpolation.smooth)));

	}

	/** Add 100 points per removed ball and update HUD. */
	public void addScore(int count) {
		// Example: a cluster of 7 adds 700.
		setScore(score + count * 100);
	}

	/** Use special egg when available. */
	public void useItem(BallType itemType) {
		// Counts the item in playData and sets stage END so no shot can start during the effect. A
		// glow flies from the front ball, a dark overlay fades and nine light bursts play 0.08 s
		// apart. Then the special ball is placed at the front ball's spot and pushed ahead of it;
		// the old ball is hidden but stays queued. itemActive stays true until shootBall's landing
		// callback clears it.
		System.out.println("use item: " + itemType);
		if(ballQueue.isEmpty()) return;
		swapIcon.setVisible(false);
		itemActive = true;
		switch (itemType) {
			case BOMB_BALL:
				GameApplication.getSession().playData.item_bomb++;
				break;
			case LINE_ROW_BALL:
				GameApplication.getSession().playData.item_line++;
				break;
			case LAZE_BALL:
				GameApplication.getSession().playData.item_laser++;
				break;
			case COLOR_BALL:
				GameApplication.getSession().playData.item_color++;
				break;
		}
		setStage(GameStage.END);
		Vector2 target = new Vector2(BoosterPanel.getInstance().getX(Align.center), BoosterPanel.getInstance().getY(Align.center));
		EffectActor effectActor = EffectFactory.get("gaonengball.p").spawn(board.getLauncherCell(), target.x, target.y + 170);
		float dX = (BoosterPanel.getInstance().getX(Align.center) - ballQueue.first().getX(Align.center)) / 2;
		float x = ballQueue.first().getX(Align.center) + dX;
		float y = effectActor.getY(Align.center) - 10;
		effectActor.addAction(Actions.parallel(CurveActions.curveTo(ballQueue.first().getX(Align.center), ballQueue.first().getY(Align.center),
				x, y, Align.bottomLeft, 1f, Interpolation.smooth2), Actions.sequence(Actions.run(() -> {
			ImageBuilder blackBuilder = ImageBuilder.create();
			blackBuilder.setColor("000000", 0.7f);
			blackBuilder.setTouchable(false);
			blackBuilder.setSize(ScreenSize.getWidth(), ScreenSize.getHeight());
			blackBuilder.setPositionAndAlign(0, 0, Align.center);
			blackBuilder.setParent(board.getLauncherCell());
			Actor black = blackBuilder.build();
			black.setZIndex(0);
			black.addAction(Actions.sequence(Actions.delay(0.6f), Actions.alpha(0, 0.5f), Actions.removeActor()));
			EffectFactory.get("itemLight.p").spawn(board.getLauncherCell(), effectActor.getX(), effectActor.getY());
		}), Actions.delay(0.08f, Actions.run(() -> {
			EffectFactory.get("itemLight.p").spawn(board.getLauncherCell(), effectActor.getX(), effectActor.getY());
		})), Actions.delay(0.08f, Actions.run(() -> {
			EffectFactory.get("itemLight.p").spawn(board.getLauncherCell(), effectActor.getX(), effectActor.getY());
		})), Actions.delay(0.08f, Actions.run(() -> {
			EffectFactory.get("itemLight.p").spawn(board.getLauncherCell(), effectActor.getX(), effectActor.getY());
		})), Actions.delay(0.08f, Actions.run(() -> {
			EffectFactory.get("itemLight.p").spawn(board.getLauncherCell(), effectActor.getX(), effectActor.getY());
		})), Actions.delay(0.08f, Actions.run(() -> {
			EffectFactory.get("itemLight.p").spawn(board.getLauncherCell(), effectActor.getX(), effectActor.getY());
		})), Actions.delay(0.08f, Actions.run(() -> {
			EffectFactory.get("itemLight.p").spawn(board.getLauncherCell(), effectActor.getX(), effectActor.getY());
		})), Actions.delay(0.08f, Actions.run(() -> {
			EffectFactory.get("itemLight.p").spawn(board.getLauncherCell(), effectActor.getX(), effectActor.getY());
		})), Actions.delay(0.08f, Actions.run(() -> {
			EffectFactory.get("itemLight.p").spawn(board.getLauncherCell(), effectActor.getX(), effectActor.getY());
		})), Actions.delay(0.1f), Actions.run(() -> {
			// If the queue emptied meanwhile, the stage and swap icon are restored with no item
			// placed.
			if(ballQueue.isEmpty()) {
				itemActive = false;
				setStage(GameStage.PLAYING);
				swapIcon.setVisible(true);
				return;
			}
			Ball oldBall = ballQueue.first();
			oldBall.setVisible(false);
			Ball boomBall = (Ball) PooledActor.obtainFor(itemType);
			boomBall.init();
			boomBall.setSize(67, 67);
			boomBall.setOrigin(Align.center);
			board.getLauncherCell().addActor(boomBall);
			boomBall.setPosition(oldBall.getX(), oldBall.getY());
			ballQueue.addFirst(boomBall);
			Actor door  = EffectFactory.get("useitem1").spawn(board.getLauncherCell(), boomBall.getX(Align.center), boomBall.getY(Align.center));
			door.setScale(2);
			setStage(GameStage.PLAYING);
			effectActor.remove();
		}))));
	}
	/** Colors of the balls currently on the board. */
	public Array<Integer> getAvailableColors() {
		// PlayView keeps its own list. For Board, each distinct id 1..7 of a ball that
		// isMarkedType or an IceBall counts. The result is empty when none remain: pickNextEgg
		// then falls back to the level model and animateQueue skips recoloring.
		if(board instanceof  PlayView)
			return PlayView.getInstance().getActiveBallTypes();
		Array<Integer> availableColors = new Array<>();
		for (PieceRow row : Board.getInstance().rows) {
			for (int i = 0; i < row.pieces.length; i++) {
				if(row.pieces[i] != null && (row.pieces[i].isMarkedType() || row.pieces[i] instanceof IceBall)) {
					int colorId = row.pieces[i].getData().getId();
					if(colorId > 0 && colorId <= 7) {
						if(!availableColors.contains(colorId, true))
							availableColors.add(colorId);
					}
				}
			}
		}
		return availableColors;
	}

	/**
	 * Bombs always use radius 2; any other item type returns an empty list.
	 */
	public Array<GridPosition> getItemCells(BallType itemType, GridPosition target) {
		Array<GridPosition> out = new Array<>();
		switch (itemType) {
			case BOMB_BALL:
				out.addAll(getBombCells(target, 2));
				break;
			case LINE_ROW_BALL:
				out.addAll(getRowCells(target));
				break;
			case LAZE_BALL: {
				out.addAll(getLaserCells(target));
				break;
			}
		}
		return out;
	}

	public void markStageEnd() {
		setStage(GameStage.END);
	}

	public void setStage(GameStage stage) {
		this.stage = stage;
		System.out.println("game stage: " + this.stage);
	}

	public GameStage getStage() {
		return stage;
	}

	/**
	 * Only HighlightBall instances in the board's highlight list are reattached.
	 */
	public void updateSpecialBalls() {
		Array<Ball> highlightBalls = board.getHighlightBalls();
		for (Ball ball : highlightBalls) {
			if(ball instanceof HighlightBall) {
				((HighlightBall) ball).attachToBoard();
			}
		}
	}

	/**
	 * Scans rows from the last index to 0. An empty row is detached at once and its actor removed
	 * 2 s later, unless the row before it is selected. If every placed ball is a StoneBall they
	 * are all launched and the sweep repeats, clearing rows those stones emptied.
	 */
	public void dropUnanchoredRows() {
		for (int i = Board.getInstance().rows.size - 1; i >= 0; i--) {
			PieceRow boardRow = Board.getInstance().rows.get(i);
			if(boardRow.isEmpty() && (i <= 0 || !Board.getInstance().rows.get(i - 1).isSelected())) {
				boardRow.addAction(Actions.delay(2f, Actions.removeActor()));
				boardRow.removeFromBoard();
			}
		}
		Array<Ball> balls = Board.getInstance().getPlacedBalls();
		// only stones left: drop them all
		for (Ball b : balls) {
			if(!(b instanceof StoneBall)) {
				return;
			}
		}
		for (Ball b : balls) {
			b.launch();
		}

		for (int i = Board.getInstance().rows.size - 1; i >= 0; i--) {
			PieceRow boardRow = Board.getInstance().rows.get(i);
			if(boardRow.isEmpty() && (i <= 0 || !Board.getInstance().rows.get(i - 1).isSelected())) {
				boardRow.addAction(Actions.delay(2f, Actions.removeActor()));
				boardRow.removeFromBoard();
			}
		}
	}

	/**  Called at end of turn. */
	public void onTurnEnd() {
		// Every ball from getShotBalls is cast to ShotBall, so that list must hold only ShotBall
		// instances.
		Array<Ball> shotBalls = board.getShotBalls();
		for (Ball b : shotBalls) {
			((ShotBall)b).refreshShooter();
		}
	}

	/**
	 * Spinner sessions count the view's ball list; Board sessions count occupied slots that are
	 * not IdleBall.
	 */
	public int countBalls() {
		if(GameApplication.getSession().playData.spinner)
			return PlayView.getInstance().getBallListView().size;
		int num = 0;
		for (int i = 0; i < Board.getInstance().rows.size; i++) {
			PieceRow row = Board.getInstance().rows.get(i);
			for (int j = 0; j < row.pieces.length; j++) {
				if(row.pieces[j] != null && !(row.pieces[j] instanceof IdleBall)) {
					num++;
				}
			}
		}
		return num;
	}

	/**
	 * Example: width 720 with 9 columns gives balls 80 wide and 75 tall, so rows sit 5 units
	 * closer than columns.
	 */
	public void computeBallSize() {
		float w = ScreenBounds.getInstance().getWidth();
		Ball.ballWidth = w / columnCount;
		Ball.ballHeight = w / columnCount - 5;
	}

	/**
	 * Endless mode picks uniformly from 1..colorCount; otherwise it picks a color still on the
	 * board, or the level's random egg when none remain.
	 */
	public int pickNextEgg() {
		if(gameMode.equals(GameMode.ENDLESS))
			return MathUtils.random(1, colorCount);
		Array<Integer> ava = getAvailableColors();
		if(ava.size == 0) return levelModel.getRandomEgg();
		return ava.random();
	}

	/**
	 * Endless uses 2 × difficulty ordinal + 7: 7, 9, 11 and so on. Levels use the first layout
	 * row's length, made odd: 10 becomes 11.
	 */
	void computeColumns() {
		if(gameMode == GameMode.ENDLESS) {
			System.out.println("hard mode: " + Board.difficulty.ordinal());
			columnCount = (Board.difficulty.ordinal() * 2 + 7);
			return;
		}
		LevelModel m = LevelModel.getLevelData(currentLevel);
		int columnMax = 0;

		for (int[] row : m.rows) {
			int columnCount = 0;
			for (int col = 0; col < row.length; col++) {
				if(row[col] >= 0) { columnCount++;  }
			}
			columnMax = Math.max(columnMax, columnCount);
		}
		columnMax = m.rows.get(0).length;
		if(columnMax % 2 == 0)
			columnMax++;
		columnCount = columnMax;
	}

	/**
	 * PlayView removes floating balls itself; 10 or more trigger the mascot and animateRowDrop.
	 * For Board, each unvisited ball is flood-filled into its whole connected cluster with no
	 * color test. A cluster with no ball in the last row is scored and launched, and used keeps
	 * any ball from being checked twice.
	 */
	public void destroyMatches() {
		if(board instanceof PlayView){
			int num = PlayView.getInstance().removeFloatingBalls();
			addScore(num);
			if(num >= 10){
				MascotActor.getInstance().playHappyLong();
				getInstance().animateRowDrop(GameConfig.getPushBoardFall());
			}
			return;
		}
		Array<Ball> used = new Array<>();
		Array<Ball> tmp = new Array<>();
		int removeCount = 0;
		for (int row_index = 0; row_index < Board.getInstance().rows.size; row_index++) {
			PieceRow row = Board.getInstance().rows.get(row_index);
			for (int col_index = row.pieces.length - 1; col_index >= 0; col_index--) {
				if(row.pieces[col_index] == null) continue;
				tmp.clear();
				Ball b = row.pieces[col_index];
				if(used.contains(b, true)) continue;
				tmp.add(b);
				if(b instanceof ShotBall) {
					collectLinked(b, tmp);
				}
				else collectConnected(b, tmp);
				if(isSafeFromBottom(tmp)) {
					addScore(tmp.size);
					removeCount += tmp.size;
					for (Ball t : tmp) {
						t.launch();
					}
				}
				used.addAll(tmp);
			}
		}

		if(removeCount >= 10) {
			MascotActor.getInstance().playHappyLong();
		}
	}



	/**
	 * Returns false as soon as any ball sits in the last row of Board.rows; an empty list returns
	 * true.
	 */
	public static boolean isSafeFromBottom(Array<Ball> balls) {
		for (int i = 0; i < balls.size; i++) {
			Ball b = balls.get(i);
			int index = Board.getInstance().rows.indexOf(b.board, true);
			if(index == Board.getInstance().rows.size - 1) return false;
		}
		return true;
	}

	/**
	 * Tops the queue up from its current size to queueCapacity. The ball at index 0 goes to the
	 * near spot (-145, +5 from the launcher) and later balls to the far spot (-120, -80).
	 * setupCannon then places the launcher parts.
	 */
	public void fillInitialQueue() {
		for (int i = ballQueue.size; i < queueCapacity; i++)
		{
			Ball egg = (Ball) PooledActor.obtain();
			egg.init();
			egg.setSize(67, 67);
			egg.setOrigin(Align.center);
			float dstX = board.getLauncherPosition().x - 120;
			float dstY = board.getLauncherPosition().y - 80;
			if(i == 0) {
				dstX = board.getLauncherPosition().x - 145;
				dstY = board.getLauncherPosition().y + 5;
			}
			egg.setPosition(dstX, dstY, Align.center);
			board.getLauncherCell().addActorAfter(BoardActor.getInstance(), egg);
			ballQueue.addLast(egg);
		}
		setupCannon();
	}

}
