/*
 * Keeps one shared UploadManager subclass built from the config. getInstance creates it lazily and
 * then ignores its argument. release clears the static field, so the next call builds a new
 * instance.
 */
package com.teldalin.ecircle.netservice.download;

import app.event.MgtManager;

import com.ixrarel.filetrans.UploadManager;

public class SingleImageDownloader extends UploadManager {
    static SingleImageDownloader instance;
    public SingleImageDownloader(MgtManager config) {
        super(config);
    }
    public static SingleImageDownloader getInstance(MgtManager config){
        if(instance==null){
            // Locks on ImageDownloader.class, and the null check is repeated inside the lock.
            synchronized(ImageDownloader.class) {
                if(instance==null){
                    instance = new SingleImageDownloader(config);
                }
            }
        }
        return instance;
    }
    
    public void release(){
        instance = null;
    }
}
