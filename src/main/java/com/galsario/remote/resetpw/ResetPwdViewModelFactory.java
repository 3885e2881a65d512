/*
 * Gives the view model provider a ResetPasswordViewModel wired to a new ResetPwdRepository over
 * the session and lookup settings the factory was made with.
 */
package com.galsario.remote.resetpw;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.remote.SessionSupplier;
import com.galsario.remote.lookup.LookupSettings;

import resetpw.ui.ResetPasswordViewModel;

/**
 * Creates the reset-password view model with a repository on the app's cloud session and lookup.
 */
public class ResetPwdViewModelFactory implements ViewModelProvider.Factory {
    private final SessionSupplier session;
    private final LookupSettings lookup;

    public ResetPwdViewModelFactory(SessionSupplier session, LookupSettings lookup) {
        this.session = session;
        this.lookup = lookup;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Only that view model class, or a supertype of it, is served; each call makes a fresh
        // repository, while session and lookup are shared by all of them.
        if (modelClass.isAssignableFrom(ResetPasswordViewModel.class)) {
            return (T) new ResetPasswordViewModel(new ResetPwdRepository(session, lookup));
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
