/*
 * Receives notifyData messages from the page and routes each one by its content. User-defined web
 * notifications are rebuilt into an event on the CampoManager bus, and to-do counts go to the
 * netdisk event bus. All others are dispatched by moduleId to the response listener or to the
 * current page view. Other actions are accepted and ignored.
 */
package com.teldalin.campo.webview.plugin;

import android.app.Activity;

import com.teldalin.campo.CampoManager;
import com.teldalin.campo.WebModule;
import com.teldalin.campo.jsobject.DynamicImageData;
import com.teldalin.campo.view.CampoActivity;
import com.teldalin.campo.view.TemplateFragment;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.json.JsonHelper;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知插件，接收 js 传来的通知数据并按模块分发
 */
public class NotificationPlugin extends CampoPlugin {

	private static final String NOTIFYDATA = "notifyData";
	private static final String TYPE_WORKBENCH_TODO = "gtasks_count";
	public static final String EVENT_TAG_WORKBENCH_TODO = "workbench_todo_count";// 工作台消息event的标签
	public static final String WEB_USER_DEFINED = "web_user_defined";
	public final static String Org = "organization";
	public final static String ECircle = "3000";
	public static final String personalAccount = "personalAccount";

	public NotificationPlugin() {

	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		log("NotificationPlugin", action, args);

		// campo is set only when the activity is a CampoActivity, and then its supportFragment
		// must be a TemplateFragment or the cast throws; only the 3000 module reads campo.
		Activity activity = (Activity) cordova.getActivity();
		WebModule campo = null;
		if (activity instanceof CampoActivity) {
			campo = ((TemplateFragment) ((CampoActivity) activity).supportFragment).getCampo();
		}
		if (NOTIFYDATA.equals(action)) {
			String content = args.getString(0);
			String moudleID = getMoudleID(content);
			// Content without a moduleId, or content that is not valid JSON, is accepted and
			// dropped.
			if (moudleID == null) {
				return true;
			}
			DynamicImageData dynamicData = JsonHelper.fromJson(DynamicImageData.class, content);
			// The type is compared without regard to case, so "WEB_USER_DEFINED" also takes this
			// branch.
			if (dynamicData.result.type.equalsIgnoreCase(WEB_USER_DEFINED)) {
				JSONObject json = new JSONObject();
				JSONObject bodyJSON = new JSONObject();
				bodyJSON.put("udid", dynamicData.result.udid);
				bodyJSON.put("page", dynamicData.result.page);
				// The content is parsed again as a plain JSONObject so that inparam is copied as
				// raw JSON rather than through the typed object.
				JSONObject o = new JSONObject(content);
				try {
					// optJSONObject returns null when the key is missing, so these checks skip an
					// absent inparam; other errors are logged and rethrown.
					if (o.optJSONObject("result") != null) {
						if (o.optJSONObject("result").optJSONObject("inparam") != null) {
							bodyJSON.put("inparam", o.getJSONObject("result").getJSONObject("inparam"));
						}
					}
				} catch (Exception e) {
					Logger.error("CampoPlugin", "", e);
					throw e;
				}
				json.put("notifyType", dynamicData.result.type);
				json.put("moduleId", dynamicData.moduleId);
				json.put("code", 0);
				json.put("body", bodyJSON);
				// The posted event has the shape
				// {"notifyType":…,"moduleId":…,"code":0,"body":{"udid":…,"page":…,"inparam":…}},
				// with inparam present only when the content had one.
				CampoManager.peekInstance().getEventBus().post(json, "callback_webviev");
			} else if (TYPE_WORKBENCH_TODO.equalsIgnoreCase(dynamicData.result.type)) {
				// The count is posted only when the netdisk bus exists; otherwise it is dropped.
				if (NetdiskEventPoster.eventBus != null) {
					NetdiskEventPoster.eventBus.post(dynamicData, EVENT_TAG_WORKBENCH_TODO);
				}
			} else {
				// Modules other than organization, 3000 and personalAccount are ignored, and 3000
				// also needs campo.
				if (moudleID.equals(Org)) {
					CampoManager.peekInstance().responseListener.setDataToIxrarel(content);

				} else if (moudleID.equals(ECircle)) {
					if (campo != null) {
						campo.getPageView().onEventHandNotifydata(content);
					}

				} else if (moudleID.equals(personalAccount)) {
					CampoManager.peekInstance().responseListener.setDataToIxrarel(content);
				}
			}
		}

		return true;
	}

	private String getMoudleID(String score) {
		JSONObject jsonObj;
		String moudleID = null;
		try {
			jsonObj = new JSONObject(score);
			// Returns null both when moduleId is missing and when the string is not valid JSON,
			// since the exception is only printed.
			moudleID = jsonObj.optString("moduleId", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return moudleID;
	}
}
