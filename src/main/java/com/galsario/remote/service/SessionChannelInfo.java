/*
 * Settings for the session notification channel, id CH1: default importance, high priority, no
 * lights and public lock-screen visibility. Its name, description text, description and subtitle
 * all come from string resources through the held context, and unlike the chat and SMF channels it
 * reports itself as visible.
 */
package com.galsario.remote.service;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.galsario.remote.pcp.v2.R;

public class SessionChannelInfo implements ChannelInfo {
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
        // Default importance here is paired with high priority for older releases, so the two
        // levels differ.
        return NotificationManager.IMPORTANCE_DEFAULT;
    }

    @Override
    public boolean isLightsEnabled() {
        return false;
    }

    @Override
    public String getDescription() {
        // Same content string that SessionNotifier shows in its session and voice notifications.
        return context.getString(R.string.notify_session_content);
    }

    @Override
    public int getLockscreenVisibility() {
        // The full content shows on the lock screen.
        return NotificationCompat.VISIBILITY_PUBLIC;
    }

    @Override
    public String getSubtitle() {
        // The subtitle is the app name resource.
        return context.getString(R.string.app_name);
    }
    @Override
    public boolean isVisible() {
        // The only channel in this package that reports true here.
        return true;
    }

    @Override
    public int getPriority() {
        return NotificationCompat.PRIORITY_HIGH;
    }
}
