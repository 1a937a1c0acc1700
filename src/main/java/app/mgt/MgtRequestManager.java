/*
 * Sends management, config and login requests on the RxJava io scheduler, tagging each request
 * with a SendDataBean that carries a numeric message type and the request body. Responses pass
 * through ResultSubscriber, which calls the subclass's convert and hands the result to the
 * dispatcher taken from MgtDispatcher, or posts a status wrapper on the event bus for non-success
 * codes and failures. The management common service is built lazily by ensureMgtService once the
 * management URL config has entries, and login's URL-config handler rebuilds it, so calls that
 * need it do nothing until that config is filled. Login and ResultSubscriber both read and write
 * the shared GlobalConfig.platform and GlobalConfig.account state.
 */
package app.mgt;

import android.content.Context;
import android.text.TextUtils;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.MapClientHolder;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.db.account.AdVersion;
import com.ixrarel.mobile.android.management.session.AuthInfo2;
import com.ixrarel.mobile.android.management.session.SessionConfig;
import com.ixrarel.mobile.android.management.session.SessionOwner;
import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.SuccessSubscriber;
import com.ixrarel.mobile.apiframework.apiservice.MgtCommonService;
import com.ixrarel.mobile.apiframework.apiservice.MgtLoginService;
import com.ixrarel.mobile.apiframework.apiservice.MobiConfigService;
import com.ixrarel.mobile.apiframework.model.data2.AdvertInfo;
import com.ixrarel.mobile.apiframework.model.data2.ExtraAppData;
import com.ixrarel.mobile.apiframework.model.data2.IxrarelHelpConfigData;
import com.ixrarel.mobile.apiframework.model.data2.StaticUrlInfo;
import com.ixrarel.mobile.apiframework.model.data2.config.AdsResponse;
import com.ixrarel.mobile.apiframework.model.data2.config.ResourceKeys;
import com.ixrarel.mobile.apiframework.model.mgt.InvalidTokenBase;
import com.ixrarel.mobile.apiframework.model.mgt.MgtAppList;
import com.ixrarel.mobile.apiframework.model.mgt.MgtBaseResult;
import com.ixrarel.mobile.apiframework.model.mgt.MgtChannelListDetail;
import com.ixrarel.mobile.apiframework.model.mgt.MgtCompanyNews;
import com.ixrarel.mobile.apiframework.model.mgt.MgtEmptyInfo;
import com.ixrarel.mobile.apiframework.model.mgt.MgtEncPermission;
import com.ixrarel.mobile.apiframework.model.mgt.MgtLoginResult;
import com.ixrarel.mobile.apiframework.model.mgt.MgtRecommendPhone;
import com.ixrarel.mobile.apiframework.model.mgt.MgtUrlConfig;
import com.ixrarel.mobile.apiframework.model.mgt.MgtUserPhoto;
import com.ixrarel.mobile.apiframework.model.mgt.body.AppIdsBody;
import com.ixrarel.mobile.apiframework.model.mgt.body.ChannelListBody;
import com.ixrarel.mobile.apiframework.model.mgt.body.FeedbackBody;
import com.ixrarel.mobile.apiframework.model.mgt.body.LoginBody;
import com.ixrarel.mobile.apiframework.model.mgt.body.NewsListBody;
import com.ixrarel.mobile.apiframework.model.mgt.body.UserPhotoBody;
import com.ixrarel.mobile.converter.ModelConverter;
import com.ixrarel.protocol.mobile.config.JMPConfigAdditionalData;
import com.ixrarel.protocol.mobile.config.JMPConfigUrlList;
import com.ixrarel.protocol.mobile.mgt.channel.JMPChannelListDetail;
import com.ixrarel.protocol.mobile.mgt.companynews.JMPCompanyNews;
import com.ixrarel.protocol.mobile.mgt.feedback.JMPFeedbackUpload;
import com.ixrarel.protocol.mobile.mgt.perm.JMPPerm;
import com.ixrarel.protocol.mobile.mgt.pub.JMPMgtPubAppList;
import com.ixrarel.protocol.mobile.mgt.pub.JMPMgtPubUserPhoto;
import com.ixrarel.protocol.mobile.mgt.pub.JMPMgtServerTime;
import com.ixrarel.protocol.mobile.mgt.recommend.JMRecd_RecommendPhone;
import com.ixrarel.protocol.mobile.pub.JMPPubDeviceInfo;

import app.channel.ChannelCallback;
import app.channel.ChannelManager;
import mgt.db.MgtPubDatabase;
import app.data.GlobalConfig;
import app.data.MessageWrapper;
import app.event.EventBusHolder;
import com.talrabex.agent.StatAgent;
import httpdns.HttpDnsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bean.SendDataBean;

public class MgtRequestManager {

    /**
     * Stays null until ensureMgtService or the login URL-config handler builds it from the
     * management URL config, unlike the two services built in the constructor.
     */
    private MgtCommonService mgtService;
    private MobiConfigService configService;
    private MgtLoginService loginService;
    /**
     * Every converted result from ResultSubscriber reaches this callback through onResult,
     * together with the originating SendDataBean.
     */
    private ChannelCallback scheduler;
    private Context context;
    /**
     * Used by login to read the stored URL config version and JSON per user key, and to persist
     * login info and fresh URL config.
     */
    private MgtPubDatabase db;

    /**
     * The login and config services are bound to the addresses read here at construction, while
     * the common management service is deferred until its config exists.
     */
    public MgtRequestManager(Context context, MgtPubDatabase db) {
        this.db = db;
        String mgtUrl = UrlConfigManager.getInstance().getUrlConfig().getAddr().getMgtService();
        loginService = ApiClient.getInstance(context).getMgtLoginService(mgtUrl);

        String configUrl = UrlConfigManager.getInstance().getUrlConfig().getAddr().getConfigService();
        configService = ApiClient.getInstance(context).getMobiConfigService(configUrl);

        scheduler = MgtDispatcher.getInstance(db);
        // Only the application context is kept for later ApiClient calls; the passed context is
        // used directly just for the two services above.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns false without building anything while the management URL config is empty; otherwise
     * builds the service once from resolveUrl("mgt", null) and reuses it. This method never
     * replaces an existing service, only login's handler does.
     */
    private boolean ensureMgtService() {
        if (UrlConfigManager.getInstance().getUrlConfig().getMgtUrlConfig().isEmpty()) {
            return false;
        }
        if (mgtService == null) {
            String mgt = UrlConfigManager.getInstance().getUrlConfig().resolveUrl("mgt", null);
            mgtService = ApiClient.getInstance(context).getMgtCommonService(mgt);
        }
        if (mgtService == null) {
            return false;
        }
        return true;
    }

    /**
     * Every request starts with count 1 and an empty url; callers add extra fields such as method
     * where needed.
     */
    public SendDataBean newMessage(int type, Object data) {
        SendDataBean bean = new SendDataBean();
        bean.type = type;
        bean.data = data;
        bean.count = 1;
        bean.url = "";
        return bean;
    }

    /**
     * 请求广告列表
     */
    public void fetchAds(String ver,String language,Map<String, String> ids) {
        // A null map sends nothing; an empty map still sends a request with an empty resource
        // list.
        if(ids !=null) {
            AdsResponse dataBody = new AdsResponse();
            dataBody.setAppVer(ver);
            // The language argument is sent in the screen type field.
            dataBody.setScreenType(language);
            // Entries with a null or empty key are skipped, while null or empty version values are
            // still sent; for example {"a":"1", "":"2"} yields one resource with id "a" and ver
            // "1".
            List<AdsResponse.AdsResource> resources = new ArrayList<AdsResponse.AdsResource>(ids.size());
            for (Map.Entry<String, String> entry : ids.entrySet()) {
                String id = entry.getKey();
                String ad_ver = entry.getValue();
                if (!TextUtils.isEmpty(id)) {
                    AdsResponse.AdsResource resource = new AdsResponse.AdsResource();
                    resource.setId(id);
                    resource.setVer(ad_ver);
                    resources.add(resource);
                }
            }
            dataBody.setResources(resources);
            SendDataBean dataBean = newMessage(8213, dataBody);
            // Goes through the config service, so no ensureMgtService check is needed and this
            // works before login.
            configService.getAdsListV2(dataBody)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new ResultSubscriber<AdvertInfo, List<AdVersion>>(dataBean, scheduler) {
                        @Override
                        protected List<AdVersion> convert(AdvertInfo result) {
                            return ModelConverter.toDbStartupEntries(result);
                        }
                    });
            // Logs the bean's url and formatstr right after the subscription is set up.
            Logger.log("->请求广告2：" + dataBean.url + "   " + dataBean.formatstr);
        }
    }

    /**
     * 获取轻应用信息
     *
     * @param appids
     */
    public void fetchAppInfo(ArrayList<Integer> appids) {
        if (!ensureMgtService()) {
            return;
        }
        AppIdsBody dataBody = new AppIdsBody();
        // The unmodifiable wrapper is a view of the caller's list, so later changes by the caller
        // show through, and a null list throws NullPointerException here.
        dataBody.setAppIds(Collections.unmodifiableList(appids));
        SendDataBean dataBean = newMessage(4097, dataBody);
        mgtService.getAppInfo(dataBody)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultSubscriber<MgtBaseResult<MgtAppList>, JMPMgtPubAppList>(dataBean, scheduler) {
                    @Override
                    protected JMPMgtPubAppList convert(MgtBaseResult<MgtAppList> result) {
                        return ModelConverter.convertAppList(result);
                    }
                });
    }

    /**
     * 获取服务器时间
     */
    public void fetchServerTime() {
        if (!ensureMgtService()) {
            return;
        }
        SendDataBean dataBean = newMessage(4101, "");
        mgtService.getServerTime()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultSubscriber<MgtBaseResult<MgtEmptyInfo>, JMPMgtServerTime>(dataBean, scheduler) {
                    @Override
                    protected JMPMgtServerTime convert(MgtBaseResult<MgtEmptyInfo> result) {
                        return ModelConverter.convertServerTime(result);
                    }
                });
    }

    /**
     * 获取频道列表
     *
     * @param channelsVer
     */
    public void fetchChannels(String channelid, String channelsVer, String screenType, ArrayList<Long> showChannelIds, boolean needLolo) {
        if (!ensureMgtService()) {
            return;
        }
        ChannelListBody dataBody = new ChannelListBody();
        dataBody.setChannelsVer(null);
        dataBody.setScreenType(channelsVer);
        // needLolo picks which version string is passed to getChannelDetail.
        String version = needLolo ? "fetchchannels2" : "fetchchannels1";
        SendDataBean dataBean = newMessage(8194, dataBody);
        mgtService.getChannelDetail(dataBody, version, channelid)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultSubscriber<MgtBaseResult<MgtChannelListDetail>, JMPChannelListDetail>(dataBean, scheduler) {
                    @Override
                    protected JMPChannelListDetail convert(MgtBaseResult<MgtChannelListDetail> result) {
                        return ModelConverter.convertChannelList(result);
                    }
                });
    }

    /**
     * 提交反馈
     *
     * @param appVer     应用版本号
     * @param content    问题描述
     * @param deviceInfo 设备信息
     */
    public void sendFeedback(String appVer, String content, JMPPubDeviceInfo deviceInfo) {
        if (!ensureMgtService()) {
            return;
        }
        FeedbackBody dataBody = new FeedbackBody();
        dataBody.setContent(content);
        dataBody.setAppVer(appVer);
        FeedbackBody.DeviceInfo2 device = new FeedbackBody.DeviceInfo2();
        // deviceInfo and its screen must be non-null, or this throws before any request is sent.
        device.setOsVer(deviceInfo.os_ver);
        device.setNetworkCarrier(deviceInfo.network_carrier);
        device.setModel(deviceInfo.model);
        device.setManufacturers(deviceInfo.manufacturers);
        device.setNetworkType(deviceInfo.network_type);
        device.setProxyAddress(deviceInfo.proxy_address);
        device.setProxyPort(deviceInfo.proxy_port);
        device.setScreen(new FeedbackBody.ScreenInfo(deviceInfo.screen.width, deviceInfo.screen.height));
        dataBody.setDevice(device);

        SendDataBean dataBean = newMessage(8195, dataBody);

        mgtService.sendFeedback(dataBody)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultSubscriber<MgtBaseResult<InvalidTokenBase>, JMPFeedbackUpload>(dataBean, scheduler) {
                    @Override
                    protected JMPFeedbackUpload convert(MgtBaseResult<InvalidTokenBase> result) {
                        // The response body is discarded; an empty upload object serves as the
                        // success payload, and it is produced only when the result code is 0.
                        return new JMPFeedbackUpload();
                    }
                });
    }

    /**
     * @param username 用户名
     * @param password 密码
     * @param type     登录类型
     */
    public void login(final int type, final String username, final String password) {
        GlobalConfig.platform = 0;
        if (GlobalConfig.platform == 1 && type != 1) {
            return;
        }
        // Empty credentials or a username without '@' return silently, with no event posted and no
        // timing started.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || !username.contains("@")) {
            return;
        }
        // Timing ends as failed in onError, or as succeeded in handleUrlConfig only when a URL
        // config result arrives.
        StatAgent.getTimingStat().markStart(StatAgent.TimingPoint.HttpMGT);
        // Platform is 1 while login is in flight; it becomes 3 on completion, and ResultSubscriber
        // sets it to 2 on code 600.
        GlobalConfig.platform = 1;
        // The account holder is created on first login so the owner fields below can be filled.
        if (GlobalConfig.account == null) {
            GlobalConfig.account = new SessionConfig();
            GlobalConfig.account.owner = new SessionOwner();
        }
        GlobalConfig.account.owner.username = username;
        GlobalConfig.account.owner.password = password;
        LoginBody dataBody = new LoginBody(username, password);
        // The previous management token is sent along as the old token.
        dataBody.setOldToken(ApiSession.getLoginUser().mgtToken.value);
        final SendDataBean loginBean = new SendDataBean();
        // Here data holds the login type rather than a request body; both success paths post this
        // bean with type 4098.
        loginBean.type = 4098;
        loginBean.data = type;
        loginService.login(dataBody)
                .flatMap(new rx.functions.Func1<MgtLoginResult, rx.Observable<MgtUrlConfig>>() {
                    @Override
                    public rx.Observable<MgtUrlConfig> call(MgtLoginResult result) {
                        // A non-zero login code emits null, which handleUrlConfig ignores, so this
                        // path posts no login event.
                        if (result.getCode() != 0) {
                            return rx.Observable.just((MgtUrlConfig) null);
                        }
                        ApiSession.updateToken(result, false);
                        // The account returned by applyLogin supplies the URL config version that
                        // the stored one is compared against.
                        SessionConfig account = ChannelManager.applyLogin(ModelConverter.convertLogin(result), type);
                        // The stored URL config version for this user becomes the owner's token
                        // and is saved with the login info before the comparison below.
                        String token = db.getUrlConfigVersion(GlobalConfig.account.owner.userKey);
                        GlobalConfig.account.owner.token = token;
                        db.saveLoginInfo(GlobalConfig.account);
                        // Fetches when no version is stored or it differs from the account's; for
                        // example stored "5" and account "7" request with ver=5, and no stored
                        // version sends ver=-1.
                        if (token == null || !token.equals(account.token)) {
                            Map<String, String> query = new HashMap<>(1);
                            query.put("ver", token == null ? "-1" : token);
                            // The URL config address comes from the mgtsite in the login response,
                            // not from the current URL config.
                            String urlConfigUrl = result.getMgtsite() + "/common/urlconfig.mjson";
                            return loginService.getUrlConfigs(urlConfigUrl, query);
                        } else {
                            // Versions match: no fetch happens, platform becomes 3 and the success
                            // event is posted at once; the null emitted makes onSuccess a no-op,
                            // so mgtService is not rebuilt on this path.
                            GlobalConfig.platform = 3;
                            MessageWrapper wrapper = MessageWrapper.create(0, GlobalConfig.account);
                            EventBusHolder.listener.post(loginBean, wrapper);
                            return rx.Observable.just((MgtUrlConfig) null);
                        }
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new SuccessSubscriber<MgtUrlConfig>() {
                    @Override
                    public void onSuccess(MgtUrlConfig result) {
                        handleUrlConfig(result);
                    }

                    // Errors in login or the URL config fetch post no event here, unlike
                    // ResultSubscriber, and only end the timing as failed.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        StatAgent.getTimingStat().markEnd(StatAgent.TimingPoint.HttpMGT, false);
                    }

                    public void handleUrlConfig(MgtUrlConfig result) {
                        if (null != result) {
                            // A non-zero URL config code falls back to the JSON stored for this
                            // user, if any, flattened and merged into the management URL config;
                            // platform is left unchanged here.
                            if (result.getCode() != 0) {
                                String saved = db.getUrlConfig(GlobalConfig.account.owner.userKey);
                                if (saved != null) {
                                    HashMap<String, String> savedConfig = ChannelManager.toFlatMap(MapClientHolder.getInstance().fromJson(saved, MgtUrlConfig.class));
                                    if (savedConfig != null) {
                                        UrlConfigManager.getInstance().getUrlConfig().addMgtUrlConfig(savedConfig);
                                    }
                                }
                            } else {
                                // On success the flattened config is merged, each DNS entry is
                                // registered with its domain and IP, and the JSON is stored under
                                // the user key with the account token.
                                HashMap<String, String> iConfig = ChannelManager.toFlatMap(result);
                                if (iConfig != null) {
                                    UrlConfigManager.getInstance().getUrlConfig().addMgtUrlConfig(iConfig);
                                }

                                List<MgtUrlConfig.MgtDNS> dns = result.getMMgtDNS();
                                if (dns != null) {
                                    HttpDnsManager.Companion.getInstance();
                                    for (MgtUrlConfig.MgtDNS item : dns) {
                                        HttpDnsManager.Companion.addHostConfig(item.getDomain(), item.getIp());
                                    }
                                }

                                String jsonData = MapClientHolder.getInstance().toJson(result);
                                db.updateUrlConfig(GlobalConfig.account.owner.userKey, GlobalConfig.account.token, jsonData);
                                GlobalConfig.platform = 3;
                            }
                            // The service is rebuilt from the merged config on both branches, so
                            // later ensureMgtService calls reuse the new address instead of
                            // building one.
                            String mgtApi = UrlConfigManager.getInstance().getUrlConfig().resolveUrl("mgt", null);
                            mgtService = ApiClient.getInstance(context).getMgtCommonService(mgtApi);
                            MessageWrapper wrapper = MessageWrapper.create(0, GlobalConfig.account);
                            // The type is set to 4098 again before posting, and the event goes out
                            // whether the config came from the response or from the stored
                            // fallback.
                            loginBean.type = 4098;
                            EventBusHolder.listener.post(loginBean, wrapper);

                            StatAgent.getTimingStat().markEnd(StatAgent.TimingPoint.HttpMGT, true);
                        }
                    }
                });
    }

    /**
     * 获取权限
     */
    public void fetchPerm() {
        if (!ensureMgtService()) {
            return;
        }
        // The permission request carries no data; its result is handled by the code 200 branch in
        // ResultSubscriber as well as by code 0.
        SendDataBean dataBean = newMessage(8196, null);
        mgtService.getPerm()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultSubscriber<MgtBaseResult<MgtEncPermission>, JMPPerm>(dataBean, scheduler) {
                    @Override
                    protected JMPPerm convert(MgtBaseResult<MgtEncPermission> result) {
                        return ModelConverter.convertPerm(result);
                    }
                });
    }

    /**
     * 推荐用户
     *
     * @param contacts
     */
    public void recommendUser(String contacts) {
        if (!ensureMgtService()) {
            return;
        }
        MgtRecommendPhone dataBody = new MgtRecommendPhone(contacts);
        SendDataBean dataBean = newMessage(8197, dataBody);
        mgtService.recommendUser(dataBody)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultSubscriber<MgtBaseResult<MgtRecommendPhone>, JMRecd_RecommendPhone>(dataBean, scheduler) {
                    @Override
                    protected JMRecd_RecommendPhone convert(MgtBaseResult<MgtRecommendPhone> result) {
                        return ModelConverter.convertRecommendPhone(result);
                    }
                });
    }

    /**
     * 获取用户头像
     *
     * @param authInfo AuthInfo2(username,tokenType(ver))
     */
    public void fetchUserPhoto(AuthInfo2 authInfo, int type) {
        if (!ensureMgtService()) {
            return;
        }
        UserPhotoBody dataBody = new UserPhotoBody(authInfo.username);
        dataBody.setVer(authInfo.tokenType);
        // Only types 1 and 2 pick a message type; for any other type the bean stays null and is
        // passed to the subscriber as null.
        SendDataBean dataBean = null;
        if (type == 1) {
            // authInfo is carried as the message data so the receiver knows whose photo the result
            // belongs to.
            dataBean = newMessage(4102, authInfo);
        } else if (type == 2) {
            dataBean = newMessage(4099, authInfo);
        }
        mgtService.getUserPhoto(dataBody)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultSubscriber<MgtBaseResult<MgtUserPhoto>, JMPMgtPubUserPhoto>(dataBean, scheduler) {
                    @Override
                    protected JMPMgtPubUserPhoto convert(MgtBaseResult<MgtUserPhoto> result) {
                        return ModelConverter.convertUserPhoto(result);
                    }
                });
    }

    /**
     * Returns null, not an empty observable, when the service is unavailable; the caller must
     * check for null and subscribe itself, and the dispatcher is not involved.
     */
    public rx.Observable<MgtBaseResult<MgtUserPhoto>> userPhotoObservable(UserPhotoBody dataBody) {
        if (!ensureMgtService()) {
            return null;
        }
        return mgtService.getUserPhoto(dataBody);
    }

    /**
     * 获取公司公告
     */
    public void fetchCompanyNews(String news_id, int up_offset, int down_offset) {
        if (!ensureMgtService()) {
            return;
        }
        NewsListBody dataBody = new NewsListBody(news_id, up_offset, down_offset);
        SendDataBean dataBean = newMessage(8198, dataBody);
        mgtService.getCompanyNews(dataBody)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultSubscriber<MgtBaseResult<MgtCompanyNews>, JMPCompanyNews>(dataBean, scheduler) {
                    @Override
                    protected JMPCompanyNews convert(MgtBaseResult<MgtCompanyNews> result) {
                        return ModelConverter.convertCompanyNews(result);
                    }
                });
    }

    /**
     * 获取静态链接资源列表
     */
    public void fetchUrlList(String ver) {
        ResourceKeys dataBody = new ResourceKeys();
        dataBody.setVer(ver);
        // An empty key list is sent, with only the version filled.
        dataBody.setKeys(Collections.EMPTY_LIST);
        SendDataBean dataBean = newMessage(8199, dataBody);
        configService.getUrlList(dataBody)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultSubscriber<StaticUrlInfo, JMPConfigUrlList>(dataBean, scheduler) {
                    @Override
                    protected JMPConfigUrlList convert(StaticUrlInfo result) {
                        return ModelConverter.convertUrlConfig(result);
                    }
                });
    }

    /**
     * 获取附加应用数据
     */
    public void fetchExtraAppData() {
        SendDataBean dataBean = newMessage(8200, null);
        // This is the only request here that sets method, marking it as GET; the version comes
        // from the "other" URL config.
        dataBean.method = "GET";
        configService.getExtraAppData(UrlConfigManager.getInstance().getUrlConfig().getOther().getOtherVer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultSubscriber<ExtraAppData, JMPConfigAdditionalData>(dataBean, scheduler) {
                    @Override
                    protected JMPConfigAdditionalData convert(ExtraAppData result) {
                        return ModelConverter.convertAdditionalConfig(result);
                    }
                });
    }
    /**
     * The helper config response is passed to the dispatcher unchanged, and as a config-service
     * call it needs no ensureMgtService check.
     */
    public void fetchHelperConfig(final String userKey){
        final SendDataBean dataBean = newMessage(8214, null);
        configService.getIxrarelHelperConfig(userKey)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultSubscriber<IxrarelHelpConfigData, IxrarelHelpConfigData>(dataBean, scheduler) {

                    @Override
                    protected IxrarelHelpConfigData convert(IxrarelHelpConfigData result) {
                        return result;
                    }
                });
    }
    /**
     * T is the raw response type and O the payload handed to the dispatcher; subclasses supply
     * only convert, while this class maps codes and failures to callbacks or events.
     */
    abstract static class ResultSubscriber<T, O> extends SuccessSubscriber<T> {
        private SendDataBean request;
        private ChannelCallback callbackListener;

        ResultSubscriber(SendDataBean request, ChannelCallback listener) {
            this.request = request;
            this.callbackListener = listener;
        }

        @Override
        public void onSuccess(T result) {
            // Only MgtBaseResult responses are checked for codes; any other response type is
            // always reported with code 0.
            if (result instanceof MgtBaseResult) {
                MgtBaseResult mgtResult = (MgtBaseResult) result;
                int code = mgtResult.getCode();
                Object data = mgtResult.getBody();

                switch (code) {
                    case 0:
                        callbackListener.onResult(request, code, convert(result));
                        break;
                    // Code 200 is handled only for permission bodies: it copies the encrypted perm
                    // into the management perm and reports the result as code 0, while any other
                    // body with 200 yields no callback and no event.
                    case 200:
                        if (data instanceof MgtEncPermission) {
                            MgtEncPermission encPerm = (MgtEncPermission) data;
                            encPerm.getEnc().setManagementPerm(encPerm.getEnc().getPerm());
                            callbackListener.onResult(request, 0, convert(result));
                        }
                        break;
                    // On 600 the platform becomes 2, the server time is recorded when the body is
                    // an InvalidTokenBase (which also excludes null), and the event is posted with
                    // status 1 instead of 600.
                    case 600:
                        GlobalConfig.platform = 2;
                        boolean hasServerTime = data != null && (data instanceof InvalidTokenBase);
                        if (hasServerTime) {
                            GlobalConfig.lastSyncTime = ((InvalidTokenBase) data).getServerTime();
                            Logger.logTag("SERVER_TIME","SERVER_TIME:"+GlobalConfig.lastSyncTime);
                        }
                        EventBusHolder.listener.post(request, MessageWrapper.create(1, null));
                        break;
                    default:
                        // Any other code is posted to the event bus unchanged, and the dispatcher
                        // is not called.
                        EventBusHolder.listener.post(request, MessageWrapper.create(code, null));
                        break;
                }
            } else {
                callbackListener.onResult(request, 0, convert(result));
            }
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            if (e instanceof retrofit2.adapter.rxjava.HttpException) {
                EventBusHolder.listener.post(request, MessageWrapper.create(3, null));
            } else if (e instanceof IOException) {
                EventBusHolder.listener.post(request, MessageWrapper.create(2, null));
            } else {
                EventBusHolder.listener.post(request, MessageWrapper.create(4, null));
            }
        }

        /**
         * Called only on the success paths above; its return value is what the dispatcher
         * receives.
         */
        protected abstract O convert(T result);
    }

}
