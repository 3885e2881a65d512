package com.galsario.remote.session;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.SessionConfig;

public interface SessionBeanProvider {
    /**
     * Must never return null, and context is also non-null.
     */
    @NonNull
    SessionConfig createSessionBean(@NonNull Context context);
}
