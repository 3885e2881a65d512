/*
 * Holds the team id, channel id and own user id for one channel view, along with a channelInfo
 * LiveData that this class never writes itself.
 */
package com.galsario.remote.servicedesk;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ChannelViewModel extends ViewModel {
    private int teamId;
    private String channelId;
    private int selfId;
    public final MutableLiveData<ChannelItem> channelInfo = new MutableLiveData<>();

    public int getTeamId() {
        return teamId;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Returns this so the call can be chained. Until it is called, the ids stay 0 and the channel
     * id stays null.
     */
    public ChannelViewModel setParams(int teamId, String channelId, int selfId) {
        this.teamId = teamId;
        this.channelId = channelId;
        this.selfId = selfId;
        return this;
    }

    public int getSelfId() {
        return selfId;
    }
}
