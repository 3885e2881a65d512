package com.galsario.remote.servicedesk;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Needed because ServiceDeskDataViewModel takes Resources in its constructor, which a no-argument
 * factory cannot supply.
 */
public class ServiceDeskDataViewModelFactory implements ViewModelProvider.Factory {
    private Resources resources;

    public ServiceDeskDataViewModelFactory(Resources resources) {
        this.resources = resources;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Matches ServiceDeskDataViewModel or any supertype of it. Other classes get null.
        if (modelClass.isAssignableFrom(ServiceDeskDataViewModel.class)) {
            ServiceDeskDataViewModel viewModel = null;
            try {
                viewModel = new ServiceDeskDataViewModel(resources);
            } catch(Exception ex) {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
            return (T) viewModel;
        }
        return null;
    }
}
