package com.galsario.remote.database.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.remote.database.viewmodel.repository.RecentServerRepository;

/**
 * One RecentServerRepository is built per factory and shared by every MacViewModel2 it creates.
 */
public class MacViewModelFactory2 implements ViewModelProvider.Factory {
    private final RecentServerRepository repository;

    public MacViewModelFactory2(Context context) {
        this.repository = new RecentServerRepository(context);
    }

    @NonNull
    @Override
    public <T extends ViewModel > T create(@NonNull Class<T> modelClass) {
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
}
