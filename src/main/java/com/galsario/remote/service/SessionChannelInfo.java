package com.galsario.remote.service;

import android.content.Context;

import com.galsario.remote.pcp.v2.R;

public class SessionChannelInfo implements ChannelInfo {
    /**
     * SessionNotifier builds its channel from this class, and Android keeps user settings under
     * this id once the channel exists.
     */
    static final private String CHANNEL_ID = "CH1";

    private final Context context;

    public SessionChannelInfo(Context context){
        this.context = context;
    }

    @Override
    public String getId() {
        return CHANNEL_ID;
    }

    @Override
    public CharSequence getName() {
        return context.getResources().getString(R.string.channel_name);
    }

    @Override
    public String getDescriptionText() {
        return context.getResources().getString(R.string.channel_des);
    }

    @Override
    public int getImportance() {
        // Same value as NotificationManager.IMPORTANCE_DEFAULT.
        return 3;
    }

    @Override
    public boolean isLightsEnabled() {
        return false;
    }

    @Override
    public String getDescription() {
        // Same string SessionNotifier shows as the session notification's body.
        return context.getString(R.string.notify_session_content);
    }

    @Override
    public int getLockscreenVisibility() {
        // Same value as NotificationCompat.VISIBILITY_PUBLIC, so the full content shows on the
        // lock screen.
        return 1;
    }

    @Override
    public String getSubtitle() {
        return context.getString(R.string.app_name);
    }
    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public int getPriority() {
        // Same value as NotificationCompat.PRIORITY_HIGH.
        return 1;
    }
}
