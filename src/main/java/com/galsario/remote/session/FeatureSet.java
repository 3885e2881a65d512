/*
 * Declares a set of integer feature codes that callers add, remove and list, plus a listener type
 * that receives a feature count.
 */
package com.galsario.remote.session;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface FeatureSet {
    @Retention(RetentionPolicy.SOURCE)
    @interface FeatureQualifier {
    }

    int FEATURE_BASIC = 1;
    int FEATURE_ADVANCED = 2;

    interface FeatureListener {
        void onFeaturesChanged(int count);
    }

    Integer[] getFeatures();

    void add(int feat);

    void remove(int feat);
}
