/*
 * Gives ViewModelProvider UserViewModel instances backed by an AddedServerRepository over the
 * credential DAO of ServerRoomDatabase.
 */
package com.galsario.remote.database.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.remote.database.room.ServerRoomDatabase;
import com.galsario.remote.database.viewmodel.repository.AddedServerRepository;

/**
 * The AddedServerRepository is built once from the shared database's credential DAO, and every
 * UserViewModel this factory creates shares it.
 */
public class UserViewModelFactory implements ViewModelProvider.Factory {
    private final AddedServerRepository repository;

    public UserViewModelFactory(Context context) {
        // The database is fetched once per factory, so later create calls do no database setup.
        ServerRoomDatabase db = ServerRoomDatabase.getInstance(context);
        this.repository = new AddedServerRepository(db.getCredentialDao());
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // A request for UserViewModel or any of its supertypes, such as ViewModel itself, produces
        // a UserViewModel.
        if (modelClass.isAssignableFrom(UserViewModel.class)) {
            try {
                return (T) new UserViewModel(repository);
            } catch (Exception e) {
                // A failure inside the UserViewModel constructor is rethrown as
                // IllegalArgumentException with this fixed message.
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
        return null;
    }
}
