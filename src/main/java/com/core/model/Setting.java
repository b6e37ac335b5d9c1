package com.core.model;

import com.core.model.dto.LangDto;

public class Setting {
    public boolean musicOn = true;
    public boolean soundOn = true;
    public boolean vibrateOn = true;
    /** Language code of a {@link LangDto}: en, vi, es, fr, id or pt. */
    public String locale = "en";

    public void setLocaleId(int id) {
        locale = LangDto.getLangs().get(id).code;
    }

    /** The code the i18n bundle is loaded with. */
    public String getI18nKey() {
        return locale;
    }
}
