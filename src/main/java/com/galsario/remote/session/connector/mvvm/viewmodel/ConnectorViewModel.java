/*
 * Wraps a ConnectController and exposes its connection results to observers as LiveData. The
 * constructor calls release on the controller and then installs a callback that posts each result
 * into resultLiveData. connect and reset post null first, so observers can tell a cleared state
 * from a real result. The remaining methods delegate straight to the controller, and onCleared
 * calls reconnect on it when the ViewModel is discarded.
 */
package com.galsario.remote.session.connector.mvvm.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.session.builder.BaseSession;
import com.galsario.remote.session.connector.mvvm.model.ConnectResult;
import com.galsario.remote.session.connector.mvvm.model.ConnectController;
import com.galsario.remote.session.connector.mvvm.model.ConnectResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import v4.BackgroundSettings;

public class ConnectorViewModel extends ViewModel {

    private final Logger log = LoggerFactory.getLogger("ST-Remote");

    /**
     * Holds the latest connection result, or null after connect or reset has cleared it and before
     * the controller answers.
     */
    private final MutableLiveData<ConnectResource<ConnectResult>> resultLiveData =
            new MutableLiveData<>();

    @NonNull
    private final ConnectController model;

    public ConnectorViewModel(@NonNull final ConnectController model) {
        this.model = model;
        // release runs before setCallback, so the new callback is installed on a controller that
        // this ViewModel has just released.
        model.release();
        model.setCallback(new ConnectController.ConnectCallback() {
            @Override
            public void onResult(@NonNull ConnectResource<ConnectResult> resource) {
                // postValue may be called from any thread and delivers on the main thread, but
                // several posts made before delivery collapse into the last one.
                resultLiveData.postValue(resource);
            }
        });
    }

    public LiveData<ConnectResource<ConnectResult>> get() {
        return resultLiveData;
    }

    @Override
    protected void onCleared() {
        log.trace("");
        super.onCleared();
        // Runs after the superclass cleanup and hands the controller back to reconnect.
        model.reconnect();
    }

    public void cancelConnect() {
        model.cancel();
    }

    public void setParam(@NonNull BackgroundSettings eventListener) {
        model.setEventListener(eventListener);
    }

    public long connect(ServerBean server, @NonNull SessionConfig option) {
        // Clears any stale result before the new attempt starts. The returned long is whatever the
        // controller's connect returns.
        resultLiveData.postValue(null);
        return model.connect(server, option);
    }

    @Nullable
    public SessionConfig getConnectInfo() {
        return model.getOption();
    }

    @Nullable
    public ServerBean getServer() {
        return model.getServer();
    }

    @Nullable
    public BaseSession getSession() {
        return model.getSession();
    }

    public void reset() {
        log.info("");
        // Only clears the observed result; the controller and its session are left as they are.
        resultLiveData.postValue(null);
    }

    public void disconnect() {
        model.disconnect();
    }
}
