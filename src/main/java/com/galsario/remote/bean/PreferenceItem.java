package com.galsario.remote.bean;

/**
 * One row of a preference list: the shared-preferences key it sets, its title, summary and icon
 * resources, and the value that it stands for.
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

    /** A row without an icon (the settings lists that name it PreferenceBean). */
    public PreferenceItem(String key, int titleRes, int summaryRes, Object defaultValue) {
        this(key, titleRes, summaryRes, defaultValue, 0);
    }
}
