/*
 * Converts server list payloads into session, channel and calling-card models, then filters and
 * sorts session lists in place. A session list from toSessionListResult goes through
 * filterAndSort, which runs applyFilter with a SessionFilter and the current username and then
 * sortSessions with the caller's sort settings. Both steps change the caller's list rather than
 * returning a copy, so the list must be modifiable. The two team helpers choose between the
 * support and business team in the same way.
 */
package com.galsario.remote.servicedesk;

import androidx.annotation.NonNull;

import com.galsario.fulong.json.FulongCallingCardJson;
import com.galsario.fulong.json.FulongCallingCardListJson;
import com.galsario.fulong.json.FulongChannelJson;
import com.galsario.fulong.json.FulongChannelListJson;
import com.galsario.fulong.json.FulongSSListJson;
import com.galsario.fulong.json.FulongSupportSessionJson;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.service.policy.DevicePolicy;
import com.galsario.remote.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceDeskListUtils {
    /**
     * Returns at once when no set is active and the query is empty, leaving the list untouched.
     */
    public static void applyFilter(@NonNull List<SupportSession> items, @NonNull SessionFilter filter, @NonNull String username) {
        if (filter.isEmpty() && StringUtils.isEmpty(filter.query)) {
            return;
        }
        // Each active criterion is a separate gate, checked in the order type, status, channel,
        // query and flags, and a session is dropped at the first one it fails.
        for (int pos = items.size() - 1; pos >= 0; pos--) {//remove from back so indices are not affected
            SupportSession item = items.get(pos);

            if (filter.typeFilters.size() > 0 && !filter.typeFilters.contains(item.getStateIndex())) {
                items.remove(item);
                continue;
            }
            if (filter.statusFilters.size() > 0 && !filter.statusFilters.contains(item.getOsIndex())) {
                items.remove(item);
                continue;
            }
            if (filter.channelFilters.size() > 0 && !filter.channelFilters.contains(item.getChannelId())) {
                items.remove(item);
                continue;
            }
            // The query match is a case-sensitive substring test on the name: query "lab" keeps
            // "lab-01" but drops "Lab-01".
            if (!StringUtils.isEmpty(filter.query) && !item.getName().contains(filter.query)) {
                items.remove(item);
                continue;
            }
            // Unlike the other gates, flags are ORed, so a session stays if any selected flag
            // matches it; with flags {KIND_DEFAULT, KIND_PRIVATE}, a session assigned to someone
            // else but with isCategory40() true is kept.
            if (filter.flagFilters.size() > 0) {
                boolean keep;
                keep = (filter.flagFilters.contains(SessionFilter.KIND_DEFAULT) && username.equals(item.getAssigneeEmail()));  //any support session assigned to me
                if (filter.flagFilters.contains(SessionFilter.KIND_SUPPORT)) {
                    keep = (keep || item.isCategory38());
                }
                if (filter.flagFilters.contains(SessionFilter.KIND_BUSINESS)) {
                    keep = (keep || item.isCategory43());
                }
                if (filter.flagFilters.contains(SessionFilter.KIND_PRIVATE)) {
                    keep = (keep || item.isCategory40());
                }
                if (!keep) {
                    items.remove(item);
                    continue;
                }
            }
        }
    }

    public static void filterAndSort(@NonNull List<SupportSession> items, @NonNull SessionFilter filter, @NonNull String username, @NonNull SortSettings sortSettings) {
        //filter if needed
        if (!filter.isEmpty() || !StringUtils.isEmpty(filter.query)) {
            // This is the same test as applyFilter's own early return, so an inactive filter skips
            // the call entirely.
            applyFilter(items, filter, username);
        }
        //sort if needed
        if (items.size() > 1) {
            sortSessions(items, sortSettings);
        }
    }

    public static int getSupportTeamCode(@NonNull FeatureManager fm) {
        // Uses the support_team team when checkTeamPermission passes for it, otherwise
        // business_team, and returns that team's member id; getSupportTeamType makes the same
        // choice.
        return fm.getTeam(fm.checkTeamPermission("support_team", 42, true) ? "support_team" : "business_team").getTeamMemberId();
    }

    public static int getSupportTeamType(@NonNull FeatureManager fm) {
        return fm.getTeam(fm.checkTeamPermission("support_team", 42, true) ? "support_team" : "business_team").getTeamId();
    }

    public static boolean isServiceDeskEnabled(DevicePolicy policy) {
        // policy must be non-null; a null websocket policy or a null subscribable list yields
        // false instead of throwing.
        return policy.getWebsocketPolicy() != null
                && policy.getWebsocketPolicy().subscribable != null
                && policy.getWebsocketPolicy().subscribable.contains("service_desk");
    }

    public static ServiceDeskLookup toSessionListResult(FulongSSListJson flList) {
        ServiceDeskLookup result = new ServiceDeskLookup();
        // If the list, its channels or its sessions are missing, the result is an empty lookup, so
        // sessions are never returned without their channels.
        if (flList == null) {
            return result;
        }
        if (flList.getChannels() == null) {
            return result;
        }
        if (flList.getSupportSessions() == null) {
            return result;
        }
        // Maps channel id to channel so that each session can get its channel name; for a repeated
        // id the map keeps the last channel, while both still go into result.channels.
        Map<Integer, FulongChannelJson> map = new HashMap<>();
        for (FulongChannelJson channel: flList.getChannels()) {
            map.put(channel.getId(), channel);
            result.channels.add(ChannelItem.fromJson(channel, false));
        }
        for (FulongSupportSessionJson session : flList.getSupportSessions()) {
            SupportSession item = SupportSession.fromJson(session);
            FulongChannelJson findChannel = map.get(item.getChannelId());
            // A session whose channel id matches no channel keeps the name that fromJson gave it.
            if (findChannel != null) {
                item.setChannelName(findChannel.getName());
            }
            result.items.add(item);
        }
        return result;
    }

    public static SupportSession toSupportSession(FulongSupportSessionJson json) {
        return SupportSession.fromJson(json);
    }

    public static List<CallingCard> toCallingCards(FulongCallingCardListJson flList) {
        List<CallingCard> result = new ArrayList<>();
        // A null payload, a null card list and an empty card list all give an empty, mutable list.
        if (flList != null && flList.getCards() != null && (!flList.getCards().isEmpty())) {
            for(FulongCallingCardJson card :flList.getCards()) {
                result.add(CallingCard.fromJson(card));
            }
        }

        return result;
    }

    public static List<ChannelItem> toChannelItems(FulongChannelListJson flList) {
        List<ChannelItem> result = new ArrayList<>();
        if (flList == null) {
            return result;
        }

        // Home (flagged true) and private entries come first even when the channel list is null,
        // so a non-null payload gives at least two items.
        result.add(ChannelItem.fromJson(flList.getHome(), true));
        result.add(ChannelItem.fromJson(flList.getPrivateData(), false));
        if (flList.getChannels() == null) {
            return result;
        }

        for (FulongChannelJson channel : flList.getChannels()) {
            result.add(ChannelItem.fromJson(channel, false));
        }
        return result;
    }

    public static void sortSessions(@NonNull List<SupportSession> items, SortSettings sortSettings) {
        if (items.size() < 2) {
            return;
        }

        final int sortBy = sortSettings.getSortBy();
        final int sortOrder = sortSettings.getSortOrder();

        Collections.sort(items, new Comparator<SupportSession>() {
            @Override
            public int compare(SupportSession o1, SupportSession o2) {
                int result = 0;
                switch (sortBy) {
                    // sortBy values 0 to 3 pick name, server OS, state or display text; any other
                    // value leaves result at 0, so only the tie-break below orders the list.
                    case 0:
                        result = SupportSession.BY_NAME.compare(o1, o2);
                        break;
                    case 1:
                        result = SupportSession.BY_SERVER_OS.compare(o1, o2);
                        break;
                    case 2:
                        result = SupportSession.BY_STATE.compare(o1, o2);
                        break;
                    case 3:
                        result = SupportSession.BY_DISPLAY_TEXT.compare(o1, o2);
                        break;
                    default:
                        break;
                }

                // sortOrder 1 reverses the primary key only; any other value keeps the chosen
                // comparator's order.
                if (1 == sortOrder) {
                    result = -result;
                }
                // The tie-break ignores sortOrder and is skipped when display text is already the
                // primary key. For example, with sortBy 0, equal names and display texts "a" and
                // "b", result is 0, and BY_DISPLAY_TEXT.compare(o2, o1) then places "b" before
                // "a".
                if (result == 0 && sortBy != 3) {
                    //tie-break by display text in reverse order
                    result = SupportSession.BY_DISPLAY_TEXT.compare(o2, o1);
                }

                return result;
            }
        });
    }
}
