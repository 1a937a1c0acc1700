/*
 * Fetches one flag response from a URL for the given request info.
 */
package com.ixrarel.feature.flag;

interface FeatureFetcher {
    FeatureResponse fetch(String host, FeatureRequestInfo request) throws Exception;
}
