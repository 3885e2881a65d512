/*
 * Fixed settings for the SMF notification channel, id CH-SMF: default importance and default
 * priority, no lights, private lock-screen visibility, no description or subtitle, and not
 * visible. Only the name and description text come from string resources through the held context.
 */
package com.galsario.remote.service;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.galsario.remote.pcp.v2.R;

public class SmfChannelInfo implements ChannelInfo {
    static final private String CHANNEL_ID = "CH-SMF";

    private final Context context;

    public SmfChannelInfo(Context context){
        this.context = context;
    }

    @Override
    public String getId() {
        return CHANNEL_ID;
    }

    @Override
    public CharSequence getName() {
        return context.getResources().getString(R.string.channel_smf);
    }

    @Override
    public String getDescriptionText() {
        return context.getResources().getString(R.string.channel_des_smf);
    }

    @Override
    public int getImportance() {
        // Importance and priority are both default here, unlike the session channel, which pairs
        // default importance with high priority.
        return NotificationManager.IMPORTANCE_DEFAULT;
    }

    @Override
    public boolean isLightsEnabled() {
        return false;
    }

    @Override
    public String getDescription() {
        // Null is returned for the description and the subtitle, so callers must accept null.
        return null;
    }

    @Override
    public int getLockscreenVisibility() {
        // Private visibility hides the notification's content on a secure lock screen.
        return NotificationCompat.VISIBILITY_PRIVATE;
    }

    @Override
    public String getSubtitle() {
        return null;
    }
    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public int getPriority() {
        return NotificationCompat.PRIORITY_DEFAULT;
    }
}
