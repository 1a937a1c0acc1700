/*
 * Receives network replies as a MessageListener and turns most of them into Message posts on the
 * UI framework handler, updating static state in AppState, GlobalConfig and this class along the
 * way. onEvent branches on sdb.type. Type 4098 either resumes a pending URL or starts the
 * channel-list load. Type 8194 merges the returned channels into AppState.channels and flags
 * channels with newer versions. Types 8208 and 8209 feed incremental package data to CampoManager.
 * The static fields pendingUrl, pendingWhat, moduleType and maxCount are read when a 4098 reply
 * arrives, and SessionTimer clears channelsLoaded once its timeout elapses.
 */
package com.ixrarel.mobile.android.ui.mgt.activity;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.teldalin.campo.CampoManager;
import com.teldalin.campo.WebModule;
import com.teldalin.campo.WebModuleRegistry;
import com.teldalin.campo.jsobject.HybirtInfo;
import com.teldalin.campo.jsobject.IncrePackageInfo;
import com.teldalin.campo.jsobject.PluginPubdata;
import com.teldalin.campo.util.CampoIdResolver;
import com.ixrarel.attendance2.AttendanceEventPoster;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.app.AppConfig;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.baseui.JUIHandler;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.management.session.AuthInfo2;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel_Base;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel_IncrePackageInfo;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.AnalyticsHelper;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.PageRouter;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.ad.display.AdDisplayManager;
import com.ixrarel.mobile.android.ui.message.d.ReadCountHelper;
import com.ixrarel.mobile.android.ui.mgt.campo.CampoDataBridge;
import com.ixrarel.protocol.mobile.mgt.channel.JMPChannel_IncrePackageInfo;
import com.ixrarel.protocol.mobile.mgt.wapapp.JMPResIncrementalUpdate;
import com.ixrarel.protocol.mobile.mgt.wapapp.JMPResIncrementalUpdateList;

import app.channel.ChannelManager;
import app.data.DirectoryPaths;
import app.data.GlobalConfig;
import app.data.MessageWrapper;
import app.event.MessageListener;
import bean.SendDataBean;

import network.NetworkInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelEventHandler implements MessageListener{
	/**
	 * Holds a URL waiting for the 4098 reply; it is set back to null only after a successful send.
	 */
	public static String pendingUrl = null;
	/**
	 * Sent as arg2 of every message built by sendStringMessage.
	 */
	public static int maxCount = 10;
	/**
	 * Created on first use, and the context from that first call is kept for all later calls.
	 */
	private static ChannelEventHandler instance = null;
	/**
	 * Set true on a successful 4098 reply; set false on a failed one and by SessionTimer.
	 */
	public static boolean channelsLoaded = false;
	/**
	 * Used as msg.what for the pending-URL reply, and stays -1 until a caller sets it.
	 */
	public static int pendingWhat = -1;
	/**
	 * When this is 545 the token is cut at "?token"; for any other value it is cut at "&token".
	 */
	public static int moduleType = -1;
	/**
	 * Records the last NetworkInfo2.state seen by onCode, starting at -10.
	 */
	private int lastNetState = -10;
	private Context context = null;
	private PluginPubdata pluginData = null;
	
	public static ChannelEventHandler getInstance(Context context){
		if(instance == null){
			instance = new ChannelEventHandler(context);
		}
		return instance;
	}
	
	public ChannelEventHandler(Context context){
		this.context = context;
		if(false){
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onEvent(SendDataBean sdb, MessageWrapper mw) {
		if(sdb.type == 4098){
			// The success path needs both a what of 0 and a platform already equal to 3; every
			// other case sets platform to 2 and clears channelsLoaded.
			if(mw.what == 0 && GlobalConfig.platform == 3){
				GlobalConfig.platform = 3;
				channelsLoaded = true;
				if(pendingUrl != null){
					// For example, with moduleType 545, "a/b?token=x&c=1" becomes "a/b"; otherwise
					// "a/b?id=1&token=x" becomes "a/b?id=1". When no token is found the URL is
					// passed to buildMgtUrl unchanged.
					int index = -1;
					if (moduleType == 545) {
						index = pendingUrl.indexOf("?token");
					} else {
						index = pendingUrl.indexOf("&token");
					}
					if(index >= 0){
						pendingUrl = pendingUrl.substring(0, index);
					}
					pendingUrl = CommonUtils.buildMgtUrl(pendingUrl, 1);
					// The URL is posted with code 0, and clearing it afterwards keeps it from
					// being resent on the next 4098.
					sendStringMessage(0, pendingUrl);
					pendingUrl = null;
				}else {
					channelsLoaded = true;
					// With no pending URL, a batch containing 118 is sent and the session timer
					// restarted before the channel load is considered.
					ArrayList<Integer> e = new ArrayList<Integer>();
					e.add(118);
					AppState.mgtManager.sendBatch(e);
					SessionTimer.getInstance().restartTimer();

					// Both early returns also skip onLoginFinished, which otherwise runs after
					// either success branch.
					if(ConnectionState.pendingOp == 2) {
						return;
					}
					
					if(AppState.loginState == 5 || AppState.loginState == 4){
						return;
					}
					AppState.syncing = true;
					// the channel list loads now that the management session is up (its answer 8194 clears syncing)
					AnalyticsHelper.refresh(true);
					AppState.sessionCount++;
					AnalyticsHelper.setEnabled(true);
					AnalyticsHelper.flush();
					sendMessage(4098, 0, 0, null);
				}

				this.onLoginFinished();
			}else{
				GlobalConfig.platform = 2;
				channelsLoaded = false;
				// On failure the pending URL, which may be null, is posted with the error code and
				// is kept for a later reply.
				sendStringMessage(mw.what, pendingUrl);
				sendMessage(4098, mw.what, 0, null);
			}
		}else if(sdb.type == 8194){
			if(DirectoryPaths.userInfo == null){
				return;
			}
			
			AppState.syncing = false;
			if(mw.obj != null){
				int i, j;
				ArrayList<JMOChannel> newChannels = (ArrayList<JMOChannel>)mw.obj;
				// Copies each existing channel's notify status onto the new channel with the same
				// moduleID, so the setting survives the refresh; the inner loop stops at the first
				// match.
				for(i = 0; i < AppState.channels.size(); i++){
					JMOChannel localChannel = AppState.channels.get(i);
					for(j = 0; j < newChannels.size(); j++){
						JMOChannel newChannel = newChannels.get(j);
						if(localChannel.moduleID == newChannel.moduleID){
							newChannel.setMsgNotifyStatus(localChannel.getMsgNotifyStatus());
							break;
						}
					}
				}
				
				//volli版本中去掉moduleID为1000的应用
				if (AppConfig.isFlavor("volli")) {
					// The iterator's remove is needed because removing from the list inside a
					// for-each loop throws ConcurrentModificationException.
					Iterator<JMOChannel> iterator = newChannels.iterator();
					while(iterator.hasNext()){
						JMOChannel channel = iterator.next();
						if(channel.moduleID == 1000){
							iterator.remove();
						}
					}
				}
				
				// The list is refilled in place rather than replaced, so every holder of
				// AppState.channels, including the synchronized block in updateChannelStatuses,
				// sees the new contents.
				AppState.channels.clear();
				AppState.channels.addAll(newChannels);
				ArrayList<String> moduleList = new ArrayList<String>();
				for(JMOChannel channel : AppState.channels){
					String mID = channel.moduleID + "";
					moduleList.add(mID);
				}
				// The channels' do-not-disturb switches are asked for only on the first sync per session.
				if (!AppState.channelsSynced) {
					IxrarelService.getInstance().deleteFiles(moduleList);
					AppState.channelsSynced = true;
				}
			}
			Logger.i("收到Channellist返回");
			ArrayList<JMOChannel> channels = new ArrayList<JMOChannel>(AppState.channels);
			ChatDataManager.getInstance().saveMessages(ChannelManager.toChannelRecords(channels));
			// A what of 1 sends reportEvent with the stored login credentials and posts nothing.
			// Any other what recomputes statuses and posts 2232579, with arg2 set to 1 when a
			// channel was newly flagged.
			if(mw.what == 1){
				LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
				AppState.mgtManager.reportEvent(0, loginInfo.loginName, loginInfo.pswd, 
						loginInfo.jid);
			}else{
				boolean hasNewChannel = updateChannelStatuses();
				// listState becomes 4 only when what is 0 and nothing was flagged; for example,
				// what 0 with one flagged channel gives 1.
				if(mw.what == 0 && !hasNewChannel){
					AppState.listState = 4;
				}else{
					AppState.listState = 1;
				}
				sendMessage(2232579, mw.what, hasNewChannel?1:0, mw.obj);
			}
			
		}else if(sdb.type == 4102){
			// In the 301 case accessToken is treated as a file path, and that file is deleted if
			// it exists.
			if (mw.what == 301) {
				AuthInfo2 authInfo = (AuthInfo2) sdb.data;
				String tmpFilePath = authInfo.accessToken;
				File oldAvatar = new File(tmpFilePath);
				if (oldAvatar.exists()) {
					oldAvatar.delete();
				}
			}
			AuthInfo2 authInfo = (AuthInfo2) sdb.data;
			sendContactIcon(authInfo);
			sendMessage(4102, mw.what, 0, mw.obj);
			// The username is posted only when an attendance bus has been registered.
			if(AttendanceEventPoster.eventBus != null){
				AttendanceEventPoster.eventBus.post(authInfo.username);
			}
		}else if(sdb.type == 4097 && mw.what == 0){
			sendMessage(4097, mw.what, 0, mw.obj);
		}else if(sdb.type == 8195){
			sendMessage(2232580, mw.what, 0, mw.obj);
		}else if(sdb.type == 8196){
			sendMessage(2232581, mw.what, 0, mw.obj);
		}else if(sdb.type == 8197){
			sendMessage(2232582, mw.what, 0, mw.obj);
		}else if (sdb.type==8198) {
			sendMessage(sdb.type, mw.what, 0, mw.obj);
		}else if(sdb.type == 8208){
			Logger.i("W_MGT_GETH5RES return");
			JMPResIncrementalUpdate updateInfo = (JMPResIncrementalUpdate) mw.obj;
			handleHybridUpdate(updateInfo); // 处理单个app
		}else if(sdb.type == 8213){
			// The same list is passed to both AdDisplayManager calls and is then posted to the UI.
			AdDisplayManager.getInstance(AppHelper.getApplication()).handleAdConfigs((List) mw.obj);
			AdDisplayManager.getInstance(AppHelper.getApplication()).syncAdList((List) mw.obj);
			sendMessage(sdb.type, mw.what, 0, mw.obj);
		}else if(sdb.type == 8211){
			sendMessage(sdb.type, mw.what, 0, mw.obj);
		}else if(sdb.type == 8212){
			sendMessage(sdb.type, mw.what, 0, mw.obj);
		}else if(sdb.type == 8209) {
			Logger.i("W_MGT_GETH5RESV2 return");
			JMPResIncrementalUpdateList updateInfoList = (JMPResIncrementalUpdateList) mw.obj;
			handleHybridUpdateList(updateInfoList);
		}else if (sdb.type == 8199) {
			sendMessage(sdb.type, mw.what, 0, mw.obj);
		}else if(sdb.type == 8214){

			// This reply goes to the EventBus as an Envelope carrying the type in its flags and
			// the reply object as its extra, instead of to the UI handler.
			Envelope envelope = new Envelope.EnvelopeBuilder<>().withExtra(mw.obj).withFlags((short) sdb.type).build();
			EventBus.getInstance().post(envelope, "event_jingoalhelper_config");
		} else{
			sendMessage(sdb.type, mw.what, 0, mw.obj);
		}
	}
	
	/**
	 * Runs after a successful 4098 reply: it checks the password notice first and then turns
	 * debugEnabled off.
	 */
	public void onLoginFinished(){
		this.checkUserPasswordNotice();
		if (AppUtils.debugEnabled) {
			AppUtils.debugEnabled = false;
		}
	}
	
	/**
	 * Posts "initpwd" when passwordState is 1. Otherwise it sends a notice when noticeState is 1
	 * and the read count is under 3. It does nothing when the account or its hash is missing.
	 */
	public void checkUserPasswordNotice(){
		if(GlobalConfig.account == null || GlobalConfig.account.pswdHash == null){
			return;
		}
		
		if(GlobalConfig.account.pswdHash.passwordState == 1){
			PatchApplication.getInstance().getEventBus().post("initpwd", "event_user_pwd_notify");
		}else{
			if(GlobalConfig.account.pswdHash.noticeState == 1){
				if(ReadCountHelper.getReadCount() < 3){
					IxrarelService.getInstance().sendNewMessageNotice();
				}
			}
		}
	}
	
	/**
	 * Copies one update's module id, versions and package list into a HybirtInfo and passes it to
	 * CampoManager; a null update is ignored. If the module is registered, its pages are saved
	 * from new_index_url first.
	 */
	private void handleHybridUpdate(JMPResIncrementalUpdate updateInfo) {
		if(updateInfo != null){
			CampoManager campoManager = CampoManager.getInstance(context, CampoDataBridge.getInstance(context));
			WebModule webModule = WebModuleRegistry.getModule(updateInfo.moduleid);
			if (null != webModule) {
				webModule.savePages(updateInfo.new_index_url);
			}
			HybirtInfo hybridInfo = new HybirtInfo();
			hybridInfo.moudleID = updateInfo.moduleid;
			hybridInfo.campo_ver = updateInfo.campo_ver;
			hybridInfo.webapp_ver = updateInfo.webapp_ver;
			// 增量包信息
			hybridInfo.increPackageInfo = new ArrayList<IncrePackageInfo>();
			for (int j = 0, sz = updateInfo.increPackageInfo.size(); j < sz; j ++ ) {
				JMPChannel_IncrePackageInfo mgtIpi = updateInfo.increPackageInfo.get(j);
				IncrePackageInfo hybridIpi = new IncrePackageInfo();
				hybridIpi.download_url = mgtIpi.download_url;
				hybridIpi.md5 = mgtIpi.md5;
				hybridIpi.ver = mgtIpi.ver;
				hybridInfo.increPackageInfo.add(hybridIpi);
			}
			campoManager.getPluginPath(updateInfo.moduleid);
			campoManager.updatePlugin(hybridInfo, updateInfo.new_index_url, true);
		}
	}

	/**
	 * 业务增量资源更新接口
	 * @param listUpdate 增量更新List
	 */
	public void handleHybridUpdateList(JMPResIncrementalUpdateList listUpdate) {
		// A null list, or a list whose value is null, does nothing; otherwise each entry is
		// handled in order.
		if (null != listUpdate && null != listUpdate.value) {
			for (JMPResIncrementalUpdate update : listUpdate.value) {
				handleHybridUpdate(update);
			}
		}
	}
	
	/**
	 * Walks AppState.channels while holding its lock and returns true only if some channel changed
	 * to status 1 during this call. For channels whose window is "hybrid", isShow is taken from
	 * CampoManager's readiness check.
	 */
	private boolean updateChannelStatuses(){
		JMOChannel_Base channelInfo;
		boolean hasNew = false;

		if(AppState.channels != null){
			synchronized(AppState.channels){
				for(JMOChannel channel : AppState.channels){
					channelInfo = ChannelManager.pickChannelInfo(channel, false);
					if(channelInfo != null) {
						if("hybrid".equals(channelInfo.win)) {
							CampoManager campoManager = CampoManager.getInstance(context, CampoDataBridge.getInstance(context));
							HybirtInfo hybridInfo = new HybirtInfo();
							hybridInfo.moudleID = "" + channel.moduleID;
							hybridInfo.campo_ver = channelInfo.campo_ver;
							hybridInfo.url = channelInfo.url;
							hybridInfo.webapp_ver = channelInfo.webapp_ver;
							// 增量包信息
							hybridInfo.increPackageInfo = new ArrayList<IncrePackageInfo>();
							if (null != channelInfo.increPackageInfo) {
								for (JMOChannel_IncrePackageInfo mgtIpi : channelInfo.increPackageInfo) {
									IncrePackageInfo hybridIpi = new IncrePackageInfo();
									hybridIpi.download_url = mgtIpi.download_url;
									hybridIpi.md5 = mgtIpi.md5;
									hybridIpi.ver = mgtIpi.ver;
									hybridInfo.increPackageInfo.add(hybridIpi);
								}
							}
							campoManager.getPluginPath(channel.moduleID + "");
							channelInfo.isShow = campoManager.isPluginReady(channel.moduleID + "");
						}

						JMOChannel_Base baseChannel = ChannelManager.pickChannelInfo(channel, false);
						if (null != baseChannel) {
							// update_ver is raised to the base's value when its resolved id is
							// greater than or equal to the channel's own.
							if(CampoIdResolver.resolveId(baseChannel.update_ver) >= CampoIdResolver.resolveId(channel.update_ver)) {
								channel.update_ver = baseChannel.update_ver;
							}
							if(DirectoryPaths.userInfo.selected){
								int oldVer = 0;

								// Channels with status 2 are never flagged. For example, a
								// resolved base update_ver of 5 against an old_ver of 4 gives a
								// difference of 1, so status becomes 1 and hasNew becomes true.
								// With 4 against 4 nothing changes, and a status that is already 1
								// leaves hasNew false.
								if(channel.status != 2) {
									if(!TextUtils.isEmpty(baseChannel.update_ver)){
										oldVer = CampoIdResolver.resolveId(channel.old_ver);

										if(CampoIdResolver.resolveId(baseChannel.update_ver) - oldVer >= 1) {
											if(channel.status != 1){
												channel.status = 1;
												hasNew = true;
											}
										}
									}
								}
							}
						}
					}
					
					// Repeats the same checks using the first entry of channelInfos, and also
					// copies the status and any newer update_ver onto the matching channels in
					// DirectoryPaths.userInfo.channels.
					if((channel.channelInfos != null) && (channel.channelInfos.size() > 0)){
						JMOChannel_Base baseChannel = channel.channelInfos.get(0);
						if (null != baseChannel) {
							if(CampoIdResolver.resolveId(baseChannel.update_ver) >= CampoIdResolver.resolveId(channel.update_ver)) {
								channel.update_ver = baseChannel.update_ver;
							}

							if(DirectoryPaths.userInfo.selected){
								int oldVer = 0;
								if(channel.status != 2){
									if(!TextUtils.isEmpty(baseChannel.update_ver)){
										oldVer = CampoIdResolver.resolveId(channel.old_ver);
										if(( CampoIdResolver.resolveId(baseChannel.update_ver) - oldVer) >= 1){
											if(channel.status != 1){
												channel.status = 1;
												hasNew = true;
											}
										}
									}
								}

								for(JMOChannel c : DirectoryPaths.userInfo.channels){
									if(c.moduleID == channel.moduleID){
										c.status = channel.status;
										if(CampoIdResolver.resolveId(channel.update_ver) >= CampoIdResolver.resolveId(c.update_ver)){
											c.update_ver = channel.update_ver;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return hasNew;
	}

	/**
	 * When the stored plugin request contains this user's jid, builds a "pubdata/contactIcon" JSON
	 * reply with the thumbnail as base64 and returns it through CampoManager. pluginData is
	 * cleared in every case, so at most one reply goes out per request.
	 */
	private void sendContactIcon(AuthInfo2 authInfo){
		String myJID = authInfo.username;
		if(pluginData != null && pluginData.data.contains(myJID)){
			String parts[] = StringUtils.splitPair(myJID);
			MessageBase base = ChatDataManager.getInstance().loadUser(parts[0], parts[1],
					null, false);
			String path = authInfo.accessToken + myJID + ".jpg";
			String base64 = PageRouter.encodeThumbnail(path, base);

			JSONObject objFather = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				objFather.put("action", "pubdata/contactIcon");
				objFather.put("code", 0);
				obj.put("jid", myJID);
				obj.put("base64", base64);
				objFather.put("rel", obj);


				pluginData.outObject = objFather;
				CampoManager.peekInstance().callbackSuccess(pluginData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		pluginData = null;
	}
	
	/**
	 * The text goes in obj, with msg.what taken from pendingWhat and arg2 from maxCount.
	 */
	private void sendStringMessage(int errCode, String obj){
		Message msg = new Message();
		msg.what = pendingWhat;
		msg.obj = obj;
		msg.arg1 = errCode;
		msg.arg2 = maxCount;
		JUIHandler.getInstance().getUiFramework().post(msg);
	}
	
	private void sendMessage(int type, int errCode, int arg, Object obj){
		Message msg = new Message();
		msg.what = type;
		msg.arg1 = errCode;
		msg.arg2 = arg;
		msg.obj = obj;
		JUIHandler.getInstance().getUiFramework().post(msg);
	}
	
	@Override
	public void onCode(int type) {
		// Posts 16395 only when the network state differs from the last one seen, so repeated
		// calls with the same state post nothing.
		if(lastNetState != NetworkInfo2.state){
			lastNetState = NetworkInfo2.state;
			Message msg = new Message();
			msg.what = 16395;
			JUIHandler.getInstance().getUiFramework().post(msg);
		}
	}

	@Override
	public void onMessage(Message m) {
		switch (m.what) {
		case 16385:
			// An arg1 of 600 also increments AppState.errorCount before the message is forwarded.
			if(m.arg1 == 600){
				AppState.errorCount++;
			}
			JUIHandler.getInstance().getUiFramework().post(m);
			break;
		// These codes are forwarded unchanged, while 16392 and every code not listed are dropped.
		case 16386:
		case 16387:
		case 16388:
		case 16389:
		case 16390:
		case 16391:
		case 16393:
		case 16394:
		case 16395:
		case 16396:
		case 16397:
		case 16398:
		case 16399:
		case 16400:
		case 16401:
		case 16402:
		case 16403:
		case 16404:
		case 16405:
			JUIHandler.getInstance().getUiFramework().post(m);
			break;
		default:
			break;
		}
	}
}
