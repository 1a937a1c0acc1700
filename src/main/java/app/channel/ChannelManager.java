/*
 * Converts server management responses into the app's in-memory account and channel model, and
 * converts channels to and from stored MucChannel records. Login data is written into the global
 * account in GlobalConfig. Channel lists are merged into the shared ChannelGroup held in
 * DirectoryPaths.userInfo: loadChannels prepares that group, and mergeChannels updates, inserts,
 * reorders and removes channels, filling window configurations through applyChannelInfos and
 * starting image downloads through updateImageFlag. Record conversion serializes nested lists as
 * JSON with Gson, and parseVersionMajor supplies the integer comparisons that decide which old_ver
 * and update_ver to keep.
 */
package app.channel;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.db.message.MucChannel;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.management.session.AuthInfo2;
import com.ixrarel.mobile.android.management.session.RequestState;
import com.ixrarel.mobile.android.management.session.SessionConfig;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.android.mgt.channel.JMOChannelImg;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel_Base;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel_IncrePackageInfo;
import com.ixrarel.mobile.android.config.image.ImageInfo;
import com.ixrarel.mobile.apiframework.model.data2.ImageVersionInfo;
import com.ixrarel.mobile.apiframework.model.mgt.MgtUrlConfig;
import com.ixrarel.protocol.mobile.mgt.channel.JMPChannelInfo;
import com.ixrarel.protocol.mobile.mgt.channel.JMPChannelListDetail;
import com.ixrarel.protocol.mobile.mgt.channel.JMPChannelName;
import com.ixrarel.protocol.mobile.mgt.channel.JMPChannel_IncrePackageInfo;
import com.ixrarel.protocol.mobile.mgt.channel.JMPChannel_chanInfo;
import com.ixrarel.protocol.mobile.mgt.pub.JMPMgtPubAppInfo;
import com.ixrarel.protocol.mobile.mgt.pub.JMPMgtPubAppList;
import com.ixrarel.protocol.mobile.mgt.pub.JMPMgtPubLogin;
import com.ixrarel.protocol.mobile.mgt.pub.JMPMgtPubUserPhoto;

import app.data.ChannelGroup;
import app.data.DirectoryPaths;
import app.data.GlobalConfig;
import app.data.MessageWrapper;
import app.data.StringListHolder;
import app.download.AdImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChannelManager {
    /**
     * Comparator ordering window configurations by ascending priority; applyChannelInfos assigns a
     * new instance on every call before it sorts.
     */
    private static ChannelPriorityComparator priorityComparator = null;

    /**
     * 登录信息处理
     */
    public static SessionConfig applyLogin(JMPMgtPubLogin login, int identity) {
        // A null login leaves every global field untouched and yields null.
        if (login == null) {
            return null;
        }
        // Identity 0 also resets owner details, site address, token, entries and server list; any
        // other identity only refreshes the sync time, session token and timeout set further down.
        if (identity == 0) {
            GlobalConfig.account.owner.id = login.jid;
            GlobalConfig.account.owner.account = login.account;
            GlobalConfig.account.owner.name = login.name;
            GlobalConfig.account.owner.pwdInit = login.pwd_init;
            GlobalConfig.account.owner.pwdWeak = login.pwd_weak;
            if (!login.mgtsite.startsWith("http")) {
                login.mgtsite = "https://" + login.mgtsite;
            }
            GlobalConfig.account.userId = login.mgtsite;
            GlobalConfig.account.token = login.url_config_ver;
            GlobalConfig.account.entries.clear();
            // The server list is split from the owner id assigned just above, so this step must
            // follow that assignment.
            GlobalConfig.serverList = StringUtils.splitJid(GlobalConfig.account.owner.id);
        }
        GlobalConfig.account.lastSyncTime = DateUtils2.toUtcOffsetMillis(login.mgt_time);
        GlobalConfig.account.sessionId = login.token;
        GlobalConfig.account.timeoutMinutes = login.token_duration;
        // Returns the same global account object that was just modified.
        return GlobalConfig.account;
    }

    /**
     * 将URL配置展开为映射表
     */
    public static HashMap<String, String> toFlatMap(MgtUrlConfig urlConfig) {
        // A null config yields null rather than an empty map.
        if (urlConfig == null) {
            return null;
        }
        HashMap<String, String> mapUrl = new HashMap<String, String>();
        List<MgtUrlConfig.UrlInfo> urlInfos = urlConfig.getMUrlInfos();
        for (MgtUrlConfig.UrlInfo info : urlInfos) {
            List<MgtUrlConfig.MgtUrl> urls = info.getUrls();
            for (MgtUrlConfig.MgtUrl item : urls) {
                // The key is the server name joined directly to the protocol with no separator; a
                // later URL with the same server and protocol overwrites the earlier one.
                mapUrl.put(info.getServerName() + item.getProtocol(), item.getUrl());
            }
        }
        return mapUrl;
    }

    /**
     * 更新App信息
     */
    public static ArrayList<RequestState> toAppInfos(JMPMgtPubAppList pubAppList) {
        // Builds one RequestState per app entry in list order, with the app id in retryCount and
        // the unread count in timeoutSeconds; pubAppList and its appinfo_list are not
        // null-checked.
        ArrayList<RequestState> appInfos = new ArrayList<RequestState>();
        RequestState state;
        for (JMPMgtPubAppInfo appInfo : pubAppList.appinfo_list) {
            state = new RequestState();
            state.retryCount = appInfo.app_id;
            state.timeoutSeconds = appInfo.msg_unread;
            appInfos.add(state);
        }
        return appInfos;
    }

    /**
     * 保存用户头像并记录文件路径
     */
    public static AuthInfo2 cacheUserPhoto(AuthInfo2 authInfo2, JMPMgtPubUserPhoto userPhoto) {
        /* 设置头像 */
        if (userPhoto == null || userPhoto.photo == null) {
            // Without photo data the auth info is returned unchanged.
            return authInfo2;
        }
        authInfo2.tokenType = userPhoto.ver;
        // The photo is written to the user photo directory as username.jpg; any existing file is
        // deleted first, so the decoded bytes replace it.
        String savePackDeviceFile = DirectoryPaths.getUserPhotoDir() + authInfo2.username + ".jpg";
        File file = new File(savePackDeviceFile);
        if (file.exists()) {
            file.delete();
        }
        Base64Codec.saveBytes(userPhoto.photo.photo, savePackDeviceFile);
        // accessToken ends up holding the saved file path.
        authInfo2.accessToken = savePackDeviceFile;

        return authInfo2;
    }

    /**
     * Updates the photo version and rewrites the image, treating accessToken as a directory
     * prefix: the target is accessToken + username + .jpg. That directory is cleared and any
     * existing target file is deleted before the bytes are saved, and, unlike cacheUserPhoto,
     * accessToken itself is not changed.
     */
    public static AuthInfo2 refreshUserPhoto(AuthInfo2 authInfo2, JMPMgtPubUserPhoto userPhoto) {
        /* 修改头像 */
        if (userPhoto == null || userPhoto.photo == null) {
            return authInfo2;
        }
        authInfo2.tokenType = userPhoto.ver;
        String savePackDeviceFile = authInfo2.accessToken + authInfo2.username + ".jpg";
        StringUtils.clearDirectory(authInfo2.accessToken);
        File file2 = new File(savePackDeviceFile);
        if (file2.exists()) {
            file2.delete();
        }
        Base64Codec.saveBytes(userPhoto.photo.photo, savePackDeviceFile);

        return authInfo2;
    }

    /**
     * 转换图片版本信息
     */
    public static ImageInfo convertUser(ImageVersionInfo version) {
        // A missing version string or image gives null; the thumbnail is optional and is only set
        // when the image has one.
        if (version == null || TextUtils.isEmpty(version.getVersion()) || version.getImage() == null) {
            return null;
        }
        ImageInfo info = new ImageInfo();
        info.setVersion(version.getVersion());
        info.setUrl(version.getImage().getDownloadUrl());
        if (version.getImage().getThumb() != null) {
            info.setThumb(version.getImage().getThumb().getDownloadUrl(), version.getImage().getThumb().getPath());
        }
        return info;
    }

    /**
     * 加载频道
     */
    public static MessageWrapper loadChannels(Context context, JMPChannelListDetail channelsInfo) {
        if (channelsInfo == null) {
            return null;
        }
        // The shared group is created on first load. Otherwise a non-empty channel list marks it
        // selected, which mergeChannels reads to give new channels status 2 and to switch off the
        // append step in applyChannelInfos.
        if (DirectoryPaths.userInfo == null) {
            DirectoryPaths.userInfo = new ChannelGroup();
        } else {
            if (DirectoryPaths.userInfo.channels != null && !DirectoryPaths.userInfo.channels.isEmpty()) {
                DirectoryPaths.userInfo.selected = true;
            }
        }
        return mergeChannels(context, DirectoryPaths.userInfo, channelsInfo);
    }

    /**
     * 合并频道信息
     * @return 合并后的频道列表
     */
    private static MessageWrapper mergeChannels(Context context, ChannelGroup channelGroup, JMPChannelListDetail channelsInfo) {
        int index;
        boolean newer;
        JMOChannel channel;
        // An empty server list keeps the cached channels as they are and only rechecks their
        // images; the returned wrapper then carries no list.
        if (channelsInfo.channel_list == null || channelsInfo.channel_list.isEmpty()) {
            for (JMOChannel channel2 : channelGroup.channels) {
                updateImageFlag(channel2);
            }
            return MessageWrapper.create(0, null);
        } else {
            // The channel list version is kept in the group's name field.
            channelGroup.name = channelsInfo.channels_ver;
            List<JMOChannel> cacheList = channelGroup.channels;

            // Index of existing channels by id; each server entry removes its match, so whatever
            // remains after the loop was dropped by the server.
            Map<Long, JMOChannel> copy = new HashMap<Long, JMOChannel>();
            for (JMOChannel channel2 : channelGroup.channels) {
                copy.put(channel2.channelID, channel2);
            }

            // index is the insertion position for new channels at the top of the cached list.
            // order numbers server positions starting at 2, because module 3000 always takes
            // serverOrder 1; for example, server modules 5, 3000 and 7 get orders 2, 1 and 3.
            index = 0;
            int order = 2;
            for (JMPChannelInfo channelInfo : channelsInfo.channel_list) {
                channel = copy.remove(channelInfo.channelid);
                newer = false;
                // An unknown id creates a new channel; if the group was already populated before
                // this load, the new channel starts with status 2.
                if (channel == null) {
                    channel = new JMOChannel();
                    if (DirectoryPaths.userInfo.selected) {
                        channel.status = 2;
                    }
                    newer = true;
                }
                channel.channelID = channelInfo.channelid;
                channel.moduleID = channelInfo.moduleid;
                channel.auth = (byte) channelInfo.auth;
                channel.version = channelInfo.ver;
                if (channelInfo.moduleid == 3000L) {
                    channel.serverOrder = 1;
                } else {
                    channel.serverOrder = (short) order;
                    order++;
                }

                if (channelInfo.win != null) {
                    // Window mode maps embed to 1, native to 0 and anything else to 2; a null win
                    // keeps the previous mode.
                    channel.channelMode = (byte) (channelInfo.win.equals("embed") ? 1 : (channelInfo.win.equals("native") ? 0 : 2));
                }

                applyChannelNames(channel, channelInfo);
                applyUnreadMsgs(channel);
                // append is true only on a first load, when the group is not selected, which lets
                // old_ver move to the first window configuration's update_ver.
                applyChannelInfos(channel, channelInfo, !DirectoryPaths.userInfo.selected);
                channel.url = channelInfo.url;
                if (channelInfo.image != null) {
                    channel.downloadUrl = channelInfo.image.download_url;
                    channel.checksum = channelInfo.image.checksum;
                    channel.imgZipName = channelInfo.image.filename;
                    // A changed package version resets imgDownloadFlag to 0 so that
                    // updateImageFlag fetches it again; a channel with no previous version does
                    // not reset the flag.
                    if (channel.imgZipVersion != null && !channel.imgZipVersion.equals(channelInfo.image.ver)){
                        channel.imgDownloadFlag = 0;
                    }
                    channel.imgZipVersion = channelInfo.image.ver;
                } else {
                    // With no image info from the server, cached image files are deleted. This
                    // must run before imgList is rebuilt below, because it deletes the files
                    // listed there.
                    deleteChannelImages(channel);
                }

                // imgList is rebuilt with a single entry named wapchannel_<moduleID>_1.png; module
                // 126, for example, gives wapchannel_126_1.png.
                if (channel.imgList != null){
                    channel.imgList.clear();
                } else {
                    channel.imgList = new ArrayList<JMOChannelImg>();
                }
                JMOChannelImg imgItem = new JMOChannelImg();
                imgItem.imgIndex = 1;
                imgItem.imgFile = "wapchannel_" + channel.moduleID + "_" + imgItem.imgIndex + ".png";
                channel.imgList.add(imgItem);

                // Runs after downloadUrl and imgZipVersion are set, because it matches
                // moduleID.imgZipVersion against the built-in table and may start a download.
                updateImageFlag(channel);
                // New channels are made visible and inserted into cacheList, which is the group's
                // own channel list.
                if (newer) {
                    channel.isHide = false;
                    // Module 3000 always goes to position 0 and gets status 2 when the owner's
                    // ChannelListFile.json is absent from app files; index advances even when the
                    // channel was already cached.
                    if (3000L == channel.moduleID) {
                        String publicKey = context.getFilesDir().getAbsolutePath() + "/" + GlobalConfig.account.owner.id;
                        File filePublicKey = new File(publicKey, "ChannelListFile.json");
                        Logger.debug("filepath: " + filePublicKey.getAbsolutePath(), new Object[0]);
                        if (!filePublicKey.exists()) {
                            channel.status = 2;
                        }
                        if (!isCached(channel)) {
                            cacheList.add(0, channel);
                        }
                        ++index;
                    } else {
                        // Module 126 gets status 2 when its first window configuration after
                        // sorting is native.
                        if (126L == channel.moduleID) {
                            if (channel.channelInfos.size() > 0 && "native".equals(channel.channelInfos.get(0).win)) {
                                channel.status = 2;
                            }
                        }
                        // Other new channels are inserted at index, so they keep server order
                        // among themselves above the older cached channels.
                        if (!isCached(channel)) {
                            cacheList.add(index, channel);
                            ++index;
                        }
                    }
                }
                // A channel with no window configuration is removed from the list, and index is
                // decremented to offset the removal.
                if ((channel.channelInfos == null || channel.channelInfos.isEmpty()) && cacheList.remove(channel)) {
                    --index;
                    continue;
                }
            }

            // Channels left in the map were not in the server list; they are removed and their
            // image files deleted.
            for (Map.Entry<Long, JMOChannel> entry : copy.entrySet()) {
                cacheList.remove(entry.getValue());
                deleteChannelImages(entry.getValue());
            }

            // The wrapper holds the group's live channel list, not a copy.
            return MessageWrapper.create(0, channelGroup.channels);
        }
    }

    /**
     * 转换为数据结构
     *
     * @param channels 内存数据结构
     * @return 数据库存储数据结构
     */
    public static List<MucChannel> toChannelRecords(List<JMOChannel> channels) {
        // Null or empty input yields null rather than an empty list.
        if (channels == null || channels.isEmpty()) {
            return null;
        }
        // The loop iterates over a snapshot copy, so changes to the caller's list during
        // conversion do not affect this pass.
        List<JMOChannel> cache = new CopyOnWriteArrayList<JMOChannel>();
        cache.addAll(channels);

        Gson mapper = new Gson();
        List<MucChannel> records = new ArrayList<MucChannel>();
        Map<String, String> names = new HashMap<String, String>(3);
        MucChannel mucChannel;
        // Visible channels get consecutive myOrder values starting from 1 in list order, and
        // hidden ones get -1; for example, visible, hidden, visible gives 1, -1, 2.
        int order = 1;
        for (JMOChannel jmoChannel : cache) {
            mucChannel = new MucChannel();
            mucChannel.setAuth(jmoChannel.auth == 1);
            mucChannel.setChannelFlag(jmoChannel.status);
            mucChannel.setChannelId((int) jmoChannel.channelID);
            mucChannel.setModuleId((int) jmoChannel.moduleID);
            mucChannel.setUrl(jmoChannel.url);
            // channelMode is stored as its decimal string, and fromChannelRecords parses it back
            // with Integer.parseInt.
            mucChannel.setWinFlag(jmoChannel.channelMode + "");
            mucChannel.setVersion(jmoChannel.version);
            if (jmoChannel.isHide) {
                mucChannel.setMyOrder(-1);
            } else {
                mucChannel.setMyOrder(order);
                ++order;
            }
            mucChannel.setCanHide(jmoChannel.canHide);
            mucChannel.setUpdateVer(jmoChannel.update_ver);
            mucChannel.setOldVer(jmoChannel.old_ver);
            // A null configuration list is stored as an empty JSON array.
            mucChannel.setChanInfo(jmoChannel.channelInfos == null ? "[]" : mapper.toJson(jmoChannel.channelInfos));
            names.put("", jmoChannel.nameCn);
            names.put("", jmoChannel.nameTw);
            names.put("", jmoChannel.nameEn);
            mucChannel.setNames(mapper.toJson(names));
            mucChannel.setImgDownloadFlag(jmoChannel.imgDownloadFlag);
            mucChannel.setHide(jmoChannel.isHide);
            mucChannel.setImgUrl(jmoChannel.downloadUrl);
            String ids = mapper.toJson(jmoChannel.unReadMsgIDList);
            if (ids == null) {
                ids = "";
            }
            mucChannel.setUnReadMsgIds(ids);
            mucChannel.setImgCheckSum(jmoChannel.checksum + "");
            if (jmoChannel.imgList != null){
                // imgList is copied into a plain ArrayList before serializing; a null list leaves
                // the record's image list unset.
                mucChannel.setImgList(mapper.toJson(new ArrayList<JMOChannelImg>(jmoChannel.imgList)));
            }
            mucChannel.setNotifyStatus(jmoChannel.getMsgNotifyStatus());
            mucChannel.setPubOrder(jmoChannel.serverOrder);
            records.add(mucChannel);
        }
        return records;
    }

    /**
     * 从存储的结构中发序列化出频道列表
     *
     * @param mucChannels 存储的频道列表
     * @return 内存的频道列表
     */
    public static List<JMOChannel> fromChannelRecords(List<MucChannel> mucChannels) {
        // Null input yields null; an empty list yields an empty list.
        if (mucChannels == null) {
            return null;
        }
        Gson mapper = new Gson();
        List<JMOChannel> channels = new ArrayList<JMOChannel>();
        JMOChannel channel;
        for (MucChannel mucChannel : mucChannels) {
            channel = new JMOChannel();
            channel.auth = (byte) (mucChannel.getAuth() ? 1 : 0);
            channel.channelID = mucChannel.getChannelId();
            // Throws NumberFormatException if the stored window flag is not an integer string.
            channel.channelMode = (byte) Integer.parseInt(mucChannel.getWinFlag());
            channel.checksum = mucChannel.getImgCheckSum();
            channel.downloadUrl = mucChannel.getImgUrl();
            channel.url = mucChannel.getUrl();
            channel.status = mucChannel.getChannelFlag();
            Map<String, String> names = mapper.fromJson(mucChannel.getNames(), new TypeToken<Map<String, String>>() {
            }.getType());
            if (names != null) {
                channel.nameCn = names.get("");
                channel.nameTw = names.get("");
                channel.nameEn = names.get("");
            }
            // Malformed configuration JSON is logged, and channelInfos keeps the new channel's
            // default instead of aborting the whole conversion.
            try {
                channel.channelInfos = mapper.fromJson(mucChannel.getChanInfo(), new TypeToken<ArrayList<JMOChannel_Base>>() {
                }.getType());
            } catch (Exception e) {
                Logger.error(e);
                Logger.error("MUChannel", e.getLocalizedMessage(), new Object[0]);
            }
            channel.moduleID = mucChannel.getModuleId();
            channel.isHide = mucChannel.isHide();
            channel.version = mucChannel.getVersion();
            channel.imgZipVersion = mucChannel.getImgVersion();
            channel.imgDownloadFlag = mucChannel.getImgDownloadFlag();
            // imgZipName is filled from the image URL column, the same value used for downloadUrl.
            channel.imgZipName = mucChannel.getImgUrl();
            channel.imgList = mapper.fromJson(mucChannel.getImgList(),new TypeToken<ArrayList<JMOChannelImg>>() {
            }.getType());
            channel.canHide = mucChannel.isCanHide();
            // Stored old_ver and update_ver replace the new channel's defaults only when their
            // major version is at least as high; for example, a stored 3.1 has major 3 and wins
            // over a default with major 1.
            if (ChannelManager.parseVersionMajor(mucChannel.getOldVer()) >= ChannelManager.parseVersionMajor(channel.old_ver)) {
                channel.old_ver = mucChannel.getOldVer();
            }
            if (ChannelManager.parseVersionMajor(mucChannel.getUpdateVer()) >= ChannelManager.parseVersionMajor(channel.update_ver)) {
                channel.update_ver = mucChannel.getUpdateVer();
            }
            channel.setMsgNotifyStatus((byte) mucChannel.getNotifyStatus());
            channel.serverOrder = mucChannel.getPubOrder();
            channels.add(channel);
        }
        return channels;
    }

    /**
     * 转化为数据库记录
     */
    public static MucChannel toChannelRecord(JMOChannel channel) {
        // Single-channel variant of toChannelRecords that fills only scalar columns, leaving
        // names, window configurations, unread ids, image list and myOrder unset; channel must not
        // be null.
        MucChannel record = new MucChannel();
        record.setAuth(channel.auth == 1);
        record.setChannelFlag(channel.status);
        record.setChannelId((int) channel.channelID);
        record.setModuleId((int) channel.moduleID);
        record.setUrl(channel.url);
        record.setWinFlag(channel.channelMode + "");
        record.setVersion(channel.version);
        record.setUpdateVer(channel.update_ver);
        record.setOldVer(channel.old_ver);
        record.setImgDownloadFlag(channel.imgDownloadFlag);
        record.setHide(channel.isHide);
        record.setImgUrl(channel.downloadUrl);
        record.setImgCheckSum(String.valueOf(channel.checksum));
        record.setCanHide(channel.canHide);
        record.setNotifyStatus(channel.getMsgNotifyStatus());
        record.setPubOrder(channel.serverOrder);
        return record;
    }

    /**
     * 删除频道附带图片
     *
     * @param channel 频道
     */
    private static void deleteChannelImages(JMOChannel channel) {
        // Does nothing without an imgList, even if a package name is set.
        if (channel == null || channel.imgList == null) {
            return;
        }
        // Removes the downloaded package, its .temp partial file and each listed image from the
        // cache directory; results of File.delete are ignored.
        File file = new File(DirectoryPaths.getCacheDir() + channel.imgZipName);
        file.delete();
        file = new File(DirectoryPaths.getCacheDir() + channel.imgZipName + ".temp");
        file.delete();
        for (JMOChannelImg imgItem : channel.imgList) {
            file = new File(DirectoryPaths.getCacheDir() + imgItem.imgFile);
            file.delete();
        }
    }

    /**
     * 检查该频道是否已经缓存
     */
    private static boolean isCached(JMOChannel channel){
        // Uses List.contains, so a match depends on JMOChannel equality; a null channel list
        // counts as not cached.
        return DirectoryPaths.userInfo.channels != null ? DirectoryPaths.userInfo.channels.contains(channel) : false;
    }

    /**
     * 按顺序选出第一个可用的窗口配置，遇到空配置时返回 null
     */
    public static JMOChannel_Base pickChannelInfo(JMOChannel channel, boolean force){
        // Walks channelInfos in stored order, which applyChannelInfos sorts by priority. Native
        // entries count only for modules listed in DirectoryPaths.codes and are skipped otherwise.
        // Hybrid entries need Honeycomb or later, and any other kind is returned at once. A null
        // entry ends the search with null, as does reaching the end, and channelInfos must not be
        // null.
        for (JMOChannel_Base chanInfo : channel.channelInfos) {
            if (chanInfo != null) {
                if ("native".equals(chanInfo.win)) {
                    for (int id : DirectoryPaths.codes) {
                        if (id == channel.moduleID) {
                            return chanInfo;
                        }
                    }
                    continue;
                }

                if ("hybrid".equals(chanInfo.win)) {
                    if (AppUtils.isHoneycombOrLater()) {
                        // With force false any hybrid entry qualifies; with force true only one
                        // marked isShow does, and otherwise the loop moves on.
                        if (!force || chanInfo.isShow) {
                            return chanInfo;
                        }
                    }
                } else {
                    return chanInfo;
                }
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * 应用新的频道名称
     */
    private static void applyChannelNames(JMOChannel channel, JMPChannelInfo networkChan){
        // A null names list leaves all three name fields unchanged.
        int size = (networkChan.names == null ? 0 : networkChan.names.size());
        for (int i = 0; i < size; i++) {
            JMPChannelName name = networkChan.names.get(i);
            if (name.lang.equals("")) {
                channel.nameCn = name.name;
            } else if (name.lang.equals("")) {
                channel.nameTw = name.name;
            } else if (name.lang.equals("")) {
                channel.nameEn = name.name;
            }
        }
    }

    /**
     * 根据内存中按模块缓存的未读消息刷新频道的未读消息列表。
     */
    private static void applyUnreadMsgs(JMOChannel channel){
        // Replaces the channel's unread ids with the ones cached for its module, looked up by
        // moduleID cast to int. With no cache entry the existing list is kept, and unReadMsgIDList
        // must not be null.
        if (DirectoryPaths.userInfo != null && DirectoryPaths.listCache != null) {
            if (DirectoryPaths.listCache != null) {
                StringListHolder stringListBean = DirectoryPaths.listCache.get((int) channel.moduleID);
                if (stringListBean != null) {
                    channel.unReadMsgIDList.clear();
                    channel.unReadMsgIDList.addAll(stringListBean.items);
                }
            }
        }
    }

    /**
     * 应用窗口配置
     */
    public static void applyChannelInfos(JMOChannel channel, JMPChannelInfo networkChan, boolean append){
        priorityComparator = new ChannelPriorityComparator();
        JMPChannel_chanInfo info = networkChan.chanInfo;
        // Before rebuilding, old_ver advances to update_ver when the major version is not lower;
        // for example, update_ver 3.2 over old_ver 2.9 gives old_ver 3.2.
        if (ChannelManager.parseVersionMajor(channel.update_ver) >= ChannelManager.parseVersionMajor(channel.old_ver)) {
            channel.old_ver = channel.update_ver;
        }

        // The list is reused and cleared, so previous window entries are always discarded; if the
        // server sends no chanInfo it stays empty, and mergeChannels then drops the channel.
        if(channel.channelInfos == null) {
            channel.channelInfos = new ArrayList<JMOChannel_Base>();
        } else {
            channel.channelInfos.clear();
        }

        if(info != null) {
            if (info.app != null) {
            }
            // Native is added only when the module id appears in DirectoryPaths.codes, the same
            // check pickChannelInfo uses.
            if (info.nativeapp != null) {
                boolean valid = false;
                for (int res : DirectoryPaths.codes) {
                    if (res == channel.moduleID) {
                        valid = true;
                        break;
                    }
                }
                if (valid) {
                    JMOChannel_Base nativeChanInfo = new JMOChannel_Base();
                    nativeChanInfo.win = "native";
                    nativeChanInfo.priority = info.nativeapp.priority;
                    nativeChanInfo.update_ver = info.nativeapp.update_ver;
                    channel.channelInfos.add(nativeChanInfo);
                }
            }
            if (info.embed != null) {
                JMOChannel_Base embedChanInfo = new JMOChannel_Base();
                embedChanInfo.win = "embed";
                embedChanInfo.priority = info.embed.priority;
                embedChanInfo.url = info.embed.url;
                embedChanInfo.update_ver = info.embed.update_ver;
                channel.channelInfos.add(embedChanInfo);
            }

            // The browser entry carries no update_ver, so its null value counts as major 1 in the
            // append step below.
            if (info.browser != null) {
                JMOChannel_Base browserChanInfo = new JMOChannel_Base();
                browserChanInfo.win = "browser";
                browserChanInfo.priority = info.browser.priority;
                browserChanInfo.url = info.browser.url;
                channel.channelInfos.add(browserChanInfo);
            }

            // Hybrid takes update_ver from webapp_ver, and incremental packages are copied field
            // by field into new objects.
            if (info.hybrid != null) {
                JMOChannel_Base hybridChanInfo = new JMOChannel_Base();
                hybridChanInfo.win = "hybrid";
                hybridChanInfo.campo_ver = info.hybrid.campo_ver;
                hybridChanInfo.priority = info.hybrid.priority;
                hybridChanInfo.url = info.hybrid.url;
                hybridChanInfo.update_ver = info.hybrid.webapp_ver;
                hybridChanInfo.webapp_ver = info.hybrid.webapp_ver;
                if (info.hybrid.increPackageInfo != null) {
                    hybridChanInfo.increPackageInfo = new ArrayList<JMOChannel_IncrePackageInfo>();
                    for (JMPChannel_IncrePackageInfo e : info.hybrid.increPackageInfo) {
                        JMOChannel_IncrePackageInfo incre = new JMOChannel_IncrePackageInfo();
                        incre.download_url = e.download_url;
                        incre.md5 = e.md5;
                        incre.ver = e.ver;
                        hybridChanInfo.increPackageInfo.add(incre);
                    }
                }
                channel.channelInfos.add(hybridChanInfo);
            }

            // hide_flag 1 makes the channel not hideable and any other value makes it hideable;
            // without extdata, canHide is unchanged.
            if (info.extdata != null) {
                channel.canHide = info.extdata.hide_flag != 1;
            }

            // Sorting by ascending priority puts the lowest number first, and pickChannelInfo and
            // mergeChannels read from that end.
            if (channel.channelInfos.size() > 1)
                Collections.sort(channel.channelInfos, priorityComparator);
            // On a first load, old_ver advances to the first configuration's update_ver when its
            // major is at least as high; for example, 4.0 over 3.5 gives old_ver 4.0.
            if (append && channel.channelInfos.size() > 0 && ChannelManager.parseVersionMajor(channel.channelInfos.get(0).update_ver) >= ChannelManager.parseVersionMajor(channel.old_ver)) {
                channel.old_ver = channel.channelInfos.get(0).update_ver;
            }
        }
    }

    /**
     * 按屏幕尺寸检查频道图片是否已内置，未内置且尚未下载时开始下载
     */
    private static void updateImageFlag(JMOChannel channel){
        // The built-in image table is chosen by the size name in AppUtils.serverUrl; an
        // unrecognised value selects no table and skips both the match and the download.
        String[] tempList = null;
        if ("small".equals(AppUtils.serverUrl))
            tempList = DirectoryPaths.tableOne;
        else if ("normal".equals(AppUtils.serverUrl))
            tempList = DirectoryPaths.tableTwo;
        else if ("large".equals(AppUtils.serverUrl))
            tempList = DirectoryPaths.tableThree;
        else if ("oversized".equals(AppUtils.serverUrl))
            tempList = DirectoryPaths.tableFour;
        if (tempList != null) {
            int size = tempList.length;
            boolean isMatch = false;
            StringBuilder builder=new StringBuilder();
            // Entries are matched as moduleID.imgZipVersion, so module 126 with version 5 looks
            // for 126.5; a match sets imgDownloadFlag to 1.
            builder.append(channel.moduleID).append(".").append(channel.imgZipVersion);
            for (int i = 0; i < size; i++) {
                if (builder.toString().equals(tempList[i])) {
                    isMatch = true;
                    channel.imgDownloadFlag = 1;
                    break;
                }
            }
            builder.delete(0,builder.length());

            // A download starts only when nothing matched, the flag is still 0 and a download URL
            // exists; mergeChannels resets the flag to 0 when the package version changes.
            if (!isMatch && channel.imgDownloadFlag == 0 && channel.downloadUrl!=null) {
                AdImageDownloader.getInstance().startDownload(channel, 1);
            }
        }
    }

    /**
     * 从版本号字符串中提取主版本号，无法解析时返回 1
     *
     * @param chanInfoUpdateVer 版本号字符串
     * @return 主版本号
     */
    public static int parseVersionMajor(String chanInfoUpdateVer) {
        // Parses the text before the first dot, or the whole string when there is no dot; 12.3.4
        // gives 12. Null input, a leading dot such as .5, or non-numeric text such as v2 falls
        // back to 1.
        int major = 1;
        if (!TextUtils.isEmpty(chanInfoUpdateVer)) {
            int index = chanInfoUpdateVer.indexOf('.');
            String majorStr = chanInfoUpdateVer;
            if (index >= 0) {
                majorStr = index == 0 ? "" : chanInfoUpdateVer.substring(0, index);
            }

            try {
                major = Integer.parseInt(majorStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return major;
    }

    /**
     * Raw Comparator that casts both arguments to JMOChannel_Base and orders them by ascending
     * priority.
     */
    static class ChannelPriorityComparator implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            return this.comparePriority((JMOChannel_Base) obj1, (JMOChannel_Base) obj2);
        }

        public int comparePriority(JMOChannel_Base chanInfo1, JMOChannel_Base chanInfo2) {
            // A null first argument sorts before anything, including another null; otherwise a
            // null second argument sorts after.
            if (chanInfo1 == null) {
                return -1;
            }

            if (chanInfo2 == null) {
                return 1;
            }

            if (chanInfo1.priority > chanInfo2.priority) {
                return 1;
            } else if (chanInfo1.priority < chanInfo2.priority) {
                return -1;
            } else {
                return 0;
            }
        }
    }

}
