/*
 * Lets a ViewModelProvider build SessionLogExportViewModel instances, which take no constructor
 * arguments.
 */
package com.galsario.remote.servicedesk;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SessionLogExportViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The check passes for SessionLogExportViewModel or a supertype; for any other requested
        // class the method returns null.
        if (modelClass.isAssignableFrom(SessionLogExportViewModel.class)) {
            return (T) new SessionLogExportViewModel();
        }
        return null;
    }
}
