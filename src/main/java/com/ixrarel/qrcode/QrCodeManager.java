/*
 * Singleton that wires together the QR-code API service, a QrCodeRequester that makes the network
 * calls, and a QrResponseHandler, and that exposes a lazily created event bus through static
 * register, unregister and post methods. Construction reads the QR gateway host from the URL
 * configuration and initializes the requester. A list of filter URLs is held in memory and
 * persisted as a JSON file in app-private storage, seeded from the bundled asset of the same name
 * on first use. Each request method passes the requester a numeric type code (for example 4097 or
 * 4101), and QrResponseHandler switches on those same codes. buildRequestUrl appends language,
 * version, token and user identifiers to a request URL.
 */
package com.ixrarel.qrcode;

import android.content.Context;
import android.text.TextUtils;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.apiservice.QrCodeApiService;
import com.ixrarel.mobile.apiframework.model.group.GroupIdRequest;
import com.ixrarel.mobile.apiframework.model.group.GroupTypeRequest;
import com.ixrarel.mobile.apiframework.model.group.QrCodeDetail;
import com.ixrarel.qrcode.model.UrlListResult;

import control.EBEventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 *
 * ✘⁎ ヾ☞ @info: 二维码管理, 用于生成及识别二维码信息
 * 注: 不同的业务类型调用可相应的调用此类中的不同的接口.
 */
public class QrCodeManager {
	//初始化eventbus
	private static volatile EBEventBus eventBus;
	/**
	 * Set by getInstance and cleared by release; peekInstance returns it without creating one, so
	 * it can be null.
	 */
	private static volatile QrCodeManager instance;
	private Context appContext;

	//二维码url配置文件名称
	public String filterFileName = "filterQrUrl.json";
	//二维码url配置文件中的urls
	private ArrayList<String> filterUrls = null;
	//当前需要识别的二维码URL: 在url识别的过程中保存当前需要识别的二维码URL
	private String currentUrl;

	private QrCodeApiService qrApi;
	private QrCodeRequester filterLoader;
	private QrResponseHandler responseHandler;

	/**
	 * @info
	 * 1.与服务器相关的初始化操作
	 * 2.识别二维码api的接口初始化操作
	 * 3.设置二维码回调响应监听:{@link QrResponseHandler}
	 * @param context
	 */
	private QrCodeManager(Context context) {
		// Only the application context is kept, so the long-lived singleton does not hold a
		// reference to the caller's Activity or other short-lived context.
		this.appContext = context.getApplicationContext();

		//拿去配置文件里存放的服务器请求类型和地址值
		String filterHost = UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getQrGw();
		//初始化api接口提供类
		qrApi = ApiClient.getInstance(context).getQrCodeApiService(
				filterHost
		);
		//传入api接口
		filterLoader = new QrCodeRequester(qrApi,appContext);
		//初始化请求器
		filterLoader.init();

		//识别结果回调
		responseHandler = new QrResponseHandler();
		responseHandler.setContext(context.getApplicationContext());
	}

	public static QrCodeManager getInstance(Context appContext) {
		if (instance == null) {
			// Only the first call constructs the manager; later calls return that same instance
			// and ignore their context argument.
			instance = new QrCodeManager(appContext);
		}
		return instance;
	}

	public static QrCodeManager peekInstance() {
		return instance;
	}


	/**
	 * 设置当前需要识别的二维码URL
	 */
	public void setCurrentUrl(String currentUrl) {
		this.currentUrl = currentUrl;
	}

	/**
	 * 获取当前需要识别的二维码URL
	 */
	public String getCurrentUrl() {
		return currentUrl;
	}

	public ArrayList<String> getFilterUrls() {
		// The list is created lazily, so this getter never returns null. It returns the live
		// internal list, so changes a caller makes show up here.
		if (filterUrls == null) {
			filterUrls = new ArrayList<String>();
		}
		return filterUrls;
	}

	public void setFilterUrls(ArrayList<String> list) {
		if (filterUrls == null) {
			filterUrls = new ArrayList<String>();
		}

		// Clearing and refilling keeps the same list object, so references obtained earlier from
		// getFilterUrls see the new contents. A null argument makes addAll throw
		// NullPointerException.
		filterUrls.clear();
		filterUrls.addAll(list);
	}

	//加载二维码url过滤配置
	public void loadFilterUrls() {
		//获取配置文件及其路径
		File filterConfigFile = new File(appContext.getFilesDir(), filterFileName);
		String filePath = filterConfigFile.getAbsolutePath();
		//文件不存在,直接将默认文件的数据copy过去
		if (!filterConfigFile.exists()) {
			// If copying the bundled asset fails, the exception is only printed, and the method
			// still goes on to read from this path.
			try {
				FileSizeFormatter.writeToFile(appContext.getAssets().open(filterFileName), filterConfigFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		//读取文件内json字符串数据
		String json = FileSizeFormatter.readFile(filePath);
		if (json != null) {
			//根据json数据解析成java数据结果对象
			UrlListResult urlListResult = JsonHelper.fromJson(UrlListResult.class, json);
			//获取解析的数据结果对象里的内容
			if (urlListResult != null) {
				// This replaces the list object itself, unlike setFilterUrls, so lists handed out
				// earlier keep their old contents. If urls is null, the getter later starts a new
				// empty list.
				this.filterUrls = urlListResult.urls;
				// The version stored in the file is handed to the requester. QrResponseHandler's
				// 4100 branch writes a received UrlListResult back to this same file name and
				// list.
				filterLoader.fetchNetFilterQr(urlListResult.ver);
			}
		}
	}

	/**
	 * @info: 初始化eventBus
	 * @return
	 */
	private static EBEventBus getEventBus() {
		// Double-checked creation under a lock on EBEventBus.class. The volatile field makes the
		// created bus visible to other threads once it is assigned.
		if (eventBus == null) {
			synchronized (EBEventBus.class) {
				if (eventBus == null) {
					eventBus = EBEventBus.createEventBus(true);
				}
			}
		}
		return eventBus;
	}

	//绑定响应二维码事件
	public static void registerEvent(Object obj) {
		// All three static helpers go through getEventBus, so the bus is created on first use,
		// including after release has cleared it.
		QrCodeManager.getEventBus().register(obj);
	}

	//取消二维码事件的绑定
	public static void unregisterEvent(Object obj) {
		QrCodeManager.getEventBus().unregister(obj);
	}

	//推送二维码识别的事件
	public static void postEvent(Object obj) {
		QrCodeManager.getEventBus().post(obj);
	}

	/**
	 * @info: 构建网络请求的url
	 * @param method
	 * @return
	 */
	public String buildRequestUrl(String url, String method) {
		StringBuffer sb = new StringBuffer();
		String baseUrl = "";
		if (TextUtils.isEmpty(url)) {
			baseUrl = getCurrentUrl();
			if (!baseUrl.endsWith("/")) {
				baseUrl += "/";
			}
			sb.append(baseUrl);
			if (!TextUtils.isEmpty(method)) {
				sb.append(method);
			}
		} else {
			sb.append(url);
			baseUrl = url;
		}

		String lang =LanguageManager.getLanguageCode();

		int index = sb.indexOf("?");
		boolean hasParam = false;
		if (index >= 0) {// url 中含有参数
			hasParam = true;
		}

		if (index == sb.length() - 1) {
			sb.append("lang=");
		} else {
			sb.append(hasParam ? "&lang=" : "?lang=");
		}
		sb.append(lang);
		sb.append("&appver=");
		// 版本号
		sb.append(AppUtils.emptyText);

		sb.append("&client=mga");
		sb.append("&token=");
		// This reads the logged-in user's gateway token, so it requires a logged-in user.
		sb.append(ApiSession.getLoginUser().mgwToken.value);

		if (!TextUtils.isEmpty(UserSession.getInstance().getJid())) {
			sb.append("&uid=");
			// The session jid is split, and its first and second parts are sent as uid and cid;
			// both parameters are skipped when the jid is empty.
			String[] uidAndCid = StringUtils.splitJid(UserSession
					.getInstance().getJid());
			String uid = uidAndCid[0];
			sb.append(uid);
			sb.append("&cid=");
			String cid = uidAndCid[1];
			sb.append(cid);
		}

		sb.append("&puse=mga");
		return sb.toString();
	}

	/**
	 * @info: 从服务器进行识别二维码
	 * @param type :url
	 */
	public void requestFilter(String type) {
		GroupTypeRequest body = new GroupTypeRequest();
		body.setType(type);
		// On both success and error paths, QrResponseHandler turns type 4097 into a
		// QrCodeStrResult event.
		filterLoader.fetchQrCode(4097, body);
	}

	/**
	 * @info: 扫描群vcard
	 * @param groupId
	 */
	public void requestGroupVcard(String groupId) {
		GroupIdRequest body = new GroupIdRequest();
		body.setType("group_vcard");
		body.setGroupId(groupId);
		// For type 4101, the handler reads this GroupIdRequest back from the request data to
		// report which group a result belongs to.
		filterLoader.fetchGroupQrCode(4101,body);
	}

	/**
	 * 0 发二维码识别请求
	 * @param url 识别的二维码url
	 * @param reqID 识别的二维码id
	 * @param reqType 识别的二维码类型
	 */
	public void sendRequest(String url, String reqID, String reqType) {
		// The matching result arrives as a QrCodeResult event, posted by QrResponseHandler under
		// type 4098.
		filterLoader.fetchBusinessQr(url,reqID,reqType);
	}

	public void cancelRequest(String checkUrl) {
		// This only forwards the URL to the requester's checkUrl call; nothing in this class stops
		// a request.
		filterLoader.checkUrl(checkUrl);
	}

	/**
	 * 2 扫码登陆
	 * @param token
	 * @param callback
	 */
	public void requestWithCallback(final String token, ResultCallback<QrCodeDetail> callback) {
		// Here the outcome goes to the supplied callback, not to the event bus.
		filterLoader.fetchLoginInfo(token,callback);
	}

	public void release() {
		// Clearing the static bus and instance means the next getInstance builds a new manager and
		// the next register or post creates a new bus. Objects registered on the old bus are not
		// carried over.
		eventBus = null;
		appContext = null;
		instance = null;
		filterLoader = null;
		qrApi = null;
		responseHandler = null;
	}
}
