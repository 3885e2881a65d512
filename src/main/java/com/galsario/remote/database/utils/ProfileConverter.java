package com.galsario.remote.database.utils;

import androidx.annotation.Nullable;

import com.galsario.remote.database.FeatureRecord;
import com.galsario.remote.database.room.Feature;

/**
 * Copies userId, feature, kind, timeLeft and updateTime between FeatureRecord and Feature one to one.
 * Null maps to null.
 */
public class ProfileConverter implements EntityConverter<FeatureRecord, Feature> {

    @Override
    public FeatureRecord toBean(@Nullable Feature room) {
        if (room == null) {
            return null;
        }

        return new FeatureRecord(room.userId, room.feature, room.kind, room.timeLeft, room.updateTime);
    }

    @Override
    public Feature toEntity(@Nullable FeatureRecord bean) {
        if (bean == null) {
            return null;
        }

        return new Feature(bean.userId, bean.feature, bean.kind, bean.timeLeft, bean.updateTime);
    }
}
