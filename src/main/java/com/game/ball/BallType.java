package com.game.ball;

import com.core.util.TypedPool;

/**
 * Enumeration of all ball types in the game.
 */
public enum BallType {
    /** No ball present in the cell. */
    NONE_BALL(-1, "", "", "", "", 0.0f, 10, 15, IdleBall.class),

    /** Regular ball variant #1. */
    REGULAR_BALL1(1, "", "ball_effect", "", "e1", 0.008f, 10, 50, BubbleBall.class),

    /** Regular ball variant #2. */
    REGULAR_BALL2(2, "", "ball_effect", "", "e2", 0.008f, 10, 50, BubbleBall.class),

    /** Regular ball variant #3. */
    REGULAR_BALL3(3, "", "ball_effect", "", "e3", 0.008f, 10, 50, BubbleBall.class),

    /** Regular ball variant #4. */
    REGULAR_BALL4(4, "", "ball_effect", "", "e4", 0.008f, 10, 50, BubbleBall.class),

    /** Regular ball variant #5. */
    REGULAR_BALL5(5, "", "ball_effect", "", "e5", 0.008f, 10, 50, BubbleBall.class),

    /** Regular ball variant #6. */
    REGULAR_BALL6(6, "", "ball_effect", "", "e6", 0.008f, 10, 50, BubbleBall.class),

    /** Regular ball variant #7. */
    REGULAR_BALL7(7, "", "ball_effect", "", "e7", 0.008f, 10, 50, BubbleBall.class),

    /**
     * Several constants share one behaviour class: BubbleBall for REGULAR_BALL1 to 7, and ShotBall
     * for both rotate balls. The constructor therefore calls TypedPool.get more than once with the
     * same class.
     */
    STONE_BALL(10, "", "", "", "e9", 0.0f, 10, 50, StoneBall.class),

    /** Encased ball that must break before becoming matchable. */
    ICE_BALL(11, "", "ball_effect", "", "e10", 0.008f, 10, 50, IceBall.class),

    SPIKE_BALL(12, "", "", "e13", "", 0.01f, 5, 50, RandomBall.class),

    BROKEN_BALL(13, "", "", "", "e14", 0.0f, 10, 50, BrokenBall.class),

    RANDOM_BALL(14, "", "ball_effect", "", "e19", 0.008f, 10, 50, HighlightBall.class),

    HOLE_BALL(15, "", "", "blackhole", "", 0.02f, 5, 50, HoleBall.class),

    /** Bomb that explodes its neighbouring balls. */
    EXPLODE_BALL(16, "", "", "explode", "", 0.008f, 5, 50, ExplodeBall.class),

    /**
     * DinoBall.init loads its skeleton from effectGroup ("ch3") in spinner mode and from image
     * ("ch_2") otherwise.
     */
    DINO_BALL(17, "ch_2", "ch3", "", "", 0.008f, 1, 50, DinoBall.class),

    /**
     * The left and right rotate balls differ only by id. They share their class, effect name and
     * sizes.
     */
    ROTATE_BALL_LEFT(18, "", "", "", "rotate", 0.008f, 1, 10, ShotBall.class),

    ROTATE_BALL_RIGHT(19, "", "", "", "rotate", 0.008f, 1, 10, ShotBall.class),

    AIR_BALL(20, "", "ball_effect", "", "e20", 0.008f, 10, 50, PopEffectActor.class),


    LAZE_BALL(21, "LazeBall", "", "", "e16", 0.0f, 10, 10, LazeBall.class),
    BOMB_BALL(22, "BombBall", "", "e17", "", 0.01f, 10, 10, BombBall.class),
    LINE_ROW_BALL(23, "LineRowBall", "", "e15", "", 0.01f, 1, 10, LineRowBall.class),
    COLOR_BALL(24, "ColorBall", "", "e18", "", 0.01f, 10, 10, ColorBall.class);

    private final int id;
    private final String image;
    private final int poolSize;
    private final String effectGroup;
    private final String overlayEffect;
    private final String effectName;
    /**
     * The class is stored raw, so callers must cast any instance they create from it.
     */
    private final Class ballClass;
    private final float spawnWeight;
    private final float animationSpeed;

    /**
     * Constructs a ball type with its ID, image, and behavior class.
     *
     * @param id         unique ball ID
     * @param image      image name
     * @param ballClass  Java class that implements this ball's logic
     */
    BallType(int id, String image, String effectGroup, String overlayEffect, String effectName, float spawnWeight, float animationSpeed, int poolSize, Class ballClass) {
        // Arguments bind by position: the 6th float is spawnWeight, the 7th int literal widens
        // into animationSpeed, and the 8th is poolSize. REGULAR_BALL1 gives spawnWeight 0.008,
        // animationSpeed 10.0 and poolSize 50.
        this.id = id;
        this.image = image;
        this.poolSize = poolSize;
        this.effectGroup = effectGroup;
        this.overlayEffect = overlayEffect;
        this.effectName = effectName;
        this.ballClass = ballClass;
        this.spawnWeight = spawnWeight;
        this.animationSpeed = animationSpeed;

        // register a pool for this ball's class
        TypedPool.get(ballClass, poolSize);
    }

    /**
     * Returns the BallType corresponding to a given ID.
     *
     * @param id the ID to look for
     * @return the corresponding ball type
     * @throws RuntimeException if no ball type matches the ID
     */
    public static BallType byId(int id) {
        // Linear scan in declaration order, so with duplicate ids the first constant wins. Ids are
        // not contiguous: 8 and 9 are unused and NONE_BALL is -1, and any unmatched id throws.
        for (BallType e : values()) if (e.id == id) return e;
        throw new RuntimeException("Unknown ID:" + id);
    }

    public String getOverlayEffect() {
        return overlayEffect;
    }

    /** @return ID of this ball type */
    public int getId() {
        return id;
    }

    public Class getBallClass() {
        return ballClass;
    }

    public String getEffectName() {
        return effectName;
    }

    public float getSpawnWeight() {
        return spawnWeight;
    }

    public String getImage() {
        return image;
    }

    public int getPoolSize() {
        return poolSize;
    }

    public float getAnimationSpeed() {
        return animationSpeed;
    }

    public String getEffectGroup() {
        return effectGroup;
    }

}
