package com.galsario.remote;

/**
 * A set of feature flags that answers whether one flag is on.
 */
public interface FeatureGate {
    boolean isEnabled(int flag);
}
