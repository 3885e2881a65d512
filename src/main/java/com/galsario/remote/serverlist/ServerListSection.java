/*
 * Models one section of the server list: a name and icon resource plus an ordered list of items,
 * each a title, plain item, group or schedule. Items come from factory methods, and ServerGroup
 * entries are mapped according to their group type. TypeNameComparator orders items by type code
 * and then by name. The two filters extend FilterBase, each takes the next filter in its
 * constructor, and their matches tests depend on item count and on a name keyword.
 */
package com.galsario.remote.serverlist;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.utils.ObjectUtils;
import com.galsario.remote.utils.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ServerListSection {

    public final int nameResId;
    public final int iconResId;
    public final List<ListItem> items = new ArrayList<>();

    /**
     * These values also set the sort order: TypeNameComparator puts lower codes first, so titles
     * come before items, groups and schedules.
     */
    public static final int TYPE_TITLE= 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_SCHEDULE = 3;
    @IntDef({TYPE_TITLE, TYPE_ITEM, TYPE_GROUP, TYPE_SCHEDULE})
    @Retention(
            RetentionPolicy.SOURCE)
    public @interface ItemTypeDef {
    }

    public ServerListSection(int nameResId, int iconResId) {
        this.nameResId = nameResId;
        this.iconResId = iconResId;
    }

    static public class ListItem {
        public final Integer tagId;
        public final @ItemTypeDef int type;
        public final String name;
        private int count;

        public static ListItem ofTitle(@NonNull String name) {
            return new ListItem(TYPE_TITLE, null, name);
        }

        public static ListItem ofItem(@NonNull String name) {
            return new ListItem(TYPE_ITEM, null, name);
        }

        public static ListItem ofGroup(@NonNull ServerGroup group) {
            // A schedule takes its id and name from the schedule fields, not the tag fields; any
            // group type other than GROUP or SCHEDULE becomes a plain item that keeps the tag id
            // and group name.
            switch (group.groupType){
                case GROUP: {
                    return new ListItem(TYPE_GROUP, group.tagId, group.groupName);
                }
                case SCHEDULE: {
                    return new ListItem(TYPE_SCHEDULE, group.scheduleId, group.scheduleName);
                }
                default:
                    return new ListItem(TYPE_ITEM, group.tagId, group.groupName);
            }
        }

        private ListItem(@ItemTypeDef int type, Integer tagId, String name) {
            this.tagId = tagId;
            this.name = name;
            this.type = type;
        }

        public ListItem setCount(int count) {
            this.count = count;
            return this;
        }

        public boolean matches(@Nullable Integer tagId, @ItemTypeDef int type) {
            // Both parts must agree, so a group and a schedule that share the same id do not match
            // each other.
            return ObjectUtils.isEqual(this.tagId, tagId) && this.type == type;
        }
    }

    public static class TypeNameComparator implements Comparator<ListItem> {
        @Override
        public int compare(ListItem lhs, ListItem rhs) {
            if (lhs.type < rhs.type) return -1;
            if (lhs.type > rhs.type) return +1;
            return StringUtils.compareStrings(lhs.name, rhs.name);
        }
    }

    public static class ShowFilter extends FilterBase<ListItem> {

        private boolean show;

        public  ShowFilter(FilterBase<ListItem> nextFilterBase) {
            super(nextFilterBase);
        }

        public ShowFilter setShow(boolean show) {
            this.show = show;
            return this;
        }

        @Override
        protected boolean matches(@NonNull ListItem data) {
            // True for an item whose count is zero or less, unless show is set; count starts at 0,
            // so an item that never had setCount called qualifies.
            return data.count <= 0 && !show;
        }
    }

    public static class NameFilter extends FilterBase<ListItem> {

        private String keyword;

        public NameFilter(FilterBase<ListItem> nextFilterBase) {
            super(nextFilterBase);
        }

        public NameFilter setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        @Override
        protected boolean matches(@NonNull ListItem data) {
            // An empty or null keyword matches no item. Otherwise an item matches when its name
            // lacks the keyword, both compared in lower case under Locale.US; with keyword "Lab",
            // the name "my lab 2" does not match.
            if (TextUtils.isEmpty(keyword)) {
                return false;
            }
            return !data.name.toLowerCase(Locale.US).contains(keyword.toLowerCase(Locale.US));
        }
    }
}
