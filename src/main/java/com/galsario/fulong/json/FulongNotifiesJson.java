/*
 * Holds a notification feed decoded from JSON with Gson: the outer object carries a message
 * version, a subscribed-category value and a list of Node entries. Each Node may hold its own list
 * of SubPage entries, so the data forms a two-level tree: feed, then notification, then page. All
 * three classes are read-only holders with getters only. Fields are filled by reflection from the
 * keys named in the SerializedName annotations, and any key missing from the input leaves its
 * field at the Java default.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FulongNotifiesJson {
    @SerializedName("msg_version")
    private String msgVersion;
    /**
     * The JSON key is plural but the field is a single boxed Integer, so the input must carry a
     * number here; when the key is absent the getter returns null rather than 0.
     */
    @SerializedName("subscribed_categories")
    private Integer subscribedCategory;
    /**
     * Has no SerializedName annotation, so under Gson's default naming it binds to the key
     * "notifications". It stays null, not an empty list, when that key is missing.
     */
    private List<Node> notifications;

    public String getMsgVersion() {
        return msgVersion;
    }

    public List<Node> getNotifications() {
        return notifications;
    }

    public Integer getSubscribedCategory() {
        return subscribedCategory;
    }

    /**
     * One page of a notification. The primitive int fields read as 0 when their keys are missing,
     * so a missing page_no cannot be told apart from page 0.
     */
    public static class SubPage {
        @SerializedName("image_url")
        private String imageUrl;
        @SerializedName("link_style")
        private int linkStyle;
        @SerializedName("link_text")
        private String linkText;
        @SerializedName("link_url")
        private String linkUrl;
        @SerializedName("page_no")
        private int pageNo;
        @SerializedName("text")
        private String text;
        @SerializedName("title")
        private String title;

        public String getImageUrl() {
            return imageUrl;
        }

        public int getLinkStyle() {
            return linkStyle;
        }

        public String getLinkText() {
            return linkText;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public int getPageNo() {
            return pageNo;
        }

        public String getText() {
            return text;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * One notification entry inside the feed, reached through getNotifications.
     */
    public static class Node {
        private int category;

        @SerializedName("display_size")
        private String displaySize;
        private int id;
        /**
         * This annotation binds to imageUrl below it even with the blank line between, since Java
         * annotations attach to the next declaration.
         */
        @SerializedName("image_url")

        private String imageUrl;
        private int kind;
        /**
         * Boxed here but a primitive int in SubPage, so a notification without link_style yields
         * null while a page without it yields 0; callers must null-check before unboxing.
         */
        @SerializedName("link_style")
        private Integer linkStyle;
        @SerializedName("link_text")
        private String linkText;
        @SerializedName("link_url")
        private String linkUrl;
        @SerializedName("placements")
        private int placements;
        private int severity;
        /**
         * Kept as the raw JSON string along with until; nothing in this class parses or compares
         * them.
         */
        private String since;
        @SerializedName("subpages")
        private List<SubPage> subpages;
        private String text;
        private String title;
        private String until;
        /**
         * Primitive boolean, so an absent key reads as false, the same as an explicit false.
         */
        @SerializedName("kibana_tracking")
        private boolean kibanaTracking;
        private boolean revoked;

        public int getCategory() {
            return category;
        }

        public String getDisplaySize() {
            return displaySize;
        }

        public int getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getKind() {
            return kind;
        }

        public Integer getLinkStyle() {
            return linkStyle;
        }

        public String getLinkText() {
            return linkText;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public int getPlacements() {
            return placements;
        }

        public int getSeverity() {
            return severity;
        }

        public String getSince() {
            return since;
        }

        /**
         * May return null when the notification has no subpages key, so guard before iterating.
         */
        public List<SubPage> getSubpages() {
            return subpages;
        }

        public String getText() {
            return text;
        }

        public String getTitle() {
            return title;
        }

        public String getUntil() {
            return until;
        }

        public boolean isKibanaTracking() {
            return kibanaTracking;
        }

        public boolean isRevoked() {
            return revoked;
        }

    }

}
