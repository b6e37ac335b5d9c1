package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

/** The boosters offered before a level: 1 long aim line, 2 triple launcher, 3 five extra balls. */
public class BoosterDto {
    private static final IntMap<BoosterDto> items = new IntMap<>();

    static {
        add(new BoosterDto(1, "booster_1", "long_line", "booster_1_desc"));
        add(new BoosterDto(2, "booster_2", "triple_launcher", "booster_2_desc"));
        add(new BoosterDto(3, "booster_3", "extra_ball", "booster_3_desc"));
    }

    public final int id;
    /** Animation of the "booster" skeleton. */
    public final String key;
    /** Name sent with analytics events. */
    public final String name;
    /** i18n key of the description. */
    public final String i18Desc;

    public BoosterDto(int id, String key, String name, String i18Desc) {
        this.id = id;
        this.key = key;
        this.name = name;
        this.i18Desc = i18Desc;
    }

    private static void add(BoosterDto dto) {
        items.put(dto.id, dto);
    }

    public static IntMap<BoosterDto> getItems() {
        return items;
    }
}
