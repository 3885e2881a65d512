package com.galsario.remote.database.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.a1_2;
import androidx.lifecycle.d1_2;
import androidx.lifecycle.e1_2;

import com.galsario.remote.database.viewmodel.repository.SessionRepository2;

/**
 * One SessionRepository2 is built per factory and shared by every MacViewModel2 it creates.
 */
public class MacViewModelFactory2 implements d1_2.b_2 {
    private final SessionRepository2 repository;

    public MacViewModelFactory2(Context context) {
        this.repository = new SessionRepository2(context);
    }

    @NonNull
    @Override
    public <T extends a1_2 > T a(@NonNull Class<T> modelClass) {
        // Matches MacViewModel2 or its supertypes; any other class yields null.
        if (modelClass.isAssignableFrom(MacViewModel2.class)) {
            try {
                return (T)new MacViewModel2(repository);
            } catch (Exception e) {
                // Constructor failures surface as IllegalArgumentException with a fixed message;
                // the cause is not attached.
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
        return null;
    }

    // Forwards to the interface's default implementation.
    @Override
    public a1_2 b(Class modelClass, l0.a_2 extras) {
        return e1_2.b(this, modelClass, extras);
    }
}
