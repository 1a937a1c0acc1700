/*
 * Serves three company and industry lookups for the page. Thumbnail and icon requests are packed,
 * together with the CallbackContext, into data objects and handed to the fragment's MessageSender,
 * which replies later. getIndustry is answered at once from a static code-to-name map that is
 * built on first use and then reused.
 */
package com.teldalin.campo.webview.plugin;

import android.app.Activity;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.teldalin.campo.jsobject.CompanyIconData;
import com.teldalin.campo.jsobject.CompanyThumbnailData;
import com.teldalin.campo.view.CampoActivity;
import com.teldalin.campo.view.TemplateFragment;
import com.teldalin.campo.view.handler.MessageSender;
import com.ixrarel.mobile.apiframework.model.data.ChildIndustryItem;
import com.ixrarel.mobile.apiframework.model.data.DataResCache;
import com.ixrarel.mobile.apiframework.model.data.IndustryItem;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterCirclePlugin extends CampoPlugin {
	private static final String GETTHUMBNAILBYCOMPANY =  "getThumbnailByCompany";
	private static final String GETINDUSTRY = "getIndustry";
	private static final String GETCOMPANYICON = "getCompanyIcon";

	/**
	 * Shared by all instances and built once from DataResCache on the first getIndustry call; it
	 * is never rebuilt afterwards.
	 */
	private static HashMap<String, String> IndustryMap = null;

	public EnterCirclePlugin() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		log("EnterCirclePlugin", action, args);

		MessageSender eventDispatcher = null;
    	Activity activity = cordova.getActivity();
		if (activity instanceof CampoActivity) {
	    	CampoActivity campoActivity = (CampoActivity) activity;
	    	TemplateFragment fragment = (TemplateFragment) campoActivity.supportFragment;
	    	eventDispatcher = fragment.eventDispatcher;
	    	// Runs on every call, before the action is examined; a null supportFragment throws
	    	// NullPointerException here.
	    	eventDispatcher.setListener(fragment.getCampo().getPageView());
		}

		if (GETTHUMBNAILBYCOMPANY.equals(action)) {
			CompanyThumbnailData data = new CompanyThumbnailData();
			// Arguments are read by position: 0 is the company id, 1 the image count, 2 the input
			// array. Missing positions leave those fields unset.
			for (int i = 0, len = args.length(); i < len; i++) {
				switch (i) {
				case 0:
					data.companyId = args.getString(i);
					break;
				case 1:
					// Accepts either 3 or "3", since getString turns a number into text.
					// Non-numeric text throws NumberFormatException out of execute.
					data.imgCount = Integer.parseInt(args.getString(i));
					break;
				case 2:
					data.inparam = args.getJSONArray(i);
					break;
				default:
					break;
				}
			}
			data.callbackContext = callbackContext;
			// Without a CampoActivity there is no dispatcher, so the request is dropped and the
			// callback is never answered.
			if (eventDispatcher != null) {
				eventDispatcher.sendCompanyThumbnail(data);
			}
		
		} else if (GETCOMPANYICON.equals(action)) {
			CompanyIconData data = new CompanyIconData();
			for (int i = 0, len = args.length(); i < len; i++) {
				switch (i) {
				case 0:
					data.companyId = args.getString(i);
					break;
				case 1:
					// getBoolean also accepts the strings "true" and "false".
					data.update = args.getBoolean(i);
					break;
				case 2:
					data.in = args.get(i);
					break;
				default:
					break;
				}
			}
			data.callbackContext = callbackContext;
			if (eventDispatcher != null) {
				eventDispatcher.sendCompanyIcon(data);
			}
		} else if (GETINDUSTRY.equals(action)) {
			// The first argument must be an array of codes. For ["A01","ZZ"], where only A01 is
			// known, the reply is {"rel":{"A01":<name>}}; unknown and empty codes are left out.
			HashMap<String, String> industrys = getIndustrys(args.getJSONArray(0));
			JSONObject ret = new JSONObject();
			ret.put("rel", new JSONObject(industrys));
			callbackContext.success(ret);
		}
		return true;
	}

	private HashMap<String, String> getIndustrys(JSONArray array) {
		if (null == IndustryMap) {
			IndustryMap = new HashMap<String, String>();
			// Parent and child codes share one flat map, so a code seen twice keeps the name
			// written last.
			for (IndustryItem item : DataResCache.getIndustryData().getIndustryList()) {
				IndustryMap.put(item.getCode(), item.getName());
				for (ChildIndustryItem child : item.childIndustry) {
					IndustryMap.put(child.getCode(), child.getName());
				}
			}
		}
		
		HashMap<String, String> ret = new HashMap<String, String>();
		try {
			// A JSONException partway through is only printed, and the codes resolved before it
			// are still returned.
			for (int i = 0; i < array.length(); i++) {
				String code = array.getString(i);
				if (!TextUtils.isEmpty(code) && IndustryMap.containsKey(code)) {
					ret.put(code, IndustryMap.get(code));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
