package com.galsario.remote;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galsario.remote.bean.SosConnectOption;

/**
 * Shared by the main screen and its SOS and service desk fragments: the connect option that a
 * link or the main screen set (the fragment connects and sets it back to null), and the
 * unattended-access link whose instruction the SOS screen shows.
 */
public class SosViewModel extends ViewModel {
    private final MutableLiveData<SosConnectOption> option = new MutableLiveData<>();
    private final MutableLiveData<String> link = new MutableLiveData<>();

    public LiveData<SosConnectOption> getOptionLiveData() {
        return option;
    }

    public LiveData<String> getLinkLiveData() {
        return link;
    }

    public void setOption(SosConnectOption sosConnectOption) {
        option.setValue(sosConnectOption);
    }

    public void setLink(String unattendedLink) {
        link.setValue(unattendedLink);
    }
}
