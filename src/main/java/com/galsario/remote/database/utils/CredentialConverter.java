/*
 * Converts region associations between the RegionInfo bean and the AssociateRegion Room row for
 * the EntityConverter contract.
 */
package com.galsario.remote.database.utils;

import androidx.annotation.Nullable;

import com.galsario.remote.database.RegionInfo;
import com.galsario.remote.database.room.AssociateRegion;

/**
 * Copies userId, region (code) and name between RegionInfo and AssociateRegion unchanged. Null
 * maps to null.
 */
public class CredentialConverter implements EntityConverter<RegionInfo, AssociateRegion> {

    @Override
    public RegionInfo toBean(@Nullable AssociateRegion room) {
        if (room == null) {
            return null;
        }

        // The entity calls the region value code and the bean calls it region; both directions
        // carry the same value.
        return new RegionInfo(room.userId, room.code, room.name);
    }

    @Override
    public AssociateRegion toEntity(@Nullable RegionInfo bean) {
        if (bean == null) {
            return null;
        }

        return new AssociateRegion(bean.userId, bean.region, bean.name);
    }
}
