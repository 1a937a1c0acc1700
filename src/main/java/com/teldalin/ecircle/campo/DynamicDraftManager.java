/*
 * Opens dynamic detail pages in the web module with id 3000, sizes images by aspect ratio, returns
 * multi-select results to script, and copies image files into the gallery. openDynamic builds the
 * page URL in steps. It picks a base URL, adds login and page flags through buildUrl, adds the
 * module's common parameters, then appends the dynamic and circle ids. All members are static and
 * keep no state of their own; they only read AppConfig2.
 */
package com.teldalin.ecircle.campo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.teldalin.campo.WebModule;
import com.teldalin.campo.WebModuleRegistry;
import com.teldalin.campo.WebUrlUtils;
import com.teldalin.campo.jsobject.MultiCallBackData;
import com.teldalin.campo.jsobject.MultiData;
import com.teldalin.campo.page.RedirectBundle;
import com.teldalin.campo.page.preset.PresetPages;
import com.teldalin.campo.view.handler.JsResponses;
import com.teldalin.ecircle.config.AppConfig2;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.apiframework.model.data.CodeNameItem;
import com.ixrarel.mobile.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class DynamicDraftManager {

	private static String moduleId = String
			.valueOf(3000);

	public static WebModule getCampo() {
		return WebModuleRegistry.getModule(moduleId);
	}

	/**
	 * Any failure while building the URL or the intent is logged and swallowed, so the caller gets
	 * no signal that the page did not open.
	 */
	public static void openDynamic(Context context, String pageKey, String dyid, String mycid) {
		WebModule campo = getCampo();
		try {
			String requestUrl;
			// The news detail key uses its preset URL; every other key builds a URL from the
			// module id and the key.
			if (PresetPages.DETAIL_NEWS.getName().equals(pageKey)) {
				requestUrl = WebUrlUtils.resolvePageUrl(PresetPages.DETAIL_NEWS);
			} else {
				requestUrl = WebUrlUtils.buildUrl(moduleId, pageKey);
			}

			requestUrl = WebUrlUtils.appendParams(buildUrl(context, requestUrl),
					String.format("dyid=%s", dyid),
					String.format("mycid=%s", mycid));

			campo.buildIntent(context, new RedirectBundle.Builder(PresetPages.DETAIL_NEWS.getGroup())
							.withRedirectUrl(requestUrl)
							.withShowCloseIcon(false)
							.withModuleId(moduleId)
							.build(),
					true);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	private static String buildUrl(Context context, String requestUrl) throws Exception {
		// sysadmin is 1 when logged in and 0 otherwise; flecircle carries the current page index.
		String fullUrl = WebUrlUtils.appendParams(requestUrl,
				String.format("sysadmin=%s", AppConfig2.loggedIn ? 1 : 0),
				String.format("flecircle=%s", AppConfig2.pageIndex));
		return getCampo().appendCommonParams(fullUrl);
	}

	/**
	 * Sets the shorter side to BOUND and scales the longer side by the aspect ratio, truncating.
	 * For example, w=400, h=200, BOUND=100 gives {200, 100}, and equal sides give {BOUND, BOUND}.
	 * With both sides zero the result is {BOUND, 0}, since 0/0 is NaN and casts to 0.
	 */
	public static int[] scaleSize(float w, float h, int BOUND) {
		int[] size = new int[2];
		if (w > h) {
			size[0] = (int) ((w / h) * BOUND);
			size[1] = BOUND;
		} else {
			size[0] = BOUND;
			size[1] = (int) ((h / w) * BOUND);
		}
		return size;
	}

	public static void sendMultiCallBack(ArrayList<CodeNameItem> pos,
			MultiData multiData) {
		MultiCallBackData multiCallBackData = new MultiCallBackData();
		multiCallBackData.dataType = multiData.dataType;
		multiCallBackData.pos = pos;
		String jsonCallBack = JsonHelper.getMapper().toJson(multiCallBackData);
		JsResponses.respondWithMultiData(multiData, jsonCallBack);
	}
	
	/**
	 * Copies the file under the same name into the root of the public DCIM folder, replacing any
	 * file of that name, then asks the media scanner to index the copy. Returns true only if the
	 * source exists and the copy and broadcast finish without exception. A missing source or any
	 * exception yields false.
	 */
	public static boolean saveToGallery(String srcFilePath, Context context) {
		boolean res = false;
	    String fileName = srcFilePath.substring(srcFilePath.lastIndexOf("/") + 1, srcFilePath.length()).replaceAll("/", "");
	    String newPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/" + fileName;

	    File oldFile = new File(srcFilePath);
	    boolean b  = oldFile.exists();
		try {
			if (b) {
				File newFile = new File(newPath);
				byte[] buffer = new byte[1024];
				FileInputStream in = null;
				FileOutputStream out = null;
				try {
				in = new FileInputStream(oldFile);
				out = new FileOutputStream(newFile);
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				in.close();
				out.flush();
				out.close();
				} finally {
					// These closes cover a failed read or write. After a successful copy the
					// streams are already closed, and closing them again does no harm.
					IoUtils.closeQuietly(in);
					IoUtils.closeQuietly(out);
				}
				
				Uri uri = Uri.parse("file://" + newPath);
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
				context.sendBroadcast(intent);
				res = true;
			}
		} catch (Exception e) {
		}
		
		return res;
	}

}
