package com.galsario.remote.database.utils;

import androidx.annotation.Nullable;

import com.galsario.remote.database.ServerRecord;
import com.galsario.remote.database.room.AddedServer;

/**
 * Copies userId, host and port between ServerRecord and AddedServer unchanged. A null
 * input returns null.
 */
public class TokenConverter implements EntityConverter<ServerRecord, AddedServer> {

    @Override
    public ServerRecord toBean(@Nullable AddedServer room) {
        if (room == null) {
            return null;
        }

        return new ServerRecord(room.userId, room.host, room.port);
    }

    @Override
    public AddedServer toEntity(@Nullable ServerRecord bean) {
        if (bean == null) {
            return null;
        }

        return new AddedServer(bean.userId, bean.host, bean.port);
    }
}
