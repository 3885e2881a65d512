/*
 * Creates ServiceViewModel instances for ViewModelProvider. All of them share one
 * ResourceRepository that the constructor builds over the database's chat message DAO.
 */
package com.galsario.remote.database.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.remote.database.room.ServerRoomDatabase;
import com.galsario.remote.database.viewmodel.repository.ResourceRepository;

public class ServiceViewModelFactory implements ViewModelProvider.Factory {
    private final ResourceRepository repository;

    public ServiceViewModelFactory(Context context) {
        ServerRoomDatabase database = ServerRoomDatabase.getInstance(context);

        repository = new ResourceRepository(database.getChatMessageDao());
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Matches ServiceViewModel and its supertypes such as ViewModel, and other classes get
        // null. A constructor exception is rethrown as IllegalArgumentException without its cause.
        if (modelClass.isAssignableFrom(ServiceViewModel.class)) {
            try {
                return (T) new ServiceViewModel(repository);
            } catch (Exception e) {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
        return null;
    }
}
