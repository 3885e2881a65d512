/*
 * Exposes one wake attempt to the UI as LiveData of Resource<Integer>. start sets the loading
 * state and runs WakeupAgent without waiting. The callback posts an error with its code, or a
 * success with code 0, through postValue, which can be called from any thread.
 */
package com.galsario.remote.wol;

import androidx.annotation.UiThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.galsario.remote.Resource;
import com.galsario.remote.bean.ServerBean2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WakeupViewModel extends ViewModel {

    private final Logger logger = LoggerFactory.getLogger("ST-Wake");

    private final WakeupAgent handler;
    private final MutableLiveData<Resource<Integer>> result = new MutableLiveData<>();

    WakeupViewModel(WakeupAgent handler) {
        this.handler = handler;
    }

    public void stop() {
        handler.stop();
    }

    public WakeupViewModel setConfig(boolean wol, boolean wor) {
        handler.setConfig(wol, wor);
        return this;
    }

    @UiThread
    public LiveData<Resource<Integer>> start(@Nullable ServerBean2 serverBean) {
        // setValue must run on the main thread, hence @UiThread.
        result.setValue(Resource.loading(0));

        // If the agent is already running it returns without calling back, so result stays in the
        // loading state.
        handler.start(serverBean, new WakeupHandler.WakeupCallback() {
            @Override
            public void onError(int error, @Nullable String message) {
                result.postValue(Resource.error(message, error));
            }

            @Override
            public void onSuccess(@Nullable String message) {
                result.postValue(Resource.successWithMessage(message, 0));
            }
        }, false);

        // Every call returns the same LiveData instance, so observers also see later runs.
        return result;
    }

}
