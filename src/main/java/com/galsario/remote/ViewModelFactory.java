/*
 * Builds FileTransferViewModel with its no-argument constructor for a ViewModelProvider;
 * isAssignableFrom also accepts any requested supertype of it.
 */
package com.galsario.remote;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull final Class<T> modelClass) {
        if (modelClass.isAssignableFrom(FileTransferViewModel.class)) {
            return (T) new FileTransferViewModel();
        }

        return null;
    }
}
