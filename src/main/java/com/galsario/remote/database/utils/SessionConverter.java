/*
 * Maps per-server connect options between the ConnectOptionRecord bean and the ServerConnectOption
 * Room row for the EntityConverter contract.
 */
package com.galsario.remote.database.utils;

import androidx.annotation.Nullable;

import com.galsario.remote.database.ConnectOptionRecord;
import com.galsario.remote.database.room.ServerConnectOption;

/**
 * Copies userId, uuid, resolution, ppLegacy and quic between ConnectOptionRecord and
 * ServerConnectOption unchanged. Null maps to null.
 */
public class SessionConverter implements EntityConverter<ConnectOptionRecord, ServerConnectOption> {

    @Override
    public ConnectOptionRecord toBean(@Nullable ServerConnectOption room) {
        if (room == null) {
            return null;
        }
        // Reads the entity's fields directly. toEntity reads userId and uuid as bean fields but
        // the three options through getters, passing them in constructor order: resolution,
        // ppLegacy, quic.
        return new ConnectOptionRecord(room.userId, room.uuid, room.resolution, room.ppLegacy, room.quic);
    }

    @Override
    public ServerConnectOption toEntity(@Nullable ConnectOptionRecord bean) {
        if (bean == null) {
            return null;
        }
        return new ServerConnectOption(bean.userId, bean.uuid, bean.getResolution(), bean.getPpLegacy(),
                bean.getQuic());
    }
}
