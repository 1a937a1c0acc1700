/*
 * Handles two analytics actions from the page. "recordPoint" reads event fields from the first
 * argument and a priority flag from the second, adds uid and cid taken from the session key, and
 * reports the event through StatAgent without replying to the page. "track" checks three required
 * strings plus an optional params object, sends a Tracker event and answers OK or ERROR.
 */
package com.teldalin.campo.webview.plugin;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.track.core.Tracker;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmbedPointPlugin extends CampoPlugin {
	/**
	 * Keys read from the optional fourth argument of "track".
	 */
	private final String TARGET_TAG = "targetTag";
	private final String REF_PAGE = "refPage";

	private static final String RECORDPOINT = "recordPoint";
	private static final String TRACK = "track";

	public EmbedPointPlugin() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    	log("EmbedPointPlugin", action, args);
    	
    	if (RECORDPOINT.equals(action)) {  	
	    	// Defaults that are used whenever the first argument lacks a key or holds null there;
	    	// event_param3 and event_params default to null, not empty.
	    	String product_tag = "";
	    	String uid = "";
	    	String cid = "";
	    	String event_id = "";
	    	String event_entrance = "";
	    	String action_tag = "";
	    	JSONObject event_params = null;
	    	
	    	String event_param1 = "";
	    	String event_param2 = "";
	    	String event_param3 = null;
	    	
	    	boolean priority = false;
	    	// Only index 0 (the event object) and index 1 (priority) are read; further arguments
	    	// are ignored, and fewer arguments leave the defaults in place.
	    	for(int i = 0, len = args.length(); i < len; i++){
	    		
	    		switch(i){
	    		case 0://从第一个参数中获得相关参数
	    			// Throws a JSONException out of execute if the first argument is not a JSON
	    			// object.
	    			JSONObject arg = args.getJSONObject(i);
	    			if(arg != null){
		    			// getString turns non-string values into text, so a product_tag of 12 is
		    			// sent as "12".
		    			if(!arg.isNull("product_tag") && !JSONObject.NULL.equals(arg.get("product_tag")))
		    				product_tag = arg.getString("product_tag");
		    			if(!arg.isNull("event_id") && !JSONObject.NULL.equals(arg.get("event_id")))
		    				event_id = arg.getString("event_id");
		    			if(!arg.isNull("event_entrance") && !JSONObject.NULL.equals(arg.get("event_entrance")))
		    				event_entrance = arg.getString("event_entrance");
		    			if(!arg.isNull("action_tag") && !JSONObject.NULL.equals(arg.get("action_tag")))
		    				action_tag = arg.getString("action_tag");
		    			if(!arg.isNull("event_param1") && !JSONObject.NULL.equals(arg.get("event_param1")))
		    				event_param1 = arg.getString("event_param1");
		    			if(!arg.isNull("event_param2") && !JSONObject.NULL.equals(arg.get("event_param2")))
		    				event_param2 = arg.getString("event_param2");
		    			if(!arg.isNull("event_param3") && !JSONObject.NULL.equals(arg.get("event_param3")))
		    				event_param3 = arg.getString("event_param3");	    				
		    			// event_param_other must be a JSON object; any other non-null value makes
		    			// getJSONObject throw.
		    			if(!arg.isNull("event_param_other") && !JSONObject.NULL.equals(arg.get("event_param_other")))
		    				event_params = arg.getJSONObject("event_param_other");	    				
	    			}
	    			break;
	    			
	    		case 1:
	    			// Only the value 1 sets priority; 0, 2 or any other number leaves it false.
	    			priority = args.getInt(i) == 1;
	    			break;
	    			
	    		default:break;
	    		}
	    	}
	    	
	    	if(!TextUtils.isEmpty(ApiSession.getInstance().getSessionKey())){
	    		String[] strings = StringUtils.split(ApiSession.getInstance().getSessionKey());
	    		// uid and cid are filled only when the split gives exactly two parts; otherwise
	    		// both stay empty strings.
	    		if (strings.length == 2) {
	    			uid = strings[0];
	    			cid = strings[1];
	    		}
	    	}
	    		
	    	StatAgent.report((byte) 8, priority,
					new EventParams().put("cid", cid)
							.put("uid", uid)
							.put("event_stamp",StatAgent.getTimestamp())
							.put("product_tag", product_tag)
							.put("event_id", event_id)
							.put("event_entrance", event_entrance)
							.put("action_tag", action_tag)
							.put("event_param1", event_param1)
							.put("event_param2", event_param2)
							.put("event_param3", event_param3)
							.put("event_param_other", event_params));
    	}else if(TRACK.equals(action)){
    		if(args != null && args.length() > 0){
    			track(args, callbackContext);
    		}else{
    			// The error text includes the arguments so the page can see what it sent.
    			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "args not valid ! args=" + (args == null ? null : args.toString())));
    		}
    	}
    	
    	// Also returns true for "recordPoint", which never calls the callback, and for unknown
    	// actions.
    	return true;
    }
	
	/**
	 * 记录一次操作
	 * @param args JavaScript应用传递到Java层的参数数据
	 * @param callbackContext 类似于Javascript中的Promise/A+中的Promise，使用callbackContext.sendPluginResult可以回传参数给JavaScript应用
	 */
	private void track(JSONArray args, CallbackContext callbackContext){
		/*
		 * @param product_tag 产品标识（必选）
		 * @param action_tag 操作标识（必选）
		 * @param currPage 当前页面（必选）
		 * @param params.refPage 前一页面（可选）
		 * @param params.targetTag 操作目标内容（可选，key-value形式）
		 */
		try {
			// A missing index throws a JSONException, which is caught below and answered with
			// ERROR. A non-string value, such as a number, throws ClassCastException instead,
			// which is not caught and leaves execute.
			String productTag = (String)args.get(0);
			String actionTag = (String)args.get(1);
			String currPage = (String)args.get(2);
			// isNull is also true for an index past the end, so a three-element array gives an
			// empty params object.
			JSONObject params = args.isNull(3) ? new JSONObject() : (JSONObject)args.get(3);
			// The required fields are checked in order, and only the first empty one is reported.
			if(TextUtils.isEmpty(productTag)){
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "productTag cannot be null !"));
			}else if(TextUtils.isEmpty(actionTag)){
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "actionTag cannot be null !"));			
			}else if(TextUtils.isEmpty(currPage)){
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "currPage cannot be null !"));			
			}else{
				String refPage = null;
				if(!params.isNull(REF_PAGE)){
					refPage = params.optString(REF_PAGE);
				}
				Map<String, Object> targetTags = null;
				// targetTag is read as text and parsed again, so the object {"targetTag":{"id":7}}
				// yields the map {id=7}; text that is not valid JSON throws and is answered with
				// ERROR.
				String targetTagsStr = params.optString(TARGET_TAG);
				if(!params.isNull(TARGET_TAG) && !TextUtils.isEmpty(targetTagsStr)){
					JSONObject obj = new JSONObject(targetTagsStr);
					targetTags = new HashMap<String, Object>();
					JSONArray jsonArray = obj.names();
					// names() is null for an empty object, which leaves an empty map rather than
					// null.
					int size = jsonArray == null ? 0 : jsonArray.length();
					String key = null;
					for(int i = 0; i < size; i++){
						key = jsonArray.optString(i);
						targetTags.put(key, obj.get(key));
					}
				}
				Tracker.builder()
				.productTag(productTag)
				.actionTag(actionTag)
				.currPage(currPage)
				.refPage(refPage)
				.params(targetTags)
				.send();
				// OK is sent only after the Tracker event has been handed to send().
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
			}
			
		} catch (JSONException e) {
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "error:" + e.getMessage()));
		}
	}

}
