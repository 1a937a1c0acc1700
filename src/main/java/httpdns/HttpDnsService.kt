package httpdns

import com.ixrarel.mobile.android.util.log.Logger
import okhttp3.Dns
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

/**
 * Proxy implementation calling HTTP DNS Service with designated CDN addresses
 */
class HttpDnsService {

    /**
     * CDN DNS implementation,
     * will query by configured CDN addresses and Dns.SYSTEM
     */
    internal class CdnDns(cdnhost: String, private var cdnIps: List<String>?) : Dns {
        private var cdnHost: String? = cdnhost

        /**
         * Returns IPs of the configured CDN addresses, plus the addresses
         * from Dns.SYSTEM when HTTP DNS is marked as usable
         */
        @Throws(UnknownHostException::class)
        override fun lookup(hostname: String): List<InetAddress> {
            val list = ArrayList<InetAddress>()
            // HTTP DNS addresses
            if (cdnHost != null && cdnIps != null) {
                for (ip in cdnIps!!) {
                    Logger.info(HttpDnsTag.tag, "HTTP DNS host info " + cdnHost + " -> " + ip)
                    list.add(InetAddress.getByAddress(cdnHost, HttpDnsTag.ipToBytes(ip)))
                }
            }
            // Dns.SYSTEM addresses will be returned when HttpDnsManager marked as usable
            if (HttpDnsManager.isUsable) {
                try {
                    val addresses = Dns.SYSTEM.lookup(hostname)
                    if (addresses != null && addresses.size > 0) {
                        for (address in addresses) {
                            list.add(address)
                        }
                    }
                } catch (e: UnknownHostException) {
                    Logger.info(HttpDnsTag.tag, "Dns.SYSTEM exception: " + e.toString())
                }

            } else {
                Logger.info(HttpDnsTag.tag, "HTTP DNS host not using Dns.SYSTEM")
            }
            return list
        }

    }

    companion object {

        /**
         * Query configured CDN address
         * @param host host name
         * @param cdnHost CDN host
         * @param cdnIps IP addresses by CDN host
         * @return query result
         */
        fun query(host: String, cdnHost: String, cdnIps: List<String>?): HttpDnsResult {
            Logger.info(HttpDnsTag.tag, "query $host by $cdnHost")
            if (cdnIps != null) {
                for (addr in cdnIps) {
                    Logger.info(HttpDnsTag.tag, "http dns addr: $addr")
                }
            }
            val result = HttpDnsResult()

            val url = HttpUrl.Builder().scheme("http").host(cdnHost).port(80).addPathSegments("v2/httpdns").addQueryParameter("domain", host).addQueryParameter("ret_type", "json").build()
            Logger.info(HttpDnsTag.tag, "HTTPDNS request host: $host")
            Logger.info(HttpDnsTag.tag, "HTTPDNS request URL: " + url.toString())

            val client = OkHttpClient.Builder().dns(CdnDns(cdnHost, cdnIps)).retryOnConnectionFailure(true).connectTimeout(8, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).writeTimeout(5, TimeUnit.SECONDS).build()
            val request = Request.Builder().url(url).get().build()
            try {
                val responseBody = client.newCall(request).execute().body()
                val response = responseBody!!.string()
                result.parse(response)
                Logger.info(HttpDnsTag.tag, "HTTP DNS reponse: $response")
            } catch (e: Exception) {
                result.retCode = -2
                result.msg = e.toString()
                Logger.info(HttpDnsTag.tag, "HttpDnsService exception: " + e.toString())
            }

            return result
        }
    }
}
