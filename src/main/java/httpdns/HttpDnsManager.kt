package httpdns

import android.text.TextUtils
import com.ixrarel.mobile.android.util.log.Logger
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * HTTP DNS manager with cache of query result
 */
class HttpDnsManager {
    private val cacheLock = ReentrantReadWriteLock()
    private val cache = HashMap<String, HostCacheEntry?>()
    private val hostConfigLock = ReentrantReadWriteLock()
    private val hostConfigs = HashMap<String, MutableList<String>>()
    private var retryIndex: Int = 0
    private var enabled: Boolean = false
    private var usable = true

    /**
     * Clear cache and config
     */
    private fun clearAll() {
        usable = true
        cacheLock.writeLock().lock()
        cache.clear()
        retryIndex = 0
        cacheLock.writeLock().unlock()
        hostConfigLock.writeLock().lock()
        hostConfigs.clear()
        hostConfigLock.writeLock().unlock()
    }

    /**
     * Add config
     * @param cacheHost CDN host
     * @param cacheIP CDN IP address
     */
    private fun addHostConfig(cacheHost: String, cacheIP: String) {
        hostConfigLock.writeLock().lock()
        val cacheIps = ArrayList<String>()
        val ips = hostConfigs[cacheHost]
        ips?.let { cacheIps.addAll(it) }
        cacheIps.add(cacheIP)
        hostConfigs[cacheHost] = cacheIps
        hostConfigLock.writeLock().unlock()
    }

    /**
     * Get config
     * @param cacheHost CDN host
     * @return CDN IP addresses
     */
    private fun getHostConfig(cacheHost: String): MutableList<String>? {
        hostConfigLock.readLock().lock()
        val cacheIps = hostConfigs[cacheHost]
        hostConfigLock.readLock().unlock()
        return cacheIps
    }

    /**
     * Add host to HTTP DNS
     */
    private fun addHost(host: String) {
        if (host.isNotEmpty()) {
            cacheLock.writeLock().lock()
            if (!cache.containsKey(host)) {
                cache[host] = null
            }
            cacheLock.writeLock().unlock()
        }
    }

    /**
     * Get cache entry by host,
     * will query HTTP DNS if the host was added and its entry
     * is missing or expired (>= 75% of TTL)
     * @return entry of cache
     */
    private fun getCacheEntry(host: String): HostCacheEntry? {
        var entry: HostCacheEntry? = null
        var needRetrieve = false
        if (!enabled) {
            Logger.info(HttpDnsTag.tag, "http dns is disabled")
            return null
        }
        cacheLock.readLock().lock()
        try {
            if (cache.containsKey(host)) {
                Logger.info(HttpDnsTag.tag, "$host is in http dns result")
                entry = cache[host]
                if (entry != null && entry.isExpired()) {
                    entry = null
                }
                needRetrieve = true
            }
        } catch (e: Exception) {
            // ignored, use default result set for exception
        } finally {
            cacheLock.readLock().unlock()
        }
        if (entry == null && needRetrieve) {
            Logger.info(HttpDnsTag.tag, "$host need retrieve from http dns")

            do {
                val server = currentServer()
                if (server != null) {
                    entry = retrieveHttpDnsInfo(host, server)
                    if (entry.isSuccess) {
                        break
                    }

                }
                cacheLock.writeLock().lock()
                retryIndex++
                val hasNext = retryIndex < DNS_SERVERS.size
                cacheLock.writeLock().unlock()
            } while (hasNext)

            cacheLock.writeLock().lock()
            if (retryIndex >= DNS_SERVERS.size) {
                retryIndex = 0
            }
            cacheLock.writeLock().unlock()
            return entry
        }
        return entry
    }

    /**
     * Get current HTTP DNS server to query
     * @return server host, or null when all servers were tried
     */
    private fun currentServer(): String? {
        var server: String? = null
        cacheLock.readLock().lock()
        if (retryIndex < DNS_SERVERS.size) {
            server = DNS_SERVERS[retryIndex % DNS_SERVERS.size]
            Logger.info(HttpDnsTag.tag, "http dns using $server")
        }
        cacheLock.readLock().unlock()
        return server
    }

    /**
     * Retrieve HTTP DNS info from designated CDN address
     * and cache the result, marked as failed if the query did not succeed
     */
    private fun retrieveHttpDnsInfo(host: String, cdnHost: String): HostCacheEntry {

        val dnsResult = HttpDnsService.query(host, cdnHost, getHostConfig(cdnHost))

        val entry = HostCacheEntry()

        if (dnsResult.retCode == 0) {
            entry.isSuccess = true
            entry.host = host
            entry.queryTime = System.currentTimeMillis()

            if (dnsResult.hostInfos != null) {
                for (hi in dnsResult.hostInfos!!) {
                    if (TextUtils.equals(hi.host, host)) {
                        entry.ttl = hi.ttl
                        for (ip in hi.ips!!) {
                            entry.addAddress(ip)
                        }
                        break
                    }
                }
            }
        } else {
            Logger.info(HttpDnsTag.tag, "HttpDnsService failed query of " + host + " with " + cdnHost + ", code is "
                    + dnsResult.retCode)
            entry.isSuccess = false
            entry.host = host
            entry.queryTime = System.currentTimeMillis()
        }

        // put to cache
        cacheLock.writeLock().lock()
        try {
            cache[host] = entry
        } catch (e: Exception) {
            Logger.info(HttpDnsTag.tag, "retrieveHTTPDnsInfo exception: " + e.toString())
        } finally {
            cacheLock.writeLock().unlock()
        }

        return entry
    }

    companion object {
        // single instance
        val instance = HttpDnsManager()

        /**
         * Add host to HTTP DNS
         */
        fun addHost(host: String) {
            Logger.info(HttpDnsTag.tag, "Add host to HTTP DNS: $host")
            instance.addHost(host)
        }

        /**
         * Get cache entry by host,
         * will query HTTP DNS if the host was added and its entry
         * is missing or expired (>= 75% of TTL)
         * @return entry of cache
         */
        fun getCacheEntry(host: String): HostCacheEntry? {
            return instance.getCacheEntry(host)
        }

        /**
         * Is HTTP DNS usable?
         * @return `true` for usable
         */
        val isUsable: Boolean
            get() = instance.usable

        /**
         * Switch of HTTP DNS
         */
        fun setEnabled(enabled: Boolean) {
            Logger.info(HttpDnsTag.tag, "http dns enabled flag: $enabled")
            instance.enabled = enabled
        }

        /**
         * Add config
         * @param cacheHost CDN host
         * @param cacheIP CDN IP address
         */
        fun addHostConfig(cacheHost: String, cacheIP: String) {
            Logger.info(HttpDnsTag.tag, "add host config: $cacheHost = $cacheIP")
            instance.addHostConfig(cacheHost, cacheIP)
        }

        /**
         * Clear HTTP DNS cache and config
         */
        fun clearCache() {
            instance.clearAll()
        }

        /**
         * Get config
         * @param cacheHost CDN host
         * @return CDN IP addresses
         */
        fun getHostConfig(cacheHost: String): MutableList<String>? {
            return instance.getHostConfig(cacheHost)
        }

        // CDN HTTP DNS addresses
        val DNS_SERVERS = arrayOf("httpdns.wangsucloud.com", "httpdns1.wangsucloud.com", "httpdns2.wangsucloud.com")
    }
}
