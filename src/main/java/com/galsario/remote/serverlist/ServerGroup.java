package com.galsario.remote.serverlist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A section of the computer list: the default group, a group (tag) of the account, or a
 * connection schedule, with its computers keyed by uuid in display order.
 */
public class ServerGroup {

    public enum ServerGroupType {
        DEFAULT_GROUP,
        GROUP,
        SCHEDULE
    }

    /**
     * Computers keyed by uuid, kept in insertion order; sort reorders them.
     */
    public static class Items extends LinkedHashMap<String, ServerListItem> {
        @Nullable
        public ServerListItem getByIndex(int index) {
            if (index < 0 || index >= size()) {
                return null;
            }
            return new ArrayList<>(values()).get(index);
        }

        public void sort(@NonNull Comparator<ServerListItem> comparator) {
            List<Map.Entry<String, ServerListItem>> entries = new ArrayList<>(entrySet());
            entries.sort((lhs, rhs) -> comparator.compare(lhs.getValue(), rhs.getValue()));
            clear();
            for (Map.Entry<String, ServerListItem> entry : entries) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    public final ServerGroupType groupType;
    /** The group's id (the tag id of a group, the id of a schedule); null for the default group. */
    public final Integer tag;
    public final Integer tagId;
    public final Integer scheduleId;
    public final String groupName;
    public final String scheduleName;
    public final String description;
    public final Integer timeslotId;
    public final int connPoolSize;
    private final boolean showConnections;
    public final Items items = new Items();

    private boolean selected;
    private int visibleCount;

    private ServerGroup(ServerGroupBuilder builder) {
        this.groupType = builder.type;
        this.tag = builder.id;
        this.tagId = builder.id;
        this.scheduleId = builder.id;
        this.groupName = builder.name;
        this.scheduleName = builder.label;
        this.description = builder.description;
        this.timeslotId = builder.timeslotId;
        this.connPoolSize = (builder.value == null) ? 0 : builder.value;
        this.showConnections = builder.selected != 0;
    }

    /**
     * A group with the same attributes and no computers.
     */
    public static ServerGroup copyOf(@NonNull ServerGroup group) {
        return new ServerGroupBuilder().type(group.groupType).id(group.tag).name(group.groupName).label(group.scheduleName)
                .description(group.description).timeslotId(group.timeslotId).value(group.connPoolSize)
                .selected(group.showConnections ? 1 : 0).build();
    }

    /**
     * The key under which the list remembers whether this group is expanded.
     */
    public String getTag() {
        return groupType + ":" + tag;
    }

    public boolean isShowConnections() {
        return showConnections;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public static class ServerGroupBuilder {
        private ServerGroupType type = ServerGroupType.DEFAULT_GROUP;
        private Integer id;
        private String name;
        private String label;
        private String description;
        private Integer timeslotId;
        private Integer value;
        private int selected;

        public ServerGroupBuilder type(ServerGroupType type) {
            this.type = type;
            return this;
        }

        public ServerGroupBuilder id(Integer id) {
            this.id = id;
            return this;
        }

        public ServerGroupBuilder name(String name) {
            this.name = name;
            return this;
        }

        public ServerGroupBuilder label(String label) {
            this.label = label;
            return this;
        }

        public ServerGroupBuilder description(String description) {
            this.description = description;
            return this;
        }

        public ServerGroupBuilder timeslotId(Integer timeslotId) {
            this.timeslotId = timeslotId;
            return this;
        }

        /** The connection pool size. */
        public ServerGroupBuilder value(Integer value) {
            this.value = value;
            return this;
        }

        /** Nonzero shows the group's available connections. */
        public ServerGroupBuilder selected(int selected) {
            this.selected = selected;
            return this;
        }

        public ServerGroup build() {
            return new ServerGroup(this);
        }
    }

    /**
     * The default group first, then groups, then schedules; each kind by name, ignoring case.
     */
    public static class GroupComparator implements Comparator<ServerGroup> {
        @Override
        public int compare(ServerGroup lhs, ServerGroup rhs) {
            int byType = lhs.groupType.compareTo(rhs.groupType);
            if (byType != 0) {
                return byType;
            }
            String left = (lhs.groupType == ServerGroupType.SCHEDULE) ? lhs.scheduleName : lhs.groupName;
            String right = (rhs.groupType == ServerGroupType.SCHEDULE) ? rhs.scheduleName : rhs.groupName;
            return String.CASE_INSENSITIVE_ORDER.compare(left == null ? "" : left, right == null ? "" : right);
        }
    }

    /**
     * Leaves out every group but the chosen one. With no type chosen every group stays; with a
     * type but no id, every group of that type stays.
     */
    public static class GroupFilter extends FilterBase<ServerGroup> {
        private Integer groupId;
        private ServerGroupType groupType;

        public GroupFilter(@Nullable FilterBase<ServerGroup> next) {
            super(next);
        }

        public GroupFilter setGroup(Integer groupId, ServerGroupType groupType) {
            this.groupId = groupId;
            this.groupType = groupType;
            return this;
        }

        @Override
        protected boolean matches(@NonNull ServerGroup group) {
            return groupType != null && (group.groupType != groupType || (groupId != null && !Objects.equals(groupId, group.tag)));
        }
    }

    /**
     * Leaves out groups without computers unless empty groups are shown.
     */
    public static class GroupSearchFilter extends FilterBase<ServerGroup> {
        private boolean showEmptyGroup;

        public GroupSearchFilter(@Nullable FilterBase<ServerGroup> next) {
            super(next);
        }

        public GroupSearchFilter setShowEmptyGroup(boolean showEmptyGroup) {
            this.showEmptyGroup = showEmptyGroup;
            return this;
        }

        @Override
        protected boolean matches(@NonNull ServerGroup group) {
            return !showEmptyGroup && group.items.isEmpty();
        }
    }
}
