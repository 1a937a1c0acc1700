/*
 * Persists and reloads one flag response per uid and cid pair.
 */
package com.ixrarel.feature.flag;

interface FeatureStore {
    void save(String uid, String cid, FeatureResponse features);

    FeatureResponse load(String uid, String cid);
}
