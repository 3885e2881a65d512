package com.galsario.remote.database.utils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.galsario.remote.database.ServerConfig;
import com.galsario.remote.database.room.Region2;

/**
 * Maps Region2 rows to ServerConfig beans. The apis object is kept in the entity as a Gson JSON
 * string.
 */
public class ConfigConverter implements EntityConverter<ServerConfig, Region2> {

    @Override
    public ServerConfig toBean(@Nullable Region2 room) {
        if (room == null) {
            return null;
        }
        // Server URLs are stored as JSON
        return new ServerConfig(room.userId, room.version, room.code, room.name,
                new Gson().fromJson(room.json, ServerConfig.ServerUrls.class));
    }

    /**
     * Writing serializes apis with Gson, so the JSON read back in toBean has to fit
     * ServerConfig.ServerUrls.
     */
    @Override
    public Region2 toEntity(@Nullable ServerConfig bean) {
        if (bean == null) {
            return null;
        }

        return new Region2(bean.userId, bean.region, bean.name, bean.version, new Gson().toJson(bean.apis));
    }
}
