/*
 * Contract that JSObserver reaches through CampoManager's responseListener. It calls
 * getQueryResponseFromIxrarel to answer requests marked "query" and setResponseToIxrarel to pass
 * on responses marked "notify". The remaining methods take names, requests, user ids or link data,
 * mostly together with a Context, and return JSONObject, String, boolean or int results, or
 * nothing. Implementations decide what those values mean.
 */
package com.teldalin.campo.webview;

import android.content.Context;

import com.teldalin.campo.jsobject.SummaryToIMInfo;
import com.ixrarel.mobile.android.config.link.DeepLinkData;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

public interface IxrarelResponseInterface {
	
	public void getAsynPubData(Object object);
	
	public void setResponseToIxrarel(String url, String request, String response);
	
	public String getQueryResponseFromIxrarel(String url, String request);
	
	public JSONObject searchTelContactFromIxrarel(String request);
	
	public void closeData();
	
	public void setDataToIxrarel(String dataName);
	
	public JSONObject getPubdataFromIxrarel(String name);
	
	public boolean getNetConnect();
	
	public int sendAppSummaryToIM(SummaryToIMInfo info, Context context, CallbackContext callbackContext);
	
	public void redirect(DeepLinkData deepLinkData, Context context);

	public int goChat(String mUserId, String mUserName, Context context);

	public int goAddFriend(String mUserId, String mUserName, String mUserCompanyName, String remarks, Context context);

	public int goVcard(String mUserId, String mUserName, Context context);
}
