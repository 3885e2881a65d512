package com.galsario.remote.database.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.remote.database.viewmodel.repository.RecentServerRepository;

/**
 * One RecentServerRepository is built per factory and shared by every SessionRecordViewModel it
 * creates.
 */
public class SessionRecordViewModelFactory implements ViewModelProvider.Factory {
    private final RecentServerRepository repository;

    public SessionRecordViewModelFactory(Context context) {
        this.repository = new RecentServerRepository(context);
    }

    @NonNull
    @Override
    public <T extends ViewModel > T create(@NonNull Class<T> modelClass) {
        // Matches SessionRecordViewModel or its supertypes; any other class yields null.
        if (modelClass.isAssignableFrom(SessionRecordViewModel.class)) {
            try {
                return (T)new SessionRecordViewModel(repository);
            } catch (Exception e) {
                // Constructor failures surface as IllegalArgumentException with a fixed message;
                // the cause is not attached.
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
        return null;
    }
}
