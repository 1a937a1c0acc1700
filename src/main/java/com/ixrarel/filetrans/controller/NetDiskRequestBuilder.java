/*
 * Builds SendDataBean requests for the net-disk service and sends them through one forwarding
 * chain. JSON requests serialize a body object with JsonHelper and get common headers, uploads
 * wrap a block of bytes in a single multipart part, and downloads carry a Range header. Each
 * request has a protocol number between 20482 and 20489, and URLs are built by appending query
 * parameters to a base.
 */
package com.ixrarel.filetrans.controller;

import android.text.TextUtils;

import bean.HeadBean;
import bean.SendDataBean;

import app.data.GlobalConfig;
import app.event.MgtManager;

import http.client.HttpClient;

import com.ixrarel.c.netdisk.NetdiskConfig;
import com.ixrarel.core.UrlHelper;
import com.ixrarel.filetrans.transfer.listener.DownloadResponseHandler;
import com.ixrarel.filetrans.transfer.listener.ForwardingListener;
import com.ixrarel.filetrans.transfer.util.SettingLookup;
import com.ixrarel.filetrans.task.handler.JsonResponseHandler;
import com.ixrarel.filetrans.task.handler.TaskResultPublisher;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskGetToken_RT;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskUploadFile_RT;
import com.ixrarel.protocol.mobile.mgt.document.JMPDocumentGetDownlaodUrl_RT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class NetDiskRequestBuilder {
	ForwardingListener requestSender;
	public JsonHelper httpClient=null;
	/**
	 * Publisher shared with the JSON response handler built in the constructor; NetDiskService
	 * registers and unregisters listeners on it.
	 */
	public TaskResultPublisher uploadStore=new TaskResultPublisher() ;
	public NetDiskRequestBuilder(MgtManager event) {
		// Wiring order matters: the JSON handler needs uploadStore, JsonHelper needs that handler,
		// the download handler needs both plus this builder, and HttpClient and ForwardingListener
		// wrap it, so send() reaches HttpClient through requestSender. The download handler is
		// also added as a listener on the event manager.
		JsonResponseHandler handler=new JsonResponseHandler(uploadStore);
		httpClient=new JsonHelper(handler);
		DownloadResponseHandler download=new DownloadResponseHandler(httpClient,event, this,handler); 
		HttpClient api=new HttpClient(download); 
		requestSender=new ForwardingListener(api); 
		event.addListener(download);
	}

	public void send(SendDataBean data){
		requestSender.forward(data);
	}
	/**
	 * The tag is stored as data so it travels with the request. Caller-supplied headers are
	 * extended in place by addCommonHeaders, and oldSite is filled from SettingLookup for every
	 * JSON request.
	 */
	public SendDataBean buildJsonRequest(int protocol,Object jsonData,Object tag,String url,ArrayList<HeadBean> list){
		SendDataBean data=new SendDataBean();
		data.type=protocol;
		data.formatstr=httpClient.toJson(jsonData);
		data.data=tag;
		data.headList=addCommonHeaders(list);
		data.count=1;
		data.url=url;
		data.oldSite=SettingLookup.lookup("", String.valueOf(129L));
		return data;
	}
	public SendDataBean buildMultipartRequest(int protocol,String localPath, byte[] bytes,Object tag,String url,String range){
		SendDataBean data = new SendDataBean();
		// 构造头部内容
		StringBuffer body = new StringBuffer();
		// The part preamble is "--" followed by the boundary parameter
		// "--MULTI-PARTS-FORM-DATA-BOUNDARY" that buildHeaders sends, which gives
		// "----MULTI-PARTS-FORM-DATA-BOUNDARY"; localPath is sent as the part's filename.
		body.append("----");
		body.append(boundary);
		body.append("\r\n");
		body.append("Content-Disposition: form-data; name=\"httpfile\"; filename=\""
						+ localPath + "\"\r\n");
		body.append("Content-Type: " + "*/*" + "\r\n");
		body.append("\r\n");
		// 构造尾部内容
		StringBuffer end = new StringBuffer();
		// The closing delimiter is CRLF, the same delimiter, then "--" to mark the last part.
		end.append("\r\n");
		end.append("----");
		end.append(boundary);
		end.append("--");
		end.append("\r\n");
		data.type=protocol;
		// The result length is preamble plus payload plus trailer; for example, a 1000-byte block
		// with a 150-byte preamble and a 40-byte trailer gives 1190 bytes. Each getBytes() uses
		// the platform default charset, and the offsets come from the same encodings, so the three
		// copies line up.
		byte[] result = new byte[body.toString().getBytes().length
				+ bytes.length + end.toString().getBytes().length];
		System.arraycopy(body.toString().getBytes(), 0, result, 0,
				body.toString().getBytes().length);
		System.arraycopy(bytes, 0, result, body.toString().getBytes().length,
				bytes.length);
		System.arraycopy(end.toString().getBytes(), 0, result,
				body.toString().getBytes().length + bytes.length, end
						.toString().getBytes().length);
		data.byteData = result;
		data.data=tag;
		// Headers are built only after the body is assembled, from the total body length and the
		// range string.
		data.headList=buildHeaders(data.byteData.length,range);
		data.count=1;
		data.url=url;
		return data;
	}
	/**
	 * Returns six entries in fixed order; the fourth declares multipart/form-data with the
	 * boundary that buildMultipartRequest writes, and the sixth carries the caller's range string.
	 */
	public ArrayList<HeadBean> buildHeaders(int length,String bytes){
		ArrayList<HeadBean> list=new ArrayList<HeadBean>();
		HeadBean head=new HeadBean();
		head.key="";
		head.value="AcmeAndroidUploadFile";
		list.add(head);
		HeadBean head1=new HeadBean();
		head1.key="";
		head1.value="*/*";
		list.add(head1);
		HeadBean head2=new HeadBean();
		head2.key="";
		head2.value="";
		list.add(head2);
		HeadBean head3=new HeadBean();
		head3.key="";
		head3.value="multipart/form-data; boundary=--MULTI-PARTS-FORM-DATA-BOUNDARY";
		list.add(head3);
		HeadBean head4=new HeadBean();
		head4.key="";
		head4.value="keep-alive";
		list.add(head4);
		HeadBean head5=new HeadBean();
		head5.key="";
		head5.value=bytes;
		list.add(head5);
		return list;
	}
	/**
	 * A null list is replaced by a new one; otherwise the caller's list is appended to, so calling
	 * twice with the same list duplicates the two entries.
	 */
	public ArrayList<HeadBean> addCommonHeaders(ArrayList<HeadBean> list){
		if(list==null){
			list= new ArrayList<HeadBean>();
		}
		HeadBean head=new HeadBean();
		head.key="";
		head.value="application/json; charset=utf-8";
		list.add(head);
		HeadBean head1=new HeadBean();
		head1.key="";
		head1.value="AcmeAndroidMGT";
		list.add(head1);
		return list;
	}
	public void sendUploadBlock(String url,String token,String remote_name,String md5,String total_size,byte[] bytes,String local_path){
		Map<String,String> data=new HashMap<String,String>();
		data.put("hash", token);
		data.put("size", total_size);
		// hash=token and size=total_size are appended with '&', so url must already contain a
		// query.
		String cmd=buildUrlWith(url, data);
		// The range text is remote_name-md5/total_size; for example, "r1", "m5" and "4096" give
		// "r1-m5/4096". It becomes the last header of the block request.
		StringBuffer range=new StringBuffer().append(remote_name).append("-").append(md5).append("/").append(total_size);
		long time=System.currentTimeMillis(); 
		Logger.debug(""+local_path+"  "+remote_name+" - "+md5+"");
		// An array of the remote name, md5, send time and local path travels with request 20482 as
		// its data.
		SendDataBean info =buildMultipartRequest(20482,local_path,bytes,new Object[]{remote_name, md5, time, local_path},cmd,range.toString());
		send(info);
	}

	public void sendUploadCheck(String url,String token,String blocksize,String tag){
		Map<String,String> data=new HashMap<String,String>();
		// Each parameter is added only when the url does not already carry it as &hash= or &size=.
		if(url.indexOf("&hash=")<0)
			data.put("hash", token);
		if(url.indexOf("&size=")<0)
			data.put("size", blocksize);
		String cmd=buildUrlWith(url, data);
		// The tag is serialized as the JSON body and is also kept as the request's data.
		send(buildJsonRequest(20483,tag,tag,cmd,null));
	}
	public void sendDownloadRequest(String url,String cmd,String fpath,boolean isPic,int mode,int width,int height,String mimeType){
		ArrayList<HeadBean> list=new ArrayList<HeadBean>();
		 
		// Range is bytes=<cmd>-<fpath>; for example, cmd "0" and fpath "1023" give bytes=0-1023.
		// Connection: close ends the connection after each response.
		String[] key = { "Accept", "Accept-Language", 
				"Connection",  "User-Agent",
				"Range", "Accept-Charset" };
		String[] values = { "*/*","", "close", 
				"AcmeAndroidMGTDownFile2", "bytes=" + cmd + "-" + fpath,
				"utf-8" };
		for (int i = 0; i < key.length; i++) {
			HeadBean el=new HeadBean();
			el.key=key[i];
			el.value=values[i];
			list.add(el);
		}
		String temp="";
		if(isPic){
			Map<String,String> data=new HashMap<String,String>();
			// Only mode 3 adds a second parameter, pictype=gif; unknown modes take the same branch
			// as mode 0.
			switch (mode) {
			case 0:
				temp=String.format("", "compress", width, height);
				break;
			case 1:
				temp=String.format("", "tiny", width, height);
				break; 
			case 2:
				temp=String.format("", "cutshort", width, height);
				break;
			case 3:
				temp=String.format("", "animate", width, height, 5, 3);
				data.put("pictype", "gif");
				break;
			default:
				temp=String.format("", "compress", width, height);
				break;
			}
			data.put("format",temp);
			// The format parameter, and pictype for mode 3, are appended to url with '&' before
			// the request is built.
			url=buildUrlWith(url, data).toString();
		}
		long time=System.currentTimeMillis(); 
		Logger.debug(""+cmd+" - "+fpath+"");
		SendDataBean info=new SendDataBean();
		info.type=20485;
		info.headList=list;
		info.url=url;
		// Unlike the JSON requests, the data tag here is the send time in milliseconds.
		info.data=time;
		if(!TextUtils.isEmpty(mimeType)){
			// A non-empty mimeType goes into the method field; otherwise the bean's default method
			// is kept.
			info.method=mimeType;
		}
		send(info);
	}
	/**
	 * 处理文件uid
	 * @param url
	 */
	public void sendFileRequest(String url){
		// Sends no body and a null tag; appendUid adds the uid parameter to the given url.
		send(buildJsonRequest(20486,null,null,appendUid(url),null));
	}
	/**
	 * 请求目标文件的token和fsid
	 * @param fsid
	 */
	public void requestUploadToken(String fsid){
		// The base URL comes from the URL config and is joined with the token path; fsid serves
		// both as the JSON body field and as the tag.
		String temp= UrlHelper.join(UrlConfigManager.getInstance().getUrlConfig().resolveUrl("", String.valueOf(129L)), "api/disk/v1/file/token.mjson");
		JMPDiskGetToken_RT rt=new JMPDiskGetToken_RT();
		rt.fsid=fsid;
		send(buildJsonRequest(20487,rt,fsid,temp,null));
	}
	/**
	 * 自请求目标文件的uuid
	 * @param target_id
	 * @param target_type
	 * @param name
	 * @param file_size
	 * @param token
	 * @param fsid
	 * @param force_replace
	 */
	public void requestUploadFile(String target_id,String target_type,String name,long file_size,String token,String fsid,boolean force_replace){
		// Uses the same base URL as requestUploadToken; every argument goes into the JSON body,
		// and fsid again serves as the tag of request 20488.
		String temp= UrlHelper.join(UrlConfigManager.getInstance().getUrlConfig().resolveUrl("", String.valueOf(129L)), "api/disk/v1/folder/uploadfile.mjson");
		JMPDiskUploadFile_RT rt=new JMPDiskUploadFile_RT();
		rt.target_id=target_id;
		rt.target_type=target_type;
		rt.name=name;
		rt.file_size=file_size;
		rt.token=token;
		rt.fsid=fsid;
		rt.force_replace=force_replace;
		send(buildJsonRequest(20488,rt,fsid,temp,null));
	}
	/**
	 * 请求下载uuid的下载url
	 * @param id
	 */
	public void requestDownloadUrl(String id){
		// The base comes from SettingLookup rather than the URL config, and id is used as the tag.
		String temp= UrlHelper.join(SettingLookup.lookup("", String.valueOf(NetdiskConfig.minVersion)), "api/v1/common/getdownlaodurl.mjson");
		JMPDocumentGetDownlaodUrl_RT rt=new JMPDocumentGetDownlaodUrl_RT();
		rt.id=id;
		send(buildJsonRequest(20489,rt,id,temp,null));
	}

	/**
	 * Instance field initializers run before any constructor body, so buildMultipartRequest always
	 * sees this value set.
	 */
	private final String boundary="MULTI-PARTS-FORM-DATA-BOUNDARY";
	public static String appendUid(String url){
		StringBuffer sb=new StringBuffer();
		// Appends &uid= followed by serverList[0] and serverList[1], so url must already have a
		// query and serverList must hold at least two entries.
		sb.append(url).append("&uid=").append(GlobalConfig.serverList[0]).append("").append(GlobalConfig.serverList[1]);
		return sb.toString();
	}
	/**
	 * 基础url
	 * 
	 * @param url
	 * @param basic
	 * @param cmd
	 * @return
	 */
	public static String buildUrl(String basic, String url, String cmd,String token, Map<String, String> params) {
		// Passes null uid and service_id, so both fall back to GlobalConfig.serverList.
		return buildUrlFull(basic,url,cmd,token,params,null,null);
	}
	public static String buildUrlFull(String basic, String url, String cmd,String token, Map<String, String> params,String uid,String service_id) {
		// Builds basic[/url]?action=cmd&token=…&uid=… followed by the uid and service id; for
		// example, basic "B", url "api", cmd "list" and token "t" start
		// "B/api?action=list&token=t&uid=". An empty cmd leaves the query starting with
		// "?&token=".
		StringBuilder sb = new StringBuilder();
		sb.append(basic);
		if (!TextUtils.isEmpty(url)) {
			sb.append("/").append(url);
		}
		sb.append("?");
		if (!TextUtils.isEmpty(cmd)) {
			sb.append("action=").append(cmd);
		}
		if(!TextUtils.isEmpty(token)){
			sb.append("&token=").append(token);
		}else{
			sb.append("&token=").append(GlobalConfig.account.token);
		}
		sb.append("&uid=");
		if(TextUtils.isEmpty(uid))
			sb.append(GlobalConfig.serverList[0]);
		else
			sb.append(uid);
		sb.append("");
		if(TextUtils.isEmpty(service_id))
			sb.append(GlobalConfig.serverList[1]);
		else
			sb.append(service_id);
		// appendParams adds each parameter as &key=value after the uid part.
		if (params != null && params.size() > 0) {
			return appendParams(sb, params);
		} else
			return sb.toString();
	}

	/**
	 * Appends each entry as key=value; when sb starts null only the first entry gets '?', and
	 * every later one gets '&'. Values are appended as given, and HashMap order is unspecified. A
	 * null map returns an empty string, and an empty map with a non-null sb returns sb's text
	 * unchanged.
	 */
	public static String appendParams(StringBuilder sb,
			Map<String, String> map) {
		StringBuilder sb2 = new StringBuilder();
		if (map != null) {
			for (Entry<String, String> en : map.entrySet()) {
				String key = en.getKey();
				String value = en.getValue();
				if (sb == null) {
					sb = new StringBuilder();
					sb.append("?");
				} else {
					sb.append("&");
				}
				sb.append(key).append("=").append(value);
			}
			sb2.append(sb.toString());
		}
		return sb2.toString();
	}
	public  String buildUrlWith(String url,
			Map<String, String> map) {
		// Because url is copied into a non-null builder, every parameter joins with '&'; with a
		// null map the result is an empty string, not url.
		StringBuilder sb2 = new StringBuilder();
		sb2.append(url);
		return appendParams(sb2, map);
	}

}
