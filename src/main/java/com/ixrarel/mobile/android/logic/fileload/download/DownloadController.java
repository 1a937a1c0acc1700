/*
 * Contract for downloading a request into a file while reporting to a callback, and for setting a
 * mode byte with proxy settings.
 */
package com.ixrarel.mobile.android.logic.fileload.download;

import com.ixrarel.mobile.android.network.ProxySettings;
import com.ixrarel.mobile.android.support.RequestInfo;

import java.io.File;

public interface DownloadController {
    void download(RequestInfo requestInfo, File file, DownloadCallback downloadCallback);

    void setMode(byte b, ProxySettings proxySettings);
}
