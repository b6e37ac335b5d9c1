/*
 * Ring of balls around a center ball that turns in 60 degree steps and carries its balls to new
 * cells. attachPiece places a ball in one of six hex directions, corrected for the ring's current
 * rotation, and makes the ring the ball's listener. rotateRing animates the turn and finds each
 * ball's new cell with neighborCell. It then clears the old cells and writes the balls into board
 * rows. Parity comes from HexGrid columns in spinner play, and otherwise from whether a row has
 * columnCount slots.
 */
package com.game.actor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntMap;
import com.core.utils.hud.HudGroup;
import com.game.GameApplication;
import com.game.ball.Ball;
import com.game.gameplay.Board;
import com.game.gameplay.GameplayManager;
import com.game.gameplay.PlayView;

public class RotatingBoard extends HudGroup {
    public Ball[] slots;
    public Ball center;

    public RotatingBoard(Ball center) {
        // The origin is set to the middle, so the ring turns about its center.
        super(Ball.ballHeight * 3f, Ball.ballHeight * 3f);
        setOrigin(Align.center);
        slots = new Ball[7];
        this.center = center;
    }

    static class Coord {
        int col, row;

        public Coord(int col, int row) {
            this.col = col;
            this.row = row;
        }
    }

    // Turns an offset from the center by one 60 degree step
    private Coord offsetFor(boolean isLeft, int col, int row) {
        // Example: a left turn maps (1, 0) to (0, 1) and (0, 1) to (-1, 1); a right turn maps (1,
        // 0) to (1, -1).
        int sum = col + row;
        if (isLeft) {
            return new Coord(-row, sum);
        }
        return new Coord(sum, -col);
    }

    public static Vector2 directionOffset(int index, boolean even) {
        int[] colOffsets = {-1, -1, 0, 1, 0, -1};
        int[] rowOffsets = {0, 1, 1, 0, -1, -1};
        // Rows that are not even are shifted half a ball right. Example: index 1 gives (-w, h)
        // when even and (-w/2, h) otherwise, with w and h the ball width and height.
        float x = even ? (colOffsets[index]* Ball.ballWidth) :
                (colOffsets[index]* Ball.ballWidth + Ball.ballWidth / 2f);
        float y = rowOffsets[index] * Ball.ballHeight;
        return new Vector2(x, y);
    }
    private Coord neighborCell(Ball ball, boolean isLeft, boolean isEven) {
        int col = ball.getSlot() - center.getSlot();
        int row = ball.getRow() - center.getRow();
        // The column is skewed for the row above or below so that offsetFor can turn it, and the
        // skew is undone after the turn. Example, even and left: offset (0, -1) becomes (1, -1)
        // and turns to (1, 0), which needs no undo, so the ball ends one column right of center.
        if (isEven) {
            if (row == -1) {
                col = col + 1;
            }
        } else {
            if (row == 1) {
                col = col - 1;
            }
        }
        Coord coord = offsetFor(isLeft, col, row);
        if (isEven) {
            if (coord.row == -1) {
                coord.col = coord.col - 1;
            }
        } else {
            if (coord.row == 1) {
                coord.col = coord.col + 1;
            }
        }
        coord.row = coord.row + center.getRow();
        coord.col = coord.col + center.getSlot();
        System.out.println("change: (" + ball.getSlot() + ", " + ball.getRow() + ") -> (" + coord.col + ", " + coord.row + ")");
        return coord;
    }

    public void attachPiece(Ball ball, int i) {
        slots[i] = ball;
        boolean even;
        if (GameApplication.getSession().playData.spinner) {
            // In spinner play this is even when both columns are even; if either column is odd, it
            // is even only when both balls share a column but sit in different rows.
            even = (Math.abs(center.gridPos[1]) % 2 == 0) && (Math.abs(ball.gridPos[1]) % 2 == 0);
            if (Math.abs(center.gridPos[1]) % 2 != 0 || Math.abs(ball.gridPos[1]) % 2 != 0) {
                even = center.gridPos[1] == ball.gridPos[1] && center.gridPos[0] != ball.gridPos[0];
            }
        } else {
            even = (center.board.pieces.length == GameplayManager.columnCount) == (ball.board.pieces.length == GameplayManager.columnCount);
        }
        // Rotating by minus the ring's rotation puts the ball in the intended direction once the
        // ring's own rotation is applied.
        Vector2 location = directionOffset(i, even).rotateDeg(-getRotation());
        ball.setPosition(location.x + getWidth() / 2f, location.y + getHeight() / 2f, Align.center);
        addActor(ball);
        ball.listener = this;
    }

    public void attachPieceAt(Ball ball, int i, int offset) {
        slots[i] = ball;
        // Works as attachPiece does, but the direction comes from offset rather than the slot
        // index, and in spinner play both columns must be even.
        boolean even = GameApplication.getSession().playData.spinner ? (Math.abs(center.gridPos[1]) % 2 == 0) && (Math.abs(ball.gridPos[1]) % 2 == 0) : (center.board.pieces.length == GameplayManager.columnCount) == (ball.board.pieces.length == GameplayManager.columnCount);
        Vector2 location = directionOffset(offset, even).rotateDeg(-getRotation());
        ball.setPosition(location.x + getWidth() / 2f, location.y + getHeight() / 2f, Align.center);
        addActor(ball);
        ball.listener = this;
    }
    public void removeFirst() {
        for (int i = 0; i < slots.length; i++) {
            Ball ball = slots[i];
            if (ball != null) {
                ball.listener = null;
                slots[i] = null;
                removeActor(ball);
                ball.launch();
                return;
            }
        }
    }

    public void removePiece(Ball ball) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == ball) {
                slots[i] = null;
                ball.listener = null;
                removeActor(ball);
                return;
            }
        }
    }

    public void rotateRing(boolean isLeft) {
        // The ring and the center turn 60 degrees, positive for left. Each ball turns the other
        // way, so its angle on screen stays the same.
        float direction = isLeft ? -1 : 1;
        addAction(Actions.rotateBy(-60f * direction, 0.6f));
        center.addAction(Actions.rotateBy(-60f * direction, 0.6f));
        System.out.println("center row: " + center.getRow() + " col: " + center.getSlot() + " isLeft: " + isLeft);
        boolean isEven;
        if (GameApplication.getSession().playData.spinner) {
            isEven = Math.abs(center.gridPos[1]) % 2 == 0;
        } else {
            isEven = center.board.pieces.length == GameplayManager.columnCount;
        }
        int count = 0;
        IntMap<Coord> changes = new IntMap<>();
        for (int i = 0; i < slots.length; i++) {
            Ball ball = slots[i];
            if (ball == null) continue;
            count++;
            // Balls at a negative slot or row are dropped from the ring instead of being moved.
            if (ball.getSlotRaw() < 0 || ball.getRow() < 0) {
                count--;
                System.out.println("rotateViews[" + i + "] remove.");
                slots[i] = null;
                ball.listener = null;
                ball.highlighted = false;
                removeActor(ball);
                continue;
            }
            // Unit vector toward the center, turned into the ring's frame (and the grid's in
            // spinner play), used for a 15-unit bump in 0.2 s and back in 0.4 s.
            Vector2 fly = new Vector2(center.getCenter()).sub(ball.getCenter());
            fly.rotateDeg(-getRotation()).nor().scl(15);
            if (GameApplication.getSession().playData.spinner) {
                fly.rotateDeg(-PlayView.getInstance().getGrid().getRotation());
            }

            ball.addAction(Actions.parallel(
                    Actions.rotateBy(60f * direction, 0.6f),
                    Actions.sequence(Actions.moveBy(fly.x, fly.y, 0.2f), Actions.moveBy(-fly.x, -fly.y, 0.4f))
            ));
            changes.put(i, neighborCell(ball, isLeft, isEven));
            if (GameApplication.getSession().playData.spinner) {
                PlayView.getInstance().getGrid().setCell(ball.gridPos[0], ball.gridPos[1], null);
            } else {
                ball.detachFromBoard();
            }
        }
        System.out.println("count: " + count);
        int added = 0; // rows prepended so far, which shift the indices computed above
        for (IntMap.Entry<Coord> entry : changes) {
            Ball ball = slots[entry.key];
            if (ball != null) {
                PieceRow row;
                // Example: the first ball aimed at row -1 prepends a row. With added then 1, a
                // later ball aimed at row -1 goes to index 0, which is that same row.
                if (entry.value.row + added < 0) {
                    row = Board.getInstance().prependRow();
                    added++;
                } else {
                    row = Board.getInstance().rows.get(entry.value.row + added);
                }
                row.pieces[entry.value.col] = ball;
                ball.setBoard(row);
            }
        }
    }
}
