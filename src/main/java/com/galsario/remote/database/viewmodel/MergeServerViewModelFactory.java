/*
 * Builds MergeServerViewModel instances for ViewModelProvider and gives each one the same
 * ResourceBundleRepository and CryptoHelper, both made once in the constructor. The repository is
 * built from four DAOs of ServerRoomDatabase. The crypto helper comes from the application's
 * security manager when the application has one.
 */
package com.galsario.remote.database.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.remote.RemoteApp;
import com.galsario.remote.database.room.ServerRoomDatabase;
import com.galsario.remote.database.viewmodel.repository.ResourceBundleRepository;
import com.galsario.remote.security.CryptoFactory;
import com.galsario.remote.security.CryptoHelper;

public class MergeServerViewModelFactory implements ViewModelProvider.Factory {
    private final ResourceBundleRepository repository;
    private final CryptoHelper                       crypto;

    public MergeServerViewModelFactory(Context context) {
        ServerRoomDatabase database = ServerRoomDatabase.getInstance(context);
        this.repository = new ResourceBundleRepository(database.getSessionDao(),
                                                         database.getChatMessageDao(),
                                                         database.getUserDao(),
                                                         database.getRecentDao());

        // The application context must be a RemoteApp; otherwise this cast throws
        // ClassCastException and the factory cannot be built.
        CryptoFactory securityFactory = ((RemoteApp) (context.getApplicationContext())).getSecurityManager();
        // With no security manager, crypto stays null and is still passed to every
        // MergeServerViewModel.
        this.crypto = (securityFactory != null) ? securityFactory.create(context) : null;
    }

    @androidx.annotation.NonNull
    @Override
    public <T extends ViewModel> T create(@androidx.annotation.NonNull Class<T> modelClass) {
        // isAssignableFrom also matches supertypes of MergeServerViewModel. Any class outside that
        // chain yields null.
        if (modelClass.isAssignableFrom(MergeServerViewModel.class)) {
            try {
                // Any exception from the view model constructor is replaced by an
                // IllegalArgumentException, and the original exception is not attached as its
                // cause.
                return (T) new MergeServerViewModel(repository, crypto);
            } catch (Exception e) {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
        return null;
    }
}
