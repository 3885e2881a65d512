/*
 * Lets a ViewModelProvider build ActionViewModel instances, which take no constructor arguments.
 */
package com.galsario.remote.servicedesk;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ActionViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The check passes when the requested class is ActionViewModel or one of its supertypes;
        // for any other class the method returns null.
        if (modelClass.isAssignableFrom(ActionViewModel.class)) {
            return (T) new ActionViewModel();
        }
        return null;
    }
}
