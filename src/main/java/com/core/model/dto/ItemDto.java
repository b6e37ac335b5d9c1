/*
 * Builds a fixed table of the four special ball types, keyed by id and each carrying its analytics
 * name. The static block fills the map once when the class loads, and getItems returns that shared
 * map itself.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;
import com.game.ball.BallType;

/** The special balls the parrot booster hands out. */
public class ItemDto {
    private static final IntMap<ItemDto> items = new IntMap<>();

    static {
        // add keys each entry by its id, so ids 1 to 4 become the map keys and a repeated id would
        // replace the earlier entry.
        add(new ItemDto(1, BallType.BOMB_BALL, "bomb"));
        add(new ItemDto(2, BallType.LINE_ROW_BALL, "line"));
        add(new ItemDto(3, BallType.LAZE_BALL, "laser"));
        add(new ItemDto(4, BallType.COLOR_BALL, "color"));
    }

    public final int id;
    public final BallType itemType;
    /** Name sent with analytics events. */
    public final String name;

    public ItemDto(int id, BallType itemType, String name) {
        this.id = id;
        this.itemType = itemType;
        this.name = name;
    }

    private static void add(ItemDto dto) {
        items.put(dto.id, dto);
    }

    public static IntMap<ItemDto> getItems() {
        return items;
    }
}
