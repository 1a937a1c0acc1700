/*
 * Applies the results of company-news and configuration requests. handleCompanyNews turns server
 * news records into NewsItem objects. handleConfigData copies extra settings or a keyed URL list
 * into the UrlConfigManager singleton's config, then writes that whole config as JSON to a file in
 * the app's files directory, and saveHelperConfig writes help configuration to a second JSON file.
 * Results are announced by posting a MessageWrapper with code 0 through EventBusHolder.listener,
 * keyed by a SendDataBean. The MgtPubDatabase holds news items and a news version under key 20,
 * which both news branches read or write.
 */
package app.mgt;

import android.content.Context;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.model.HelpDoc;
import com.ixrarel.mobile.android.config.model.MiscConfig;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.apiframework.model.data2.IxrarelHelpConfigData;
import com.ixrarel.protocol.mobile.config.JMPConfigAdditionalData;
import com.ixrarel.protocol.mobile.config.JMPConfigData_UrlInfo;
import com.ixrarel.protocol.mobile.config.JMPConfigUrlList;
import com.ixrarel.protocol.mobile.mgt.companynews.JMPCompanyNews;
import com.ixrarel.protocol.mobile.mgt.companynews.JMPCompanyNewsInfo;

import mgt.db.MgtPubDatabase;
import bean.SendDataBean;
import app.data.MessageWrapper;
import app.data.NewsItem;
import app.event.EventBusHolder;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ConfigHandler {

    /**
     * Kept as given by the constructor and used only by handleCompanyNews, for news rows and the
     * stored news version.
     */
    MgtPubDatabase config = null;
    /**
     * Supplies the files directory that both JSON writes target.
     */
    private Context context;

    public ConfigHandler(Context context, MgtPubDatabase config) {
        this.config = config;
        this.context = context;
        // 仅引用 Hack 类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Fills the caller's list with one NewsItem per server record and posts it under the request's
     * bean. The branch depends on the global AppUtils.isPaused flag: when set, local news is
     * replaced and the version stored; otherwise items are posted only if the incoming version
     * differs from the stored one, and nothing is persisted. The list is appended to, never
     * cleared, so callers pass an empty one.
     */
    public void handleCompanyNews(SendDataBean send, ArrayList<NewsItem> list, JMPCompanyNews news) {

        if (AppUtils.isPaused) {
            // The store is cleared before the null checks, so a null news object or null list
            // leaves it empty, with nothing posted and the version untouched.
            config.clearNews();
            if (news != null && news.news_list != null) {
                // Starts empty so the first item's previousNewsId is empty; each later item points
                // back to the one before it, e.g. ids A, B, C give previous values "", A, B.
                String id = "";
                for (JMPCompanyNewsInfo in : news.news_list) {
                    NewsItem ni = new NewsItem();
                    ni.imageUrl = in.image_url;
                    ni.newsDate = in.news_date;
                    ni.newsId = in.news_id;
                    ni.previousNewsId = id; /* 记录上一条新闻的 id */
                    ni.typeDesc = in.news_type_des;
                    ni.typeId = in.news_type_id;
                    ni.newsUrl = in.news_url;
                    ni.summary = in.summary;
                    ni.title = in.title;
                    list.add(ni);
                    id = in.news_id;
                    // Each item is saved as soon as it is built, in server order, with 0 as the
                    // second argument for every item.
                    config.saveNews(ni, 0);
                }

                // Saved after all items so the other branch compares incoming versions against
                // this one; a null version is passed on as given.
                config.saveConfig(20, news.version);

                // Posted even when news_list is empty, in which case listeners receive an empty
                // list.
                MessageWrapper ms = MessageWrapper.create(0, list);
                EventBusHolder.listener.post(send, ms);
            }

        } else {
            /**
             * 与本地保存的版本比较，不一致时才分发
             */
            if (news != null && news.version != null && news.news_list != null) {
                // A missing stored version reads as empty, so any non-null incoming version counts
                // as new the first time.
                String localVersion = config.getConfig(20) == null ? "" : config.getConfig(20);
                // Nothing is posted here when news.version or news.news_list is null. The
                // version is never saved here, so the same news keeps being posted until the other
                // branch saves its version.
                if (!news.version.equals(localVersion)) {
                    /* 如果不一样的话 */
                    for (JMPCompanyNewsInfo in : news.news_list) {
                        // Unlike the other branch, previousNewsId is left unset and nothing is
                        // saved, so these items exist only in the posted list.
                        NewsItem ni = new NewsItem();
                        ni.imageUrl = in.image_url;
                        ni.newsDate = in.news_date;
                        ni.newsId = in.news_id;
                        ni.typeDesc = in.news_type_des;
                        ni.typeId = in.news_type_id;
                        ni.newsUrl = in.news_url;
                        ni.summary = in.summary;
                        ni.title = in.title;
                        list.add(ni);
                    }
                    MessageWrapper ms = MessageWrapper.create(0, list);
                    EventBusHolder.listener.post(send, ms);
                }
            }
        }
    }

    /**
     * Merges one configuration result into the shared UrlConfigManager config, choosing the path
     * by the runtime class of obj: additional settings or a URL list. Any other class, including
     * null, changes nothing but still reaches the file write at the end. out is used only as the
     * SendDataBean for the help-doc post in the URL-list path.
     */
    public void handleConfigData(Object out, Object obj) {
        if (obj instanceof JMPConfigAdditionalData) {

            JMPConfigAdditionalData data = (JMPConfigAdditionalData) obj;

            if (data != null && data.additional_data != null) {

                // Creates the misc section on first use so that every setter below has a target.
                if (UrlConfigManager.getInstance().getUrlConfig().getMiscConfig() == null) {
                    UrlConfigManager.getInstance().getUrlConfig().setOther(new MiscConfig());
                }

                // A null or empty tel keeps the number stored earlier, while the fields copied
                // below are overwritten unconditionally.
                if (!TextUtils.isEmpty(data.additional_data.tel)) {
                    UrlConfigManager.getInstance().getUrlConfig().getMiscConfig().setTel(data.additional_data.tel);
                }
                UrlConfigManager.getInstance().getUrlConfig().getMiscConfig().setBannerInterval(data.additional_data.banner_interval);
                UrlConfigManager.getInstance().getUrlConfig().getMiscConfig().setAppUnreadShow(data.additional_data.app_unread_show);
                UrlConfigManager.getInstance().getUrlConfig().getMiscConfig().setDspTimeoutRequest(data.additional_data.dsp_timeout_request);
                UrlConfigManager.getInstance().getUrlConfig().getMiscConfig().setDspTimeoutDownload(data.additional_data.dsp_timeout_download);

                UrlConfigManager.getInstance().getUrlConfig().getMiscConfig().setActivationTimes(data.additional_data.activation_times);
                UrlConfigManager.getInstance().getUrlConfig().getMiscConfig().setActivationNum(data.additional_data.activation_num);
                UrlConfigManager.getInstance().getUrlConfig().getMiscConfig().setIntervalDays(data.additional_data.interval_days);

                if (data.additional_data.feature_switch != null && data.additional_data.feature_switch.get("close_appbanner") != null) {
                    // The result of get is unboxed into an int; a feature_switch map without
                    // "close_appbanner" skips this block.
                    int screen_close = data.additional_data.feature_switch.get("close_appbanner");
                    UrlConfigManager.getInstance().getUrlConfig().getMiscConfig().setCloseAppbanner(screen_close);
                    // Reads back the value just set; only 1 triggers the post. AppUtils.isLoaded
                    // is set first, and the post goes out under a new SendDataBean of type 8212
                    // rather than the request's own.
                    if (UrlConfigManager.getInstance().getUrlConfig().getMiscConfig().getCloseAppBanner() == 1) {
                        AppUtils.isLoaded = true;
                        MessageWrapper ms = MessageWrapper.create(0, UrlConfigManager.getInstance().getUrlConfig().getMiscConfig().getCloseAppBanner());
                        SendDataBean send = new SendDataBean();
                        send.type = 8212;
                        EventBusHolder.listener.post(send, ms);
                    }
                }
                // A null or empty version keeps the previous misc version.
                if (!TextUtils.isEmpty(data.version)) {
                    UrlConfigManager.getInstance().getUrlConfig().getMiscConfig().setOtherVer(data.version);
                }
                // 0 is treated as absent, so the previous interval stays in place.
                if(data.additional_data.config_interval!=0)
                    UrlConfigManager.getInstance().getUrlConfig().getMiscConfig().setConfigInterval(data.additional_data.config_interval);
            }

        } else if (obj instanceof JMPConfigUrlList) {
            JMPConfigUrlList list = (JMPConfigUrlList) obj;
            // ver is copied even when null, before the URL list is checked.
            UrlConfigManager.getInstance().getUrlConfig().setVer(list.ver);

            if (list.urls != null) {
                for (JMPConfigData_UrlInfo info : list.urls) {
                    // Entries without a URL are skipped entirely, so their key keeps whatever URL
                    // it had before.
                    if (TextUtils.isEmpty(info.url)) {
                        continue;
                    }
                    Logger.d("MgtControl", info.key + " : " + info.url);

                    // Keys are matched exactly and unknown keys are ignored. Both
                    // "add-user-manual" and "invitation" write the invitation URL, so when both
                    // arrive the later entry in the list wins.
                    if ("add-user-manual".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setInvitation(info.url);
                    } else if ("register".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setRegister(info.url);
                    } else if ("pswd-retrieval".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setPswdRetrieval(info.url);
                    } else if ("data-collection".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setDataCollect(info.url);
                    } else if ("version-check".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setVersionCheck(info.url);
                    } else if ("help-site".equals(info.key)) {
                        if (UrlConfigManager.getInstance().getUrlConfig().getUrls().getHelpDoc() == null) {
                            UrlConfigManager.getInstance().getUrlConfig().getUrls().setHelpDoc(new HelpDoc());
                        }
                        // Refresh becomes true only when a stored version exists and differs from
                        // the incoming one: stored "3" with incoming "4" gives true, an empty
                        // stored version gives false, and stored "3" with a null incoming ver also
                        // gives true.
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().getHelpDoc().setPath(info.url);
                        /* 已有版本且与新版本不同时标记为已更新 */
                        if (!TextUtils.isEmpty(UrlConfigManager.getInstance().getUrlConfig().getUrls().getHelpDoc().getVer()) && !UrlConfigManager.getInstance().getUrlConfig().getUrls().getHelpDoc().getVer().equals(info.ver)) {
                            UrlConfigManager.getInstance().getUrlConfig().getUrls().getHelpDoc().setRefresh(true);
                        } else {
                            UrlConfigManager.getInstance().getUrlConfig().getUrls().getHelpDoc().setRefresh(false);
                        }
                        // Stored after the comparison so that the next URL list is compared
                        // against this version.
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().getHelpDoc().setVer(info.ver);

                    } else if ("invite-user".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setInviteUser(info.url);
                    } else if ("ecircle-ws".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setEcircleWs(info.url);

                    } else if ("serve-treaty".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setServeTreaty(info.url);
                    } else if ("secrecy-treaty".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setSecrecyTreaty(info.url);
                    } else if ("qr-gw".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setQrGw(info.url);
                    } else if ("contact-import".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setContactImport(info.url);
                    } else if ("advert-dsp".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setAdvertDsp(info.url);
                    } else if ("pswd-modify".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setPswdModify(info.url);
                    } else if ("industry-case".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setIndustryCase(info.url);
                    } else if ("management-guide".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setManagementGuide(info.url);
                    } else if ("personnel-guide".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setPersonnelGuide(info.url);
                    } else if ("admin-guide".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setAdminGuide(info.url);
                    } else if ("video-learn".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setVideoLearn(info.url);
                    } else if ("mobilegw".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setMobilegw(info.url);
                    } else if ("invitation".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setInvitation(info.url);
                    }else if ("janus-gateway".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setJanusUrl(info.url);
                    }else if ("url-service".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setUrlService(info.url);
                    }else if ("msgsystem-ws".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setMsgSystemWs(info.url);
                    }else if ("enable-getui".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setEnableGeTui(info.url);
                    }else if ("mgt-site".equals(info.key)) {
                        UrlConfigManager.getInstance().getUrlConfig().getUrls().setMgtsiteUrl(info.url);
                    }
                }
            }

            // getHelpDoc() may still be null when no "help-site" entry arrived. The lines
            // above create it only when that key is present.
            if (UrlConfigManager.getInstance().getUrlConfig().getUrls().getHelpDoc() != null && UrlConfigManager.getInstance().getUrlConfig().getUrls().getHelpDoc().isRefresh()) {
                // The whole config object is posted, with out cast to the request's SendDataBean.
                MessageWrapper ms = MessageWrapper.create(0, UrlConfigManager.getInstance().getUrlConfig());
                EventBusHolder.listener.post((SendDataBean) out, ms);
            }
        }
        // Reached after either branch and also for unmatched input, so the file is rewritten with
        // the current in-memory config on every call.
        String jsonString = JsonHelper.getMapper().toJson(UrlConfigManager.getInstance().getUrlConfig());
        try {
            FileSizeFormatter.writeToFile(new ByteArrayInputStream(jsonString.getBytes("UTF-8")), context.getFilesDir().getAbsolutePath(), "IxrarelMUrlConfigValueFile.json");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this catch is not expected to run; if it did, the
            // file would not be written.
            e.printStackTrace();
        }
    }

    /**
     * Writes help configuration to its own JSON file and then posts it under the request bean. A
     * null object or a zero config count does nothing: no file change and no post.
     */
    public void saveHelperConfig(Object out, IxrarelHelpConfigData obj) {

        if (obj != null && obj.getConfigCount() > 0) {
            String jsonString = JsonHelper.getMapper().toJson(obj);
            try {
                FileSizeFormatter.writeToFile(new ByteArrayInputStream(jsonString.getBytes("UTF-8")), context.getFilesDir().getAbsolutePath(), "IxrarelHelperConfig.json");
                MessageWrapper ms = MessageWrapper.create(0, obj);
                // Listeners are notified only after the write call has returned.
                EventBusHolder.listener.post((SendDataBean) out, ms);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

}
