/*
 * Holds one notification message as a mostly fixed value built through the nested Builder, plus a
 * few display flags (read, pinned, hidden, revoked) that stay settable afterwards. The builder
 * writes straight into the single Message2 it owns. build() fills in a content hash from id, kind,
 * category, title, text, image URL and creation time, unless a hash was already supplied. The
 * display flags, the time window and the link fields take no part in that hash, so changing them
 * after build leaves getHash() unchanged.
 */
package com.galsario.remote.service.message;

import com.galsario.remote.utils.AppUtils;
import com.galsario.remote.utils.ObjectUtils;

import java.io.Serializable;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Message2 implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    /**
     * Used only by the builder, to report date strings that fail to parse.
     */
    private static final Logger logger = LoggerFactory.getLogger("ST-Message");
    private int id;
    private int kind;
    private int category;
    private String title;
    private String text;
    private String imageUrl;
    private int severity;
    private long since;
    private long until;
    private String linkText;
    private int linkStyle;
    private String linkUrl;
    private boolean kibanaTracking;
    private long createdTime;
    private boolean revoked;
    private boolean read;
    private boolean pinned;
    private boolean hidden;
    /**
     * Zero means not yet computed; build() replaces it only while it is still zero.
     */
    private int hash = 0;

    public int getCategory() {
        return category;
    }

    public String getText() {
        return text;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getHash() {
        return hash;
    }

    public int getKind() {
        return kind;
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

    public long getCreatedTime() {
        return createdTime;
    }

    public int getSeverity() {
        return severity;
    }

    public long getSince() {
        return since;
    }

    public String getTitle() {
        return title;
    }

    public long getUntil() {
        return until;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isPinned() {
        return pinned;
    }

    /**
     * Compares wall-clock millis with until. A message whose until was never set keeps until at 0,
     * so it counts as expired at any time after the epoch.
     */
    public boolean isExpired() {
        return (new Date().getTime() > getUntil());
    }

    public boolean isRead() {
        return read;
    }

    public boolean isRevoked() {
        return revoked;
    }

    public boolean isKibanaTracking() {
        return kibanaTracking;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setRevoked(boolean revoked) {
        this.revoked = revoked;
    }

    /**
     * Private so that instances come only from Builder.
     */
    private Message2() {

    }

    public static class Builder {
        /**
         * Public and final. build() hands out this same instance, so calls made on the builder
         * after build() still change the returned message, and a second build() returns the same
         * object.
         */
        public final Message2 message;

        public Builder() {
            this.message = new Message2();
        }

        public Message2 build() {
            // A hash given through withHash is kept. If the computed hash happens to be 0, it is
            // computed again on every build().
            if (this.message.hash == 0) {
                this.message.hash = ObjectUtils.hash(message.id, message.kind, message.category, message.title, message.text, message.imageUrl, message.createdTime);
            }
            return this.message;
        }

        /**
         * Null leaves the current value, which is 0 on a fresh builder. The same holds for withId,
         * withKind, withLinkStyle and withSeverity.
         */
        public Builder withCategory(Integer category) {
            if (category != null) {
                this.message.category = category;
            }
            return this;
        }

        public Builder withHidden(boolean hidden) {
            this.message.hidden = hidden;
            return this;
        }

        public Builder withPinned(boolean pinned) {
            this.message.pinned = pinned;
            return this;
        }

        public Builder withText(String text) {
            this.message.text = text;
            return this;
        }

        public Builder withId(Integer id) {
            if (id != null) {
                this.message.id = id;
            }
            return this;
        }

        public Builder withImageUrl(String imageUrl) {
            this.message.imageUrl = imageUrl;
            return this;
        }

        public Builder withKibanaTracking(boolean kibanaTracking) {
            this.message.kibanaTracking = kibanaTracking;
            return this;
        }

        public Builder withHash(int hash) {
            this.message.hash = hash;
            return this;
        }

        public Builder withKind(Integer kind) {
            if (kind != null) {
                this.message.kind = kind;
            }
            return this;
        }

        public Builder withLinkStyle(Integer linkStyle) {
            if (linkStyle != null) {
                this.message.linkStyle = linkStyle;
            }
            return this;
        }

        public Builder withLinkText(String linkText) {
            this.message.linkText = linkText;
            return this;
        }

        public Builder withLinkUrl(String linkUrl) {
            this.message.linkUrl = linkUrl;
            return this;
        }

        public Builder withRead(boolean read) {
            this.message.read = read;
            return this;
        }

        public Builder withCreatedTime(long createdTime) {
            this.message.createdTime = createdTime;
            return this;
        }

        public Builder withRevoked(boolean revoked) {
            this.message.revoked = revoked;
            return this;
        }

        public Builder withSeverity(Integer severity) {
            if (severity != null) {
                this.message.severity = severity;
            }
            return this;
        }

        public Builder withSinceMillis(long since) {
            this.message.since = since;
            return this;
        }

        /**
         * Parses a UTC date string through AppUtils. On any exception the warning is logged and
         * since keeps its previous value, which is 0 on a fresh builder.
         */
        public Builder withSince(String since) {
            try {
                this.message.since = AppUtils.parseUtcDate(since).getTime();
            } catch (Exception e) {
                logger.warn("Exception:\n", e);
            }
            return this;
        }

        public Builder withTitle(String title) {
            this.message.title = title;
            return this;
        }

        public Builder withUntilMillis(long until) {
            this.message.until = until;
            return this;
        }

        /**
         * Works like withSince: a parse failure is logged and until is left unchanged. On a fresh
         * builder that leaves it at 0, so isExpired() returns true.
         */
        public Builder withUntil(String until) {
            try {
                this.message.until = AppUtils.parseUtcDate(until).getTime();
            } catch (Exception e) {
                logger.warn("Exception:\n", e);
            }
            return this;
        }
    }

}
