/*
 * Computes and shows the aiming preview for the ball at the head of GameplayManager.ballQueue.
 * aimAt turns a touch into an angle from the launcher and rejects angles outside 30 to 150
 * degrees. For an accepted angle it turns the ball and cannon and calls updateAim, which walks the
 * bounce legs from BouncePathCalculator and stops at the first leg that reaches a board ball. That
 * hit is snapped either to a row grid (placeAtGrid, snapToGrid, settleBall) or to a hex grid
 * (moveFreely, snapToCell), and the legs go to the TrailEffect. Results are shared through static
 * fields such as aimPosition, currentRow, currentCol, lastIndices, ballsToCheck and bombTargets.
 */
package com.game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.core.util.ScreenSize;
import com.core.utils.hud.HudScreen;
import com.core.utils.hud.builder.ImageBuilder;
import com.game.GameApplication;
import com.game.ball.Ball;
import com.game.ball.IdleBall;
import com.game.ball.IndexPredicate;
import com.game.ball.LazeBall;
import com.game.ball.PopEffectActor;
import com.game.ball.RandomBall;
import com.game.gameplay.Board;
import com.game.gameplay.BoardView;
import com.game.gameplay.GameplayManager;
import com.game.gameplay.PlayView;
import com.game.geometry.BouncePathCalculator;
import com.game.geometry.GridPosition;
import com.game.geometry.LineEquation;
import com.game.geometry.QuadraticCoeffs;
import com.game.geometry.Segment;
import com.game.parrot.MascotActor;

import engine.scene.effect.particle.EffectFactory;
import engine.scene.effect.particle.EffectActor;

public class BoardActor extends HudScreen {
	public Ball previousBall;
	/**
	 * Assigned by every constructor call, so static helpers such as findNearestHitPoint read
	 * isAimAllowed from the most recently built instance.
	 */
	public static BoardActor instance;
	public boolean aiming = false;
	float aimAngle;
	Array<PieceRow> rows;
	Image highlight;
	Array<Vector2> aimPath = new Array<Vector2>();
	public Array<Segment> aimSegments = new Array<Segment>();
	/**
	 * Center of the queued ball at the latest aim; cleared by resetAim.
	 */
	static Vector2 lastPoint;
	boolean aimAllowed;
	boolean snapping;

	TrailEffect trail;
	public static Vector2 aimPosition = new Vector2();
	/**
	 * currentCol and currentRow hold the free cell found by snapToGrid; settleBall writes into
	 * exactly that cell.
	 */
	public static int currentCol;
	public static PieceRow currentRow;
	EffectActor ballSprite;
	/**
	 * Hex cell coordinates from snapToCell; updateAim nulls it first, so it stays null when the
	 * row grid is used or nothing is hit.
	 */
	public static int[] lastIndices;
	/**
	 * Refilled by findNearestHitPoint with every non-idle ball a laser leg crosses.
	 */
	public static Array<Ball> ballsToCheck = new Array<>();
	/**
	 * Refilled by settleBall with the balls a bomb or row ball would reach.
	 */
	public static Array<Ball> bombTargets = new Array<>();
	EffectActor rankSprite;
	public BoardActor() {
		super(ScreenSize.getWidth(), ScreenSize.getHeight());
		previousBall = null;
		instance = this;
		// Disabled so this full-screen overlay and its children receive no touch events.
		setTouchable(Touchable.disabled);
		ImageBuilder builder = ImageBuilder.create();
		builder.setImage("eff_highlight");
		builder.setOrigin(Align.center);
		builder.setDebug(false);
		// The highlight starts hidden and unparented here; setSnapping later adds it to the board
		// overlay.
		builder.setVisible(false);
		highlight = builder.build();
		snapping = false;
		addActor(trail = new TrailEffect());
		if(ballSprite == null) {
			ballSprite = EffectFactory.get("gaonengball.p").place(this, 0, 0);
			ballSprite.setScale(2f);
			ballSprite.setVisible(false);
		}
		if(rankSprite == null) {
			rankSprite = EffectFactory.get("ui_current_rank.p").place(this, 0, 0);
			rankSprite.setVisible(false);
		}
	}

	// Temporarily puts the queued ball into the target cell to mark the balls it would affect.
	private void settleBall() {
		Ball ball = GameplayManager.ballQueue.first();
		ball.setBoard(currentRow);
		previousBall = null;
		// A PopEffectActor in the target cell is kept so it can be put back once marking is done;
		// snapToGrid only hands over cells that are empty or hold one.
		if(currentRow.pieces[currentCol] instanceof PopEffectActor) {
			previousBall = currentRow.pieces[currentCol];
		}
		// Placing the ball makes the adjacency and colour queries below treat it as already stuck.
		currentRow.pieces[currentCol] = ball;
		Array<Ball> hits = new Array<>();
		boolean triggeredCascade = false;
		switch (ball.data) {
		case COLOR_BALL:
			// For each neighbour, the group of that neighbour's colour reachable from the placed
			// ball is gathered; it is marked when at least two balls remain after the placed ball
			// is taken out of it.
			for (Ball neighbor : GameplayManager.getAdjacentBalls(ball)) {
				hits.clear();
				if (neighbor instanceof IndexPredicate) {
					GameplayManager.collectSameColor(neighbor.getColorIndex(), ball, hits);
				}
				hits.removeValue(ball, true);
				if (isAimAllowed() && hits.size >= 2) {
					for (Ball hit : hits)
						hit.setMarked(true);
				}
			}
			break;
		case BOMB_BALL:
		case LINE_ROW_BALL:
			// Cells come from getItemCells for this item type at the ball's slot and row; empty
			// cells, idle balls and the ball itself are skipped.
			Array<GridPosition> affected = GameplayManager.getInstance().getItemCells(ball.data,
					new GridPosition(ball.getSlot(), ball.getRow()));
			bombTargets.clear();
			for (GridPosition cell : affected) {
				Ball target = GameplayManager.board.getBall(cell.row, cell.col);
				if (target != null && !(target instanceof IdleBall) && target != ball) {
					if (isAimAllowed())
						target.setMarked(true);
					bombTargets.add(target);
				}
			}
			break;
		default:
			// A RandomBall next to the target cell cancels all marking; the cell is restored and
			// the method returns early.
			for (Ball neighbor : GameplayManager.getAdjacentBalls(ball)) {
				if (neighbor instanceof RandomBall) {
					triggeredCascade = true;
					break;
				}
			}
			if (triggeredCascade) {
				ball.detachFromBoard();
				currentRow.pieces[currentCol] = previousBall;
				return;
			}
			if (ball instanceof IndexPredicate) {
				GameplayManager.collectSameColor(ball.getColorIndex(), ball, hits);
			}
			// The count includes the placed ball, so a ball touching two of its own colour gives 3
			// and marks those two.
			if (hits.size >= 3) {
				hits.removeValue(ball, true);
				if (isAimAllowed()) {
					for (Ball hit : hits)
						hit.setMarked(true);
				}
			}
			hits.removeValue(ball, true);
			break;
		}

		// Undoes the temporary placement, leaving the cell empty or holding its earlier
		// PopEffectActor.
		ball.detachFromBoard();
		currentRow.pieces[currentCol] = previousBall;
	}

	/**
	 * Scans the targets for a laser leg and clears marks on every non-null target. Each crossed
	 * IdleBall competes for the stop point nearest seg.start. Every other crossed ball goes into
	 * ballsToCheck and is marked when aiming is allowed. Returns null when no idle ball is
	 * crossed, so the laser keeps its full leg.
	 */
	static Vector2 findNearestHitPoint(Segment seg, Array<Ball> targets) {
		ballsToCheck.clear();
		Vector2 origin = seg.start;
		Vector2 closestHit = null;
		for (Ball target : targets) {
			if (target == null)
				continue;
			target.setMarked(false);
			Segment overlap = traceCollision(seg, target);
			if (overlap == null)
				continue;
			if (target instanceof IdleBall) {
				Vector2 edge = overlap.nearestEndpoint(origin);
				if (closestHit == null || origin.dst(closestHit) > origin.dst(edge)) {
					closestHit = edge;
				}
			} else {
				ballsToCheck.add(target);
				if (instance.isAimAllowed())
					target.setMarked(true);
			}
		}
		return closestHit;
	}

	/**
	 * Returns the crossing point nearest seg.start among targets that are not PopEffectActor, or
	 * null; marks on every non-null target are cleared on the way.
	 */
	public static Vector2 findNearestTarget(Segment seg, Array<Ball> targets) {
		Vector2 origin = seg.start;
		Vector2 closestHit = null;
		for (Ball target : targets) {
			if (target == null)
				continue;
			target.setMarked(false);
			Segment overlap = traceCollision(seg, target);
			if (overlap == null)
				continue;
			if (target instanceof PopEffectActor)
				continue;
			Vector2 edge = overlap.nearestEndpoint(origin);
			if (closestHit == null || origin.dst(closestHit) > origin.dst(edge)) {
				closestHit = edge;
			}
		}
		return closestHit;
	}

	/**
	 * Intersects the line through the segment's endpoints with the circle; traceCollision reads
	 * null as a miss.
	 */
	static Segment clipSegment(Segment segment, QuadraticCoeffs circle) {
		return BouncePathCalculator.intersectLineCircle(LineEquation.fromPoints(segment.start, segment.end), circle);
	}

	/**
	 * Tests the leg and its two copies from translate(-radius) and translate(radius) against the
	 * ball's circle. On the first hit the exact intersection is not used: the result is a
	 * zero-length segment on the leg's direction at distance |center − start| − radius from start.
	 * Example: start (0,0), end (0,300), center (0,100) and radius 20 give (0,80).
	 */
	static Segment traceCollision(Segment seg, Ball stuckBall) {
		float hitRadius = Ball.getRadius();
		Array<Segment> offsets = new Array<>();
		offsets.add(seg);
		offsets.add(seg.translate(-hitRadius));
		offsets.add(seg.translate(hitRadius));
		Vector2 ballCenter = stuckBall.getCenter();
		QuadraticCoeffs circle = QuadraticCoeffs.fromCircle(ballCenter, Ball.getRadius());
		for (int i = 0; i < offsets.size; i++) {
			Segment shifted = offsets.get(i);
			Segment intersection = clipSegment(shifted, circle);
			if (intersection == null)
				continue;
			Vector2 origin = seg.start;
			Vector2 endpoint = seg.end;
			Vector2 originToCenter = new Vector2(ballCenter.x - origin.x, ballCenter.y - origin.y);
			float inset = originToCenter.len() - hitRadius;
			Vector2 direction = new Vector2(endpoint.x - origin.x, endpoint.y - origin.y);
			direction.nor().scl(inset);
			Vector2 hitPoint = new Vector2(origin.x + direction.x, origin.y + direction.y);
			return new Segment(hitPoint, hitPoint);
		}
		return null;
	}

	/**
	 * Rounds the hit's offset from the first row into a row index; for example, first row y 500,
	 * hit y 580 and ballHeight 40 give row 2. Indices past the end clamp to the last row, and
	 * negative ones prepend a new row. The column is the rounded offset from column 0 divided by
	 * ballWidth, clamped to the row. Returns Vector2.Zero when no free cell is found, which
	 * placeAtGrid tests by reference.
	 */
	private Vector2 snapToGrid(Vector2 targetPos) {
		rows = Board.getInstance().rows;
		float firstRowY = rows.first().getStageY();
		int rowIndex = Math.round((targetPos.y - firstRowY) / Ball.ballHeight);
		PieceRow row = null;
		if (rowIndex >= 0) {
			int maxIndex = rows.size;
			int clampedIndex = rowIndex;
			if (clampedIndex >= maxIndex)
				clampedIndex = maxIndex - 1;
			row = rows.get(clampedIndex);
		} else {
			System.out.println("y: " + rowIndex + " newEggPos: " + targetPos.y + " first_y: " + firstRowY);
			row = Board.getInstance().prependRow();
		}
		float stageX = targetPos.x;
		float startX = PieceRow.columnX(0, row.pieces.length);
		int colIndex = Math.round((stageX - startX) / Ball.ballWidth);
		if (colIndex < 0)
			colIndex = 0;
		else if (colIndex >= row.pieces.length)
			colIndex = row.pieces.length - 1;
		// An occupied cell is swapped for the neighbour slot of the occupant nearest the hit. A
		// row is prepended first so slots above the top row can be offered, and it is removed
		// again unless the chosen slot lies in it.
		if (row.pieces[colIndex] != null) {
			PieceRow slotRow = Board.getInstance().prependRow();
			Ball occupant = row.pieces[colIndex];
			RowWithIndex slot = Board.findNearestEntry(Board.getInstance().getNeighborSlots(occupant), targetPos);
			if (slot == null || slot.row != slotRow) {
				slotRow.removeFromBoard();
				slotRow.remove();
			}
			if (slot != null) {
				row = slot.row;
				colIndex = slot.index;
			}
		}
		// Only an empty cell or one holding a PopEffectActor may be used.
		if (row.pieces[colIndex] != null && !(row.pieces[colIndex] instanceof PopEffectActor)) {
			System.out.println("egg pos check: " + row.pieces[colIndex] + " col: " + colIndex + " row: " + row.indexInBoard());
			return Vector2.Zero;
		}

		currentCol = colIndex;
		currentRow = row;
		// The cell's position: x from PieceRow.columnX and y from the row.
		return new Vector2(PieceRow.columnX(colIndex, row.pieces.length), row.getY());
	}

	private Vector2 snapToCell(Vector2 stagePos) {
		// Copied because sub changes the vector in place, which would otherwise alter the caller's
		// hit point.
		Vector2 localPos = new Vector2(stagePos);
		HexGrid hexGrid = PlayView.getInstance().getGrid();
		Vector2 centered = localPos.sub(hexGrid.center);
		int[] qr = hexGrid.snapToCell(centered, aimSegments);
		lastIndices = qr;
		// The returned point is relative to the grid center; moveFreely offsets it from the board
		// center.
		return hexGrid.toPixel(qr[0], qr[1]);
	}

	public static Vector2 findNearestNonPopTarget(Segment seg, Array<Ball> targets) {
		Vector2 origin = seg.start;
		Vector2 closestHit = null;
		for (Ball target : targets) {
			if (target == null)
				continue;
			target.setMarked(false);
			Segment overlap = traceCollision(seg, target);
			if (overlap == null)
				continue;
			if (target instanceof PopEffectActor)
				continue;
			Vector2 edge = overlap.nearestEndpoint(origin);
			if (closestHit == null || origin.dst(closestHit) > origin.dst(edge)) {
				closestHit = edge;
			}
		}
		return closestHit;
	}

	/**
	 * Lazily builds the instance; the constructor also stores itself in instance.
	 */
	public static BoardActor getInstance() {
		if (instance == null) {
			instance = new BoardActor();
		}
		return instance;
	}

	/**
	 * The highlight shows only when aiming is allowed or an item is active, whatever is asked.
	 */
	private void setHighlightVisible(boolean visible) {
		if (highlight != null)
			highlight.setVisible(isAimAllowed() && visible);
	}

	private void updateAim(Vector2 launchPoint, float baseAngle) {
		// Reset before any early return so hex coordinates and legs from an earlier aim do not
		// outlive this one.
		lastIndices = null;
		// The session's spinner flag selects hex-grid snapping instead of row snapping.
		boolean freeAim = GameApplication.getSession().playData.spinner;
		aimSegments.clear();
		// Outside the PLAYING stage the legs stay empty and the trail is not rebuilt, so it keeps
		// its old points.
		if (launchPoint == null || !GameplayManager.getInstance().getStage().equals(GameplayManager.GameStage.PLAYING))
			return;

		aimPath = BouncePathCalculator.getBouncePoints(launchPoint, baseAngle);
		Array<Ball> flyingBalls = GameplayManager.board.getBoardBalls();
		int pathIndex = 0;
		// Each pair of consecutive bounce points forms a leg, added before testing, so legs that
		// hit nothing stay whole in the trail.
		while (pathIndex < aimPath.size - 1) {
			Vector2 start = aimPath.get(pathIndex++);
			Vector2 end = aimPath.get(pathIndex);
			Segment leg = new Segment(start, end);
			aimSegments.add(leg);
			// A laser ball uses only the first leg, cut at the nearest idle ball if any, and sets
			// aimPosition to its end.
			if (GameplayManager.ballQueue.first() instanceof LazeBall) {
				Vector2 target = findNearestHitPoint(leg, flyingBalls);
				if (target != null)
					leg.end = target;
				aimPosition.set(leg.end.x, leg.end.y);
				break;
			}
			Vector2 hitPoint = findNearestTarget(leg, flyingBalls);
			if (hitPoint == null)
				continue;
			leg.end = hitPoint;
			// The first leg that reaches a ball is cut at the hit and the loop ends; if no leg
			// hits, aimPosition keeps its old value.
			if (!freeAim) {
				placeAtGrid(hitPoint);
			} else {
				moveFreely(hitPoint);
			}
			break;
		}

		trail.buildTrail(aimSegments);
	}

	void placeAtGrid(Vector2 hitPoint) {
		Vector2 newEggPos = snapToGrid(hitPoint);
		// The highlight is placed on the chosen cell but stays hidden in this mode.
		highlight.setPosition(newEggPos.x, newEggPos.y, Align.center);
		highlight.setVisible(false);
		aimPosition.set(newEggPos.x, newEggPos.y);
		// Reference comparison against the snapToGrid sentinel; marking runs only when a free cell
		// was found.
		if (newEggPos != Vector2.Zero)
			this.settleBall();
	}

	void moveFreely(Vector2 hitPoint) {
		Vector2 newEggPos = snapToCell(hitPoint);
		Vector2 centerPoint = new Vector2(PlayView.getInstance().board.getWidth() / 2,
				PlayView.getInstance().board.getHeight() / 2);
		// The highlight goes to the board center and is then moved by the hex offset; aimPosition
		// is read back from its center.
		highlight.setPosition(centerPoint.x, centerPoint.y, Align.center);
		highlight.moveBy(newEggPos.x, newEggPos.y);
		aimPosition.set(highlight.getX(Align.center), highlight.getY(Align.center));
	}

	/**
	 * 是否允许瞄准
	 */
	public boolean isAimAllowed() {
		// Also true while an item is active, even when aiming was not allowed.
		return aimAllowed || GameplayManager.isItemActive();
	}

	/**
	 * Last raw direction from launcher to touch; not normalized.
	 */
	static Vector2 aimVector = new Vector2();

	public void resetAim() {
		// forced keeps aimAt from calling resetAim back when the angle is out of range, which
		// would recurse.
		aimAt(new Vector2(0, 0), true);
		aimPath.clear();
		lastPoint = null;
		if (highlight != null)
			setHighlightVisible(false);
		if (trail != null)
			trail.setVisible(false);
		ballSprite.setRotation(0);
	}

	public void setAimVector(Vector2 direction) {
		aimVector.set(direction);
	}

	/**
	 * forced skips the canShoot check. angleDeg runs counterclockwise from +x, so 30 to 150
	 * accepts up to 60 degrees either side of straight up. A touch directly above the launcher
	 * gives 90 and a ball rotation of 0; a touch level with it on the right gives 0 and is
	 * rejected.
	 */
	public void aimAt(Vector2 touchPos, boolean forced) {
		if (!GameplayManager.canShoot() && !forced) {
			setSnapping(false);
			return;
		}

		Vector2 launchPoint = GameplayManager.board.getLauncherPosition();
		Vector2 v = new Vector2(touchPos.x - launchPoint.x, touchPos.y - launchPoint.y);
		float angle = v.angleDeg();
		if (angle < 30 || angle > 150) {
			aiming = false;
			if (!forced)
				resetAim();
			setSnapping(false);
			return;
		}

		aiming = true;
		Ball ball = GameplayManager.ballQueue.first();
		ball.setRotation(angle - 90);
		GameplayManager.getInstance().setCannonRotation(ball.getRotation());
		lastPoint = ball.getCenter();
		aimAngle = angle; // initial bounce angle
		setAimVector(v);
		if (highlight != null && (!(ball instanceof LazeBall))) {
			setHighlightVisible(true);
		}
		if (trail != null) {
			// The trail colour level is set only when the trail becomes visible, so it stays fixed
			// while aiming continues.
			if (!trail.isVisible()) {
				trail.setVisible(true);
				trail.setLevel(ball.getColorIndex());
			}
		}
		updateAim(lastPoint, aimAngle);
		if (ballSprite != null) {
			ballSprite.setRotation(aimAngle - 90f);
		}
	}

	public void aimAtInput() {
		// Raw input is in screen pixels with y pointing down; the stage conversion maps it into
		// stage space.
		Vector2 touchPos = new Vector2(Gdx.input.getX(), Gdx.input.getY());
		touchPos = ScreenSize.getStage().screenToStageCoordinates(touchPos);
		aimAt(touchPos, false);
	}

	public void setAllowed(boolean allowed) {
		aimAllowed = allowed;
		if(trail != null)
			trail.setFadeEnabled(allowed);
		ballSprite.setVisible(allowed);
		// Both sprites sit 20 units below the launcher; the rank sprite is moved but its
		// visibility is left as it was.
		ballSprite.setPosition(GameplayManager.board.getLauncherPosition().x, GameplayManager.board.getLauncherPosition().y - 20);
		rankSprite.setPosition(GameplayManager.board.getLauncherPosition().x, GameplayManager.board.getLauncherPosition().y - 20);
		onAllowedChanged(allowed);
	}

	/**
	 * Called at the end of setAllowed; empty here.
	 */
	public void onAllowedChanged(boolean allowed) {
	
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	public void setSnapping(boolean snapping) {
		// While a shot is not possible the call does nothing, leaving marks and tint as they are.
		if (!GameplayManager.canShoot())
			return;
		this.snapping = snapping;
		// Turning snapping off clears marks on every board ball.
		if (!snapping) {
			for (Ball ball : GameplayManager.board.getBoardBalls()) {
				ball.setMarked(false);
			}
		}
		if (GameplayManager.ballQueue.isEmpty())
			return;

		Ball ball = GameplayManager.ballQueue.first();
		// The tint is on only while snapping and uses the trail colour of the queued ball.
		GameplayManager.board.applyTint(snapping && GameplayManager.canShoot(), Ball.trailColors[ball.getColorIndex()]);
		if (highlight != null) {
			if (!(ball instanceof LazeBall)) {
				BoardView board = GameplayManager.board;
				// Moves the highlight onto the board's overlay once, for any ball but a laser
				// ball.
				if (board != null && board != highlight.getParent()) {
					highlight.remove();
					GameplayManager.board.addOverlay(highlight);
				}
			}
		}

		if (snapping)
			MascotActor.getInstance().playWaiting();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
}
