/*
 * A ViewModel factory that builds a GestureViewModel around the GestureMode given to its
 * constructor.
 */
package com.galsario.remote.session;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class Pipeline implements ViewModelProvider.Factory {
    private final GestureMode viewModel;

    public Pipeline(GestureMode viewModel) {
        this.viewModel = viewModel;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Passes for GestureViewModel or any supertype of it, such as ViewModel itself.
        if (modelClass.isAssignableFrom(GestureViewModel.class)) {
            try {
                return (T) new GestureViewModel(viewModel);
            } catch (Exception e) {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
        return null;
    }
}
