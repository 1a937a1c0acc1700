/*
 * A facade over NetDiskRequestBuilder in which each method forwards to one builder call, so every
 * request leaves through the sender chain that the builder wires to the event manager in its
 * constructor.
 */
package com.ixrarel.filetrans.controller;

import app.event.MgtManager;

public class NetDiskService {
	NetDiskRequestBuilder builder;
	public NetDiskService(MgtManager event) {
		builder =new NetDiskRequestBuilder(event);
	}
	public void cancel(String tag){
		// Sends the tag as the fsid of an upload-token request with protocol 20487.
		builder.requestUploadToken(tag);
	}
	public void upload(String url,String token,String fpath,String remote_name,String md5,String total_size,byte[] bytes,String localPath){
		builder.sendUploadBlock(url, token, remote_name, md5, total_size, bytes,localPath);
	}
	public void check(String url,String tag,String token,String blocksize){
		builder.sendUploadCheck(url, token, blocksize, tag);
	}
	public void fetchFile(String url){
		builder.sendFileRequest(url);
	}
	
	public void download(String url,String cmd,String fpath,boolean isPic,int picType,int picWidth,int picHeight,String mimeType) {
		builder.sendDownloadRequest(url, cmd, fpath, isPic,picType,picWidth,picHeight,mimeType);
	}
	
 
	public void requestUrl(String uuid) {
		  builder.requestDownloadUrl(uuid);
	}
	
	public void requestFile(String target_id,String target_type,String name,long file_size,String fsid,String token,boolean force_replace){
		// fsid and token arrive in the opposite order to the builder's parameters and are swapped
		// here to match it.
		builder.requestUploadFile(target_id,target_type,name,file_size,token,fsid,force_replace);
	} 
	
	public void pauseListener(Object obj) { 
			if (builder!=null) {
				// Registers obj with the builder's upload result publisher; resumeListener below
				// does the reverse and unregisters it.
				if(builder.uploadStore!=null)
				builder.uploadStore.registerListener(obj);
			}
	}
	
	public void resumeListener(Object obj) {
		if (builder!=null) {
			if(builder.uploadStore!=null)
				builder.uploadStore.unregisterListener(obj);
		}
		
	}
	
}
