/*
 * One row of ball slots on the board, laid out across the screen width. Rows live in
 * Board.getInstance().rows, and each navigation method looks this row up there by identity, so
 * they give -1 or null once the row has been removed. A row with GameplayManager.columnCount slots
 * starts at the left edge; any other count is shifted half a ball right, which gives the staggered
 * layout of a hex board.
 */
package com.game.actor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.core.util.ScreenSize;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.LabelBuilder;
import com.game.ball.Ball;
import com.game.ball.BallType;
import com.game.ball.ShotBall;
import com.game.gameplay.Board;
import com.game.gameplay.GameplayManager;

public class PieceRow extends HudGroup {
    public Ball[] pieces;
    private boolean selected;

    public void showIndex(int index) {
        // The label starts hidden. act finds it by its group name and rewrites it each frame as
        // board index / number of balls.
        LabelBuilder.create()
                .setText("" + index)
                .setPositionAndAlign(0, -40, Align.bottomLeft)
                .setParent(this)
                .setZIndex(10)
                .setVisible(false)
                .setGroupName("index")
                .build();
    }

    public void setIndex(int index) {
        showIndex(index);
    }

    public PieceRow(int pieceCount) {
        super(ScreenSize.getWidth(), Ball.ballHeight);
        pieces = new Ball[pieceCount];
        // Only endless mode fills the row at once. Each slot gets a pooled ball of the picked type
        // and color, centered on its column.
        if (GameplayManager.gameMode.equals(GameplayManager.GameMode.ENDLESS)) {
            for (int i = 0; i < pieces.length; i++) {
                int pick = GameplayManager.getInstance().pickNextEgg();
                Ball ball = (Ball) PooledActor.obtainFor(BallType.byId(pick));
                ball.init();
                ball.setColorType(pick);
                addActor(ball);
                ball.setPosition(columnX(i, pieceCount), 0, Align.center);
                pieces[i] = ball;
            }
        }
    }

    public PieceRow(PieceRow template) {
        super(ScreenSize.getWidth(), 0);
        // The new row takes the other length from the template: a template of columnCount slots
        // gives getColumnLimit() slots, and any other length gives columnCount.
        pieces = new Ball[template.pieces.length == GameplayManager.columnCount ? GameplayManager.getColumnLimit() : GameplayManager.columnCount];
    }

    public static float columnX(int column, int count) {
        // Example: column 2 is at minX + 2.5 ball widths in a full row and at minX + 3 ball widths
        // in a shifted one.
        if (count == GameplayManager.columnCount) {
            return ScreenBounds.getInstance().minX + Ball.ballWidth / 2 + column * Ball.ballWidth;
        } else {
            return ScreenBounds.getInstance().minX + Ball.ballWidth / 2 + column * Ball.ballWidth + Ball.ballWidth / 2f;
        }
    }

    public void placePiece(Ball ball, int i) {
        pieces[i] = ball;
        ball.board = this;
        ball.setPosition(columnX(i, pieces.length), 0, Align.center);
        addActor(ball);
    }

    Array<Ball> piecesList() {
        Array<Ball> result = new Array<>();
        for (Ball ball : pieces) {
            if (ball != null) result.add(ball);
        }
        return result;
    }

    public boolean isEmpty() {
        for (Ball ball : pieces) {
            if (ball != null) return false;
        }
        return true;
    }

    public Ball pieceAt(int x){
        return pieces[x];
    }

    public int indexOfPiece(Ball ball) {
        for (int i = 0; i < pieces.length; i++) {
            if (pieces[i] == ball) return i;
        }
        return -1;
    }

    public int indexInBoard() { return Board.getInstance().rows.indexOf(this, false); }

    public PieceRow neighbor(int offset, boolean checkLimit) {
        int index = Board.getInstance().rows.indexOf(this, false);
        // The upper bound is checked only when checkLimit is set; otherwise the caller must make
        // sure that index + offset exists.
        if (checkLimit &&index + offset >= Board.getInstance().rows.size) return null;
        if (index + offset < 0) return null;
        return Board.getInstance().rows.get(index + offset);
    }

    public PieceRow previousRow() {
        int index = Board.getInstance().rows.indexOf(this, false) - 1;
        if (index < 0) return null;
        return Board.getInstance().rows.get(index);
    }

    public PieceRow nextRow() {
        int index = Board.getInstance().rows.indexOf(this, false) + 1;
        if (index >= Board.getInstance().rows.size) return null;
        return Board.getInstance().rows.get(index);
    }

    public float getStageY() {
        // Treats the row's x and y as coordinates inside the board group.
        return Board.getInstance().boardGroup.localToStageCoordinates(new Vector2(getX(), getY())).y;
    }

    public boolean hasOddCount() {
    	return pieces.length % 2 == 1;
    }

    public boolean isSelected() {
        return selected;
    }

    public void removeFromBoard() {
        Board.getInstance().rows.removeValue(this, false);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        Label index = find("index", Label.class);
        if (index != null) {
            index.setText(indexInBoard() + "/" + piecesList().size);
        }
    }

    @Override
    public void addActor(Actor actor) {
        super.addActor(actor);
        // Each ball added gets this row as its board; shot balls are also told that they joined
        // it.
        if (actor instanceof Ball) {
            ((Ball)actor).setBoard(this);
            if (actor instanceof ShotBall) {
                ((ShotBall)actor).addToBoard();
            }
        }
    }
}
