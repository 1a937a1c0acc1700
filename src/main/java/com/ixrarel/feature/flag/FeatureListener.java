/*
 * Notified after the scheduler merges a successful non-empty response.
 */
package com.ixrarel.feature.flag;

public interface FeatureListener {
    void onFeaturesUpdated();
}
