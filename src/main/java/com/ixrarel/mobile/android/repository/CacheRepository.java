/*
 * Contract with one clearCache operation keyed by a uid string.
 */
package com.ixrarel.mobile.android.repository;

public interface CacheRepository {

    void clearCache(String uid);

}
