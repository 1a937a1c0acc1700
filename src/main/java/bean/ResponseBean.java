/*
 * Carries the outcome of a sent request: error codes, the body as a stream or a string, its
 * length, and headers in either HTTP or SPDY form.
 */
package bean;

import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.Header;

import spdy.SpdyHeaders;

/**
 * 发送请求之后的封装bean
 *
 */
public class ResponseBean {
    public int error = 0;
    /**
     * Stays -1 until a status is set, while error starts at 0.
     */
    public int httpErrorCode = -1;

    public InputStream rpsStream = null;

    public String rpsStr = null;

    public long contentLength = 0;

    public Header[] allHeaders;
    public SpdyHeaders spdyHeaders;

    @Override
    public String toString() {
        // When allHeaders is null, Arrays.toString prints "null"; the stream shows only its object
        // form.
        return "ResponseBean{" +
                "error=" + error +
                ", httpErrorCode=" + httpErrorCode +
                ", rpsStream=" + rpsStream +
                ", rpsStr='" + rpsStr + '\'' +
                ", contentLength=" + contentLength +
                ", allHeaders=" + Arrays.toString(allHeaders) +
                ", spdyHeaders=" + spdyHeaders +
                '}';
    }
}
