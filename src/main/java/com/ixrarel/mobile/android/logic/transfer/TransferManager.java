/*
 * Keeps the locally cached profile, company and contact cards and their photos in step with the
 * message channel. updateTransferState and handleTransferResult start requests through
 * transport.pollByType and use pendingStates to track a busy flag for each id. Results come back
 * through TransferEventListener into onPhotoResult, onProfileUpdated, onChatUpdated and
 * onPhotoSaved. These copy server fields into cached objects, persist them through messageService,
 * write photo files under the user's UserPhotos directory and publish each outcome on EventBus.
 * getInstance builds one shared instance lazily, and reset clears every busy flag.
 */
package com.ixrarel.mobile.android.logic.transfer;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.data.DbRepository;
import com.ixrarel.mobile.android.data.ItemRepository;
import com.ixrarel.mobile.android.data.ScheduleStore;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.logic.group.GroupControl;
import com.ixrarel.mobile.android.mapper.DataMapper;
import com.ixrarel.mobile.android.message.BaseManager;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.android.model.ApplicationEntry;
import com.ixrarel.mobile.android.model.CompanyInfo;
import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.model.ExtendedEntry;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import okio.BufferedSource;
import okio.Okio;

/**
 * 消息通道下的文件传输功能、同步个人资料的管理实现(包含联系人图片、群、聊天室群头像、用户头像、用户的后台资料设置信息的设置)
 */
public class TransferManager extends BaseManager{
	//Model
	private MessageManager transport = null;
	/**
	 * Supplies the company records and cached users that the callbacks update in place.
	 */
	private ChatDataManager dataCache = null;
	/**
	 * Per-account store; setStringValue and clearBinding are keyed by the login account.
	 */
	private DbRepository fileService;
	private ItemRepository messageService;
	private ScheduleStore contactService;
	/**
	 * Keyed by the user's own id for type 3 and by the company id for type 4; inProgress keeps a
	 * second poll from starting for the same id.
	 */
	private Hashtable<String, TransferState> pendingStates = null;
	private GroupControl refresher = null;
	/**
	 * Set on the non-error path of a type-3 handleTransferResult and cleared by a failed profile
	 * update; it decides whether type-3 error events are sent.
	 */
	private boolean photoBusy = false;
	/**
	 * Switched by onCode; when false, onPhotoSaved keeps the incoming photo path instead of
	 * rewriting the file.
	 */
	private boolean compressEnabled = true;
	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built object.
	 */
	private static volatile TransferManager instance = null;
	
	private TransferManager(MessageManager transport,ChatDataManager dataCache,GroupControl refresher){
		this.transport = transport;
		this.dataCache = dataCache;		
		pendingStates = new Hashtable<String, TransferState>();
		this.refresher = refresher;
		fileService = ServiceLocator.getSyncStore();
		messageService = ServiceLocator.getDeviceStore();
		contactService = ServiceLocator.getScheduleStore();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

    /**
     * The arguments are used only on the first call; later calls return the existing instance and
     * ignore them.
     */
    public static TransferManager getInstance(MessageManager transport,ChatDataManager dataCache,GroupControl refresher) {
        if (instance == null) {
            synchronized (TransferManager.class) {
                if (instance == null)
                    instance = new TransferManager(transport,dataCache,refresher);
            }
        }
        return instance;
    }


	/**
	 * 记录消息传送的状态
	 */
	public void updateTransferState(byte type, Object sid, byte state) {
		// A null sid makes the whole call do nothing.
		if (sid != null) {
            // 更新状态记录
            TransferState tState = null;
            // Read for every type, because type 3 is keyed by the user's own id rather than by
            // sid.
            ImSettings settings = UserSession.getInstance().getMyInfo();
            switch (type) {
                case 3:
                    // An existing tracker is reused, so its inProgress flag survives from one call
                    // to the next.
                    tState = pendingStates.get(settings.id);
                    if (tState == null) {
                        tState = new TransferState();
                        tState.info = settings;
                    }
                    pendingStates.put(settings.id, tState);
                    break;
                case 4:
                    CompanyInfo ci = dataCache.getCompany(sid.toString());
                    tState = pendingStates.get(ci.id);
                    if (tState == null) {
                        tState = new TransferState();
                        tState.info = ci;
                    }
                    pendingStates.put(ci.id, tState);
                    break;
            }
            // 更新是否忙碌状态
            if (state == 2 || (tState != null && tState.info != null && tState.info.status == -1)) {
                tState.inProgress = false;
            }
            // 调用传送接口
            if (type == 3 || type == 4) {
                if (tState.inProgress == false) {
                    // For type 3 the request targets the user's own id whatever sid holds.
                    String partner = (type == 3) ? settings.id : sid.toString();
                    // A nonzero return means the request did not start; event 98 reports this for
                    // the own profile and 99 for a company.
                    int errcode = transport.pollByType(type, partner);
                    // 启动传送失败
                    if (errcode != 0) {
                        if (type == 3)
                            EventBus.getInstance().dispatch((short) 98, null, 0, errcode, null);
                        else
                            EventBus.getInstance().dispatch((short) 99, null, 0, errcode, null);
                    }
                    // Set even when requestTransfer failed, so later calls without state 2 stay
                    // blocked until a result or reset clears it.
                    tState.inProgress = true;
                }
            } else if (type == 1 || type == 2) {
            	// Types 1 and 2 have no tracker, so every call polls.
            	int errcode = transport.pollByType(type, sid.toString());
            	// 启动传送失败
            	if (errcode != 0) {
            		EventBus.getInstance().dispatch((short) 96, null, 0, errcode, null);
            	}
            }
		}

	}
	
	/**
	 * 更新传输状态
	 */
	public void handleTransferResult(byte type, Object sid, boolean result) {
		if (sid != null) {
            ContactInfo2 c = null;
            boolean exist = false;
            // 异常信息
            int errcode = 0;
            // While either connection condition holds, errcode becomes 2: only error events are
            // sent and no new request is made.
            if (ConnectionState.pendingOp == 2 || ConnectionState.networkState == 4) {
                errcode = 2;
            }
            // 根据不同消息类型更新状态
            switch (type) {
                case 3:
                    // exist tells whether a stored detail record for the user's own id is present.
                    exist = messageService.findItemDetail(UserSession.getInstance().getMyInfo().id) != null ? true : false;
                    if (errcode != 0 && photoBusy) {
                        EventBus.getInstance().dispatch((short) 98, null, 0, errcode, null);
                    }
                    break;
                case 4:
                    exist = messageService.findItemDetail(sid.toString()) != null;
                    if (errcode != 0)
                        EventBus.getInstance().dispatch((short) 99, sid.toString(), 0, errcode, null);
                    break;
                case 1:
                case 2:
                    // A contact counts as existing when its mapped card carries a name.
                    c = DataMapper.toContactCard(messageService.findItemSummary(sid.toString()));
                    exist = c.name != null ? true : false;
                    if (errcode != 0) {
                        EventBus.getInstance().dispatch((short) 96, null, 0, errcode, c);
                    }
                    break;
            }

            // 不忙碌状态下
            if (errcode == 0) {
                switch (type) {
                    case 3:
                        // If the record exists, the result failed and a photo request is already
                        // busy, this reports through 98 with errcode 0. Otherwise it marks busy
                        // and requests with state 2, which clears inProgress so a poll is made.
                        if (exist && (result == false) && (photoBusy == true)) {
                            EventBus.getInstance().dispatch((short) 98, null, 0, errcode, null);
                        } else {
                            photoBusy = true;
                            updateTransferState(type, sid, (byte) 2);
                        }
                        break;
                    case 4:
                        // Failure is reported only when a request for this id is still marked in
                        // progress; otherwise a fresh request starts.
                        TransferState tstate = pendingStates.get(sid.toString());
                        if (result == false && exist && tstate != null && tstate.inProgress) {
                            EventBus.getInstance().dispatch((short) 99, sid.toString(), 0, errcode, null);
                        } else {
                            updateTransferState(type, sid, (byte) 2);
                        }
                        break;
                    case 1:
                    case 2:
                        if (exist && (result == false)) {
                            EventBus.getInstance().dispatch((short) 96, null, 0, errcode, c);
                        } else {
                            // State 1 does not affect trackers here, because types 1 and 2 skip
                            // them.
                            updateTransferState(type, sid, (byte) 1);
                        }
                        break;
                }
            }
        }
	}


    /**
     * 请求图片成功后，进行相应的处理
     */
    public void onPhotoResult(Object sid, boolean result) {
        if (result) {
            // On success the argument carries the contact card.
            ContactInfo2 c = (ContactInfo2) sid;
            String[] jid = StringUtils.splitJid(c.jid);
            // 原用户的新名片的图片处理
            MessageBase member = dataCache.loadUser(jid[0], jid[1], c.name, false);
            if (c.photoData != null) {
                try{
                    byte[] photo = Base64Codec.decode(c.photoData);
                    // The Base64 photo is written as the jid plus an extension taken from
                    // photoType; the member keeps only the file name.
                    c.photoPath = saveImage(null, c.photoType, c.jid, photo, 0, photo.length);
                    String instance = new File(c.photoPath).getName();
                    if (member != null) {
                        member.photoName = instance;
                    }
                    ArrayList<LoginInfo> ai = UserSession.getInstance().getLoginList();
                    // Only the first login whose jid matches gets its binding moved to the new
                    // path.
                    for (int i = 0, j = ai.size(); i < j; i++) {
                        LoginInfo loginId = ai.get(i);
                        if (loginId.jid != null) {
                            if (loginId.jid.equals(c.jid)) {
                                fileService.clearBinding(loginId.account, c.photoPath);
                                break;
                            }
                        }
                    }
                } catch (Exception e){
                   Logger.error(e);
                }
            } else if (member != null && member.photoName != null) {
                String basePath = AppUtils.baseDir + "/" + UserSession.getInstance().getUserJid() + "/UserPhotos/" + c.jid + ".jpeg";
                File file = new File(basePath);
                File photoDir = new File(AppUtils.baseDir + "/" + UserSession.getInstance().getUserJid() + "/UserPhotos/");
                if (isInsideDir(photoDir, file) && file.exists()) {
                    file.delete();
                }
                member.photoName = null;
            }
            // The network-user entry for userType 1 is refreshed only when saving the summary
            // succeeded.
            boolean flag = messageService.saveItemSummary(DataMapper.toVcardEntity(c));
            if (flag && c.userType == 1) {
                ExtendedEntry netUser = (ExtendedEntry) ChatDataManager.getInstance().getUsers().find(c.jid);
                if (netUser != null) {
                    netUser.application = new ApplicationEntry();
                    netUser.application.description = c.description;
                    netUser.name = c.name;
                    netUser.note = c.signature;
                }
            }
            // 更新自身头像存储管理
            if (c.jid.equals(UserSession.getInstance().getUserJid())) {
                LoginInfo loginId = UserSession.getInstance().getCurrentLogin();
                if (loginId != null) {
                    if (!TextUtils.isEmpty(loginId.account)) {
                        fileService.setStringValue(loginId.account, c.name);
                        fileService.clearBinding(loginId.account, c.photoPath);
                    }
                }

            }
            if (member != null) {
                // isSamePair is called only when the name actually changed, before member.name is
                // overwritten.
                boolean changed = TextUtils.equals(member.name, c.name) ? false : true;
                if (changed) {
                    contactService.isSamePair(jid[0], c.name);
                }
                member.note = c.signature;
                member.name = c.name;
            }
            EventBus.getInstance().dispatch((short) 96, null, 0, 0, c);
        } else {
            // Failure reaches listeners of 96 with errcode 1 and no card.
            EventBus.getInstance().dispatch((short) 96, null, 0, 1, null);
        }
    }

	/**
	 * 上传个人资料成功，更新个人配置信息
	 */
	public void onProfileUpdated(Object object, boolean result) {
	    if (result) {
            // Fields are copied one by one onto the session's object, so anything holding that
            // object sees the new values.
            ImSettings myInfo = (ImSettings) object;
            ImSettings mineInfo= UserSession.getInstance().getMyInfo();
            mineInfo.name = myInfo.name;
            mineInfo.signature = myInfo.signature;
            mineInfo.status = myInfo.status;
            mineInfo.profile.address = myInfo.profile.address;
            mineInfo.profile.phone = myInfo.profile.phone;
            mineInfo.profile.fax = myInfo.profile.fax;
            mineInfo.profile.email = myInfo.profile.email;
            mineInfo.profile.mobile = myInfo.profile.mobile;
            mineInfo.profile.title = myInfo.profile.title;
            mineInfo.profile.postcode = myInfo.profile.postcode;
            mineInfo.profile.birthday = myInfo.profile.birthday;
            mineInfo.background.type = myInfo.background.type;
            mineInfo.background.color = myInfo.background.color;
            mineInfo.background.imageId = myInfo.background.imageId;
            // The list is created if missing, then refilled in place rather than replaced.
            if (mineInfo.background.images == null)
            	mineInfo.background.images = new ArrayList<>();            
            mineInfo.background.images.clear();
            mineInfo.background.images.addAll(myInfo.background.images);
             
            mineInfo.preferences = myInfo.preferences;
            // the edition answered, which the screens read from the kept copy (the attendance panel's isEnterpriseEdition)
            mineInfo.setEdition(myInfo.getEdition());

            messageService.saveItemDetail(DataMapper.toCompany(mineInfo, false));

            // The group list is cleared only when AppUtils.gravity is 0.
            if (AppUtils.gravity == 0){
            	refresher.clearGroupList();
            }
            EventBus.getInstance().dispatch((short) 98, null, 0, 0, mineInfo);
        } else {
            // Clearing photoBusy lets the next type-3 handleTransferResult start a request instead
            // of reporting.
            photoBusy = false;
            EventBus.getInstance().dispatch((short) 98, null, 0, 1, null);
        }
	}	
	
	/**
	 * 修改用户状态
	 */
	public void setProfileState(int state) {
        // The status changes locally and is persisted without any request to the transport.
        final ImSettings myInfo = UserSession.getInstance().getMyInfo();
        myInfo.status = (byte) state;
        messageService.saveItemDetail(DataMapper.toCompany(myInfo, false));
        EventBus.getInstance().dispatch((short) 98, null, 0, 0, myInfo);
    }

    /**
     * Tracks one id: the cached info that a status of -1 is read from, and whether a request is
     * outstanding.
     */
    private static class TransferState {
        public CompanyInfo info = null;
        public boolean inProgress = false;

        private TransferState() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
	
	/**
	 * 资料传送结束后处理
	 */
	public void onChatUpdated(String ci, Object object, boolean result) {
		// The busy flag clears on success and on failure alike, so another request for this
		// company can start.
		if (pendingStates != null) {
            TransferState tState = pendingStates.get(ci);
            if (tState != null) {
                tState.inProgress = false;
            }
        }

        if (result) {
            CompanyRecord serverInfo = (CompanyRecord) object;
            // The cached record is updated in place, then persisted and pushed into the friends
            // list before the event is sent.
            CompanyRecord localInfo = (CompanyRecord) dataCache.getCompany(ci);
            localInfo.profile.address = serverInfo.profile.address;
            localInfo.name = serverInfo.name;
            localInfo.profile.title = serverInfo.profile.title;
            localInfo.profile.phone = serverInfo.profile.phone;
            localInfo.profile.fax = serverInfo.profile.fax;
            localInfo.profile.email = serverInfo.profile.email;
            localInfo.profile.mobile = serverInfo.profile.mobile;
            localInfo.signature = serverInfo.signature;
            localInfo.profile.postcode = serverInfo.profile.postcode;
            localInfo.profile.birthday = serverInfo.profile.birthday;
            localInfo.status = serverInfo.status;
            messageService.saveItemDetail(DataMapper.toCompany(localInfo, false));
            dataCache.getFriends().update(ci, localInfo);
            EventBus.getInstance().dispatch((short) 99, ci, 0, 0, localInfo);
        } else {
            EventBus.getInstance().dispatch((short) 99, ci, 0, 1, null);
        }
	}

    /**
     * 文件的发送
     *
     * path 待发送文件的路径
     */
    public void sendFile(String url, String path) {
        // Each early exit reports its own errcode on event 133: 7 for the pending operation, 3 for
        // an empty path, 4 for a missing file and 5 for a read failure.
        int act = 0;
        if (ConnectionState.pendingOp == 2) {
            act = 7;
            EventBus.getInstance().dispatch((short) 133, null, 0, act, null);
            return;
        }
        if (path == null || path.equals("")) {
            act = 3;
            EventBus.getInstance().dispatch((short) 133, null, 0, act, null);
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            act = 4;
            EventBus.getInstance().dispatch((short) 133, null, 0, act, null);
            return;
        }
        String type = AppUtils.getMimeType(file);
        BufferedSource c = null;
        try {
            c = Okio.buffer(Okio.source(file));
            // The whole file is read into memory to produce the hex MD5 digest that sendQuad
            // receives with the path and MIME type.
            String algorithm = c.readByteString().md5().hex();
            transport.sendQuad(url, path, algorithm, type);
            IoUtils.closeQuietly(c);
        } catch (IOException ex) {
            IoUtils.closeQuietly(c);
            EventBus.getInstance().dispatch((short) 133, null, 0, 5, null);
        }

    }
	
	/**
	 * 发送文件保存的路径
	 */
	public void onPhotoSaved(Object sid, boolean flag) {
		if (flag) { // 图片保存成功
            ContactInfo2 c = (ContactInfo2) sid;
            // When enabled, saveImage deletes the file at the old path and writes a new one. An
            // exception leaves photoPath unchanged, but a null return from saveImage sets it to
            // null.
            if (compressEnabled) {
                try {
                    byte[] imageData = Base64Codec.decode(c.photoData);
                    c.photoPath = saveImage(c.photoPath, c.photoType, c.jid, imageData, 0, imageData.length);
                } catch (Exception ignore) {
                }
            }
            // The path and type stored against the jid are whatever the step above left.
            messageService.updateItemValue(c.jid, c.photoPath, c.photoType);
            EventBus.getInstance().dispatch((short) 133, null, 0, 0, c);

            // 如果是保存自己头像，更新头像缓存
            if (c.jid.equals(UserSession.getInstance().getUserJid())) {
                String tPacket[] = StringUtils.splitJid(UserSession.getInstance().getUserJid());
                String chatPath;
                MessageBase loginUser = UserSession.getInstance().getMyInfo().findMember(tPacket[0]);
                // The cached member gets the new file name only if the file is really on disk.
                if (loginUser != null && c.photoPath != null) {
                    File file = new File(c.photoPath);
                    if (file.exists()) {
                        chatPath = file.getName();
                        loginUser.photoName = chatPath;
                    }
                }
                LoginInfo loginId = UserSession.getInstance().getCurrentLogin();
                if (loginId != null) {
                    if (!TextUtils.isEmpty(loginId.account)) {
                        fileService.clearBinding(loginId.account, c.photoPath);
                    }
                }
            }
        } else {
            // Failure reaches listeners of 133 with errcode 6.
            EventBus.getInstance().dispatch((short) 133, null, 0, 6, null);
        }
	}

	
	/**
	 * 保存图片并返回图片的路径
	 */
	private String saveImage(String oid, String fname, String phost,final byte[] image, int start, int length) {
		// Returns null when image is null, when the target escapes the base directory, or when
		// writing fails.
		String path = null;
		if (image != null) {
			int imageLengthIndex = fname.indexOf("/");
			if (imageLengthIndex == -1) {
				imageLengthIndex = fname.indexOf(".");
			}
			// The old file is deleted before the new one is written, even if the write later
			// fails.
			if (oid != null) { // 清除原有图片
				File file = new File(oid);
				if (file.exists()) {
					file.delete();
				}
			}
			// 保存图片
			String basePath = AppUtils.baseDir + "/" + UserSession.getInstance().getUserJid() + "/UserPhotos/";
			StringUtils.makeDirs(basePath);
			path = basePath + phost + "." + fname.substring(imageLengthIndex + 1, fname.length());  // 对应的头像id
			File file = new File(path);
			// This rejects a phost whose path segments would lead outside UserPhotos.
			if (!isInsideDir(new File(basePath), file)) {
				return null;
			}
			FileOutputStream fout = null;
			try {
				fout = new FileOutputStream(file);
				fout.write(image, start, length);
				fout.flush();
			} catch (IOException ex) {
				ex.printStackTrace();
				path = null;
			} finally {
                IoUtils.closeQuietly(fout);
            }
		}
		return path;
	}

	/**
	 * Compares canonical paths; the trailing separator keeps "/x/UserPhotos2/a" from counting as
	 * inside "/x/UserPhotos". Any IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onCode(int type) {
		// Only code 1 disables rewriting and code 2 enables it; other codes leave the flag
		// unchanged.
		super.onCode(type);
		switch (type) {
			case 1:
				compressEnabled = false;
				break;
			case 2:
				compressEnabled = true;
				break;
		}
	}

	@Override
	public void reset() {
        // With every tracker gone, any id can start polling again.
        if (pendingStates != null) pendingStates.clear();
	}

	@Override
	public void release() {
		
	}


}
