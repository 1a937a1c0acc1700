package httpdns

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixrarel.mobile.android.util.log.Logger

/**
 * HTTP DNS result for query, follow the result structure of HTTP DNS
 */
class HttpDnsResult {

    // ret code from HTTP DNS: 0 for success, others are failure
    var retCode: Int = 0
    // message when retCode != 0
    var msg: String? = null
    // success response, host infos are list of HostInfo
    var hostInfos: MutableList<HostInfo>? = null

    /**
     * Parse from HTTP DNS result structure
     */
    fun parse(response: String) {
        val jsonObject = JsonParser().parse(response) as JsonObject
        retCode = jsonObject.get("retCode").asInt
        msg = jsonObject.get("msg").asString
        if (0 == retCode) {
            val dataItemObject = jsonObject.get("data").asJsonObject
            if (dataItemObject != null) {
                val iterator = dataItemObject.entrySet().iterator()
                val list = mutableListOf<HostInfo>()
                hostInfos = list
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    Log.i(HttpDnsTag.tag, entry.key)
                    val value = entry.value
                    if (value is JsonObject) {
                        try {
                            list.add(HostInfo.parseHostInfo(entry.key, value))
                        } catch (e: Exception) {
                            Logger.info(HttpDnsTag.tag, "HTTPDNSResult parse exception: " + e.toString())
                        }
                    }
                }
            }
        }
    }
}
