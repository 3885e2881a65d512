/*
 * Creates the login view models, all of which share the one LoginAgent built in the constructor
 * from the SessionSupplier and LookupSettings, together with the given LoginService.
 */
package com.galsario.remote.login;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.remote.SessionSupplier;
import com.galsario.remote.lookup.LookupSettings;

public class LoginViewModelFactory implements ViewModelProvider.Factory {
    private final LoginFlow repository;
    private final LoginService session;

    public LoginViewModelFactory(SessionSupplier session, LookupSettings lookupSettings, LoginService loginService) {
        this.repository = new LoginAgent(session, lookupSettings);
        this.session = loginService;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom is true when modelClass is LoginViewModel or one of its supertypes, so
        // a request for ViewModel.class also yields a LoginViewModel and never reaches the offline
        // branch.
        if (modelClass.isAssignableFrom(LoginViewModel.class)) {
            try {
                return (T) new LoginViewModel(repository, session);
            } catch (Exception e) {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        } else if (modelClass.isAssignableFrom(OfflineLoginViewModel.class)) {
            try {
                return (T) new OfflineLoginViewModel(repository, session);
            } catch (Exception e) {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
        return null;
    }
}
