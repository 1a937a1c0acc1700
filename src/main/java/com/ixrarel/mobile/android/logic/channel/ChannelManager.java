/*
 * Fetches third-party app entries from the gateway, merges them with records in the session store,
 * converts each to a JMOChannel and posts the list on the event bus under
 * "channellist_third_update". requestThirdChannelList runs the call on an IO thread, then
 * handleResponse, mergeChannelList, toChannelEntity and toJMOChannel build the channels, and
 * saveRecords persists them with the server version. loadThirdChannelsFromDb builds the same
 * channels from stored records alone. Every toJMOChannel call may start an image zip download. Its
 * callback checks the MD5, unzips and renames the images, sets the stored flag and posts on
 * "channellist_third_img_update".
 */
package com.ixrarel.mobile.android.logic.channel;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.data.RecordRepository;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.message.AppThirdParty;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.android.mgt.channel.JMOChannelImg;
import com.ixrarel.mobile.apiframework.SuccessSubscriber;
import com.ixrarel.mobile.apiframework.apiservice.MapiGatewayApi;
import com.ixrarel.mobile.apiframework.apiservice.SessionAuthenticator;
import com.ixrarel.mobile.apiframework.download.DownloadManager;
import com.ixrarel.mobile.apiframework.download.DownloadTask;
import com.ixrarel.mobile.apiframework.download.SimpleDownloadCallback;
import com.ixrarel.mobile.apiframework.model.data2.ChannelThirdInfo;
import com.ixrarel.mobile.apiframework.model.data2.ChannelThirdValue;
import com.ixrarel.mobile.apiframework.model.data2.GatewayResponseBody;
import com.ixrarel.mobile.apiframework.model.data2.ThirdAppName;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChannelManager {

    private RecordRepository channelStore;
    private MapiGatewayApi api;

    /**
     * Set once by getInstance; after that, later calls return it and ignore the authenticator they
     * pass.
     */
    static ChannelManager instance;

    /**
     * The gateway API and session store are captured once, so every later request and store access
     * goes through these two objects.
     */
    private ChannelManager(SessionAuthenticator authenticator) {
        api = authenticator.getGatewayApi();
        channelStore = ServiceLocator.getSessionStore();
    }

    public static ChannelManager getInstance(SessionAuthenticator authenticator) {
        // The outer check skips locking once the instance exists; the inner check under the lock
        // stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager(authenticator);
                }
            }
        }
        return instance;
    }

    /**
     * channel.third.list
     *
     * @param version    当前SP版本号
     * @param screenType 屏幕分辨率
     */
    public void requestThirdChannelList(String version, String screenType) {
        // The body is a JSON array with one object, e.g. version "5" and screenType "720" give
        // [{"version":"5","screenType":"720"}], sent as a string under the method name
        // "channel.third.list".
        JsonObject params = new JsonObject();
        JsonArray requestBody = new JsonArray();
        params.addProperty("version", version);
        params.addProperty("screenType", screenType);
        requestBody.add(params);
        // subscribeOn moves the call to an IO thread; no observeOn is applied, so the handlers,
        // the store writes and the bus posts run on whatever thread the source emits on.
        api.getChannelThirdDetail("channel.third.list", requestBody.toString())
                .subscribeOn(Schedulers.io())
                .subscribe(new SuccessSubscriber<GatewayResponseBody<ChannelThirdValue>>() {
                    @Override
                    protected void onSuccess(GatewayResponseBody<ChannelThirdValue> data) {
                        handleResponse(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Index -1 with no extra marks failure, so listeners can tell it from the
                        // index 0 posts of the success paths.
                        Envelope<Object, ArrayList<JMOChannel>> envelope = new Envelope.EnvelopeBuilder<Object, ArrayList<JMOChannel>>()
                                .withIndex(-1).build();
                        EventBus.getInstance().post(envelope, "channellist_third_update");
                    }

                    protected void handleResponse(GatewayResponseBody<ChannelThirdValue> response) {
                        // A non-zero gateway code, a null value, a non-zero inner code or a null
                        // list returns silently: nothing is posted and the store is left
                        // unchanged.
                        if (response.getCode() != 0) {
                            return;
                        }
                        ChannelThirdValue value = response.getValue();
                        if (value == null || value.getCode() != 0) {
                            return;
                        }
                        if (value.getList() == null) {
                            return;
                        }
                        // An empty list posts an empty channel list with index 0 and passes the
                        // server version to hasRecord; saveRecords is not called on this path.
                        if (value.getList().size() == 0) {
                            Envelope<Object, ArrayList<JMOChannel>> envelope = new Envelope.EnvelopeBuilder<Object, ArrayList<JMOChannel>>()
                                    .withIndex(0).withExtra(new ArrayList<JMOChannel>()).build();
                            EventBus.getInstance().post(envelope, "channellist_third_update");
                            channelStore.hasRecord(value.getVersion());
                            return;
                        }

                        ArrayList<ChannelThirdInfo> list = value.getList();
                        // A non-empty list is merged, which also persists it, and the channels are
                        // posted in server order.
                        ArrayList<JMOChannel> temp = mergeChannelList(list, value.getVersion());
                        Envelope<Object, ArrayList<JMOChannel>> envelope = new Envelope.EnvelopeBuilder<Object, ArrayList<JMOChannel>>()
                                .withIndex(0).withExtra(temp).build();
                        EventBus.getInstance().post(envelope, "channellist_third_update");
                    }
                });
    }

    /**
     * 新旧数据做合并
     */
    private ArrayList<JMOChannel> mergeChannelList(ArrayList<ChannelThirdInfo> newData, String version) {
        // Each server entry is matched to a cached record by app id through a linear scan, so the
        // cost is entries times records.
        ArrayList<JMOChannel> channels = new ArrayList<>();
        //先取出已有企业的所用第三方应用，去除，剩下的就是更新需要删除的
        List<AppThirdParty> cachedList = channelStore.listRecords();
        List<AppThirdParty> saveList = new ArrayList<>(newData.size());
        for (ChannelThirdInfo channelThirdInfo : newData) {
            AppThirdParty thirdParty = null;
            for (int i = 0, size = cachedList.size(); i < size; i++) {
                thirdParty = cachedList.get(i);
                // Each server entry needs a non-null app id, since equals is called on it.
                if (channelThirdInfo.getAppId().equals(thirdParty.getAppId())) {
                    // Removing the match stops a second server entry with the same app id from
                    // reusing it; that duplicate then gets no cached record. Records left in
                    // cachedList are not passed on, because saveRecords receives only saveList.
                    cachedList.remove(thirdParty);
                    break;
                }
                // Resetting to null makes a non-null value after the loop mean a match; without
                // it, the last record scanned would be passed on as the cached one.
                thirdParty = null;
            }
            AppThirdParty newThird = toChannelEntity(channelThirdInfo, thirdParty);
            saveList.add(newThird);
            //OK, convert channel third app to regular channel
            JMOChannel channel = toJMOChannel(newThird);
            channels.add(channel);
        }
        channelStore.saveRecords(saveList, version);
        return channels;
    }

    private AppThirdParty toChannelEntity(ChannelThirdInfo channelThirdInfo, AppThirdParty cachedParty) {
        // The download flag is kept only when the cached image version equals the new one. For
        // example, cached version "2" with flag 1 against new version "3" gives flag 0, so the
        // changed image is downloaded again. oldAppVer comes from the cached record whatever its
        // image version, and stays null when there is none.
        int imgDownloadFlag = 0;    //下载标志位，默认0未下载  1已下载
        String oldAppVer = null;
        if (cachedParty != null) {
            if (cachedParty.getImgVersion().equals(channelThirdInfo.getImage().getVersion())) {
                imgDownloadFlag = cachedParty.getImgDownloadFlag();
            }
            oldAppVer = cachedParty.getOldAppVer();
        }

        AppThirdParty thirdParty = new AppThirdParty();
        thirdParty.setClientId(channelThirdInfo.getClientId());
        thirdParty.setAppId(channelThirdInfo.getAppId());

        //第三方应用名称
        String nameStr = "";
        // Names are stored as a JSON array of one-key objects, e.g. [{"chs":"A"},{"en":"B"}]. Null
        // names, or a JSONException during the loop, leave the stored names as "".
        try {
            if (channelThirdInfo.getNames() != null) {
                JSONArray array = new JSONArray();
                for (ThirdAppName names : channelThirdInfo.getNames()) {
                    JSONObject lang = new JSONObject();
                    lang.put(names.getLang(), names.getName());
                    array.put(lang);
                }
                nameStr = array.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        thirdParty.setNames(nameStr);
        // Each entry must carry image and app info objects, as both are dereferenced without null
        // checks.
        thirdParty.setImgVersion(channelThirdInfo.getImage().getVersion());
        thirdParty.setImgUrl(channelThirdInfo.getImage().getDownloadUrl());
        thirdParty.setImgMd5(channelThirdInfo.getImage().getMd5());
        thirdParty.setImgDownloadFlag(imgDownloadFlag);
        thirdParty.setAppVer(channelThirdInfo.getAppInfo().getAppVer());
        thirdParty.setOldAppVer(oldAppVer);
        thirdParty.setUrl(channelThirdInfo.getAppInfo().getUrl());
        thirdParty.setSpName(channelThirdInfo.getAppInfo().getSpName());
        thirdParty.setSpType(channelThirdInfo.getAppInfo().getSpType());
        return thirdParty;
    }

    public void loadThirdChannelsFromDb() {
        // fromCallable reads and converts the stored records on an IO thread, then posts them with
        // index 0 under the same topic as the network path, so listeners handle both alike.
        Observable.fromCallable(new Callable<List<JMOChannel>>() {
            @Override
            public List<JMOChannel> call() throws Exception {
                List<AppThirdParty> channels = channelStore.listRecords();
                return toJMOChannels(channels);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<JMOChannel>>() {
                    @Override
                    public void call(List<JMOChannel> jmoChannels) {
                        Envelope<Object, List<JMOChannel>> envelope = new Envelope.EnvelopeBuilder<Object, List<JMOChannel>>().withIndex(0)
                                .withExtra(jmoChannels).build();
                        EventBus.getInstance().post(envelope, "channellist_third_update");
                    }
                });
    }

    private ArrayList<JMOChannel> toJMOChannels(List<AppThirdParty> list) {
        ArrayList<JMOChannel> channels = new ArrayList<>(list.size());
        for (AppThirdParty thirdParty : list) {
            channels.add(toJMOChannel(thirdParty));
        }
        return channels;
    }

    private JMOChannel toJMOChannel(AppThirdParty app) {
        JMOChannel channel = new JMOChannel();
        channel.clientId = app.getClientId();
        channel.appID = app.getAppId();
        channel.downloadUrl = app.getImgUrl();
        channel.checksum = app.getImgMd5();
        // imgZipName holds the whole download URL, not a file name.
        channel.imgZipName = channel.downloadUrl;
        channel.imgDownloadFlag = app.getImgDownloadFlag();
        channel.imgZipVersion = app.getImgVersion();
        // Every channel built here gets appSource 1.
        channel.appSource = 1;
        channel.url = app.getUrl();
        channel.spName = app.getSpName();
        channel.spType = app.getSpType();

        //状态  0默认显示  1应用有新版本   2应用未安装
        if (app.getOldAppVer() == null) {
            channel.status = 2;
        } else {
            if (!TextUtils.isEmpty(app.getOldAppVer()) && !TextUtils.isEmpty(app.getAppVer())) {
                // Versions are compared as decimals, so "1.10" counts as lower than "1.9". A
                // version that does not parse as a decimal is left uncompared.
                try {
                    Double oldVer = Double.valueOf(app.getOldAppVer());
                    Double newVer = Double.valueOf(app.getAppVer());
                    if (newVer > oldVer) {
                        channel.status = 1;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // Each object is checked for "chs", then "cht", then "en", and only the first key found is
        // read. A later object overwrites an earlier one for the same language. A parse error
        // stops the loop but keeps the names already set.
        if (!TextUtils.isEmpty(app.getNames())) {
            JSONArray lang = null;
            try {
                lang = new JSONArray(app.getNames());
                for (int i = 0; i < lang.length(); i++) {
                    JSONObject object = lang.getJSONObject(i);
                    if (!object.isNull("chs")) {
                        channel.nameCn = object.getString("chs");
                    } else if (!object.isNull("cht")) {
                        channel.nameTw = object.getString("cht");
                    } else if (!object.isNull("en")) {
                        channel.nameEn = object.getString("en");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        channel.version = app.getAppVer();
        channel.checksum = app.getImgMd5();
        // Conversion has a side effect: both the network path and the database path may start
        // image downloads here.
        downloadChannelImages(channel);
        return channel;
    }

    private void downloadChannelImages(final JMOChannel channel) {
        final boolean flag;
        // The first image is looked for as "<appID>_1.png", e.g. app id "42" gives "42_1.png". If
        // it exists, imgList is reset to that single entry with index 1.
        String imgFile = channel.appID + "_1" + "." + "png";
        final String destDir = AppUtils.getWapChannelImagesDir();
        File file = new File(destDir, imgFile);
        if (file.exists()) {
            flag = true;
            if (channel.imgList == null) {
                channel.imgList = new ArrayList<>();
            } else {
                channel.imgList.clear();
            }

            JMOChannelImg channelImg = new JMOChannelImg();
            channelImg.imgIndex = 1;
            channelImg.imgFile = imgFile;
            channel.imgList.add(channelImg);
        } else {
            flag = false;
        }

        //0未下载  1已下载  (!flag重新下载第一页应用图片)
        if (!flag || channel.imgDownloadFlag == 0) {
            //未下载
            if (!TextUtils.isEmpty(channel.downloadUrl)) {
                DownloadManager downloadManager = DownloadManager.getInstance();

                // The zip is saved under the last path segment of the URL, e.g. "a/b/pack.zip"
                // gives "pack.zip" in the images directory.
                String[] ss = channel.downloadUrl.split("/");
                String destFile = ss[ss.length - 1];
                final File file2 = new File(destDir, destFile);
                downloadManager.addTask(channel.downloadUrl, file2.getAbsolutePath(),
                        new SimpleDownloadCallback() {
                            // Download errors are ignored, so the flag, the files and the store
                            // keep their previous state and nothing is posted.
                            @Override
                            public void onError(DownloadTask task, Throwable error) {

                            }

                            @Override
                            public void onStart(DownloadTask task) {
                                //重新下载zip时先把第一页对应的文件删除，以防依然存在工作号本地缓存，前面逻辑用文件存在判断是否需要下载的
                                if (file.exists()) {
                                    file.delete();
                                }
                                // The existing first image is deleted before handling, so a stale
                                // "_1.png" cannot make a later call skip the download.
                                handleDownloadedZip(file2, channel);
                            }
                        });
            }
        }
    }

    private void handleDownloadedZip(File mZipSaveFile, JMOChannel channel) {
        // Processing continues only when the expected checksum and the computed MD5 are both
        // non-empty and equal; otherwise it returns with nothing posted and the zip left in place.
        String checkSum = StringUtils.computeMd5(mZipSaveFile.getAbsolutePath());

        if (TextUtils.isEmpty(channel.checksum)) {
            return;
        }

        if (TextUtils.isEmpty(checkSum)) {
            return;
        }

        if (!channel.checksum.equals(checkSum)) {
            return;
        }

        try {
            ArrayList<File> files = new ArrayList<>();
            String zipDirPath = AppUtils.getWapChannelImagesDir();
            // The zip is deleted after the unzip attempt whether or not it succeeded, once the
            // checksum has matched.
            boolean res = StringUtils.unzipTo(mZipSaveFile.getAbsolutePath(), zipDirPath, files);

            if (mZipSaveFile.exists()) {
                mZipSaveFile.delete();
            }

            if (res) {
                //下载标识，更换md5码时需要重新下载
                channel.imgDownloadFlag = 1;
                //保存解析出来的文件夹的名称信息
                int fSize = files.size();
                if (fSize > 0) {
                    channel.imgList = new ArrayList<>();
                    for (int i = 0; i < fSize; ++i) {
                        File f = files.get(i);
                        JMOChannelImg channelImg = new JMOChannelImg();
                        // The index comes from the single character before the first dot, e.g.
                        // "img3.png" gives 3. A name with no dot takes its position i+1, and a
                        // non-numeric character leaves imgIndex unassigned here. Only one digit is
                        // read, so indexes above 9 cannot come from names.
                        int dotIndex = f.getName().indexOf(".");
                        if (dotIndex < 0) {
                            channelImg.imgIndex = i + 1;
                        } else {
                            String tmp = f.getName().substring(dotIndex - 1, dotIndex);
                            if (tmp != null && StringUtils.isNumeric(tmp)) {
                                channelImg.imgIndex = Integer.parseInt(tmp);
                            }
                        }
                        String imgName;
                        // For example, app id "42" with index 3 gives "42_3.png".
                        imgName = String.format("%s_%s.%s", channel.appID, channelImg.imgIndex, "png");
                        File f1 = new File(AppUtils.getWapChannelImagesDir(), imgName);
                        // An existing target is replaced by the newly extracted file.
                        if (!f1.getAbsolutePath().equals(f.getAbsolutePath())) {
                            if (f1.exists()) {
                                f1.delete();
                            }
                            f.renameTo(f1);
                        }
                        channelImg.imgFile = imgName;
                        channel.imgList.add(channelImg);
                    }
                }
            }

            //将下载的标记修改为1
            if (res) {
                // The persisted flag 1 is found by app id, so the next merge keeps it while the
                // image version stays the same.
                channelStore.setRecordFlag(channel.appID, 1);
            }

            //抛消息
            Envelope<Object, JMOChannel> envelope = new Envelope.EnvelopeBuilder<Object, JMOChannel>()
                    .withIndex(0).withExtra(channel).build();
            // The channel is posted whenever the checksum matched, even when the unzip failed and
            // the flag and image list are unchanged. Any exception above skips the post.
            EventBus.getInstance().post(envelope, "channellist_third_img_update");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateChannelData(String id, String version) {
        // Writes the given version to the store record for this id through setRecordValue.
        channelStore.setRecordValue(id, version);
    }
}
