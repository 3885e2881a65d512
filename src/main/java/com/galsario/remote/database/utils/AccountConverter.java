/*
 * Two-way copy between the SessionRecord bean and the RecentServer Room entity, each direction
 * returning null for null input. Otherwise each call builds a new object and copies the same
 * twelve fields: three through the constructor and nine through setters.
 */
package com.galsario.remote.database.utils;

import androidx.annotation.Nullable;

import com.galsario.remote.database.SessionRecord;
import com.galsario.remote.database.room.RecentServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps RecentServer rows to SessionRecord beans. userId, uuid and sessionType go through the
 * constructor, and the other nine fields through setters.
 */
public class AccountConverter implements EntityConverter<SessionRecord, RecentServer> {

    private static final Logger logger = LoggerFactory.getLogger("ST-Main");

    @Override
    public SessionRecord toBean(@Nullable RecentServer room) {
        if (room == null) {
            return null;
        }
        SessionRecord record = new SessionRecord(room.userId, room.uuid, room.sessionType);
        record.setName(room.name);
        record.setDevType(room.devType);
        record.setStartTimestamp(room.startTimestamp);
        record.setHostname(room.hostname);
        record.setResolution(room.resolution);
        record.setShareToken(room.shareToken);
        record.setShareCategory(room.shareCategory);
        record.setPort(room.port);
        record.setSrsType(room.srsType);
        return record;
    }

    @Override
    public RecentServer toEntity(@Nullable SessionRecord bean) {
        if (bean == null) {
            return null;
        }
        // Mirrors the field split in toBean; a field added to only one of the two methods is lost
        // on a round trip through the database.
        RecentServer record = new RecentServer(bean.userId, bean.uuid, bean.sessionType);

        record.setName(bean.getName());
        record.setDevType(bean.getDevType());
        record.setStartTimestamp(bean.getStartTimestamp());
        record.setHostname(bean.getHostname());
        record.setResolution(bean.getResolution());
        record.setShareToken(bean.getShareToken());
        record.setShareCategory(bean.getShareCategory());
        record.setPort(bean.getPort());
        record.setSrsType(bean.getSrsType());
        return record;
    }
}
