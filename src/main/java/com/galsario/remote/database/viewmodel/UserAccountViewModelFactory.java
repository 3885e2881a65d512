/*
 * Creates UserAccountViewModel instances for ViewModelProvider, and shares one UserRepository and
 * one CryptoHelper that the constructor builds once. The context's application must be a
 * RemoteApp, because the constructor casts it to read the security manager.
 */
package com.galsario.remote.database.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.remote.RemoteApp;
import com.galsario.remote.database.viewmodel.repository.UserRepository;
import com.galsario.remote.security.CryptoFactory;
import com.galsario.remote.security.CryptoHelper;

public class UserAccountViewModelFactory implements ViewModelProvider.Factory {

    private final UserRepository repository;
    private final CryptoHelper crypto;
    /**
     * Builds one repository and one CryptoHelper for the whole factory. crypto stays null when the
     * application has no security manager, and that null is handed to every UserAccountViewModel.
     */
    public UserAccountViewModelFactory(Context context) {
        this.repository = new UserRepository(context);

        final CryptoFactory cryptoFactory = ((RemoteApp) context.getApplicationContext()).getSecurityManager();
        this.crypto = cryptoFactory != null ? cryptoFactory.create(context) : null;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom lets a request for UserAccountViewModel or any of its supertypes,
        // ViewModel included, receive a UserAccountViewModel; any other class reaches the null
        // return below.
        if (modelClass.isAssignableFrom(UserAccountViewModel.class)) {
            try {
                return (T) new UserAccountViewModel(repository, crypto);
            } catch (Exception e) {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
        return null;
    }
}
