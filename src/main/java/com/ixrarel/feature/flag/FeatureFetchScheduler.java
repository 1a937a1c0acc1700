/*
 * Pulls flag updates on one background thread at a fixed rate and folds them into the stored and
 * in-memory flag sets. Each run reads identity from FeatureCache and uses the last stored
 * response, or a snapshot of the cache, as its base. It sends that base's version to the fetcher.
 * On a successful non-empty answer it replaces flags by key, may also query baseUrl +
 * "/detention", then merges, notifies the listener and saves. A stopped instance cannot be started
 * again, because stop shuts its executor down.
 */
package com.ixrarel.feature.flag;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class FeatureFetchScheduler {

    private String baseUrl;
    /**
     * 10 * 60 * 1000 = 600000 ms between run starts.
     */
    private int intervalMs = 10 * 60 * 1000;
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> fetchTask;
    private FeatureFetcher fetcher;
    private FeatureStore store;
    private FeatureListener listener;
    /**
     * Set once a detention request succeeds. Until then, every run that meets the condition tries
     * it again.
     */
    private boolean detentionDone;

    FeatureFetchScheduler(FeatureFetcher fetcher, FeatureStore store) {
        this.executor = Executors.newScheduledThreadPool(1, new ThreadFactory() {
            AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "feature flag fetch thread#" + counter.getAndIncrement());
            }
        });
        this.fetcher = fetcher;
        this.store = store;
    }

    void start() {
        if (executor.isShutdown()) {
            throw new RuntimeException("can't start when executorService was shutdown.");
        }

        // Calling start twice replaces the running task instead of adding a second one.
        if (fetchTask != null && !fetchTask.isDone()) {
            fetchTask.cancel(true);
        }

        // The initial delay is 0, so the first fetch starts at once on the pool thread, and
        // identity or base URL set after start may miss it.
        fetchTask = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                fetchOnce();
            }
        }, 0, intervalMs, TimeUnit.MILLISECONDS);
    }

    public void setListener(FeatureListener listener) {
        this.listener = listener;
    }

    public void setBaseUrl(String baseUrl) {
        if (baseUrl != null && baseUrl.length() != 0) {
            // Only one trailing slash is stripped, e.g. "a/b/" becomes "a/b", so "/detention" can
            // be appended directly. A null or empty value keeps the previous one.
            if (baseUrl.endsWith("/")) {
                this.baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            } else {
                this.baseUrl = baseUrl;
            }
        }
    }

    void fetchOnce() {
        String uid = FeatureCache.uid;
        String cid = FeatureCache.cid;
        String token = FeatureCache.token;
        int serviceId = FeatureCache.serviceId;
        FeatureResponse features;
        FeatureResponse cachedFeatures = store.load(uid, cid);
        // With no usable stored data, the current cache contents become the base and the request
        // carries version 0.
        if (cachedFeatures == null || cachedFeatures.getFlags() == null || cachedFeatures.getFlags().isEmpty()) {
            cachedFeatures = new FeatureResponse(serviceId, 0, FeatureCache.snapshotFlags(), 0);
        }
        // prevFlags is the same list that cachedFeatures holds, so the edits below change what
        // gets saved.
        List<FeatureResponse.FeatureFlag> prevFlags = cachedFeatures.getFlags();
        long prevVer = cachedFeatures.getServerVersion();
        FeatureRequestInfo info = new FeatureRequestInfo(uid, cid, serviceId, prevVer, token);
        try {
            features = fetcher.fetch(baseUrl, info);
            if (features.getErrCode() == 0) {
                List<FeatureResponse.FeatureFlag> featureFlags = features.getFlags();
                if (featureFlags != null && !featureFlags.isEmpty()) {
                    // FeatureFlag equality compares only detentionNum, so this asks whether every
                    // previously known key is still in the response. A response that omits any key
                    // triggers the detention request.
                    if (!featureFlags.containsAll(prevFlags) && !detentionDone) {
                        long serverVersion = cachedFeatures.getDetentionVersion() != null ? cachedFeatures.getDetentionVersion().longValue() : 0;
                        info.setServerVersion(serverVersion);
                        String url = baseUrl.concat("/detention");
                        FeatureResponse detentionFeatures = null;
                        try {
                            detentionFeatures = fetcher.fetch(url, info);
                        } catch (Exception e) {
                            Logger.error(e, "error happened with detention request");
                        }
                        if (detentionFeatures != null && detentionFeatures.getErrCode() == 0) {
                            detentionDone = true;
                            List<FeatureResponse.FeatureFlag> detentionFlags = detentionFeatures.getFlags();
                            if (detentionFlags != null && !detentionFlags.isEmpty()) {
                                // Keys the main response also has are dropped here, so the main
                                // response wins for them.
                                detentionFlags.removeAll(featureFlags);
                                prevFlags.removeAll(detentionFlags);
                                prevFlags.addAll(detentionFlags);
                            }
                            cachedFeatures.setDetentionVersion(detentionFeatures.getServerVersion());
                        }
                    }
                    // Remove-then-add replaces by key: with prev [a=1, b=2] and response [a=3],
                    // the list becomes [b=2, a=3].
                    prevFlags.removeAll(featureFlags);
                    prevFlags.addAll(featureFlags);
                    cachedFeatures.setServerVersion(features.getServerVersion());
                    FeatureCache.mergeFlags(prevFlags, true);
                    if (listener != null) {
                        listener.onFeaturesUpdated();
                    }
                    // Runs after the listener call; the saved version is the main response's
                    // server version, which the next run sends.
                    store.save(uid, cid, cachedFeatures);
                }
            } else {
                Logger.debug("normal api request error: %s", features);
            }
        } catch (Exception e) {
            Logger.error(e, "error happened with runFetcher");
        }
    }

    void stop() {
        if (fetchTask != null) {
            fetchTask.cancel(true);
            // Shuts the executor down for good, so a later start throws; FeatureFlags.init builds
            // a new scheduler instead.
            executor.shutdownNow();
            fetchTask = null;
            detentionDone = false;
        }
    }
}
