/*
 * Holds the selected support session's identifiers and its observable screen state. The id setters
 * return this so calls can be chained. These plain fields cannot be observed, unlike the LiveData
 * fields below.
 */
package com.galsario.remote.servicedesk;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galsario.fulong.json.FulongSSServerInfoJson;

public class SupportSessionViewModel extends ViewModel {
    private String channelId;
    private int sessionId;
    private int teamId;

    public int getSessionId() {
        return sessionId;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getChannelId() {
        return channelId;
    }

    public SupportSessionViewModel setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public SupportSessionViewModel setSessionId(int sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public SupportSessionViewModel setTeamId(int teamId) {
        this.teamId = teamId;
        return this;
    }

    /**
     * Starts as an empty string, while serverInfo and selectedSession hold null until first set.
     */
    public final MutableLiveData<String> searchKeyword = new MutableLiveData<>("");
    public final MutableLiveData<FulongSSServerInfoJson> serverInfo = new MutableLiveData<>();
    public final MutableLiveData<SupportSession> selectedSession = new MutableLiveData<>();
}
