package com.galsario.remote.serverlist;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.concurrent.TimeUnit;

/**
 * Makes the computer list's view model, refreshed from the cloud account and the LAN: the refreshes
 * that the screen asks for at most once each five seconds, in the background every five minutes.
 */
public class ServerListApi implements ViewModelProvider.Factory {
    private final Context context;

    public ServerListApi(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (!modelClass.isAssignableFrom(ServerRefreshViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class " + modelClass.getName());
        }
        return (T) new ServerRefreshViewModel(new ScheduledRefresher(context, new RefreshServiceImpl(context), Looper.getMainLooper(), true,
                new FixedRefreshInterval(5, TimeUnit.SECONDS, true), new FixedRefreshInterval(5, TimeUnit.MINUTES, false)));
    }
}
