/*
 * Receives image and selection requests from the web layer and turns them into native screens or
 * network-service calls. The single instance is created lazily, holds the application context and
 * registers itself on the module's event bus. Because that context is not an activity, every
 * intent adds FLAG_ACTIVITY_NEW_TASK. Data for the started screens mostly travels through static
 * fields set just before startActivity; the two preview screens instead get the raw JSON as an
 * extra. Several callbacks only post their payload under a tag, and the matching @Subcriber method
 * then makes the network-service call asynchronously.
 */
package com.teldalin.ecircle.campo;

import android.content.Context;
import android.content.Intent;

import com.teldalin.campo.CampoManager;
import com.teldalin.campo.jsobject.CacheImgInfo;
import com.teldalin.campo.jsobject.CompanyIconData;
import com.teldalin.campo.jsobject.CompanyThumbnailData;
import com.teldalin.campo.jsobject.DynamicImageData;
import com.teldalin.campo.jsobject.ImageArr;
import com.teldalin.campo.jsobject.ImageInfo;
import com.teldalin.campo.jsobject.MultiData;
import com.teldalin.campo.jsobject.NativeBody;
import com.teldalin.campo.jsobject.NativeHandleData;
import com.teldalin.campo.jsobject.UploadCacheImage;
import com.teldalin.campo.view.ImageResultListener;
import com.teldalin.campo.view.handler.JsResponses;
import com.teldalin.ecircle.AreaWheelActivity;
import com.teldalin.ecircle.ImagePreViewActvity;
import com.teldalin.ecircle.ImagePreViewWithCommActvity;
import com.teldalin.ecircle.ImagePreViewWithDeleteActivity;
import com.teldalin.ecircle.IndustryWheelActivity;
import com.teldalin.ecircle.PhotoChoiceFragmentActivity;
import com.teldalin.ecircle.config.AppConfig2;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.json.JsonHelper;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

public class ECircleCallBackData implements ImageResultListener {
	private static ECircleCallBackData instance = null;
	public Context context = null;

	private ECircleCallBackData(Context context) {
		super();
		this.context = context.getApplicationContext();
	}

	/**
	 * The bus registration happens only on first creation; the context of later calls is ignored.
	 */
	public static ECircleCallBackData getInstance(Context context) {
		if (instance == null) {
			instance = new ECircleCallBackData(context);
			CampoManager.peekInstance().getEventBus().register(instance);
		}
		return instance;
	}

	@Override
	public void onCallback(int type, Object body) {
		Intent intent = null;
		// Type 1 opens the area picker and type 2 the industry picker, each reading its MultiData
		// from a static field; other types start nothing.
		if (type == 1) {
			MultiData multiData = (MultiData) body;
			intent = new Intent(context, AreaWheelActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			AreaWheelActivity.selectedData = multiData;
		} else if (type == 2) {
			MultiData multiData = (MultiData) body;
			intent = new Intent(context, IndustryWheelActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			IndustryWheelActivity.selectedData = multiData;
		}

		if (intent != null) {
			context.startActivity(intent);
		}
	}

	@Override
	public void onImageInfoResult(ImageInfo imageInfo, Object body) {
		// Type 0 hands the body to whatever listens on the callCamera tag. Type 1 opens photo
		// choice with the ImageInfo in a static field. Other types are ignored.
		switch (imageInfo.type) {
		case 0:
			CampoManager.peekInstance().getEventBus().post(body, "callCamera");
			break;
		case 1:
			Intent intent = new Intent(context,
					PhotoChoiceFragmentActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			PhotoChoiceFragmentActivity.sharedImageInfo = imageInfo;
			context.startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onImagePath(String selectedImagePath) {
		CampoManager.peekInstance().getEventBus()
				.post(selectedImagePath, "callNotifydata");
	}

	@Subcriber(tag = "callNotifydata", threadMode = ThreadMode.Async)
	@Override
	public void onEventHandNotifydata(String selectedImagePath) {
		try {
			DynamicImageData dynamicData = JsonHelper.fromJson(
					DynamicImageData.class, selectedImagePath);
			if (dynamicData.result.type
					.equalsIgnoreCase("image_browse_withText")) {
				Intent intent = new Intent(context,
						ImagePreViewWithCommActvity.class);
				intent.putExtra("campo_data", selectedImagePath);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				context.startActivity(intent);

			} else if (dynamicData.result.type
					.equalsIgnoreCase("image_browse_withoutText")) {
				Intent intent = new Intent(context, ImagePreViewActvity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.putExtra("campo_data", selectedImagePath);
				context.startActivity(intent);

			} else if (dynamicData.result.type.equalsIgnoreCase("send_dynamic")) {
				AppConfig2.netService.onDynamicImageResult(dynamicData);
			} else if (dynamicData.result.type.equals("resend_dynamic")) {
				AppConfig2.netService.onDynamicImageResult(dynamicData);
			} else if (dynamicData.result.type.equals("delete_dynamic")) {
				AppConfig2.netService.deleteDynamic(
						dynamicData.result.dynamicId, true);
			} else if (dynamicData.result.type.equals("clear_comment_count")) {
				// AppUtils.errorCode holds the unread comment count here: clearing sets it to
				// zero, and querying reports it.
				AppUtils.errorCode = 0;
			} else if (dynamicData.result.type.equals("query_comment_count")) {
				// A newMessage notice for module 110 with the count is posted to script only when
				// the count is nonzero.
				if (AppUtils.errorCode != 0) {
					final NativeHandleData notification = new NativeHandleData();
					notification.body = new NativeBody();
					notification.code = 0;
					notification.moduleId = String
							.valueOf(110);
					notification.notifyType = "newMessage";
					notification.body.msgCount = AppUtils.errorCode;
					JsResponses.postCallbackJson(JsonHelper.getMapper()
							.toJson(notification));
				}
			} else if (dynamicData.result.type.equals("tab_unread")) {
				// Unread tab data is passed on under notifyUnread for other subscribers.
				CampoManager.peekInstance().getEventBus()
						.post(dynamicData, "notifyUnread");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCacheImage(CacheImgInfo cacheImgInfo) {
		// This runs fetchImageInfo on the caller's thread. onCacheImageRemoved reaches the same
		// call through the async getThumbnail handler.
		AppConfig2.netService.fetchImageInfo(cacheImgInfo);
	}

	@Override
	public void onCacheImageRemoved(CacheImgInfo cacheImgInfo) {
		CampoManager.peekInstance().getEventBus()
				.post(cacheImgInfo, "getThumbnail");
	}

	@Subcriber(tag = "getThumbnail", threadMode = ThreadMode.Async)
	public void onEventHandThumbnail(CacheImgInfo cacheImgInfo) {
		AppConfig2.netService.fetchImageInfo(cacheImgInfo);
	}

	@Override
	public void onCompanyThumbnail(CompanyThumbnailData data) {
		CampoManager.peekInstance().getEventBus().post(data, "getThumbnailByCompany");
	}

	@Subcriber(tag = "getThumbnailByCompany", threadMode = ThreadMode.Async)
	public void onEventHandThumbnailByCompany(CompanyThumbnailData data) {
		AppConfig2.netService.loadCompanyThumbnails(data);
	}

	/**
	 * Opens the delete-enabled preview at imageInfo.pos, passing the image array and info through
	 * static fields.
	 */
	@Override
	public void onImageInfo(ImageInfo imageInfo) {
		ImageArr arr = imageInfo.arr;
		Intent intent = new Intent(context, ImagePreViewWithDeleteActivity.class);
		ImagePreViewWithDeleteActivity.imageArray = arr;
		ImagePreViewWithDeleteActivity.imageInfo = imageInfo;
		ImagePreViewWithDeleteActivity.currentPosition = imageInfo.pos;
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(intent);
		
	}

	@Override
	public void onCompanyIcon(CompanyIconData companyIconData) {
		CampoManager.peekInstance().getEventBus().post(companyIconData, "getCompanyIcon");		
	}

	@Subcriber(tag = "getCompanyIcon", threadMode = ThreadMode.Async)
	public void onEventHandCompanyIcon(CompanyIconData companyIconData) {
		AppConfig2.netService.loadCompanyIcon(companyIconData);
	}

	@Override
	public void onUploadCacheImage(UploadCacheImage uploadCacheImage) {
		// The upload is handed to the async uploadCacheImage handler instead of running on the
		// caller's thread.
		CampoManager.peekInstance().getEventBus().post(uploadCacheImage, "uploadCacheImage");
	}

	@Subcriber(tag = "uploadCacheImage", threadMode = ThreadMode.Async)
	public void onEventHandUploadCacheImage(UploadCacheImage uploadCacheImage) {
		AppConfig2.netService.uploadCachedImage(uploadCacheImage);
	}
}
