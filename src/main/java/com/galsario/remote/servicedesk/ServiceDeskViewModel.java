/*
 * Shares service-desk state between observers through four LiveData values: a card choice paired
 * with an Integer, channel JSON, a session message paired with an Integer, and the selected card.
 */
package com.galsario.remote.servicedesk;

import android.util.Pair;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.galsario.fulong.json.FulongChannelJson;

public class ServiceDeskViewModel extends ViewModel {
    public final MutableLiveData<Pair<Integer, CallingCard>> callingCardChoice = new MutableLiveData<>();
    public final MutableLiveData<FulongChannelJson> channelData = new MutableLiveData<>();
    public final MutableLiveData<Pair<Integer, String>> sessionMessage = new MutableLiveData<>();
    public final MutableLiveData<CallingCard> selectedCard = new MutableLiveData<>();
    /**
     * A plain field, not LiveData, so setting it notifies no observer.
     */
    private ChannelViewModel sessionListData;

    public ChannelViewModel getSessionListData() {
        return sessionListData;
    }
    public void setSessionListData(ChannelViewModel newSessionListData) {
        this.sessionListData = newSessionListData;
    }
}
