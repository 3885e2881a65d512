package com.galsario.remote.utils;

import com.galsario.fulong.Platform;
import com.galsario.fulong.json.FulongServerJson;
import com.galsario.fulong.json.FulongTagsJson;
import com.galsario.remote.bean.ItemPage;
import com.galsario.remote.bean.OptionItem;
import com.galsario.remote.bean.ServerBean2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps FulongServerJson entries into ServerBean2 beans and summarises server lists into an
 * ItemPage of tag counts.
 */
public class ServerJsonConverter {

    private static final Logger logger = LoggerFactory.getLogger("ST-StXMLParser");

    /**
     * Returns null only for null input. Any exception while mapping is logged, and the partly
     * filled bean is still returned.
     */
    @androidx.annotation.VisibleForTesting
    public static ServerBean2 toServerBean(FulongServerJson serverJson, boolean convertShareInfo) {
        if (serverJson == null) {
            return null;
        }

        ServerBean2 serverBean = new ServerBean2();
        try {
            FulongServerJson.FulongOSLogon osLogon = serverJson.getOsLogon();
            if (osLogon != null) {
                serverBean.setDomain(osLogon.getDomain());
                serverBean.setUserName(osLogon.getUser());
                serverBean.setManaged(Boolean.TRUE == osLogon.getLogonNow());
            } else {
                // Without an OS logon, domain and user become empty strings rather than null, and
                // the bean is unmanaged.
                serverBean.setDomain("");
                serverBean.setUserName("");
                serverBean.setManaged(false);
            }

            serverBean.setHostName(serverJson.getHostName());
            serverBean.setName(serverJson.getName());
            serverBean.setConnectionType(serverJson.getSrsType());
            serverBean.setUuid(serverJson.getDevUUID());
            // A null connected flag counts as false.
            serverBean.setFeaturesEnabled(Boolean.TRUE.equals(serverJson.getConnected()));
            serverBean.setCapabilities(serverJson.getCapability());
            serverBean.setFeatureFlags(serverJson.getAccessPermission());
            serverBean.setToken(serverJson.getNote());
            serverBean.setPublicIp(serverJson.getPupIp());
            serverBean.setTags(serverJson.getPrivateIpAddr());

            serverBean.setGatewayHost(serverJson.getRdsUuid());

            FulongServerJson.FulongServerExtraInfoJson extraInfo = serverJson.getExtraInfo();
            if (extraInfo != null) {
                // Mode is left at its default when force-auth is absent.
                Integer id = extraInfo.getForceAuth();
                if (id != null) {
                    serverBean.setMode(id);
                }
                serverBean.setServerType(extraInfo.getOs());
            } else {
                // Without extra info, the server type falls back to the platform code of the
                // top-level os field.
                Platform type = Platform.fromType(serverJson.getOs());
                serverBean.setServerType(type.code);
            }

            serverBean.setReachable(serverJson.isOnline());
            serverBean.setVersion(serverJson.getVersion());

            serverBean.setPriority(0);
            List<Integer> tagIds = serverJson.getTagIds();
            Integer tagId = serverJson.getTagId();
            // If both tag_id and tag_ids are present, tag_id wins. Otherwise the first element of
            // a non-empty tag_ids is used. Failing that, tagId is used, which may be null.
            if (tagId != null && tagIds != null) {
                serverBean.setLatency(tagId);
                logger.warn("value of tag_id and tag_ids can't be both not null at the same time");
            } else if (tagIds != null && tagIds.size() > 0) {
                Integer[] ids = tagIds.toArray(new Integer[0]);
                serverBean.setLatency(ids[0]);
            } else {
                serverBean.setLatency(tagId);
            }

            if (serverJson.getScheduleIds() != null) {
                serverBean.setPorts(serverJson.getScheduleIds().toArray(new Integer[]{}));
            }

            if (convertShareInfo) {
                if (serverBean.hasGatewayHost()) {
                    // 1 only for a server that is online but not connected.
                    int relayCount = serverJson.isOnline() && !Boolean.TRUE.equals(serverJson.getConnected()) ? 1 : 0;
                    // Gateway entries start with load factor 1. The share token is used only when
                    // there is no gateway host.
                    serverBean.setCategory(serverJson.getRdsUuid(), 42)
                            .setLoadFactor(1)
                            .setRelayCount(relayCount);
                } else if (!StringUtils.isEmpty(serverJson.getShareToken())) {
                    serverBean.setCategory(serverJson.getShareToken(), 3);
                }
            }
        } catch (Exception e) {
            logger.warn("ConvertServerJsonToServerBean exception:\n", e);
        }
        return serverBean;
    }

    /**
     * Returns null for null input and skips null entries. Entries with the same RDS UUID fold into
     * the first bean of that group. Each later member adds 1 to its load factor and 1 to its relay
     * count if online but not connected. It also makes the bean reachable or feature-enabled if
     * that member is.
     */
    public static List<ServerBean2> toServerBeanList(List<FulongServerJson> jsons, boolean convertShareInfo) {
        if (jsons == null) {
            return null;
        }

        List<ServerBean2> resultList = new ArrayList<>();

        Map<String, ServerBean2> relayedBeans = new HashMap<>();
        for (FulongServerJson json : jsons) {
            if (json == null) {
                continue;
            }
            String grpUuid = json.getRdsUuid();
            if (StringUtils.isEmpty(grpUuid)) {
                resultList.add(ServerJsonConverter.toServerBean(json, convertShareInfo));
                continue;
            }

            int relayCount = json.isOnline() && !Boolean.TRUE.equals(json.getConnected()) ? 1 : 0;
            if (!relayedBeans.containsKey(json.getRdsUuid())) {
                final ServerBean2 serverBean = ServerJsonConverter.toServerBean(json, convertShareInfo);
                if (serverBean != null) {
                    relayedBeans.put(grpUuid, serverBean);
                    resultList.add(serverBean);
                }
            } else {
                ServerBean2 item = relayedBeans.get(json.getRdsUuid());
                item.setLoadFactor(item.getLoadFactor() + 1);
                if (relayCount > 0) {
                    item.setRelayCount(item.getRelayCount() + 1);
                }
                if (json.isOnline()) {
                    item.setReachable(true);
                }
                if (Boolean.TRUE.equals(json.getConnected())) {
                    item.setFeaturesEnabled(true);
                }
            }
        }
        return resultList;
    }

    /**
     * counter counts every entry in both lists. uncategorized counts entries with no tag ids, or
     * all entries when tagJsons is null. An entry whose ids match no tag adds to neither.
     */
    public static ItemPage buildTagSummary(List<FulongServerJson> serverList,
                                      List<FulongServerJson> relayedList,
                                      List<FulongTagsJson.FulongTagJson> tagJsons) {
        // Get tags
        List<OptionItem> tagList = null;
        if (tagJsons != null) {
            tagList = new ArrayList<>();
            for (FulongTagsJson.FulongTagJson tagJson : tagJsons) {
                if (tagJson == null) {
                    continue;
                }
                final OptionItem item = toTagBean(tagJson);
                if (item != null) {
                    tagList.add(item);
                }
            }
        }

        // calculate selected
        int counter = 0;
        int uncategorized = 0;
        final List[] lists = new List[]{serverList, relayedList};
        for (int i = 0; i < lists.length; i++) {
            final List<FulongServerJson> list = lists[i];
            if (list == null) continue;

            counter += list.size();
            for (FulongServerJson server : list) {
                List<Integer> tagIds = server.getTagIds();
                if (tagList == null || tagIds == null || tagIds.isEmpty()) {
                    uncategorized++;
                } else {
                    for (int tagOffset = 0; tagOffset < tagIds.size(); tagOffset++) {
                        for (OptionItem tag : tagList) {
                            if (tag.code == tagIds.get(tagOffset)) {
                                int selected = tag.getSelected();
                                tag.setSelected(++selected);
                                // Each tag id raises the count of only the first tag with that
                                // code.
                                break;
                            }
                        }
                    }
                }
            }
        }

        return new ItemPage(tagList, counter, uncategorized);
    }

    @androidx.annotation.Nullable
    private static OptionItem toTagBean(FulongTagsJson.FulongTagJson tagJson) {
        // Tags without an id are dropped from the page.
        if (tagJson == null || tagJson.getId() == null) {
            return null;
        }
        return new OptionItem(tagJson.getId(), tagJson.getName(), tagJson.getConnPool());
    }
}
