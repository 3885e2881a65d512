/*
 * Maps between MessageEntity rows and service-layer Message2 objects through static methods that
 * keep no state. Booleans are stored as int flags: reading treats any nonzero value as true, and
 * writing stores 1 or 0. Several fields change names across the boundary: content/text,
 * image/imageUrl, key/hash, receiveTime/createdTime, clicked/pinned, closed/hidden.
 */
package com.galsario.remote.database.utils;

import com.galsario.remote.database.room.MessageEntity;

/**
 * Static mapping between the Room MessageEntity and the service-layer Message2.
 */
public class MessageConverter {

    /**
     * m2 must not be null, because the first field read would throw NullPointerException. A stored
     * flag of 2 reads as true and is written back as 1.
     */
    public static com.galsario.remote.service.message.Message2 toMessage(MessageEntity m2) {
        // Flags are stored as 0/1 integers
        return new com.galsario.remote.service.message.Message2.Builder()
                .withId(m2.id)
                .withKind(m2.kind)
                .withCategory(m2.category)
                .withTitle(m2.title)
                .withText(m2.content)
                .withImageUrl(m2.image)
                .withLinkStyle(m2.linkStyle)
                .withLinkText(m2.linkText)
                .withLinkUrl(m2.linkUrl)

                .withSeverity(m2.severity)
                .withKibanaTracking(m2.kTracking != 0)

                .withSinceMillis(m2.since)
                .withUntilMillis(m2.until)
                .withCreatedTime(m2.receiveTime)

                .withRead(m2.isRead != 0)
                .withHash(m2.key)
                .withPinned(m2.clicked != 0)
                .withHidden(m2.closed != 0)
                .build();
    }

    public static MessageEntity toEntity(com.galsario.remote.service.message.Message2 bean) {
        // The message hash is the entity's constructor argument, so it is in place before the
        // remaining fields are assigned.
        MessageEntity r = new MessageEntity(bean.getHash());

        r.id = bean.getId();
        r.kind = bean.getKind();
        r.category = bean.getCategory();
        r.severity = bean.getSeverity();
        r.title = bean.getTitle();
        r.content = bean.getText();
        r.image = bean.getImageUrl();
        r.kTracking = bean.isKibanaTracking() ? 1 : 0;
        r.linkStyle = bean.getLinkStyle();
        r.linkText = bean.getLinkText();
        r.linkUrl = bean.getLinkUrl();

        r.receiveTime = bean.getCreatedTime();

        r.since = bean.getSince();
        r.until = bean.getUntil();

        r.isRead = bean.isRead() ? 1 : 0;
        r.clicked = bean.isPinned() ? 1 : 0;
        r.closed = bean.isHidden() ? 1 : 0;

        return r;
    }
}
