/*
 * Pairs a board row with a slot index; isFreeSlot is true only when the index lies inside the row
 * and the slot is empty or holds just a pop effect.
 */
package com.game.actor;

import com.game.ball.PopEffectActor;

public class RowWithIndex {
    public PieceRow row;
    public int index;

    public RowWithIndex(PieceRow row, int index) {
        this.row = row;
        this.index = index;
    }
    public boolean isFreeSlot() {
        return index >= 0 && index < row.pieces.length &&
                (row.pieces[index] == null ||row.pieces[index] instanceof PopEffectActor);
    }

    @Override
    public String toString() {
        return "RowWithIndex{" +
                "rowView=" + row.indexInBoard() +
                ", index=" + index +
                '}';
    }
}
