/*
 * Holds what is needed to send one request: target url, payload as an object or bytes, headers,
 * cookie, charset, method and format flags. updateUrl rewrites the url in place, switching the
 * site part and the token value.
 */
package bean;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 发送数据的bean
 *
 */
public class SendDataBean {
    public Object data;
    public int id;
    public int type;
    public String url;
    public String oldSite;
    public String formatstr;
    public byte[] byteData;
    public ArrayList<HeadBean> headList = null;
    public String cookie = null;
    public String charSet = null;
    public int version = 2;

    public int count;
    public boolean isJSON;
    public boolean isSPDY;
    public Object extra = null;

    public boolean isCacheWhenError = true;
    public boolean isWapAutoHttps2Http = true;


    public String method;

    // 替换url中的站点和token
    public void updateUrl(String newSite, String newToken) {
        // url must be non-null here, since it is used below without a check; the site swap needs
        // both oldSite and newSite.
        if (oldSite != null && newSite != null) {
            // String.replace swaps every occurrence of oldSite, not just the first, and oldSite
            // itself is left unchanged.
            url = url.replace(oldSite, newSite);
        }
        // Assumes url holds "&token=" before "&uid="; if either is missing, the token is left
        // as is. Example: "a&token=XY&uid=1" gives the token "XY" (start 1+7=8,
        // end 10).
        int indexTokenStart = url.indexOf("&token=");
        int indexTokenEnd = url.indexOf("&uid=");
        // When "&uid=" comes before "&token=", the url is left as is. An empty token such as
        // "&token=&uid=" gives end equal to start+7, so the swap still happens.
        if (newToken != null && indexTokenStart >= 0 && indexTokenEnd >= indexTokenStart + 7) {
            // Only the text between "&token=" and "&uid=" is swapped.
            url = url.substring(0, indexTokenStart + 7) + newToken + url.substring(indexTokenEnd);
        }
    }

    @Override
    public String toString() {
        // version and extra are left out of this string.
        return "SendDataBean{" +
                "data=" + data +
                ", id=" + id +
                ", type=" + type +
                ", url='" + url + '\'' +
                ", oldSite='" + oldSite + '\'' +
                ", formatstr='" + formatstr + '\'' +
                ", byteData=" + Arrays.toString(byteData) +
                ", headList=" + headList +
                ", COOKIE='" + cookie + '\'' +
                ", charSet='" + charSet + '\'' +
                ", count=" + count +
                ", isJSON=" + isJSON +
                ", isSPDY=" + isSPDY +
                ", isCacheWhenError=" + isCacheWhenError +
                ", isWapAutoHttps2Http=" + isWapAutoHttps2Http +
                ", method='" + method + '\'' +
                '}';
    }
}
