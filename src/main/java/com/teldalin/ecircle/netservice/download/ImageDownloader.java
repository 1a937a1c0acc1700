/*
 * Keeps one shared DownloadManager built from the config and the session authenticator's gateway
 * API. getInstance creates it lazily and returns the same object until release clears the static
 * field. Arguments passed after the instance exists are ignored, so a new config only takes effect
 * after release.
 */
package com.teldalin.ecircle.netservice.download;

import app.event.MgtManager;

import com.ixrarel.filetrans.DownloadManager;
import com.ixrarel.mobile.apiframework.apiservice.SessionAuthenticator;

public class ImageDownloader extends DownloadManager {
    private static ImageDownloader instance;
    
    public ImageDownloader(MgtManager config, SessionAuthenticator sessionAuthenticator) {
        super(config, sessionAuthenticator.getGatewayApi());
    }
    
    /**
     * The null check is repeated inside the lock, so only one instance is created.
     */
    public static ImageDownloader getInstance(MgtManager config, SessionAuthenticator sessionAuthenticator) {
        if (instance == null) {
            synchronized (ImageDownloader.class) {
                if (instance == null) {
                    instance = new ImageDownloader(config, sessionAuthenticator);
                }
            }
        }
        return instance;
    }
    
    public void release() {
        instance = null;
    }
}
