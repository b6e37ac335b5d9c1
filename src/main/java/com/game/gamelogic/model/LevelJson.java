package com.game.gamelogic.model;

/** A level file as written in level/<n>.json. */
public class LevelJson {
    /** Ball ids (BallType ids, -1 empty, 0 a random colour of the level); row 0 is the top row. */
    public int[][] rows;
    /**
     * Field names follow the keys of the level file.
     */
    public float speed;
    public int move;
    public int mission;
    public boolean free_line;
    public boolean spinner;
    public int type;
}
