package com.galsario.remote.servicedesk;

import android.util.Pair;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.i0_2;

import com.galsario.fulong.json.FulongChannelJson;

/**
 * The holders are final, so observers stay attached to the same objects for the ViewModel's
 * lifetime. sessionListData stays null until setSessionListData is called.
 */
public class ServiceDeskViewModel extends ViewModel {
    public final i0_2<Pair<Integer, CallingCard>> callingCardChoice = new i0_2<>();
    public final i0_2<FulongChannelJson> channelData = new i0_2<>();
    public final i0_2<Pair<Integer, String>> sessionMessage = new i0_2<>();
    public final i0_2<CallingCard> selectedCard = new i0_2<>();
    private ChannelViewModel sessionListData;

    public ChannelViewModel getSessionListData() {
        return sessionListData;
    }
    public void setSessionListData(ChannelViewModel newSessionListData) {
        this.sessionListData = newSessionListData;
    }
}
