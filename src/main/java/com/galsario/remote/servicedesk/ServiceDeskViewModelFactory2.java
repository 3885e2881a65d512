package com.galsario.remote.servicedesk;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Needed because ServiceDeskViewModel2 takes Resources in its constructor, which a no-argument
 * factory cannot supply.
 */
public class ServiceDeskViewModelFactory2 implements ViewModelProvider.Factory {
    private Resources resources;

    public ServiceDeskViewModelFactory2(Resources resources) {
        this.resources = resources;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Matches ServiceDeskViewModel2 or any supertype of it. Other classes get null.
        if (modelClass.isAssignableFrom(ServiceDeskViewModel2.class)) {
            ServiceDeskViewModel2 viewModel = null;
            try {
                viewModel = new ServiceDeskViewModel2(resources);
            } catch(Exception ex) {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
            return (T) viewModel;
        }
        return null;
    }
}
