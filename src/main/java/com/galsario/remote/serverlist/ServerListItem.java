/*
 * Wraps a ServerBean2 together with list-screen state: favorite, selected, marked and delete
 * flags, a schedule id, a group name and a resolution. It also supplies filters and comparators
 * over such items. Every read of the bean through getServer first writes the item's resolution
 * into it, so the filters and comparators see the bean with that resolution applied. Each nested
 * filter extends FilterBase and passes another filter to its constructor. Its matches method
 * answers for one item from the bean's online state, latency, text fields or tags, or from the
 * item's favorite flag. The comparators order items by name, and one of them puts online servers
 * first.
 */
package com.galsario.remote.serverlist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.fulong.json.FulongServerDetailJson;
import com.galsario.remote.bean.Resolutions.Resolution;
import com.galsario.remote.bean.ServerBean2;
import com.galsario.remote.utils.ObjectUtils;
import com.galsario.remote.utils.StringUtils;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerListItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = LoggerFactory.getLogger("ST-ServerListItem");

    /**
     * Transient, so this value is not written when the item is serialized and is null after
     * deserialization.
     */
    private transient FulongServerDetailJson fulongDetail;

    private final ServerBean2 server;

    private boolean delete = false;
    private boolean marked = false;
    private boolean favorite;
    private boolean selected;
    private Integer scheduleId;
    private String groupName;

    /**
     * Starts as ServerBean2.SERVER_RESOLUTION; getServer copies it into the bean on each call.
     */
    private Resolution resolution = ServerBean2.SERVER_RESOLUTION;

    private long timestamp;

    public ServerListItem(@NonNull ServerBean2 server) {
        this.server = server;
    }

    /**
     * Copies the item's resolution into the given bean and returns that same bean. A null bean or
     * a null resolution leaves the bean as is, so setting the resolution to null keeps whatever
     * option the bean last received.
     */
    private ServerBean2 applyResolution(ServerBean2 server) {
        if ((server != null) && (resolution != null)) {
            server.setResolutionOption(resolution);
        }
        return server;
    }

    private ServerListItem setTimestamp(long time) {
        this.timestamp = time;
        return this;
    }

    public ServerListItem setFulongDetail(FulongServerDetailJson fulongDetail) {
        this.fulongDetail = fulongDetail;
        return this;
    }

    public ServerListItem setMarked(boolean marked) {
        this.marked = marked;
        return this;
    }

    public FulongServerDetailJson getFulongDetail() {
        return this.fulongDetail;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public Resolution getResolution() {
        return resolution;
    }

    public Integer getScheduleId() {
        return scheduleId;
    }

    /**
     * Returns the shared bean after applying the resolution, so this getter mutates the bean. Code
     * that reads the field directly, such as toString, skips that step.
     */
    public ServerBean2 getServer() {
        return applyResolution(server);
    }

    public ServerListItem setGroupName(String groupName) {
        this.groupName = groupName;
        return this;
    }

    public boolean isMarked() {
        return marked;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isDelete() {
        return delete;
    }

    /**
     * Returns true in two offline cases: a session index of 0, or capability 6 together with
     * server type 2. For example, offline with session index 3, capability 6 and type 2 gives
     * true. An online bean gives false in both checks.
     */
    public boolean isAvailable() {
        final com.galsario.remote.bean.ServerBean2 target = getServer();

        if (target == null) return false;

        if (!target.isOnline() && (target.getSessionIndex() == 0)) {
            return true;
        }

        return (!target.isOnline()) && target.hasCapability(6)
                && (target.getServerType() == 2);
    }

    /**
     * The inequality check only avoids a redundant write. Nothing is notified here; the bean
     * receives the new value on the next getServer call.
     */
    public ServerListItem setResolution(Resolution resolution) {
        if (this.resolution != resolution) {
            this.resolution = resolution;
        }
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        // Reads the server field directly, so the resolution printed is the item's field, not
        // necessarily what the bean currently holds.
        StringBuffer sb = new StringBuffer();
        if (server == null) {
            sb.append("null");
        } else {
            sb.append(" Online:" + (server.isOnline() ? "Yes" : "No"));
            sb.append(" Resolution:" + resolution);
            sb.append(server.toDebugString());
        }

        return sb.toString();
    }

    public ServerListItem setFavorite(boolean favorite) {
        this.favorite = favorite;
        return this;
    }

    public ServerListItem setScheduleId(Integer scheduleId) {
        this.scheduleId = scheduleId;
        return this;
    }

    public ServerListItem setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }


    /**
     * Compares the bean's getLatency value with the configured tag using ObjectUtils.equal.
     */
    static public class TagFilter extends FilterBase<ServerListItem> {
        @Nullable
        private Integer tag;

        public TagFilter(FilterBase<ServerListItem> target) {
            super(target);
        }

        @Override
        protected boolean matches(@NonNull ServerListItem data) {
            final ServerBean2 server = data.getServer();

            // Returns true when there is no bean or the values differ. For example, with tag 5, a
            // latency of 5 gives false and a latency of 7 gives true.
            return (server == null) || !ObjectUtils.equal(server.getLatency(), tag);
        }


        public TagFilter setTag(@Nullable Integer tag) {
            this.tag = tag;
            return this;
        }
    }

    /**
     * matches returns false only when a bean exists and its latency is null or 0. A missing bean
     * gives true.
     */
    static public class HasScheduleFilter extends FilterBase<ServerListItem> {
        public HasScheduleFilter(FilterBase<ServerListItem> target) {
            super(target);
        }

        @Override
        protected boolean matches(@NonNull ServerListItem data) {
            final ServerBean2 server = data.getServer();

            if (server != null) {
                Integer value = server.getLatency();
                // The null test runs before value == 0 unboxes the Integer, so a null latency
                // never throws here.
                if (value == null || value == 0) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Case-insensitive substring search over bean fields, each field enabled by its own flag.
     * matches returns false as soon as any enabled field contains the keyword and true if none do.
     * It also returns true when there is no bean or the keyword is empty.
     */
    static public class SearchFilter extends FilterBase<ServerListItem> {
        private String keyword;
        private boolean matchName;
        private boolean matchDescription;
        private boolean matchTags;
        private boolean matchNote;
        private boolean matchModel;

        public SearchFilter(FilterBase<ServerListItem> target) {
            super(target);
        }

        @Override
        protected boolean matches(@NonNull ServerListItem data) {
            final ServerBean2 server = data.getServer();
            // An empty keyword short-circuits to true for every item.
            if ((server == null) || StringUtils.isEmpty(keyword)) return true;

            // Both sides are lowercased with Locale.US, so results do not depend on the device
            // locale. For example, the keyword "Lab" matches the name "MyLAB-01".
            final String searchKey = keyword.toLowerCase(Locale.US);

            String matchTarget;

            // The name is read whatever the flags say, but it is compared only when matchName is
            // set.
            matchTarget = server.getName();
            if (!StringUtils.isEmpty(matchTarget)) {
                if (matchName && matchTarget.toLowerCase(Locale.US).contains(searchKey)) {
                    return false;
                }
            }

            // The matchModel flag checks getDomainUser. Below, matchDescription checks getHostName
            // and matchNote checks getToken.
            if (matchModel) {
                matchTarget = server.getDomainUser();
                if (!StringUtils.isEmpty(matchTarget)) {
                    if (matchTarget.toLowerCase(Locale.US).contains(searchKey)) {
                        return false;
                    }
                }
            }

            if (matchDescription) {
                matchTarget = server.getHostName();
                if (!StringUtils.isEmpty(matchTarget)) {
                    if (matchTarget.toLowerCase(Locale.US).contains(searchKey)) {
                        return false;
                    }
                }
            }

            if (matchNote) {
                matchTarget = server.getToken();
                if (!StringUtils.isEmpty(matchTarget)) {
                    if (matchTarget.toLowerCase(Locale.US).contains(searchKey)) {
                        return false;
                    }
                }
            }

            if (matchTags) {
                // The raw keyword, not the lowercased one, is tested against ServerBean2.DOTS. If
                // DOTS contains it, the item returns true without checking the public IP or the
                // tags.
                if (ServerBean2.DOTS.contains(keyword)) return true;

                matchTarget = server.getPublicIp();
                if (!StringUtils.isEmpty(matchTarget)) {
                    if (matchTarget.toLowerCase(Locale.US).contains(searchKey)) {
                        return false;
                    }
                }

                // A null tag array and null or empty entries are skipped; any tag containing the
                // keyword gives false.
                final String[] tags = server.getTags();

                if (tags != null) {
                    for (String tag : tags) {
                        if (!StringUtils.isEmpty(tag) && tag.toLowerCase(Locale.US).contains(searchKey)) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }

        public SearchFilter setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public SearchFilter setMatchName(boolean matchName) {
            this.matchName = matchName;
            return this;
        }

        public SearchFilter setMatchDescription(boolean matchDescription) {
            this.matchDescription = matchDescription;
            return this;
        }

        public SearchFilter setMatchTags(boolean matchTags) {
            this.matchTags = matchTags;
            return this;
        }

        public SearchFilter setMatchModel(boolean matchModel) {
            this.matchModel = matchModel;
            return this;
        }

        public SearchFilter setMatchNote(boolean matchNote) {
            this.matchNote = matchNote;
            return this;
        }
    }

    /**
     * matches returns true for items not flagged as favorite.
     */
    static public class ExcludeFavoriteFilter extends FilterBase<ServerListItem> {
        public ExcludeFavoriteFilter(FilterBase<ServerListItem> target) {
            super(target);
        }

        @Override
        protected boolean matches(@NonNull ServerListItem data) {
            return !data.isFavorite();
        }
    }

    /**
     * matches returns true for offline beans and for items with no bean.
     */
    static public class OfflineFilter extends FilterBase<ServerListItem> {
        public OfflineFilter(FilterBase<ServerListItem> target) {
            super(target);
        }

        @Override
        protected boolean matches(@NonNull ServerListItem data) {
            final ServerBean2 server = data.getServer();
            return server == null || !server.isOnline();
        }
    }

    /**
     * Orders items by bean name through StringUtils.compareStrings. Because getServer is called on
     * both items, comparing also applies each item's resolution to its bean.
     */
    static public class NameComparator implements Comparator<ServerListItem> {
        @Override
        public int compare(ServerListItem object1, ServerListItem object2) {
            final ServerBean2 b1 = object1.getServer();
            final ServerBean2 b2 = object2.getServer();
            return StringUtils.compareStrings(b1.getName(), b2.getName());
        }
    }

    static public class OnlineFirstComparator implements Comparator<ServerListItem> {
        @Override
        public int compare(ServerListItem object1, ServerListItem object2) {
            final ServerBean2 b1 = object1.getServer();
            final ServerBean2 b2 = object2.getServer();


            final String name1 = b1.getName();
            final String name2 = b2.getName();

            // Online beans sort before offline ones; when both have the same online state, the
            // names decide. For example, online "B" against offline "A" gives -1, so "B" comes
            // first. Two offline items "A" and "B" fall through to the name comparison.
            if (b1.isOnline() != b2.isOnline()) {
                if (b1.isOnline()) {
                    return -1;
                } else if (b2.isOnline()) {
                    return 1;
                }
            }
            return StringUtils.compareStrings(name1, name2);
        }
    }
}
