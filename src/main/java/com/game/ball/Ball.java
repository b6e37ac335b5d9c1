/*
 * Provides the shared behavior of every ball piece: its position, velocity, trail and highlight
 * drawing, motion effects on neighboring balls, and removal. Position comes from gridPos in
 * spinner mode and from the owning PieceRow otherwise, and getSlot, getRow and equals all branch
 * on that same session flag. Motion helpers add moveBy sequences and raise speed, which
 * updateState multiplies into stateTime, then set it back to 1 when the sequence ends. Removal
 * calls detachFromBoard before adding the effect, score and remove actions. launch instead moves
 * the ball to SpringLayer and pops it when its bounce lands.
 */
package com.game.ball;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AddAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Queue;
import com.core.util.ScreenSize;
import com.core.util.SoundPlayer;
import com.game.GameApplication;
import com.game.actor.AnimatedActor;
import com.game.actor.RotatingBoard;
import com.game.actor.PieceRow;
import com.game.actor.NumberLabel;
import com.game.actor.SpringLayer;
import com.game.config.GameConfig;
import com.game.gameplay.Board;
import com.game.gameplay.GameplayManager;
import com.game.gameplay.PlayView;
import com.game.geometry.Segment;
import com.game.motion.BounceAction;
import com.game.parrot.BoosterPanel;
import com.game.popup.Popup;

import engine.scene.effect.particle.EffectFactory;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Base class for gameplay balls with shared state (grid position, velocity, animations).
 */
public abstract class Ball extends AnimatedActor {

    /**
     * Static and mutable, so a change affects every ball; the constructor and init both size each
     * ball from these values.
     */
    public static float ballHeight = 72;
    public static float ballWidth = 72;




    /**
     * Static list that activateChildren uses so a BrokenBall is hit only once while listed;
     * nothing in this class removes entries.
     */
    public static Array<Ball> pendingBalls = new Array<>();


    /**
     * Rows are indexed by getColorIndex() in draw; only rows 1–7 and 21–24 are filled, other rows
     * stay {0,0,0}, and an index of 25 or more would throw when a trail is drawn.
     */
    public static float[][] trailColors = new float[25][3];

    static {
        trailColors[1] = new float[]{0xf5 / 255f, 0x7d / 255f, 0xd6 / 255f};
        trailColors[2] = new float[]{0xe5 / 255f, 0xef / 255f, 0x78 / 255f};
        trailColors[3] = new float[]{0x77 / 255f, 0xf0 / 255f, 0x93 / 255f};
        trailColors[4] = new float[]{0xfd / 255f, 0xb1 / 255f, 0x4d / 255f};
        trailColors[5] = new float[]{0x5b / 255f, 0xce / 255f, 0xff / 255f};
        trailColors[6] = new float[]{0xff / 255f, 0x81 / 255f, 0x9b / 255f};
        trailColors[7] = new float[]{0xb8 / 255f, 0x9d / 255f, 0xff / 255f};

        trailColors[21] = new float[]{0, 123 / 255f, 255 / 255f};
        trailColors[22] = new float[]{128 / 255f, 0, 255 / 255f};
        trailColors[23] = new float[]{255f / 255f, 156 / 255f, 0};
        trailColors[24] = new float[]{128 / 255f, 0, 255 / 255f};
    }

    /**
     * Moves the piece out by dir*mag over flyTime, then back by the same amount with a SwingOut(4)
     * overshoot, so it ends where it started. For example, dir length 8 and mag 2 give a 16 px
     * push. While the sequence runs, speed is the type's animation speed; the last step sets it
     * back to 1.
     */
    protected static void bounceAway(Ball piece, Vector2 dir, float mag, float flyTime, float returnTime, float delay) {
        piece.speed = piece.data.getAnimationSpeed();
        piece.addAction(sequence(
                delay(delay),
                Actions.moveBy(dir.x * mag, dir.y * mag, flyTime),
                Actions.moveBy(-dir.x * mag, -dir.y * mag, returnTime, new Interpolation.SwingOut(4f)),
                run(() -> piece.speed = 1)
        ));
    }


    /**
     * Out-and-back push of dir*3: 0.3 s out, 0.85 s back with overshoot. With the length-6
     * direction from launchTowardAim this is an 18 px move.
     */
    protected static void nudge(Ball piece, Vector2 dir) {
        piece.speed = piece.data.getAnimationSpeed();

        piece.addAction(sequence(
                Actions.moveBy(dir.x * 3, dir.y * 3, 0.3f),
                Actions.moveBy(-dir.x * 3, -dir.y * 3, 0.85f, new Interpolation.SwingOut(4f)),
                run(() -> piece.speed = 1)
        ));
    }

    /**
     * Both magnitudes are scaled by 1 - delay. For example, delay 0.1 with magOut 0.5 and magBack
     * 0.3 gives 0.45 and 0.27. When magBack is 0, the two ternaries make the second out-and-back
     * take 0 s, so only the first swing is visible.
     */
    protected static void wobble(Ball piece, Vector2 dir, float delay, float magOut, float magBack) {
        float factor = 1 - delay;
        magOut *= factor;
        magBack *= factor;
        piece.speed = piece.data.getAnimationSpeed();

        piece.addAction(sequence(
                delay(delay),
                Actions.moveBy(dir.x * magOut, dir.y * magOut, 0.15f),
                Actions.moveBy(-dir.x * magOut, -dir.y * magOut, 0.15f),
                Actions.moveBy(dir.x * magBack, dir.y * magBack, magBack == 0 ? magBack : 0.15f),
                Actions.moveBy(-dir.x * magBack, -dir.y * magBack, magBack != 0 ? 0.15f : magBack),
                run(() -> piece.speed = 1)
        ));
    }

    /**
     * Hits each adjacent BrokenBall not already in pendingBalls. Array.contains with identity
     * false compares with equals, so a BrokenBall of the same class at the same position counts as
     * already pending.
     */
    public static void activateChildren(Ball ball) {
        Array<Ball> friends = GameplayManager.getAdjacentBalls(ball);
        for (Ball f : friends) {
            if (f instanceof BrokenBall && !pendingBalls.contains(f, false)) {
                pendingBalls.add(f);
                ((BrokenBall) f).hit();
            }
        }
    }

    /**
     * 72 / 2 * 0.8 = 28.8 with the default width.
     */
    public static float getRadius() {
        return ballWidth / 2 * (0.8f);
    }

    /**
     * Index 0 is the slot and index 1 the row; these are read only when the session is in spinner
     * mode.
     */
    public int[] gridPos = new int[2]; // slot, row (spinner mode)

    public PieceRow board;
    public RotatingBoard listener;
    public boolean highlighted;

    /**
     * Multiplier on stateTime; the motion helpers raise it and set it back to 1.
     */
    float speed = 1;
    boolean trailing;
    boolean marked;
    boolean flashing;
    private int colorIndex;
    /**
     * Slot saved by detachFromBoard, so getSlot can still answer after the row entry is cleared;
     * -1 means none saved.
     */
    private int lastSlot = -1;

    /**
     * setVelocity stores the given vector itself, so mirrorX changes the caller's vector too; stop
     * replaces it instead of zeroing it.
     */
    private Vector2 velocity = new Vector2(0, 0);

    /**
     * Recent trail positions, newest first, kept at six between frames by draw.
     */
    Queue<Vector2> trailPoints = new Queue<>();
    TextureRegion ringRegion;
    TextureRegion particleRegion;
    TextureRegion highlightRegion;

    /**
     * Loads the ring, trail and highlight regions that draw uses for flashing, trailing and
     * marked.
     */
    public Ball() {
        ringRegion = GameApplication.getCache().findRegion("ui", "e20");
        particleRegion = GameApplication.getCache().findRegion("ui", "particle");
        highlightRegion=GameApplication.getCache().findRegion("ui", "eff_highlight");
        setSize(ballWidth, ballHeight);
        setOrigin(Align.center);
        GameApplication.getCache().getFont("font_normal32.fnt");

    }


    public void setVelocity(Vector2 velocity) {
        this.velocity = velocity;
    }

    public void setBoard(PieceRow board) {
        this.board = board;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    /**
     * Adds the score to the session before any display. The popup goes on SpringLayer in spinner
     * mode or when asked, otherwise on the board. If this ball is already a child of that group,
     * the popup is inserted just before it in child order, so it draws beneath the ball.
     */
    public void addScorePopup(int score, boolean onSpringLayer) {
        GameApplication.getSession().playData.score += score;
        NumberLabel popup = NumberLabel.obtain();
        popup.setLevel(colorIndex);//set color
        popup.setValue(score);
        popup.setup();

        if (GameApplication.getSession().playData.spinner || onSpringLayer) {
            if (getParent() != null && SpringLayer.getInstance().getChildren().contains(this, true)) {
                SpringLayer.getInstance().addActorBefore(this, popup);
            } else {
                SpringLayer.getInstance().addActor(popup);
            }
        } else {
            if (getParent() != null && board.getChildren().contains(this, true)) {
                board.addActorBefore(this, popup);
            } else {
                board.addActor(popup);
            }
        }

        Vector2 stagePosition = Popup.getStagePosition(this, Align.center);
        // SpringLayer placement uses the ball's stage center; board placement uses the ball's
        // center x and y 0 in board space.
        popup.setPosition(GameApplication.getSession().playData.spinner || onSpringLayer ? stagePosition.x : this.getX(Align.center), GameApplication.getSession().playData.spinner || onSpringLayer ? stagePosition.y : 0, Align.center);
        popup.setScale(0.01f);
        // Starts nearly invisible, waits 0.3 s, grows to 1 and settles to 0.85 over 0.3 s, then
        // rises 20 px while fading in the last 0.15 s. It is removed after about 0.9 s in all.
        popup.addAction(sequence(
                delay(0.3f),
                scaleTo(1f, 1f, 0.15f),
                scaleTo(0.85f, 0.85f, 0.15f),
                Actions.parallel(Actions.moveBy(0, 20, 0.3f), delay(0.15f, alpha(0, 0.15f))), removeActor()
        ));
    }

    public void setTrailing(boolean trailing) {
        this.trailing = trailing;
    }

    @Override
    public void updateState(float delta) {
        // speed lets motion sequences speed up or slow down the frame animation; at 1 it runs at
        // normal rate.
        stateTime += delta * speed;
    }

    public void mirrorX() {
        velocity.x *= -1;
    }

    /**
     * Direction is the last aim segment. In spinner mode it is rotated by the negative grid angle
     * to match the rotated grid's frame, set to length 5 and passed to wobble with the GameConfig
     * values. Otherwise it is set to length 6 and nudged.
     */
    protected void launchTowardAim() {
        Segment aim = GameplayManager.lastAimSegment;
        Vector2 dir = new Vector2(aim.end).sub(aim.start);
        if (GameApplication.getSession().playData.spinner) {
            dir.rotateDeg(-PlayView.getInstance().getGrid().getAngle()).nor().scl(5.0f);

            wobble(this, dir, GameConfig.wobbleDelay, GameConfig.wobbleOut, GameConfig.wobbleBack);
        } else {
            nudge(this, dir.nor().scl(6));
        }
    }


    /**
     * Three rings of neighbors bounce along the aim direction with shrinking push and growing
     * delay. Ring 1 (skipping DinoBall) moves 8*2 = 16 px, ring 2 moves 7*1.5 = 10.5 px and ring 3
     * moves 4*1.5 = 6 px. The rings must run in this order: outer rings skip any ball with
     * actions, which includes balls already bounced by an inner ring.
     */
    protected void pushNeighborsOut(Ball piece) {
        Array<Ball> friends = GameplayManager.getAdjacentBalls(piece);
        Segment aim = GameplayManager.lastAimSegment;
        Vector2 baseDir = new Vector2(aim.end).sub(aim.start);
        baseDir.nor().scl(8.0f);


        for (Ball n2 : friends) {
            if (n2 instanceof DinoBall) {
                continue;
            }
            bounceAway(n2, baseDir, 2.0f, 0.20000002f, 0.8f, 0.08f);
        }

        for (Ball n2 : friends) {
            Array<Ball> nn = GameplayManager.getAdjacentBalls(n2);
            for (Ball n3 : nn) {
                // Skipping balls that already have actions keeps a ball reached through several
                // neighbors from getting more than one bounce.
                if (n3.equals(piece) || n3.hasActions()) continue;
                Vector2 dir3 = new Vector2(aim.end).sub(aim.start);
                dir3.nor().scl(7f);
                bounceAway(n3, dir3, 1.5f, 0.18f, 0.8f, 0.1f);
            }
        }

        for (Ball n2 : friends) {
            Array<Ball> nn = GameplayManager.getAdjacentBalls(n2);
            for (Ball n3 : nn) {
                Array<Ball> nnn = GameplayManager.getAdjacentBalls(n3);
                for (Ball n4 : nnn) {

                    if (n4.equals(piece) || n4.hasActions()) continue;
                    Vector2 dir4 = new Vector2(aim.end).sub(aim.start);
                    dir4.nor().scl(4f);
                    bounceAway(n4, dir4, 1.5f, 0.16000001f, 0.8f, 0.12f);
                }
            }
        }
    }


    /**
     * Like pushNeighborsOut but with wobble in grid-local directions, skipping DinoBall in every
     * ring. Ring 1 follows the aim; rings 2 and 3 follow the line from piece to the ring-1 ball,
     * with lengths 3, 2 and 1 and delays 0.01, 0.05 and 0.1. Balls that already have actions are
     * not skipped, so a ball reached through several paths gets one wobble per path.
     */
    protected void wobbleNeighbors(Ball piece) {
        Array<Ball> friends = GameplayManager.getAdjacentBalls(piece);
        Segment aim = GameplayManager.lastAimSegment;
        for (Ball n : friends) {
            if (n instanceof DinoBall) {
                continue;
            }

            Vector2 dir = new Vector2(aim.end).sub(aim.start);
            dir.rotateDeg(-PlayView.getInstance().getGrid().getAngle()).nor().scl(3f);
            wobble(n, dir, 0.01f, 1.2f, 0.5f);

            Array<Ball> next = GameplayManager.getAdjacentBalls(n);
            for (Ball n2 : next) {
                if (n2 instanceof DinoBall) {
                    continue;
                }
                if (n2.equals(piece)) continue;
                Vector2 dir2 = new Vector2(n.getCenter()).sub(piece.getCenter());
                dir2.rotateDeg(-PlayView.getInstance().getGrid().getAngle()).nor().scl(2f);
                wobble(n2, dir2, 0.05f, 1f, 0.3f);

                Array<Ball> nextNext = GameplayManager.getAdjacentBalls(n2);
                for (Ball n3 : nextNext) {
                    if (n3 instanceof DinoBall) {
                        continue;
                    }
                    if (n3.equals(piece)) continue;
                    Vector2 dir3 = new Vector2(n.getCenter()).sub(piece.getCenter());
                    dir3.rotateDeg(-PlayView.getInstance().getGrid().getAngle()).nor().scl(1f);
                    wobble(n3, dir3, 0.1f, 0.5f, 0.3f);
                }
            }
        }
    }

    /**
     * Returns the adjacent balls that are DinoBall instances; the result is empty when there are
     * none.
     */
    public Array<Ball> getLinkedBalls() {
        Array<Ball> linked = new Array<>();
        Array<Ball> nearby = GameplayManager.getAdjacentBalls(this);
        for (Ball neighbor : nearby) {
            if (neighbor instanceof DinoBall) {
                linked.add(neighbor);
            }
        }
        return linked;
    }

    /**
     * Returns the first adjacent ExplodeBall, or null when none is adjacent.
     */
    public Ball findBombNeighbor() {
        Array<Ball> nearby = GameplayManager.getAdjacentBalls(this);
        for (Ball b : nearby) {
            if (b instanceof ExplodeBall) return b;
        }
        return null;
    }

    /**
     * On a Board the neighbors are looked up by this ball's row and slot. explodeAndRemove calls
     * this before detachFromBoard, so the slot is still valid. Each adjacent IceBall gets breakEgg
     * with this ball's data.
     */
    public void triggerNeighbors() {
        Array<Ball> nearby;
        if (GameplayManager.board instanceof Board) {
            int slot = getSlot();
            nearby = GameplayManager.getAdjacentBallsAt(board, slot);
        } else {
            nearby = GameplayManager.getAdjacentBalls(this);
        }
        for (Ball b : nearby) {
            if (b instanceof IceBall) {
                ((IceBall) b).breakEgg(data);
            }
        }
    }

    public Ball findLineRowNeighbor() {
        Array<Ball> nearby = GameplayManager.getAdjacentBalls(this);
        for (Ball b : nearby) {
            if (b instanceof LineRowBall) return b;
        }
        return null;
    }

    public Ball findNeighborQ() {
        return findLineRowNeighbor();
    }

    /**
     * Projects the actor's local origin (its bottom-left corner) to screen pixels. It is at the
     * edge when x + 36 + 5 reaches the screen width, or when x is 5 or less. For example, on a 720
     * px wide screen, x = 680 gives 721, which is at the edge.
     */
    public boolean isAtScreenEdge() {
        Vector2 center = new Vector2(0, 0);
        localToStageCoordinates(center);
        Vector2 screen = ScreenSize.getStage().getViewport().project(center);
        if (screen.x + ballWidth / 2 + 5 >= Gdx.graphics.getWidth()) return true;
        if (screen.x - 5 <= 0) return true;
        return false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    public Ball findShotNeighbor() {
        Array<Ball> nearby = GameplayManager.getAdjacentBalls(this);
        for (Ball b : nearby) {
            if (b instanceof ShotBall) return b;
        }
        return null;
    }

    public abstract void onBoardEnter(GameplayManager gameplayManager);

    public abstract void onBoardExit(GameplayManager gameplayManager);

    /**
     * Uses a contact radius of 36 * 0.76 = 27.36, so two centers 54.72 px apart or closer count as
     * touching.
     */
    public boolean isTouching(Ball otherBall) {
        float radius = (ballWidth / 2) * 0.76f;
        Vector2 center2 = otherBall.getCenter();
        Vector2 center1 = getCenter();
        float dx = Math.abs(center1.x - center2.x);
        float dy = Math.abs(center1.y - center2.y);
        float distance = (float) Math.sqrt(dx * dx + dy * dy);

        if (distance <= (radius * 2))
            return true;
        else
            return false;
    }

    /**
     * If indexOfPiece gives a negative value, the slot saved by detachFromBoard is returned
     * instead, or -1 when none was saved since reset.
     */
    public int getSlot() {
        if (GameApplication.getSession().playData.spinner) return gridPos[0];
        if (board == null) return -1;
        int slot = board.indexOfPiece(this);
        if (slot < 0) {
            slot = lastSlot;
        }
        return slot;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Each frame while trailing, the current center (offset by half the particle size) is
        // pushed to the front of the queue. Points are drawn from oldest to newest so newer ones
        // sit on top. Point i gets alpha 0.8 - 0.1i and scale 2 - 0.2i; for example, i = 6 gives
        // 0.2 and 0.8.
        if (trailing && getParent() != null) {
            float prWidth = particleRegion.getRegionWidth();
            float prHeight = particleRegion.getRegionHeight();

            // Compute offset so the center aligns properly

            trailPoints.addFirst(new Vector2(getX(Align.center) - prWidth / 2, (getY(Align.center) - prHeight / 2)));
            for (int i = trailPoints.size - 1; i >= 0; i--) {
                batch.setColor(trailColors[getColorIndex()][0], trailColors[getColorIndex()][1], trailColors[getColorIndex()][2], 0.8f - i * 0.1f);
                batch.draw(particleRegion, trailPoints.get(i).x, trailPoints.get(i).y, prWidth / 2, prHeight / 2, prWidth, prHeight, 2.0f - i * 0.2f, 2.0f - i * 0.2f, 0);

                // Fills the gap between point i and the newer point i-1 with a particle at their
                // midpoint, 0.05 more opaque and 0.1 smaller than point i.
                if (i >= 1) {
                    float halfDx = (trailPoints.get(i - 1).x - trailPoints.get(i).x) / 2;
                    float halfDy = (trailPoints.get(i - 1).y - trailPoints.get(i).y) / 2;

                    batch.setColor(trailColors[getColorIndex()][0], trailColors[getColorIndex()][1], trailColors[getColorIndex()][2], 0.8f - i * 0.1f + 0.05f);
                    batch.draw(particleRegion, trailPoints.get(i).x - halfDx, trailPoints.get(i).y - halfDy, prWidth / 2, prHeight / 2, prWidth, prHeight, 2.0f - (i * 0.2f + 0.1f), 2.0f - (i * 0.2f + 0.1f), 0);
                }
            }
            // Trimming after drawing means up to seven points are drawn and six carry over to the
            // next frame.
            if (trailPoints.size >= 7) {
                trailPoints.removeLast();
            }
        }

        // Clears the trail tint so it does not color the ball sprite.
        batch.setColor(Color.WHITE);

        super.draw(batch, parentAlpha);

        if (flashing) {
            float regionWidth = ringRegion.getRegionWidth();
            float regionHeight = ringRegion.getRegionHeight();

            // Ring is drawn at the actor's scale plus 0.3 and turns with its rotation.
            batch.draw(ringRegion, getX(Align.center) - regionWidth / 2, getY(Align.center) - regionHeight / 2, regionWidth / 2, regionHeight / 2, regionWidth, regionHeight, getScaleX() + 0.3f, getScaleY() + 0.3f, getRotation());
        }

        if (marked) {
            float regionWidth = highlightRegion.getRegionWidth();
            float regionHeight = highlightRegion.getRegionHeight();

            // Highlight is drawn at its own region size, centered, with no scale or rotation.
            batch.draw(highlightRegion, getX(Align.center) - regionWidth / 2, getY(Align.center) - regionHeight / 2,

                    regionWidth , regionHeight);
        }

    }

    /**
     * Same as getSlot but without the lastSlot fallback, so a detached row ball reports the raw
     * index.
     */
    public int getSlotRaw() {
        if (GameApplication.getSession().playData.spinner) return gridPos[0];
        if (board == null) return -1;
        return board.indexOfPiece(this);
    }

    /**
     * Balls are equal only when they share a class and a position: gridPos in spinner mode,
     * otherwise row and slot. Two distinct balls at the same place therefore compare equal.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        Ball cell = (Ball) object;
        if (GameApplication.getSession().playData.spinner) {
            return gridPos[0] == cell.gridPos[0] && gridPos[1] == cell.gridPos[1];
        }
        return cell.getRow() == getRow() && cell.getSlot() == getSlot();
    }

    public int getColorIndex() {
        // Reads the id from data, not the colorIndex field set by setColorType.
        return data.getId();
    }

    public Vector2 getVelocity() {
        return velocity;
    }

    public int getRow() {
        if (GameApplication.getSession().playData.spinner) return gridPos[1];
        if (board == null) return -1;
        // Row is the board's own index, so every ball in the same PieceRow reports the same row.
        return board.indexInBoard();
    }




    /**
     * Restores the visual state a reused ball needs: full alpha, normal speed, sprite from data's
     * id, default size, centered origin, scale 1, no touch input and no flash. data must be set
     * first.
     */
    public void init() {
        getColor().a = 1f;
        speed = 1;
        setColorType(data.getId());

        setSize(ballWidth, ballHeight);
        setOrigin(Align.center);
        setScale(1.0f);
        setTouchable(Touchable.disabled);
        flashing = false;

    }

    public Vector2 getCenter() {
        return Popup.getStageCenter(this);
    }

    public boolean isMarkedType() {
        // True only when the type's ball class is exactly BubbleBall.
        return data.getBallClass().equals(BubbleBall.class);
    }

    @Override
    public void reset() {
        // Clears trail, mark, saved slot and listener; speed and flashing are restored by init
        // instead.
        super.reset();
        trailing = false;
        marked = false;
        lastSlot = -1;
        listener = null;
        trailPoints.clear();
        setVisible(true);
    }

    /**
     * Does nothing when no listener is set.
     */
    public void notifyListener() {
        if (listener != null) {
            listener.removePiece(this);
        }
    }

    public void stop() {
        velocity = new Vector2(0, 0);
    }

    /**
     * Does nothing when the gameplay board is null. On a Board the slot is saved to lastSlot
     * before its array entry is cleared, so getSlot still answers afterwards; a negative slot
     * leaves the array untouched.
     */
    public void detachFromBoard() {
        if (GameplayManager.board == null) {
            return;
        }
        if (GameplayManager.board instanceof Board) {
            int slot = getSlot();
            lastSlot = slot;
            if (slot >= 0) {
                board.pieces[slot] = null;
            }
        } else {
            PlayView.getInstance().removeBall(this);
        }
    }

    /**
     * If effect group or name is empty, a non-empty overlay effect plays as an animation at five
     * times the spawn weight. Otherwise a non-empty effect name is shown as one frame. With both
     * group and name set, the name is shown as one frame. For example, group "" with name "x" and
     * no overlay gives frame "x".
     */
    public void setColorType(int type) {
        this.colorIndex = type;
        data = BallType.byId(type);
        if(data.getEffectGroup().isEmpty() || data.getEffectName().isEmpty()) {
            if (!data.getOverlayEffect().isEmpty()) {
                super.loadAnimation(data.getOverlayEffect(), data.getSpawnWeight() * 5);
                return;
            }
        } else {
            super.setSingleFrame(GameApplication.getCache().getRegion("ui", data.getEffectName()), 0);
            return;
        }
        if (!data.getEffectName().isEmpty()) {
            super.setSingleFrame(GameApplication.getCache().getRegion("ui", data.getEffectName()), 0);
            return;
        }

    }

    public void explode(boolean showEffect) {
        explodeWithScore(showEffect, true);
    }

    public void explodeWithScore(boolean showEffect, boolean popup) {
        explodeAndRemove(showEffect, popup, true);
    }

    /**
     * Order matters: BubbleBall types notify neighbors before detaching, then the board percent is
     * refreshed, the effect and popup are shown, and removal is queued. Special balls are removed
     * at once. Others are removed after 0.5 s if animated, 0.2 s for ExplodeBall or BombBall, or
     * at once otherwise. With add false no removal is queued and booster progress is not updated.
     */
    public void explodeAndRemove(boolean showEffect, boolean popup, boolean add) {
        boolean isAnimation=!data.getEffectGroup().isEmpty() && !data.getEffectName().isEmpty();

        if (isMarkedType()) {
            triggerNeighbors();
        }
         detachFromBoard();

        GameplayManager.getInstance().refreshPercent();
        // Only non-special AnimatedBall instances play their own break animation; other balls
        // spawn a particle effect when showEffect is set.
        if (isAnimation && this instanceof AnimatedBall && !GameplayManager.isSpecialBall(this)) {
            AnimatedBall ball = (AnimatedBall) this;
            ball.useStage = false;
            ball.setTimeScale(1.0f);
            playAnimation(data.getEffectName(), false);
        } else if (showEffect) {
            Vector2 stagePosition = Popup.getStagePosition(this, Align.center);
            EffectFactory.get(this instanceof StoneBall ? "explodestone.p" : (this instanceof RandomBall ? "explodespike.p" : "explode"))
                    .spawn(GameApplication.getSession().playData.spinner ? PlayView.getInstance().fallGroup : board, GameApplication.getSession().playData.spinner ? stagePosition.x : this.getX(Align.center), GameApplication.getSession().playData.spinner ? stagePosition.y : 0);
        }

        if (popup) {
            addScorePopup(GameplayManager.getInstance().ballScore, false);
        }

        if (GameplayManager.isSpecialBall(this)) {
            remove();
            return;
        }
        float delay = 0;
        if (this instanceof ExplodeBall || this instanceof BombBall) delay = 0.2f;

        SequenceAction sequence;
        if (isAnimation) {
            sequence = sequence(delay(0.5f), Actions.removeActor());
        } else {
            sequence = sequence(delay(delay), Actions.removeActor());
        }

        if (add) {
            addAction(sequence);
            if (!(this instanceof PopEffectActor)) {
                BoosterPanel.getInstance().updateProgress(GameplayManager.getInstance().boosterProgressStep);
            }

        }
    }

    /**
     * Unlike explodeAndRemove, this adds the score with no popup and does not detach the ball. A
     * type with both effect group and name must be an AnimatedBall, or the cast throws. Sound and
     * booster progress run first, then removal follows after 0.45 s if animated or at once
     * otherwise.
     */
    public void popBall(boolean showEffect, boolean addScore) {
        GameplayManager.getInstance().refreshPercent();
        boolean isAnimation=!data.getEffectGroup().isEmpty() && !data.getEffectName().isEmpty();

        if (isAnimation) {
            AnimatedBall ball = (AnimatedBall) this;
            ball.useStage = false;
            ball.setTimeScale(1.0f);
            playAnimation(data.getEffectName(), false);
        } else if (showEffect) {
            Vector2 stagePosition = Popup.getStagePosition(this, Align.center);
            EffectFactory.get(this instanceof StoneBall ? "explodestone.p" : (this instanceof RandomBall ? "explodespike.p" : "explode"))
                    .spawn(this.getParent(), stagePosition.x, stagePosition.y);
        }
        float delay = 0;
        GameApplication.getSession().playData.score += GameplayManager.getInstance().ballScore;

        if (isAnimation) delay = 0.45f;

        SequenceAction sequence = sequence(delay(delay), sequence(Actions.removeActor()));
        addAction(sequence(run(() -> {
            SoundPlayer.play("pop1.mp3", true);
            BoosterPanel.getInstance().updateProgress(GameplayManager.getInstance().boosterProgressStep);

        }), sequence));

    }


    /**
     * Clears the ball's board entry and its actions (except for DINO_BALL), then handles two
     * cases. DINO_BALL and LINE_ROW_BALL explode right away with a popup and no effect. Any other
     * ball moves to SpringLayer and gets a BounceAction from its current position with random
     * start values and negated fall gravity. It lands at a random height up to 150 px below the
     * launcher, where popBall runs.
     */
    public void launch() {
        detachFromBoard();
        if (!getData().equals(BallType.DINO_BALL)) {
            this.clearActions();
        }

        if (getData().equals(BallType.DINO_BALL) || getData().equals(BallType.LINE_ROW_BALL)  ) {
            explode(false);
            return;
        }

        if (GameApplication.getSession().playData.spinner) {
            Popup.moveToGroupCentered(this, SpringLayer.getInstance());
        } else {
            Popup.moveToGroupKeepPosition(this, SpringLayer.getInstance());
        }
        float groundY = MathUtils.random(GameplayManager.board.getLauncherPosition().y - 150, GameplayManager.board.getLauncherPosition().y);

        AddAction onLanded = Actions.addAction(run(() -> {
            popBall(true,true);
        }));
        addAction(BounceAction.create(this.getX(), this.getY(), MathUtils.random(-200, 200), MathUtils.random(200, 300), MathUtils.random(1.5f, 2f), 0, -GameplayManager.fallGravity, true, 0, onLanded,groundY));

    }
}
