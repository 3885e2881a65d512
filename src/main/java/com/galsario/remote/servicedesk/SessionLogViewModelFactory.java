/*
 * Lets a ViewModelProvider build SessionLogViewModel instances, which take no constructor
 * arguments.
 */
package com.galsario.remote.servicedesk;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SessionLogViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The check passes for SessionLogViewModel or a supertype; for any other requested class
        // the method returns null.
        if (modelClass.isAssignableFrom(SessionLogViewModel.class)) {
            return (T) new SessionLogViewModel();
        }
        return null;
    }
}
