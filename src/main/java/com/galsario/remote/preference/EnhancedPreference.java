package com.galsario.remote.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * The base of the settings rows that put their own views into the row's layout.
 */
public class EnhancedPreference extends Preference {

    public EnhancedPreference(Context context) {
        super(context);
    }

    public EnhancedPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
