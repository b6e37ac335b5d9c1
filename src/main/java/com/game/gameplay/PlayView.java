/*
 * Runs the play screen of a spinner-style bubble level, where the ball board rotates around a
 * central rescue ball. startLevel builds the board from the level rows and starts an intro chain:
 * mission banner, then animateBoosters, then createStartAction, which sets the move count and
 * switches the manager to PLAYING. While playing, act drives updateGame, which turns the board by
 * the grid rotation and launches balls that reach the screen edge. The balls array, the HexGrid
 * cells and ballCounts form shared state: spawnBall, reinsertBall and removeBall each update them
 * together, and removeFloatingBalls uses the grid to drop balls cut off from the centre.
 */
package com.game.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Interpolation;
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
import com.badlogic.gdx.utils.IntMap;
import com.core.model.dto.BoosterDto;
import com.core.util.ScreenSize;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.HudScreen;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.TableBuilder;
import com.core.utils.hud.builder.TextBuilder;
import com.game.GameApplication;
import com.game.gamelogic.model.LevelModel;
import com.game.popup.BoosterPopup;
import com.game.popup.Popup;
import com.game.actor.BoardActor;
import com.game.actor.HexGrid;
import com.game.actor.LaserActor;
import com.game.actor.PooledActor;
import com.game.actor.SpringLayer;
import com.game.ball.Ball;
import com.game.ball.BallType;
import com.game.ball.BubbleBall;
import com.game.ball.HighlightBall;
import com.game.ball.IceBall;
import com.game.ball.ShotBall;
import com.game.config.GameConfig;
import com.game.parrot.BoosterPanel;
import com.game.parrot.MascotActor;

import engine.scene.actions.custom.CurveActions;
import engine.scene.effect.particle.EffectActor;
import engine.scene.effect.particle.EffectFactory;

import java.util.Arrays;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class PlayView extends HudScreen implements BoardView {
    /**
     * Returns the shared instance built when the class is initialized; the constructor is also
     * public.
     */
    public static PlayView getInstance() {
        return instance;
    }

    private static final PlayView instance = new PlayView();

    public LevelModel level;
    public HudGroup playLayer;
    public HudGroup fallGroup;
    public HudGroup board;
    public Vector2 boardOrigin;
    public Image cannon;
    LaserActor aimer;
    BoardActor boardActor;
    Label movesLabel;
    private EffectActor glowSmall;
    private EffectActor glowLarge;
    private HexGrid grid;
    /**
     * Starts at -1 and is set to 3 by resetPhase on each startLevel.
     */
    int phase = -1;
    SpringLayer springLayer;
    private final Array<Ball> balls = new Array<>();
    /**
     * Index is the ball's color index minus one, so only color indexes 1 to 7 are counted, and
     * only for BubbleBall and IceBall.
     */
    private final int[] ballCounts = new int[7]; // tracks count per color type
    private final MascotActor mascot = MascotActor.getInstance();
    private final BoosterPanel statusBar = BoosterPanel.getInstance();
    /**
     * Static, so the value is shared by every PlayView; touchDown calls slideBoardDown only while
     * it is false.
     */
    static boolean boardReady;
    /**
     * Set through setPaused; while true, updateGame skips timing and board updates.
     */
    boolean inputLocked;

    public PlayView() {
        super(ScreenSize.getWidth(), ScreenSize.getHeight());
        init();
    }

    /**
     * Shows one card per picked booster, then schedules the game start and removes the card row.
     * Each picked booster adds 0.1 s to delay, so the cards leave one after another, and
     * finalDuration becomes 2.2 once any booster is picked. With two boosters the start runs after
     * 2.2 + 0.2 + 0.5 = 2.9 s; with none it runs after 0.5 s.
     */
    private void animateBoosters() {
        HorizontalGroup grBooster = new HorizontalGroup();
        grBooster.align(Align.center);
        grBooster.space(25);
        grBooster.setPosition(boardOrigin.x, boardOrigin.y + 250, Align.center);
        addActor(grBooster);
        registerActor("grBooster", grBooster);
        float delay = 0, finalDuration = 0;
        // Entries whose value is false are skipped, so only boosters the player picked in
        // BoosterPopup get a card.
        for (IntMap.Entry<Boolean> pair : BoosterPopup.boosterPicked) {
            System.out.println("anim boosted id " + pair.key + ": " + pair.value);
            if (pair.value) {
                BoosterDto booster = BoosterDto.getItems().get(pair.key);
                // Each card starts at scale 0 and grows in at the start of its action sequence.
                HudGroup card = TableBuilder.create()
                        .size(95, 98)
                        .setOrigin(Align.center)
                        .scale(0f)
                        .children(TextBuilder.create().setSkeleton("booster").setAnimation(booster.key).setLoop(true).align(Align.center))
                        .parent(grBooster)
                        .build();
                EffectFactory.get("EFF_FARM_EVENT.p")
                        .spawn(card, card.getWidth() / 2, card.getHeight() / 2).setZIndex(0);
                delay += 0.1f;
                finalDuration = 2.2f;
                card.addAction(sequence(scaleTo(1, 1, 0.5f),
                        delay(0.5f + 0.3f + delay),
                        CurveActions.curveTo(2f, -250f, 0f, -100, Align.center, 0.5f, Interpolation.fastSlow),
                        scaleTo(0, 0, 0.5f, Interpolation.fastSlow)));
            }
        }
        // The start action and the removal of the card row use the same delay, so the row
        // disappears at the moment play begins.
        getInstance().addAction(delay(finalDuration + (delay + 0.5f), createStartAction()));
        grBooster.addAction(delay(finalDuration + (delay + 0.5f), Actions.removeActor()));
    }

    /**
     * Builds the action that actually starts play, with both lambdas run only when the action
     * fires. Picking booster id 3 adds 5 moves; for example, a level with move 20 starts with 21 +
     * 4 = 25? No: it starts with 20 + 5 = 25 moves left. The shooter becomes touchable only 0.3 s
     * after the stage switches to PLAYING.
     */
    private Action createStartAction() {
        return sequence(run(() -> {
            int addMoves = BoosterPopup.boosterPicked.get(3, false) ? 5 : 0;
            GameApplication.getSession().playData.movesLeft = level.move + addMoves;
            showHint();
            // The non-short-circuit | still yields true if either the session boost or the level
            // flag is set.
            boolean freeLine = GameApplication.getSession().playData.boost_long_line | level.free_line;
            BoardActor.getInstance().setAllowed(freeLine);
            if (GameApplication.getSession().playData.boost_triple_launcher) {
                BoardActor.getInstance().onAllowedChanged(true);
                GameplayManager.swapIcon.setDrawable(GameApplication.getCache().getDrawable("ic_change_3"));
            }
            GameplayManager.getInstance().setStage(GameplayManager.GameStage.PLAYING);
            GameplayManager.getInstance().animateQueue();
            playLayer.addAction(visible(true));
        }), delay(0.3f, run(() -> find("gameView/shooter_body", Actor.class).setTouchable(Touchable.enabled))), Actions.removeActor(GameApplication.getHud().find("mission", Actor.class)));
    }

    /**
     * Builds the full-width mission banner on the HUD, with a dark backdrop, the mission text from
     * the current language bundle, and the "dino" and "icon" images that animateMissionIntro
     * slides in. The shooter is disabled here and only re-enabled by createStartAction, so the
     * player cannot fire during the intro. The banner sequence is: wait 0.5 s, fade in, slide the
     * images in, wait 1 s, remove the flash and slide the images out, wait 0.3 s, fade out, then
     * start the booster animation.
     */
    private void showMissionBanner() {
        String l = GameApplication.getSession().setting.getI18nKey();
        String mission = GameApplication.getCache().getBundle(l).get("mission_spinner");
        // Computed here but used only as the flag passed to animateMissionIntro, which does not
        // read it.
        boolean dinoMission = level.missionId == LevelModel.MISSION_RESCUE;
        HudGroup banner = TableBuilder.create()
                .size(getWidth(), 194)
                .positionAligned(0, 0, Align.center)
                .setTouchable(true)
                .name("mission")
                .children(ImageBuilder.create()
                        .setColor("000000", 0.8f)
                        .size(getWidth(), getHeight())
                        .positionAligned(0, 0, Align.center), ImageBuilder.create()
                        .region("mission_banner_1")
                        .positionAligned(0, 0, Align.center),
                        ImageBuilder.create()
                                .region("mission_ch1_ch4")
                                .position(getWidth() / 2 + 120, -100)
                                .align(Align.center)
                                .name("dino"),
                        ImageBuilder.create()
                                .region("mission_ch4")
                                .position(-getWidth() / 2 - 100, 0)
                                .align(Align.center)
                                .name("icon"),
                        LabelBuilder.create()
                                .setFontName("font_blank32")
                                .setFontColor("b96b3e")
                                .text(mission)
                                .setWrap(true, 280)
                                .positionAligned(0, 15, Align.center)
                )
                .parent(GameApplication.getHud())
                .build();
        // The banner starts fully transparent so the fadeIn in the sequence below is visible.
        banner.getColor().a = 0;
        find("gameView/shooter_body", Actor.class).setTouchable(Touchable.disabled);
        banner.addAction(sequence(delay(0.5f), fadeIn(0.5f), run(() -> animateMissionIntro(banner.find("dino", Actor.class), banner.find("icon", Actor.class), banner, dinoMission)), run(() -> {
        }), delay(1), run(() -> {
            // The flash is registered under "particle" by animateMissionIntro; the null check
            // covers the case where that run has not added it.
            Actor particle = banner.find("particle", Actor.class);
            if (particle != null) {
                particle.remove();
            }
            Actor dino = banner.find("dino", Actor.class);
            Actor icon = banner.find("icon", Actor.class);
            dino.addAction(moveTo(banner.getWidth(), -100, 1, Interpolation.swingOut));
            icon.addAction(moveTo(-icon.getWidth(), 10, 1, Interpolation.swingOut));
        }), delay(0.3f), fadeOut(0.5f), run(() -> animateBoosters())));
    }

    /**
     * Places the dino just past the banner's right edge and the icon just past its left edge, then
     * slides both inward with a swing-out. The flash is spawned after 0.3 s with auto-remove off,
     * so it stays until showMissionBanner removes it by the name "particle".
     */
    private void animateMissionIntro(Actor dino, Actor icon, HudGroup banner, boolean missionDino) {
        dino.setPosition(banner.getWidth() + dino.getWidth(), -100);
        icon.setPosition(-icon.getWidth(), 10);
        dino.addAction(moveTo(banner.getWidth() - dino.getWidth() - 20, -100, 0.5f, Interpolation.swingOut));
        icon.addAction(delay(0.3f, sequence(run(() -> {
            EffectActor flash = EffectFactory.get("EFF_FARM_EVENT.p")
                    .spawn(banner, 100, banner.getHeight() / 2);
            flash.setScale(3);
            flash.setAutoRemove(false);
            flash.setZIndex(1);
            banner.registerActor("particle", flash);
        }), moveTo(5, 10, 0.5f, Interpolation.swingOut))));
    }

    /**
     * Moves the board so its centre-left sits at a height derived from the cannon position, the
     * configured shooter distance and half a ball height, over 0.2 s, then shows the mission
     * banner.
     */
    private void slideBoardDown() {
        boardReady = true;
        board.clearActions();
        float targetY = boardOrigin.y + 360 + GameConfig.getDistanceShooterBoard() - Ball.ballHeight / 2f;
        board.addAction(sequence(moveToAligned(board.getX(), targetY, Align.center | Align.left, 0.2f),
                run(() -> {
                    boardReady = true;
                    showMissionBanner();
                })));
    }

    /**
     * Takes a pooled ball actor for the type and adds it to the board, the balls list, the grid
     * cell and the color counts, in that order. Positions are relative to the board centre: the
     * ball is centred on the board and then shifted by the grid's pixel offset for (hexQ, hexR).
     * The dino ball is drawn 1.2 times larger.
     */
    private void spawnBall(int ballId, int hexQ, int hexR) {
        BallType ballType = BallType.byId(ballId);
        Ball ball = (Ball) PooledActor.obtainFor(ballType);
        ball.init();
        ball.setColorType(ballId);
        if (BallType.DINO_BALL.getId() == ballId)
            ball.setScale(1.2f);
        Vector2 pixelPos = grid.toPixel(hexQ, hexR);
        ball.setPosition(board.getWidth() / 2, board.getHeight() / 2, Align.center);
        ball.moveBy(pixelPos.x, pixelPos.y);
        board.addActor(ball);
        // ShotBall instances also get their own addToBoard hook after joining the board actor.
        if (ball instanceof ShotBall) ((ShotBall) ball).addToBoard();
        balls.add(ball);
        grid.setCell(hexQ, hexR, ball);
        trackBallCount(ball);
    }

    /**
     * Zero or negative moves both count as out of moves.
     */
    private boolean isOutOfMoves() {
        return GameApplication.getSession().playData.movesLeft <= 0;
    }

    /**
     * True only for rescue missions once the progress counter reaches the mission count.
     */
    private boolean isRescueComplete() {
        return level.missionId == LevelModel.MISSION_RESCUE
                && GameApplication.getSession().playData.mission_progress >= GameApplication.getSession().playData.mission_count;
    }

    /**
     * Builds the actor tree once. The root "gameView" holds the content layer (board and
     * fallGroup), a transparent full-screen input surface, the cannon base "shooter_body" and
     * playLayer, drawn in that order. "groupBallFall" sits beside the root on the screen itself.
     * The content, physics and play layers are untouchable, so touches go to the input surface and
     * the cannon base.
     */
    private void init() {
        HudGroup root = TableBuilder.create().setTransform(false)
                .name("gameView")
                .parent(this)
                .positionAligned(0, 0, Align.center)
                .size(getWidth(), getHeight())
                .build();
        HudGroup content = TableBuilder.create().setTransform(false)
                .parent(root)
                .size(getWidth(), getHeight())
                .positionAligned(0, 0, Align.center)
                .setTouchable(false)
                .build();
        HudGroup physics = TableBuilder.create().setTransform(false)
                .parent(this)
                .size(getWidth(), getHeight())
                .positionAligned(0, 0, Align.center)
                .name("groupBallFall")
                .setTouchable(false)
                .build();
        // Alpha 0 keeps this image invisible while it still receives the aiming touches handled
        // below.
        Image inputSurface = ImageBuilder.create()
                .setColor("FFFFFF", 0)
                .size(getWidth(), getHeight())
                .position(0, 0)
                .align(Align.center)
                .parent(root)
                .setDebug(false)
                .build();
        HudGroup cannonBase = TableBuilder.create().size(getWidth(), 142)
                .positionAligned(0, 170, Align.center | Align.bottom)
                .name("shooter_body")
                .setDebug(false)
                .parent(root)
                .children(
                        ImageBuilder.create().region("plinth_ch1")
                                .positionAligned(-200, -10, Align.center | Align.bottom)
                        , ImageBuilder.create().region("plinth_cn2").positionAligned(-54, -13, Align.center | Align.bottom).scale(1),
                        ImageBuilder.create().region("cannon_2").positionAligned(0, 77, Align.center).name("cannon")
                )
                .build();
        cannon = cannonBase.find("cannon", Image.class);
        glowSmall = EffectFactory.get("glow").placeScaled(cannonBase, cannonBase.getWidth() / 2, cannonBase.getHeight() - 10, 0.55f);
        glowLarge = EffectFactory.get("glow").placeScaled(cannonBase, cannonBase.getWidth() / 2, cannonBase.getHeight() - 10, 0.6f);
        // Both glows start hidden; applyTint returns before reading colors when visibility is
        // false, so passing null here is allowed.
        setGlowVisible(false);
        applyTint(false, null);

        board = TableBuilder.create().size(getWidth(), getHeight())
                .position(0, 0)
                .align(Align.center)
                .parent(content)
                .setDebug(false)
                .build();
        fallGroup = TableBuilder.create().size(getWidth(), getHeight())
                .position(0, 0)
                .align(Align.center)
                .parent(content)
                .setDebug(false)
                .setTouchable(false)
                .build();
        playLayer = TableBuilder.create().setTransform(false)
                .parent(root)
                .size(getWidth(), getHeight())
                .positionAligned(0, 0, Align.center)
                .setTouchable(false)
                .build();
        // The laser aimer sits at the same point as the two glows, near the top centre of the
        // cannon base.
        cannonBase.addActor(aimer = new LaserActor());
        aimer.setPosition(cannonBase.getWidth() / 2, cannonBase.getHeight() - 10, Align.center);
        // Launcher origin, 80 units above the cannon base centre; slideBoardDown and
        // animateBoosters position things relative to it.
        boardOrigin = Popup.stageOffsetPosition(cannonBase, 0, 80, Align.center);
        boardActor = BoardActor.getInstance();
        boardActor.setTouchable(Touchable.disabled);
        springLayer = SpringLayer.getInstance();

        // The board actor, mascot, booster panel and spring layer are attached only for spinner
        // play; movesLabel is still taken from the panel either way.
        if (GameApplication.getSession().playData.spinner) {
            playLayer.addActor(boardActor);
            root.alignActor(mascot, -190, cannonBase.getY() + 55, Align.center | Align.bottom);
            root.alignActor(statusBar, 190, cannonBase.getY() + 20, Align.center | Align.bottom);
            physics.addActor(springLayer);
        }
        movesLabel = statusBar.movesCountLabel;

        inputSurface.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Once the game has ended, a touch only runs the default click handling and skips
                // aiming.
                if (GameplayManager.GameStage.END.equals(GameplayManager.getInstance().getStage())) {
                    return super.touchDown(event, x, y, pointer, button);
                }
                if (!boardReady) slideBoardDown();
                Actor header = GameApplication.getHud().find("header", Actor.class);
                header.clearActions();
                // Fades the HUD header to 0.2 alpha while aiming; touchUp restores it to 1.
                header.addAction(alpha(0.2f, 0.2f));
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

            // Release fires a shot only while the manager reports PLAYING, then turns snapping off
            // and resets the cannon.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (!GameplayManager.getInstance().isPlaying()) {
                    return;
                }
                GameplayManager.getInstance().shootSpinnerBall();
                boardActor.setSnapping(false);
                GameplayManager.getInstance().resetCannonRotation();
                Actor header = GameApplication.getHud().find("header", Actor.class);
                header.clearActions();
                header.addAction(alpha(1, 0.2f));
            }
        });
        cannonBase.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameApplication.getHud().sendEvent("playHandler", "hideTutorial", 0, null);
                return super.touchDown(event, x, y, pointer, button);
            }

            // Tapping the cannon base swaps the queued balls, again only while playing.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (!GameplayManager.getInstance().isPlaying()) {
                    return;
                }
                GameplayManager.getInstance().swapBalls();
            }
        });
    }

    /**
     * Lays out the board from level.rows; -1 marks an empty cell. Row index r maps to hexR =
     * rowCount / 2 - r and column c to hexQ = c - midLength / 2. For example, with 11 rows and a
     * middle row of length 11, cell (r=0, c=0) becomes hexQ -5, hexR 5. The board size uses the
     * row count for width and the middle row length for height.
     */
    private void buildBoard(LevelModel level) {
        GameplayManager.levelModel = level;
        level.randomEggType();
        Array<int[]> rows = level.rows;
        int rowCount = rows.size;
        board.setSize(rowCount * Ball.ballWidth, rows.get(rowCount / 2).length * Ball.ballWidth);
        board.setPosition(getWidth() / 2, ScreenSize.getHeight() - 40, Align.top);
        board.setOrigin(Align.center);
        // The grid origin is the board centre in the board's parent coordinates, taken after the
        // board has been sized and placed.
        grid = new HexGrid(new Vector2(board.getX() + board.getWidth() / 2,
                board.getY() + board.getHeight() / 2));

        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < level.rows.get(r).length; c++) {
                int val = level.rows.get(r)[c];
                if (val == -1) continue;
                // odd rows have no cell at column 10
                if (r % 2 != 0 && c == 10) continue;
                int hexR = rowCount / 2 - r;
                int hexQ = c - (level.rows.get(rowCount / 2).length / 2);

                // The centre cell is always skipped here and filled with the dino ball after the
                // loops, whatever the level data holds there.
                if (hexQ == 0 && hexR == 0) continue;

                // A dino value anywhere else in the level data is replaced by the next egg type
                // picked by the manager.
                if (val == BallType.DINO_BALL.getId()) {
                    val = GameplayManager.getInstance().pickNextEgg();
                }
                spawnBall(val, hexQ, hexR);
            }
        }
        spawnBall(BallType.DINO_BALL.getId(), 0, 0);
    }

    /**
     * Shows or hides the large cannon glow. When shown, each emitter is reset and its tint
     * gradient is set from the given colors array.
     */
    @Override
    public void applyTint(boolean visible, float[] colors) {
        glowLarge.setVisible(visible);
        if (!visible) return;
        for (ParticleEmitter emit : glowLarge.getEffect().getEmitters()) {
            emit.reset();
            emit.getTint().setColors(colors);
        }
    }

    /**
     * Puts a moving ball back into a grid cell. The grid first gets a torque from the ball's
     * velocity at its current centre, so the hit can spin the board, and only then is the ball
     * stopped. Position, list, cell and count updates match spawnBall. The centre ball's z-index
     * is then raised to 100 so it is drawn above the newly added ball.
     */
    public void reinsertBall(Ball ball, int hexQ, int hexR) {
        Vector2 ballPos = new Vector2(ball.getX(Align.center), ball.getY(Align.center));
        grid.applyTorque(ball.getVelocity(), ballPos);
        ball.stop();
        balls.add(ball);
        grid.setCell(hexQ, hexR, ball);
        Vector2 pixelPos = grid.toPixel(hexQ, hexR);
        ball.setPosition(board.getWidth() / 2, board.getHeight() / 2, Align.center);
        ball.moveBy(pixelPos.x, pixelPos.y);
        board.addActor(ball);
        grid.cellAt(0, 0).setZIndex(100);
        trackBallCount(ball);
    }

    /**
     * Counts only BubbleBall and IceBall with color index 1 to 7; removeBall undoes exactly this
     * increment.
     */
    public void trackBallCount(Ball ball) {
        if (ball.getColorIndex() <= 0 || ball.getColorIndex() > 7) return;
        if (ball instanceof BubbleBall || ball instanceof IceBall) {
            ballCounts[ball.getColorIndex() - 1]++;
        }
    }

    /**
     * Rotates the whole board to the grid angle and turns each non-shot ball by the opposite
     * angle, so the balls keep a fixed screen orientation while the board spins. Balls that reach
     * the screen edge are launched, but they stay in the balls list.
     */
    public void updateBoard(float delta) {
        if (grid == null) return;
        grid.update(delta);
        board.setRotation(grid.getRotation());

        for (int i = 0; i < balls.size; i++) {
            Ball ball = balls.get(i);
            if (ball instanceof ShotBall) continue;
            ball.setOrigin(Align.center);
            ball.setRotation(-grid.getRotation());
            if (ball.isAtScreenEdge()) ball.launch();
        }
    }

    public Array<Ball> getBallList() { return balls; }
    public Array<Ball> getBallListView() { return balls; }

    /**
     * Returns color ids that still have at least one counted ball. For example, counts {0, 3, 0,
     * 1, 0, 0, 0} give [2, 4].
     */
    public Array<Integer> getActiveBallTypes() {
        Array<Integer> types = new Array<>();
        for (int i = 0; i < ballCounts.length; i++) {
            if (ballCounts[i] > 0) {
                types.add(i + 1);
            }
        }
        return types;
    }
    public HexGrid getGrid() { return grid; }

    /**
     * Row and column are passed to the grid in swapped order, column as the first coordinate and
     * row as the second.
     */
    @Override
    public Ball getBall(int row, int col) {
        return grid.cellAt(col, row);
    }

    /**
     * Game logic runs before the actors' own actions for the frame.
     */
    @Override
    public void act(float delta) {
        updateGame(delta);
        super.act(delta);
    }

    @Override public Image getPreviewImage() { return cannon; }
    @Override public void setReviveCount(int count) { }

    /**
     * Does nothing unless playing. A finished rescue is checked first, so a level won on its last
     * move counts as a win rather than a game over.
     */
    @Override
    public void checkLevelEnd() {
        if (!GameplayManager.getInstance().isPlaying()) return;

        if (isRescueComplete()) {
            GameplayManager.ballQueue.last().setVisible(false);
            mascot.playWinThrow();
            GameplayManager.getInstance().onLevelWin();
        } else if (isOutOfMoves()) {
            GameplayManager.getInstance().setBoardPaused(true);
            GameplayManager.getInstance().onGameOver();
        }
    }

    @Override public HudGroup getCurrentCell() { return fallGroup; }
    @Override public void setAimVisible(boolean show) { }
    @Override public void setSpeed(float speed) { }

    /**
     * Adds 5 moves to whatever is left, refills and animates the ball queue, refreshes the move
     * label, and returns the stage to PLAYING.
     */
    @Override
    public void revive() {
        GameApplication.getSession().playData.revival = true;
        GameApplication.getSession().playData.movesLeft += 5;
        GameplayManager.getInstance().fillInitialQueue();
        GameplayManager.getInstance().animateQueue();
        showHint();
        GameplayManager.getInstance().setStage(GameplayManager.GameStage.PLAYING);
    }

    @Override public HudGroup getLauncherCell() { return playLayer; }

    @Override public void showHint() { movesLabel.setText(GameApplication.getSession().playData.movesLeft); }
    @Override public void setGlowVisible(boolean visible) { glowSmall.setVisible(visible); }
    @Override public void setPaused(boolean paused) { inputLocked = paused; }

    /**
     * Resets every layer, the balls list and the color counts before building the new board.
     * boardReady is set to true here, so touchDown does not call slideBoardDown during a level
     * started this way, and the mission banner is shown immediately.
     */
    public void startLevel(LevelModel level) {
        System.out.println("init level " + GameplayManager.currentLevel);
        mascot.playIdle();
        clearActions();
        resetPhase();
        playLayer.clear();
        board.clear();
        fallGroup.clear();
        board.setY(0);
        balls.clear();
        Arrays.fill(ballCounts, 0);
        this.level = level;
        buildBoard(level);
        boardReady = true;
        showMissionBanner();
        showHint();
        board.setRotation(0);
    }

    @Override public void addSpringLayer() {
        if (find("groupBallFall", HudGroup.class) != null) {
            find("groupBallFall", HudGroup.class).addActor(springLayer);
        }
    }

    @Override public void addBoardActor() {
        playLayer.addActorAt(0, boardActor);
    }

    /**
     * Works on a copy because removeBall edits balls during the loop. Every ball not reached by a
     * flood fill from the centre cell (0, 0) is launched and removed; the return value is how many
     * were dropped.
     */
    public int removeFloatingBalls() {
        Array<Ball> all = new Array<>(balls);
        Array<Ball> reachable = grid.floodFill(0, 0);
        int count = 0;
        for (int i = 0; i < all.size; i++) {
            Ball ball = all.get(i);
            // contains with identity false compares balls with equals.
            if (!reachable.contains(ball, false)) {
                ball.launch();
                removeBall(ball);
                count++;
            }
        }
        return count;
    }

    @Override
    public Array<Ball> getBoardBalls() {
        Array<Ball> list = new Array<>();
        for (int i = 0; i < balls.size; i++) {
            Ball ball = balls.get(i);
            if (ball != null) list.add(ball);
        }
        return list;
    }

    /**
     * Returns early when the ball's grid cell is already empty, so a second call for the same
     * position does not lower the counts again. After clearing the list entry and the cell, only
     * counted types with color index 1 to 7 are decremented.
     */
    public void removeBall(Ball ball) {
        if (grid.cellAt(ball.gridPos[0], ball.gridPos[1]) == null) return;
        balls.removeValue(ball, false);
        grid.setCell(ball.gridPos[0], ball.gridPos[1], null);
        if (ball.getColorIndex() <= 0 || ball.getColorIndex() > 7) return;
        if (ball instanceof BubbleBall || ball instanceof IceBall) {
            ballCounts[ball.getColorIndex() - 1]--;
        }
    }

    @Override public void clearBoardActions() { board.clearActions(); }
    @Override public void setShooterTouchable(boolean touchable) { find("gameView/shooter_body", Actor.class).setTouchable(touchable ? Touchable.enabled : Touchable.disabled); }

    @Override
    public Array<Ball> getShotBalls() {
        Array<Ball> list = new Array<>();
        for (int i = 0; i < balls.size; i++) {
            Ball ball = balls.get(i);
            if (ball instanceof ShotBall) list.add(ball);
        }
        return list;
    }

    @Override
    public Array<Ball> getHighlightBalls() {
        Array<Ball> list = new Array<>();
        for (int i = 0; i < balls.size; i++) {
            Ball ball = balls.get(i);
            if (ball instanceof HighlightBall) list.add(ball);
        }
        return list;
    }

    /**
     * Phase 3 is the value each new level starts from.
     */
    public void resetPhase() { setPhase(3); }

    void setPhase(int value) {
        if (phase != value) phase = value;
    }

    /**
     * Turns the aimer to the given angle and makes its laser visible.
     */
    public void rotateLaser(float rotation) {
        aimer.setRotation(rotation);
        aimer.showLaser();
    }

    /**
     * Re-aligns the booster panel with the same offsets used in init, relative to the shooter
     * body's current Y.
     */
    @Override
    public void placeBoosterPanel() {
        if (find("gameView", HudGroup.class) != null) {
            find("gameView", HudGroup.class).alignActor(statusBar, 190, find("gameView/shooter_body", HudGroup.class).getY() + 20, Align.center | Align.bottom);
        }
    }

    /**
     * The frame delta adds to play time only while playing and not paused. The board gets a fixed
     * step instead of the delta: 2 when the frame took under 0.016 s, otherwise 1. For example, a
     * frame of 0.008 s gives a step of 2.
     */
    void updateGame(float deltaTime) {
        if (!GameplayManager.getInstance().isPlaying()) return;
        if (inputLocked) return;
        GameplayManager.playTime += Gdx.graphics.getDeltaTime();
        updateBoard(deltaTime < 0.016f ? 2f : 1f);
    }

    @Override public void addOverlay(Actor actor) { board.addActor(actor); }
    @Override public Array<Ball> getMatchingBalls() { return getBoardBalls(); }
    @Override public Vector2 getLauncherPosition() { return boardOrigin; }

    /**
     * Re-aligns the mascot with the same offsets used in init, relative to the shooter body's
     * current Y.
     */
    @Override
    public void placeMascot() {
        if (find("gameView", HudGroup.class) != null) {
            find("gameView", HudGroup.class).alignActor(mascot, -190, find("gameView/shooter_body", HudGroup.class).getY() + 55, Align.center | Align.bottom);
        }
    }
}
