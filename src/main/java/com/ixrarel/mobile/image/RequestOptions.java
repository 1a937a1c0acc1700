package com.ixrarel.mobile.image;

/**
 * How the image loader fetches pictures: the network timeout, whether it keeps them in memory and
 * on disk, logs, fades them in, runs requests off the main thread and resumes broken downloads.
 * Made by its Builder.
 */
public final class RequestOptions {

    public final int timeout;
    public final boolean diskCache;
    public final boolean memoryCache;
    public final boolean logEnabled;
    public final boolean fadeIn;
    public final boolean debug;
    public final boolean async;
    public final boolean resume;

    private RequestOptions(Builder b) {
        timeout = b.timeout;
        diskCache = b.diskCache;
        memoryCache = b.memoryCache;
        logEnabled = b.logEnabled;
        fadeIn = b.fadeIn;
        debug = b.debug;
        async = b.async;
        resume = b.resume;
    }

    public static final class Builder {
        private int timeout = 30000;
        private boolean diskCache = true;
        private boolean memoryCache = true;
        private boolean logEnabled = false;
        private boolean fadeIn = true;
        private boolean debug = false;
        private boolean async = true;
        private boolean resume = true;

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setDiskCache(boolean diskCache) {
            this.diskCache = diskCache;
            return this;
        }

        public Builder setMemoryCache(boolean memoryCache) {
            this.memoryCache = memoryCache;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder setFadeIn(boolean fadeIn) {
            this.fadeIn = fadeIn;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setAsync(boolean async) {
            this.async = async;
            return this;
        }

        public Builder setResume(boolean resume) {
            this.resume = resume;
            return this;
        }

        public RequestOptions build() {
            return new RequestOptions(this);
        }
    }
}
