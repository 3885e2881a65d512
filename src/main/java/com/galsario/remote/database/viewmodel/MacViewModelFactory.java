/*
 * Supplies ViewModelProvider with MacViewModel instances backed by a ChannelRepository over the
 * recent DAO of ServerRoomDatabase.
 */
package com.galsario.remote.database.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galsario.remote.database.room.ServerRoomDatabase;
import com.galsario.remote.database.viewmodel.repository.ChannelRepository;

public class MacViewModelFactory implements ViewModelProvider.Factory {
    /**
     * Built once in the constructor, so every MacViewModel this factory creates shares it.
     */
    private final ChannelRepository repository;

    public MacViewModelFactory(Context context) {
        ServerRoomDatabase db = ServerRoomDatabase.getInstance(context);
        this.repository = new ChannelRepository(db.getRecentDao());
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts supertypes, so a request for ViewModel.class gets a
        // MacViewModel too.
        if (modelClass.isAssignableFrom(MacViewModel.class)) {
            try {
                return (T) new MacViewModel(repository);
            } catch (Exception e) {
                // Any exception thrown while constructing the view model surfaces as
                // IllegalArgumentException.
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
        return null;
    }
}
