package httpdns

import com.ixrarel.mobile.android.util.log.Logger

/**
 * Used for cache
 */
class HostCacheEntry {

    // `true` for query success and cached
    var isSuccess: Boolean = false
    // host name
    var host: String? = null
    // time in long for query finished
    var queryTime: Long = 0
    // ttl fetched from HTTP DNS
    var ttl: Int = 0
    // IPs fetched from HTTP DNS
    private val addressList = java.util.ArrayList<String>()
    val addresses: List<String>
        get() = addressList

    /**
     * Add IP to cache for the host
     */
    fun addAddress(address: String) {
        addressList.add(address)
    }

    /**
     * Is entry expired?
     */
    fun isExpired(): Boolean {
        var ret = false
        if (queryTime > 0) {
            val now = System.currentTimeMillis()
            val elapsed = (now - queryTime) / 1000
            if (elapsed >= ttl * 0.75) {
                Logger.info(HttpDnsTag.tag, "Expired: $host, ttl = $ttl")
                ret = true
            }
        }
        return ret
    }
}
