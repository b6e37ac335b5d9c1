/*
 * Holds balls on a hexagonal grid that spins about center, and maps between cells and local
 * positions. The 200 by 200 array is addressed with row and column shifted by 100, so usable cells
 * run from -100 to 99, and cellAt returns null outside that range. applyTorque adds spin, and
 * update decays it into rotation, which snapToCell undoes to place a landing point. neighbors
 * gives the six touching cells, which floodFill follows to collect a connected group.
 */
package com.game.actor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.game.ball.Ball;
import com.game.ball.PopEffectActor;
import com.game.geometry.Segment;

import java.util.LinkedList;

public class HexGrid {
    private Ball[][] grid = new Ball[200][200];
    private float rotation = 0f;
    private float spin = 0;
    private float inertia = 1800;
    public Vector2 center;
    float friction = 0.1f;
    float cellSize = Ball.ballWidth / 1.7f;
    static Vector2 legStart = new Vector2();
    static Vector2 landed = new Vector2();
    static Vector2 nudged = new Vector2();

    public HexGrid(Vector2 center) {
        this.center = center;
    }
    public void applyTorque(Vector2 impactForce, Vector2 shotPoint) {
        // Vector2.sub works in place, so shotPoint itself becomes the offset from center. Example:
        // offset (100, 0) and force (0, 900) give a cross product of 90000; divided by inertia
        // 1800 that is 50, which the clamp cuts to 2.
        Vector2 r = shotPoint.sub(center);
        float torque = r.crs(impactForce) / inertia;
        torque = Math.max(-2, Math.min(2, torque));
        spin += torque;
    }

    public Ball cellAt(int row, int col) {
        row += 100;
        col += 100;
        if (row >= 0 && row < 200 && col >= 0 && col < 200) {
            return grid[row][col];
        }
        return null;
    }

    public Array<Ball> floodFill(int row, int col) {
        Array<Ball> piecesToHandle = new Array<>();
        LinkedList<Ball> queue = new LinkedList<>();
        // Breadth-first walk from the start cell; a ball is queued only if it is neither collected
        // nor already waiting, so each connected ball is listed once.
        queue.add(cellAt(row, col));
        while (!queue.isEmpty()) {
            Ball popped = queue.pop();
            Array<Ball> neighbors = neighbors(popped.gridPos[0], popped.gridPos[1]);
            piecesToHandle.add(popped);
            for (int i = 0; i < neighbors.size; i++) {
                Ball neighbor = neighbors.get(i);

                if (!piecesToHandle.contains(neighbor, false) && !queue.contains(neighbor)) {
                    queue.add(neighbor);
                }
            }
        }
        return piecesToHandle;
    }

    public Array<Ball> neighbors(int x, int y) {
        Array<Ball> neighbors = new Array<>();
        // Odd columns sit half a cell further along x (see toPixel), so the row step into a side
        // column is -1 or 0 for even columns and 0 or +1 for odd ones; abs keeps negative odd
        // columns odd.
        int parity = Math.abs(y) % 2;
        int[] rowOffset = {-1, parity - 1, parity, 1, parity, parity - 1};
        int[] colOffset = {0, 1, 1, 0, -1, -1};
        for (int i = 0; i < 6; i++) {
            Ball neighbor = cellAt(x + rowOffset[i], y + colOffset[i]);
            if (neighbor != null) {
                neighbors.add(neighbor);
            }
        }
        return neighbors;
    }
    public Array<Ball> adjacentCells(int x, int y) {
        Array<Ball> neighbors = new Array<>();
        int parity = Math.abs(y) % 2;
        int[] rowOffset = {-1, parity - 1, parity, 1, parity, parity - 1};
        int[] colOffset = {0, 1, 1, 0, -1, -1};
        for (int i = 0; i < 6; i++) {
            Ball neighbor = cellAt(x + rowOffset[i], y + colOffset[i]);
            if (neighbor != null) {
                neighbors.add(neighbor);
            }
        }
        return neighbors;
    }
    public float getRotation() {
        return rotation;
    }

    public float getAngle() {
        return getRotation();
    }

    public Vector2 toPixel(int row, int col) {
        // Example: row 2, column 1 is odd, so x = cellSize * sqrt(3) * 2.5 and y = cellSize * 1.5.
        int offset = Math.abs(col) % 2;
        return new Vector2(
                (float) (cellSize * (Math.sqrt(3) * (row + 0.5f * offset))),
                cellSize * (col * 3 / 2f)
        );
    }

    public void setCell(int x, int y, Ball ball) {
        x += 100;
        y += 100;
        if (x >= 0 && x < 200 && y >= 0 && y < 200) {
            grid[x][y] = ball;
            if (ball != null) {
                ball.gridPos[0] = x - 100;
                ball.gridPos[1] = y - 100;
            }
        }
    }

    public void update(float dt) {
        if (Math.abs(spin) > friction) {
            spin *= 0.96f;
        } else {
            spin = 0; // dừng khi gần như dừng
        }
        rotation += spin / dt;
    }

    public int[] snapToCell(Vector2 localLanded, Array<Segment> trajectory) {
        // rotateDeg changes localLanded itself, and a is that same vector, now in the unrotated
        // grid frame. Example: a.y = 4.6 * cellSize gives (4.6 - 0.1) / 1.5 = 3, so column 3.
        Vector2 a = localLanded.rotateDeg(-rotation);
        int col = Math.round((a.y - 0.1f * cellSize) / (1.5f * cellSize));
        int row = (int) Math.round((a.x - (Math.abs(col) % 2) * cellSize * 0.8f) / (Math.sqrt(3) * cellSize));
        // An occupied cell, unless it holds only a pop effect, moves the point a fifth of a cell
        // back toward the start of the last trajectory segment and tries again. The move is always
        // made on y, but on x only when that start is more than a cell away sideways. The
        // trajectory must not be empty.
        if (cellAt(row, col) != null && !(cellAt(row, col) instanceof PopEffectActor)) {
            legStart.set(trajectory.get(trajectory.size - 1).start.x - center.x, trajectory.get(trajectory.size - 1).start.y - center.y);
            landed.set(a.rotateDeg(rotation));
            nudged.set(landed);
            float adj = cellSize / 5f;
            if (Math.abs(legStart.x - landed.x) > cellSize) {
                if (legStart.x < landed.x) {
                    nudged.x = landed.x - adj;
                } else if(legStart.x > landed.x) {
                    nudged.x = landed.x + adj;
                }
            }
            if (legStart.y < landed.y) {
                nudged.y = landed.y - adj;
            } else {
                nudged.y = landed.y + adj;
            }
            return snapToCell(nudged, trajectory);
        }
        return new int[] {row, col};
    }
}
