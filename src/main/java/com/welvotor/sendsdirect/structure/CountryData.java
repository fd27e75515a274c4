package com.welvotor.sendsdirect.structure;

/**
 * A country of the country arrays: its name, its calling code (digits, no '+') and its flag.
 */
public class CountryData {
    /**
     * All fields are set only in the constructor.
     */
    private final String title;
    private final String telCode;
    private final int flagDrawableId;

    /**
     * telCode holds digits only, e.g. "91" for India. The country popup adds the '+' when showing
     * it.
     */
    public CountryData(String title, String telCode, int flagDrawableId) {
        this.title = title;
        this.telCode = telCode;
        this.flagDrawableId = flagDrawableId;
    }

    public String getTitle() {
        return title;
    }

    public String getTelCode() {
        return telCode;
    }

    public int getFlagDrawableId() {
        return flagDrawableId;
    }
}
