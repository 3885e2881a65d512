package com.galsario.remote.bean;

/**
 * One row of a preference list: the key its value is stored under, its title, summary and icon,
 * and the value that stands while nothing is stored.
 */
public class PreferenceItem {
    public final String key;
    public final int titleRes;
    public final int summaryRes;
    public final Object defaultValue;
    public final int iconRes;

    public PreferenceItem(String key, int titleRes, int summaryRes, Object defaultValue, int iconRes) {
        this.key = key;
        this.titleRes = titleRes;
        this.summaryRes = summaryRes;
        this.defaultValue = defaultValue;
        this.iconRes = iconRes;
    }
}
