package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

/** The languages offered in the settings. */
public class LangDto {
    private static final IntMap<LangDto> langs = new IntMap<>();

    static {
        add(new LangDto(1, "en"));
        add(new LangDto(2, "vi"));
        add(new LangDto(3, "es"));
        add(new LangDto(4, "fr"));
        add(new LangDto(5, "id"));
        add(new LangDto(6, "pt"));
    }

    public final int id;
    public final String code;
    /** Image of the flag. */
    public final String resKey;

    public LangDto(int id, String code) {
        this.id = id;
        this.code = code;
        this.resKey = "flag_" + code;
    }

    private static void add(LangDto dto) {
        langs.put(dto.id, dto);
    }

    public static IntMap<LangDto> getLangs() {
        return langs;
    }

    /** The id of the language with this code, or 0 if none has it. */
    public static int getLocaleByCode(String code) {
        for (LangDto lang : langs.values()) {
            if (lang.code.equals(code)) return lang.id;
        }
        return 0;
    }
}
