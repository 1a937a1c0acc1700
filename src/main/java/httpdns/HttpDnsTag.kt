package httpdns

import com.ixrarel.mobile.android.util.log.Logger

/**
 * HTTP DNS related utilities
 */
class HttpDnsTag {

    companion object {

        // TAG for log
        var tag: String = "JG_HTTP_DNS"

        /**
         * Convert string IP to byte array
         * @param strIP string format IP, [0-255].[0-255].[0-255].[0-255]
         * @return byte array format address
         */
        fun ipToBytes(strIP: String): ByteArray {
            val bs = ByteArray(4)
            try {
                val strs = strIP.split("\\.".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (strs.size == 4) {
                    bs[0] = (strs[0].toInt() and 0xFF).toByte()
                    bs[1] = (strs[1].toInt() and 0xFF).toByte()
                    bs[2] = (strs[2].toInt() and 0xFF).toByte()
                    bs[3] = (strs[3].toInt() and 0xFF).toByte()
                } else {
                    throw IllegalArgumentException(strIP + " is invalid IP")
                }
            } catch (e: Exception) {
                Logger.error(HttpDnsTag.tag, "ip2Addr exception: $e")
                throw IllegalArgumentException(strIP + " is invalid IP")
            }

            return bs
        }
    }
}
