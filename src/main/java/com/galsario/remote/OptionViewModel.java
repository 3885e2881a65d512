/*
 * Holds the current SosConnectOption and a link string as LiveData that observers read through the
 * getters. The setters use postValue, so they may be called from any thread. Values reach
 * observers later on the main thread, and several posts before that dispatch keep only the last.
 */
package com.galsario.remote;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.galsario.remote.bean.SosConnectOption;

public class OptionViewModel extends ViewModel {
    private final MutableLiveData<SosConnectOption> optionData = new MutableLiveData<>();
    private final MutableLiveData<String> linkData = new MutableLiveData<>();

    public LiveData<SosConnectOption> getOptionLiveData() {
        return optionData;
    }

    public LiveData<String> getLinkLiveData() {
        return linkData;
    }

    public void setOption(@Nullable final SosConnectOption option) {
        optionData.postValue(option);
    }

    public void setLink(@Nullable final String link) {
        linkData.postValue(link);
    }
}
