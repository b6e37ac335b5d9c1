/*
 * A pair of points, as returned by intersectLineCircle. It can pick the endpoint nearer a given
 * point or give a copy shifted along x.
 */
package com.game.geometry;

import com.badlogic.gdx.math.Vector2;

public class Segment {
    public Vector2 start;
    public Vector2 end;

    public Segment(Vector2 start, Vector2 end) {
        this.start = start;
        this.end = end;
    }

    public Vector2 nearestEndpoint(Vector2 point) {
        // On equal distances, end is returned.
        if (start.dst(point) < end.dst(point)) {
            return start;
        } else {
            return end;
        }
    }

    public Segment translate(float translateX) {
        // Builds new vectors, so this segment is left unchanged.
        return new Segment(
                new Vector2(start.x + translateX, start.y),
                new Vector2(end.x + translateX, end.y)
        );
    }
}
