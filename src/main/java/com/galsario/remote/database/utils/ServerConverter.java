package com.galsario.remote.database.utils;

import androidx.annotation.Nullable;

import com.galsario.remote.database.InfraRecord;
import com.galsario.remote.database.room.LookupEntity;

/**
 * Copies userId, version, infraGen and fqdn between InfraRecord and LookupEntity in the same order.
 * Null maps to null.
 */
public class ServerConverter implements EntityConverter<InfraRecord, LookupEntity> {

    @Override
    public InfraRecord toBean(@Nullable LookupEntity room) {
        if (room == null) {
            return null;
        }

        return new InfraRecord(room.userId, room.version, room.infraGen, room.fqdn);
    }

    @Override
    public LookupEntity toEntity(@Nullable InfraRecord bean) {
        if (bean == null) {
            return null;
        }

        return new LookupEntity(bean.userId, bean.version, bean.infraGen, bean.fqdn);
    }
}
