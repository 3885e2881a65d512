/*
 * Creates ServerViewModel instances for ViewModelProvider. All of them share one SessionRepository
 * that the constructor builds over the Room database's server DAO.
 */
package com.galsario.remote.database.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.remote.database.room.ServerRoomDatabase;
import com.galsario.remote.database.viewmodel.repository.SessionRepository;

public class ServerViewModelFactory implements ViewModelProvider.Factory {
    private final SessionRepository repository;

    public ServerViewModelFactory(Context context) {
        ServerRoomDatabase database = ServerRoomDatabase.getInstance(context);
        repository = new SessionRepository(database.getServerDao());
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Also true for supertypes such as ViewModel. Unrelated classes get null, and a
        // constructor exception becomes IllegalArgumentException without its cause.
        if (modelClass.isAssignableFrom(ServerViewModel.class)) {
            try {
                return (T) new ServerViewModel(repository);
            } catch (Exception e) {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
        return null;
    }
}
