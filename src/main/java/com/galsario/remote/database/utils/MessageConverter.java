package com.galsario.remote.database.utils;

import com.galsario.remote.database.room.Message2;

/**
 * Static mapping between the Room Message2 entity and the service-layer Message2. The two share a
 * simple name, so the service type is fully qualified.
 */
public class MessageConverter {

    /**
     * Any nonzero stored flag reads back as true. For example, a stored 2 becomes true and is
     * written back as 1.
     */
    public static com.galsario.remote.service.message.Message2 toMessage(Message2 m2) {
        // Flags are stored as 0/1 integers
        return new com.galsario.remote.service.message.Message2.Builder()
                .withId(m2.id)
                .withKind(m2.kind)
                .withCategory(m2.category)
                .withTitle(m2.title)
                .withText(m2.text)
                .withImageUrl(m2.imageUrl)
                .withLinkStyle(m2.linkStyle)
                .withLinkText(m2.linkText)
                .withLinkUrl(m2.linkUrl)

                .withSeverity(m2.severity)
                .withKibanaTracking(m2.kibanaTracking != 0)

                .withSinceMillis(m2.since)
                .withUntilMillis(m2.until)
                .withCreatedTime(m2.createdTime)

                .withRead(m2.read != 0)
                .withHash(m2.hash)
                .withPinned(m2.pinned != 0)
                .withHidden(m2.hidden != 0)
                .build();
    }

    public static Message2 toEntity(com.galsario.remote.service.message.Message2 bean) {
        // The hash is the only value passed to the entity constructor. All other fields are
        // assigned after it.
        Message2 r = new Message2(bean.getHash());

        r.id = bean.getId();
        r.kind = bean.getKind();
        r.category = bean.getCategory();
        r.severity = bean.getSeverity();
        r.title = bean.getTitle();
        r.text = bean.getText();
        r.imageUrl = bean.getImageUrl();
        // Booleans are written as 1 or 0 to match the != 0 test in toMessage.
        r.kibanaTracking = bean.isKibanaTracking() ? 1 : 0;
        r.linkStyle = bean.getLinkStyle();
        r.linkText = bean.getLinkText();
        r.linkUrl = bean.getLinkUrl();

        r.createdTime = bean.getCreatedTime();

        r.since = bean.getSince();
        r.until = bean.getUntil();

        r.read = bean.isRead() ? 1 : 0;
        r.pinned = bean.isPinned() ? 1 : 0;
        r.hidden = bean.isHidden() ? 1 : 0;

        return r;
    }
}
