package com.galsario.remote;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.a1_2;
import androidx.lifecycle.i0_2;

import com.galsario.remote.bean.SosConnectOption;

/**
 * Both setters accept null and pass it straight on, so observers must handle a null option or
 * link.
 */
public class OptionViewModel extends a1_2 {
    private final i0_2<SosConnectOption> optionData = new i0_2<>();
    private final i0_2<String> linkData = new i0_2<>();

    public LiveData<SosConnectOption> getOptionLiveData() {
        return optionData;
    }

    public LiveData<String> getLinkLiveData() {
        return linkData;
    }

    public void setOption(@Nullable final SosConnectOption option) {
        optionData.n(option);
    }

    public void setLink(@Nullable final String link) {
        linkData.n(link);
    }
}
