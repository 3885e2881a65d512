/*
 * Keeps feature codes in a hash set and reports the set's size to an optional listener whenever
 * add or remove actually changes membership; setListener also reports the current size at once.
 */
package com.galsario.remote.session;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeatureSetImpl implements FeatureSet {
    private final Logger LOG = LoggerFactory.getLogger("ST-Session");

    private final Set<Integer> features = new HashSet<>();

    private FeatureListener listener;

    public FeatureSetImpl() {
    }

    public FeatureSetImpl(FeatureListener listener) {
        this.listener = listener;
    }

    @Override
    public Integer[] getFeatures() {
        // Returns a fresh array snapshot whose order follows the hash set, not the order of
        // insertion.
        return features.toArray(new Integer[]{});
    }

    @Override
    public void add(int feat) {
        LOG.trace("feat:{}", feat);
        // add returns false for a code already present, so a duplicate add notifies nobody.
        if (features.add(feat)) {
            if (listener != null) {
                listener.onFeaturesChanged(features.size());
            }
        }
    }

    public void setListener(FeatureListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onFeaturesChanged(features.size());
        }
    }

    @Override
    public void remove(int feat) {
        LOG.trace("feat:{}", feat);
        // Removing an absent code returns false, so nothing is reported.
        if (features.remove(feat)) {
            if (listener != null) {
                listener.onFeaturesChanged(features.size());
            }
        }
    }
}
