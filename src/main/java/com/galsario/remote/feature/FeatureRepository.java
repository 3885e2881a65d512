package com.galsario.remote.feature;

import androidx.lifecycle.LiveData;

import com.galsario.remote.bean.feature.FeatureEntitlement;

import java.util.Collection;
import java.util.List;

/**
 * A (type) repository to store the feature info
 */
public interface FeatureRepository {

    /**
     * This returns the stored list for the code type directly. read() gives an observable LiveData
     * instead.
     */
    List<FeatureEntitlement> getFeatures(String codeType);

    /**
     * Save the features info to repository with its codeType
     *
     * @param codeType The code type
     * @param features The features to save
     */
    void saveFeatures(String codeType, Collection<FeatureEntitlement> features);

    /**
     * Read the features info with its codeType
     * <p>
     * Backed by {@link LiveData}, so clients <b>observe</b> on it to realize the changes.
     *
     * @param codeType The code type
     */
    LiveData<List<FeatureEntitlement>> read(String codeType);
}
