/*
 * Holds the counters and flags of the run being played as public fields that other code reads and
 * writes directly. reset puts every one back to zero or false, so the same instance can serve the
 * next run.
 */
package com.core.model;

/** The data of the run being played; not saved. */
public class PlayData {
    public int score;
    public boolean spinner;
    public int movesLeft;
    public int mission_id;
    public int mission_count;
    public int mission_progress;
    public int totalBall;
    public int level;
    public int type;
    public int num_shoot;
    public int item_bomb;
    public int item_line;
    public int item_laser;
    public int item_color;
    public boolean revival;
    public int revivalEndless;
    public int numStar;
    public boolean boost_long_line;
    public boolean boost_triple_launcher;
    public boolean boost_extra_ball;

    /**
     * Clears the twenty fields one by one, so a field added to the class keeps its old value
     * across runs unless it is also cleared here.
     */
    public void reset() {
        score = 0;
        spinner = false;
        movesLeft = 0;
        mission_id = 0;
        mission_count = 0;
        mission_progress = 0;
        totalBall = 0;
        level = 0;
        type = 0;
        num_shoot = 0;
        item_bomb = 0;
        item_line = 0;
        item_laser = 0;
        item_color = 0;
        revival = false;
        revivalEndless = 0;
        numStar = 0;
        boost_long_line = false;
        boost_triple_launcher = false;
        boost_extra_ball = false;
    }
}
