/*
 * Holds one host's DNS answer, its TTL and IP strings, built by parseHostInfo from a JSON object's
 * "ttl" and "ips" members.
 */
package httpdns

import com.google.gson.JsonObject

/**
 * DNS info for one host
 */
class HostInfo {

    var host: String? = null
    var ttl: Int = 0
    var ips: MutableList<String>? = null

    companion object {
        /**
         * Parse from HTTP DNS host info structure
         */
        fun parseHostInfo(host: String, jItem: JsonObject): HostInfo {
            val hostInfo = HostInfo()
            hostInfo.host = host
            // A missing or non-numeric "ttl", or an "ips" that is not an array, throws here, so
            // the caller has to catch it.
            hostInfo.ttl = jItem.get("ttl").asInt
            val ipsItem = jItem.get("ips")
            val jIps = ipsItem.asJsonArray
            if (jIps != null) {
                val list = mutableListOf<String>()
                val size = jIps.size()
                for (i in 0 until size) {
                    val element = jIps.get(i)
                    list.add(element.asString)
                }
                hostInfo.ips = list
            }
            return hostInfo
        }
    }
}
