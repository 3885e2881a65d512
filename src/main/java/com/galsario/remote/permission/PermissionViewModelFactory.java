/*
 * Lets ViewModelProvider build a PermissionViewModel, which needs no arguments.
 */
package com.galsario.remote.permission;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class PermissionViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Any supertype of PermissionViewModel, such as ViewModel, also yields a new
        // PermissionViewModel; unrelated classes get null.
        if (modelClass.isAssignableFrom(PermissionViewModel.class)) {
            try {
                return modelClass.cast(new PermissionViewModel());
            } catch (Exception exception) {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
        return null;
    }
}
