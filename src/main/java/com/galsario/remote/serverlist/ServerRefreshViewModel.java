/*
 * Keeps the server list shown on screen in LiveData, built from three sources of ServerBean2
 * entries keyed by uuid: the loaded fulong list, discovery results and probe results. The refresh
 * scheduler passed to the constructor receives refreshListener, whose callbacks fill those maps
 * and call mergeServer. mergeServer turns merged beans into ServerListItems sorted into tag groups
 * and schedule groups, and after each change copies of the lists are posted for observers.
 * setConfig decides, through useFulongList, whether only uuids in the fulong list are shown. It
 * also hands the scheduler its arguments, so it belongs before start.
 */
package com.galsario.remote.serverlist;

import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.galsario.fulong.json.FulongScheduleServerJson;
import com.galsario.remote.Resource;
import com.galsario.remote.bean.ItemPage;
import com.galsario.remote.bean.OptionItem;
import com.galsario.remote.bean.ServerBean2;
import com.galsario.remote.utils.ObjectUtils;
import com.galsario.remote.utils.ScheduleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerRefreshViewModel extends ViewModel {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Refresh");

    /**
     * All LiveData here is updated with postValue, which hands the value to the main thread; when
     * several posts arrive before that runs, observers see only the last.
     */
    private final MutableLiveData<Resource<ServerProbe.ProbeResult>> resultData = new MutableLiveData<>();
    private final MutableLiveData<ScheduledRefresher.RefreshSchedule> scheduleData = new MutableLiveData<>();
    /**
     * Starts with an empty list, so observers and getServers see a value before the first refresh.
     */
    private final MutableLiveData<Collection<ServerListItem>> serversData = new MutableLiveData<>(new ArrayList<ServerListItem>());
    private final MutableLiveData<List<ServerGroup>> groupServersData = new MutableLiveData<>(new ArrayList<ServerGroup>());
    private final MutableLiveData<List<ServerGroup>> groupsData = new MutableLiveData<>(new ArrayList<ServerGroup>());
    private final MutableLiveData<List<ServerListSection.ListItem>> groupItemsData = new MutableLiveData<>(new ArrayList<ServerListSection.ListItem>());
    private final MutableLiveData<ServerPreferenceData> favoritesData = new MutableLiveData<>();

    /**
     * Current items by uuid; full rebuilds clear and refill the map, while single-server callbacks
     * update one entry at a time.
     */
    private final Map<String, ServerListItem> servers = new ConcurrentHashMap<>();
    /**
     * Tag groups (a DEFAULT_GROUP plus one GROUP per loaded tag) and SCHEDULE groups. Both are
     * changed by the probe callbacks and copied into new lists before posting.
     */
    private final List<ServerGroup> groups = new CopyOnWriteArrayList<>();
    private final List<ServerGroup> schedules = new CopyOnWriteArrayList<>();

    /**
     * Latest bean per uuid from each source. Entries stay until the next fulong load or a source
     * change clears them, so a full rebuild can combine all three.
     */
    private final Map<String, ServerBean2> fulongServers = new ConcurrentHashMap<>();
    private final Map<String, ServerBean2> discoveryServers = new ConcurrentHashMap<>();
    private final Map<String, ServerBean2> probedServers = new ConcurrentHashMap<>();

    /**
     * When true, only uuids present in fulongServers are shown; when false, the shown uuids come
     * from discovery and probe entries.
     */
    private boolean useFulongList = true;

    private final RefreshScheduler refreshController;

    /**
     * Registers both listeners on the scheduler. refreshListener is a field initialised before the
     * constructor body runs, so it is non-null here.
     */
    ServerRefreshViewModel(@NonNull RefreshScheduler refreshController) {
        this.refreshController = refreshController;
        refreshController.setRefreshListener(refreshListener);
        refreshController.bindListener(schedule -> postSchedule(schedule));
    }

    /**
     * A tag id of null or 0 means no tag, and mergeServer puts such servers into the default
     * group.
     */
    private static boolean isValidId(Integer tagId) {
        if (tagId == null || tagId == 0) {
            return false;
        } else {
            return true;
        }
    }

    private final ServerProbe.ProbeCallback refreshListener = new ServerProbe.ProbeCallback() {
        @Override
        @WorkerThread
        public void onResult(@NonNull Resource<ServerProbe.ProbeResult> result) {
            LOG.trace("result.status:{}", result.status);

            // Only SUCCESS and ERROR rebuild the list; every status, these included, is then
            // posted to resultData after the switch.
            switch (result.status) {
                case SUCCESS:
                case ERROR:
                    // recalculate the server list if the refresh is finished
                    Set<String> keySet = new HashSet<>();
                    if (useFulongList) { // limit the server list to the fulong list
                        keySet.addAll(fulongServers.keySet());
                    } else { // take the servers found in the discovery list and the probe list
                        keySet.addAll(discoveryServers.keySet());
                        keySet.addAll(probedServers.keySet());
                    }

                    final Collection<ServerListItem> serverItems = new ArrayList<>();
                    // The map is cleared before refilling, so uuids no longer in the chosen
                    // sources drop out of the flat list.
                    servers.clear();
                    for (final String key : keySet) {
                        // The selector combines the fulong, discovery and probe beans for one
                        // uuid, any of which may be absent; mergeServer ignores a null result.
                        ServerBean2 server = new MergingServerSelector()
                                .withBase(fulongServers.get(key))
                                .withOverride(discoveryServers.get(key))
                                .withFallback(probedServers.get(key))
                                .selectServer();

                        mergeServer(server, servers, groups, schedules);
                    }

                    // post the changes of the server lists including that of the groups and those grouped
                    for (Map.Entry<String, ServerListItem> entry : servers.entrySet()) {
                        serverItems.add(entry.getValue());
                    }
                    serversData.postValue(serverItems);
                    // notify the latest server lists to screen
                    final List<ServerGroup> groups1 = new ArrayList<>(groups);
                    groupsData.postValue(groups1);
                    final List<ServerGroup> groupServers = new ArrayList<>(schedules);
                    groupServersData.postValue(groupServers);
                default:
                    break;
            }

            resultData.postValue(result);
        }

        @Override
        @WorkerThread
        public void onServerAdded(@NonNull ServerBean2 server) {
            // The discovery map is updated even when the server is not shown, so a later full
            // rebuild in onResult can still use it.
            final String uuid = server.getUuid();
            discoveryServers.put(uuid, server);
            if (useFulongList && !fulongServers.keySet().contains(uuid)) {
                LOG.trace("skip discovery server, due to fulong list no contains such srs");
                return;
            }

            // Only the fulong base and this discovery bean are combined here; any probe entry for
            // the uuid waits for the next full rebuild.
            server = new MergingServerSelector()
                    .withBase(fulongServers.get(uuid))
                    .withOverride(server)
                    .selectServer();

            final Collection<ServerListItem> serverItems = new ArrayList<>();
            // combine a discovered server into the selected lists
            if (mergeServer(server, servers, groups, schedules)) {
                for (Map.Entry<String, ServerListItem> entry : servers.entrySet()) {
                    serverItems.add(entry.getValue());
                }
                serversData.postValue(serverItems);

                // notify the latest server lists to screen
                final List<ServerGroup> groups1 = new ArrayList<>(groups);
                groupsData.postValue(groups1);
                final List<ServerGroup> groupServers = new ArrayList<>(schedules);
                groupServersData.postValue(groupServers);
            }
        }

        // Rebuilds everything from a freshly loaded list. It builds the tag groups and their
        // display items from tagBean, the schedule groups from schedules, and fulongServers from
        // serverBeans, then merges each fulong uuid with its discovery and probe beans. Unlike
        // onResult, it ignores useFulongList and lists only fulong uuids. It is the only place
        // that posts groupItemsData.
        @Override
        @WorkerThread
        public void onServersLoaded(@NonNull List<ServerBean2> serverBeans, @Nullable List<FulongScheduleServerJson> schedules, @Nullable ItemPage tagBean) {
            LOG.trace("");

            // A fresh item list is filled here and posted at the end.
            final List<ServerListSection.ListItem> items = new ArrayList<>();

            ServerRefreshViewModel.this.groups.clear();

            // The default group is re-added first so untagged servers have a group; mergeServer
            // creates one only when groups is empty.
            final ServerGroup group = new ServerGroup
                    .ServerGroupBuilder()
                    .type(ServerGroup.ServerGroupType.DEFAULT_GROUP)
                    .build();
            ServerRefreshViewModel.this.groups.add(group);
            ServerRefreshViewModel.this.schedules.clear();

            if (tagBean != null) {
                List<OptionItem> tagItems = tagBean.items;
                if (tagItems != null && tagItems.size() > 0) {
                    for (OptionItem tagItem : tagItems) {

                        // Each tag becomes a GROUP built with its code as id, and also a ListItem
                        // for the tag list.
                        ServerGroup tag = new ServerGroup.ServerGroupBuilder()
                                .type(ServerGroup.ServerGroupType.GROUP)
                                .id(tagItem.code)
                                .name(tagItem.name)
                                .value(tagItem.getValue())
                                .selected(tagItem.getSelected())
                                .build();
                        ServerRefreshViewModel.this.groups.add(tag);
                        items.add(ServerListSection.ListItem.ofGroup(tag));
                    }
                }
            }


            if (schedules != null && schedules.size() > 0) {
                for (FulongScheduleServerJson fulongScheduleServerJson : schedules) {
                    // mergeServer later matches each server's ports against the scheduleId of
                    // these groups.
                    ServerGroup scg = new ServerGroup.ServerGroupBuilder()
                            .type(ServerGroup.ServerGroupType.SCHEDULE)
                            .id(fulongScheduleServerJson.getId())
                            .label(ScheduleUtils.getLabel(fulongScheduleServerJson))
                            .value(fulongScheduleServerJson.getConn_pool())
                            .timeslotId(fulongScheduleServerJson.getTimeslot_id())
                            .description(ScheduleUtils.getDescription(fulongScheduleServerJson))
                            .build();
                    ServerRefreshViewModel.this.schedules.add(scg);
                }
            }

            // search from the loaded server to save data for the latter merging
            fulongServers.clear();
            // A later bean with the same uuid replaces an earlier one.
            for (ServerBean2 server : serverBeans) {
                fulongServers.put(server.getUuid(), server);
            }

            Set<String> keySet = new HashSet<>();
            keySet.addAll(fulongServers.keySet());

            final Collection<ServerListItem> serverListData = new ArrayList<>();
            servers.clear();
            for (final String key : keySet) {
                ServerBean2 server = new MergingServerSelector()
                        .withBase(fulongServers.get(key))
                        .withOverride(discoveryServers.get(key))
                        .withFallback(probedServers.get(key))
                        .selectServer();

                mergeServer(server, servers, ServerRefreshViewModel.this.groups, ServerRefreshViewModel.this.schedules);
            }

            // update tag count
            for (ServerGroup group1 : groups) {
                // For example, a tag item whose tagId matches a group holding 4 servers gets count
                // 4; items with no matching group are not given a count here.
                for (final ServerListSection.ListItem item : items) {
                    if (ObjectUtils.isEqual(item.tagId, group1.tagId)) {
                        item.setCount(group1.items.size());
                    }
                }
            }

            for (Map.Entry<String, ServerListItem> entry : servers.entrySet()) {
                serverListData.add(entry.getValue());
            }
            // notify the latest server lists to screen
            ServerRefreshViewModel.this.serversData.postValue(serverListData);
            final List<ServerGroup> groupData = new ArrayList<>(groups);
            ServerRefreshViewModel.this.groupsData.postValue(groupData);
            final List<ServerGroup> schduleData = new ArrayList<>(ServerRefreshViewModel.this.schedules);
            ServerRefreshViewModel.this.groupServersData.postValue(schduleData);
            ServerRefreshViewModel.this.groupItemsData.postValue(items);
        }

        @Override
        public void onSourceChanged(@NonNull ServerProbe.ProbeSource source) {
            // A new round from one source starts by emptying that source's map, so servers it no
            // longer reports are gone at the next rebuild; other sources change nothing.
            switch (source) {
                case DISCOVERY:
                    discoveryServers.clear();
                    break;
                case PROBE:
                    probedServers.clear();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(ServerPreferenceData data) {
            // Preference data reported on error is passed straight to favoritesData.
            favoritesData.postValue(data);
        }

        @Override
        @WorkerThread
        public void onServerRemoved(@NonNull ServerBean2 server) {
            final String uuid = server.getUuid();

            // Records the bean in the probe map and merges it only as a fallback under the fulong
            // base. The skip and post rules are the same as in onServerAdded.
            probedServers.put(uuid, server);
            if (useFulongList && !fulongServers.keySet().contains(uuid)) {
                LOG.trace("skip probed server, due to fulong list no contains such srs");
                return;
            }

            server = new MergingServerSelector()
                    .withBase(fulongServers.get(uuid))
                    .withFallback(server)
                    .selectServer();

            final Collection<ServerListItem> serverViewItems = new ArrayList<>();
            if (mergeServer(server, servers, groups, schedules)) {
                for (Map.Entry<String, ServerListItem> entry : servers.entrySet()) {
                    serverViewItems.add(entry.getValue());
                }
                serversData.postValue(serverViewItems);
                // notify the latest server lists to screen
                final List<ServerGroup> groupData = new ArrayList<>(groups);
                groupsData.postValue(groupData);

                final List<ServerGroup> groupServerData = new ArrayList<>(schedules);
                groupServersData.postValue(groupServerData);
            }
        }
    };

    /**
     * Returns false without changes for a null bean, or for one whose new item equals the current
     * item for its uuid; otherwise it stores the item and returns true. The value from getLatency
     * serves as the tag id: with no valid id the item goes into every DEFAULT_GROUP, otherwise
     * into each group whose tagId equals it. Each SCHEDULE group whose scheduleId is among the
     * bean's ports gets its own copy of the item carrying that scheduleId.
     */
    private static boolean mergeServer(@Nullable ServerBean2 bean, @NonNull Map<String, ServerListItem> servers, @NonNull List<ServerGroup> groups, @NonNull List<ServerGroup> schedules) {
        if (bean == null) {
            return false;
        }

        final String uuid = bean.getUuid();
        final ServerListItem newItem = new ServerListItem(bean);
        if (ObjectUtils.isEqual(newItem, servers.get(uuid))) {
            LOG.trace("no change");
            return false;
        }

        // put the latest item
        servers.put(uuid, newItem);

        // Keeps at least one default group, so a call made before any tags are loaded still places
        // untagged items.
        if (groups.size() == 0) {
            final ServerGroup group = new ServerGroup
                    .ServerGroupBuilder()
                    .type(ServerGroup.ServerGroupType.DEFAULT_GROUP)
                    .build();
            groups.add(group);
        }

        final Integer tagId = bean.getLatency();
        for (ServerGroup group : groups) {
            if (group.groupType == ServerGroup.ServerGroupType.DEFAULT_GROUP && !isValidId(tagId)) {
                group.items.put(uuid, newItem);
                newItem.setGroupName(group.groupName);
            } else {
                if (isValidId(tagId) && tagId.equals(group.tagId)) {
                    group.items.put(uuid, newItem);
                    newItem.setGroupName(group.groupName);
                }
            }
        }
        final Integer[] portIds = bean.getPorts();
        if (portIds != null) {
            // For example, ports {3, 7} put a copy of the item into the schedule groups with
            // scheduleId 3 or 7 and into no others.
            final Set<Integer> portIdSet = new HashSet<>(Arrays.asList(portIds));

            for (ServerGroup schedule : schedules) {
                if (schedule.groupType == ServerGroup.ServerGroupType.SCHEDULE) {
                    if (portIdSet.contains(schedule.scheduleId)) {
                        ServerListItem scItem = new ServerListItem(bean);
                        scItem.setScheduleId(schedule.scheduleId);
                        schedule.items.put(uuid, scItem);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Passes both arguments to the scheduler. useFulongList follows isFromCache of the foreground
     * arguments, or of the background ones when foreground is null; with both null it keeps its
     * previous value.
     */
    public void setConfig(@Nullable ProbeArguments foreground, @Nullable ProbeArguments background) {
        refreshController.onRequestChanged(foreground, background);
        if (foreground != null) {
            useFulongList = foreground.isFromCache();
        } else if (background != null) {
            useFulongList = background.isFromCache();
        }
    }

    private void postSchedule(ScheduledRefresher.RefreshSchedule schedule) {
        this.scheduleData.postValue(schedule);
    }

    public MutableLiveData<ServerPreferenceData> getFavorites() {
        return favoritesData;
    }

    public MutableLiveData<List<ServerListSection.ListItem>> getGroupItems() {
        return groupItemsData;
    }

    public MutableLiveData<List<ServerGroup>> getGroups() {
        return groupsData;
    }

    public MutableLiveData<ScheduledRefresher.RefreshSchedule> getRefreshSchedule() {
        return scheduleData;
    }

    public MutableLiveData<Resource<ServerProbe.ProbeResult>> getResult() {
        return resultData;
    }

    public MutableLiveData<List<ServerGroup>> getSchedules() {
        return groupServersData;
    }

    public MutableLiveData<Collection<ServerListItem>> getServers() {
        return serversData;
    }

    /**
     * Empties only the three posted server and group lists. The source maps, groupItemsData and
     * favorites keep their contents, so the next rebuild still draws on the earlier sources.
     */
    public void clearData() {
        serversData.postValue(new ArrayList<>());
        groupsData.postValue(new ArrayList<>());
        groupServersData.postValue(new ArrayList<>());
    }

    /**
     * Delegates to the scheduler, which needs the arguments from setConfig before its messages
     * fire.
     */
    public void start(long delay, @NonNull TimeUnit unit) {
        refreshController.scheduleAfter(delay, unit);
    }

    public void stop() {
        refreshController.stop();
    }
}
