/*
 * Maps MAC address records between the MacAddressRecord bean and the ServerMac Room row for the
 * EntityConverter contract.
 */
package com.galsario.remote.database.utils;

import androidx.annotation.Nullable;

import com.galsario.remote.database.MacAddressRecord;
import com.galsario.remote.database.room.ServerMac;

/**
 * Copies userId, uuid and macAddress between MacAddressRecord and ServerMac unchanged. Null in
 * gives null out.
 */
public class RecordConverter implements EntityConverter<MacAddressRecord, ServerMac> {

    @Override
    public MacAddressRecord toBean(@Nullable ServerMac room) {
        if (room == null) {
            return null;
        }

        // The entity names the server key serverId and the bean names it uuid; both directions
        // move the same value between them.
        return new MacAddressRecord(room.userId, room.serverId, room.macAddress);
    }

    @Override
    public ServerMac toEntity(@Nullable MacAddressRecord bean) {
        if (bean == null) {
            return null;
        }

        return new ServerMac(bean.userId, bean.uuid, bean.macAddress);
    }
}
