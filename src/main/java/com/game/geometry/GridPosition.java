/*
 * A column and row pair that acts as a value key: equals and hashCode both use the two fields.
 */
package com.game.geometry;

public class GridPosition {

    public int col;
    public int row;

    public GridPosition(int col, int row) {
        this.col = col;
        this.row = row;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GridPosition)
            return ((GridPosition)o).col == col && ((GridPosition)o).row == row;
        else
            return false;
    }

    @Override
    public int hashCode() {
        // For example, col 2 and row 5 hash to 67.
        return 31 * col + row;
    }

    @Override
    public String toString() {
        return col+"-"+row;
    }
}
