/*
 * Holds channel and support-session lists as public mutable lists. Channels have no add method, so
 * callers fill that list directly. Each find method scans channels in order and uses the first one
 * whose id matches.
 */
package com.galsario.remote.servicedesk;

import java.util.ArrayList;
import java.util.List;

public class ServiceDeskLookup {
    public final List<ChannelItem> channels = new ArrayList<>();
    public final List<SupportSession> items = new ArrayList<>();

    public void addItem(SupportSession item) {
        this.items.add(item);
    }

    public void clear() {
        channels.clear();
        items.clear();
    }

    public ChannelItem findChannel(int channelId) {
        for (ChannelItem channel : channels) {
            if (channel.getId() == channelId) {
                return channel;
            }
        }
        return null;
    }

    public String findChannelName(int channelId) {
        for (ChannelItem channel : channels) {
            if (channel.getId() == channelId) {
                return channel.getName();
            }
        }
        return "";
    }

    /**
     * Returns the matching channel's getUserPermission value. A miss gives 0, the same result as a
     * channel whose permission is 0.
     */
    public long findChannelKey(int channelId) {
        for (ChannelItem channel : channels) {
            if (channel.getId() == channelId) {
                return channel.getUserPermission();
            }
        }
        return 0;
    }
}
