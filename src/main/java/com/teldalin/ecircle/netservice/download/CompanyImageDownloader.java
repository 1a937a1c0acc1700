/*
 * Keeps one shared DownloadManager built from the config and the session authenticator's gateway
 * API. getInstance creates it on the first call and ignores its arguments afterwards. release
 * clears the static field, so the next call builds a new one.
 */
package com.teldalin.ecircle.netservice.download;

import app.event.MgtManager;

import com.ixrarel.filetrans.DownloadManager;
import com.ixrarel.mobile.apiframework.apiservice.SessionAuthenticator;

public class CompanyImageDownloader extends DownloadManager {
    private static CompanyImageDownloader instance;
    public CompanyImageDownloader(MgtManager config, SessionAuthenticator sessionAuthenticator) {
        super(config, sessionAuthenticator.getGatewayApi());
    }
    
    public static CompanyImageDownloader getInstance(MgtManager config,SessionAuthenticator sessionAuthenticator){
        if(instance==null){
            instance = new CompanyImageDownloader(config,sessionAuthenticator);
        }
        return instance;
    }
    
    public void release(){
        instance = null;
    }
}
