/*
 * Creates DeviceViewModel instances for ViewModelProvider. Every instance it makes shares the one
 * ConfigRepository over the Room user DAO and the one CryptoHelper built in the constructor.
 */
package com.galsario.remote.database.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.remote.RemoteApp;
import com.galsario.remote.database.room.ServerRoomDatabase;
import com.galsario.remote.database.viewmodel.repository.ConfigRepository;
import com.galsario.remote.security.CryptoFactory;
import com.galsario.remote.security.CryptoHelper;

public class DeviceViewModelFactory implements ViewModelProvider.Factory {
    private final ConfigRepository repository;
    private final CryptoHelper     cryptoHelper;

    public DeviceViewModelFactory(Context context) {
        ServerRoomDatabase database = ServerRoomDatabase.getInstance(context);
        repository = new ConfigRepository(database.getUserDao());

        // Casts the application context to RemoteApp, so any other Application type throws
        // ClassCastException here.
        CryptoFactory cf = ((RemoteApp) context.getApplicationContext()).getSecurityManager();
        // With no security manager the helper stays null and is passed to each DeviceViewModel as
        // is.
        cryptoHelper = cf != null ? cf.create(context) : null;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts supertypes such as ViewModel itself. An unrelated class
        // falls through to the null return.
        if (modelClass.isAssignableFrom(DeviceViewModel.class)) {
            try {
                return (T) new DeviceViewModel(repository, cryptoHelper);
            } catch (Exception e) {
                // The constructor's exception is replaced, and its cause is not kept.
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
        return null;
    }
}
