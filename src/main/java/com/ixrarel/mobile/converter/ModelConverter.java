/*
 * Static mapping functions that copy server response models into protocol objects, and turn advert
 * configuration into database entities. The methods that take a MgtBaseResult unwrap its body and
 * return null when the body is missing. They then copy scalar fields and rebuild nested lists
 * element by element into new ArrayLists, keeping source order. The advert path starts at
 * toDbStartupEntries, which creates one AdVersion per advert slot present and hands single-image
 * slots to toDbPageEntries and multi-image slots to toDbBannerEntries. Both of those build each
 * image row through toDbResource. No state is kept between calls.
 */
package com.ixrarel.mobile.converter;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.apiframework.model.data2.AdvertInfo;
import com.ixrarel.mobile.apiframework.model.data2.ExtraAppData;
import com.ixrarel.mobile.apiframework.model.data2.H5IncUpgradeInfo;
import com.ixrarel.mobile.apiframework.model.data2.StaticUrlInfo;
import com.ixrarel.mobile.apiframework.model.mgt.MgtAppList;
import com.ixrarel.mobile.apiframework.model.mgt.MgtBaseResult;
import com.ixrarel.mobile.apiframework.model.mgt.MgtChannelDynInfo;
import com.ixrarel.mobile.apiframework.model.mgt.MgtChannelInfo;
import com.ixrarel.mobile.apiframework.model.mgt.MgtChannelListDetail;
import com.ixrarel.mobile.apiframework.model.mgt.MgtCompanyNews;
import com.ixrarel.mobile.apiframework.model.mgt.MgtEncPermission;
import com.ixrarel.mobile.apiframework.model.mgt.MgtLoginResult;
import com.ixrarel.mobile.apiframework.model.mgt.MgtRecommendPhone;
import com.ixrarel.mobile.apiframework.model.mgt.MgtUserPhoto;
import com.ixrarel.protocol.mobile.config.JMPConfigAdditionalData;
import com.ixrarel.protocol.mobile.config.JMPConfigData_AdditionalData;
import com.ixrarel.protocol.mobile.config.JMPConfigData_UrlInfo;
import com.ixrarel.protocol.mobile.config.JMPConfigUrlList;
import com.ixrarel.protocol.mobile.mgt.channel.JMPChannelImage;
import com.ixrarel.protocol.mobile.mgt.channel.JMPChannelInfo;
import com.ixrarel.protocol.mobile.mgt.channel.JMPChannelListDetail;
import com.ixrarel.protocol.mobile.mgt.channel.JMPChannelName;
import com.ixrarel.protocol.mobile.mgt.channel.JMPChannel_App;
import com.ixrarel.protocol.mobile.mgt.channel.JMPChannel_Browser;
import com.ixrarel.protocol.mobile.mgt.channel.JMPChannel_Embed;
import com.ixrarel.protocol.mobile.mgt.channel.JMPChannel_ExtData;
import com.ixrarel.protocol.mobile.mgt.channel.JMPChannel_Hybrid;
import com.ixrarel.protocol.mobile.mgt.channel.JMPChannel_IncrePackageInfo;
import com.ixrarel.protocol.mobile.mgt.channel.JMPChannel_Native;
import com.ixrarel.protocol.mobile.mgt.channel.JMPChannel_chanInfo;
import com.ixrarel.protocol.mobile.mgt.companynews.JMPCompanyNews;
import com.ixrarel.protocol.mobile.mgt.companynews.JMPCompanyNewsInfo;
import com.ixrarel.protocol.mobile.mgt.perm.JMPPerm;
import com.ixrarel.protocol.mobile.mgt.perm.JMPPerm_Enc;
import com.ixrarel.protocol.mobile.mgt.pub.JMPMgtPubAppInfo;
import com.ixrarel.protocol.mobile.mgt.pub.JMPMgtPubAppList;
import com.ixrarel.protocol.mobile.mgt.pub.JMPMgtPubLogin;
import com.ixrarel.protocol.mobile.mgt.pub.JMPMgtPubPhoto;
import com.ixrarel.protocol.mobile.mgt.pub.JMPMgtPubUserPhoto;
import com.ixrarel.protocol.mobile.mgt.pub.JMPMgtServerTime;
import com.ixrarel.protocol.mobile.mgt.recommend.JMRecd_RecommendPhone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.DirectoryPaths;

public final class ModelConverter {

    public ModelConverter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns null for null input. The token duration is narrowed to int by a cast, so a source
     * value outside the int range does not come through unchanged.
     */
    public static JMPMgtPubLogin convertLogin(MgtLoginResult mgt_result) {
        if (mgt_result == null) {
            return null;
        }

        JMPMgtPubLogin call_result = new JMPMgtPubLogin();
        call_result.account = mgt_result.getAccount();
        call_result.jid = mgt_result.getJid();
        call_result.mgt_time = mgt_result.getMgtTime();
        call_result.mgtsite = mgt_result.getMgtsite();
        call_result.name = mgt_result.getName();
        call_result.token = mgt_result.getToken();
        call_result.token_duration = (int) mgt_result.getTokenDuration();
        call_result.url_config_ver = mgt_result.getUrlConfigVer();
        call_result.pwd_init = mgt_result.getInitPwd();
        call_result.pwd_weak = mgt_result.getWeakPwd();
        return call_result;
    }

    /**
     * Returns null when the body is missing. The wrapper itself must be non-null, because getBody
     * is called on it directly, as in every MgtBaseResult method here. A null news list leaves
     * news_list untouched, while an empty one yields an empty list, so callers can tell the two
     * apart.
     */
    public static JMPCompanyNews convertCompanyNews(MgtBaseResult<MgtCompanyNews> mgt_result) {
        if (mgt_result.getBody() == null) {
            return null;
        }

        JMPCompanyNews news = new JMPCompanyNews();
        MgtCompanyNews company_news = mgt_result.getBody();
        news.after_offset = company_news.getAfterOffset();
        news.base_newsid = company_news.getBaseNewsid();
        news.version = company_news.getVersion();
        news.before_offset = company_news.getBeforeOffset();
        List<MgtCompanyNews.CompanyNewsInfo> news_source = company_news.getNewsList();
        if (news_source != null) {
            news.news_list = new ArrayList<JMPCompanyNewsInfo>(news_source.size());
            for (int i = 0; i < news_source.size(); i++) {
                MgtCompanyNews.CompanyNewsInfo si = news_source.get(i);
                JMPCompanyNewsInfo data_in = new JMPCompanyNewsInfo();
                data_in.image_url = si.getImageUrl();
                data_in.news_date = si.getNewsDate();
                data_in.news_id = si.getNewsId();
                data_in.news_type_id = si.getNewsTypeId();
                data_in.news_type_des = si.getNewsTypeDes();
                data_in.news_url = si.getNewsUrl();
                data_in.summary = si.getSummary();
                data_in.title = si.getTitle();
                news.news_list.add(data_in);
            }
        }
        return news;
    }

    /**
     * The nested photo is created only when the body has one, so a non-null result may still carry
     * no photo or size fields.
     */
    public static JMPMgtPubUserPhoto convertUserPhoto(MgtBaseResult<MgtUserPhoto> mgt_result) {
        if (mgt_result.getBody() == null) {
            return null;
        }
        JMPMgtPubUserPhoto photo = new JMPMgtPubUserPhoto();
        MgtUserPhoto photo_result = mgt_result.getBody();
        photo.jid = photo_result.getJid();
        photo.ver = photo_result.getVer();
        MgtUserPhoto.UserPhoto account_photo = photo_result.getPhoto();
        if (account_photo != null) {
            photo.photo = new JMPMgtPubPhoto();
            photo.photo.photo = account_photo.getPhoto();
            photo.photo.photo_h = account_photo.getHeight();
            photo.photo.photo_w = account_photo.getWidth();
        }
        return photo;
    }

    /**
     * Only the destination phone is carried over.
     */
    public static JMRecd_RecommendPhone convertRecommendPhone(MgtBaseResult<MgtRecommendPhone> mgt_result) {
        if (mgt_result.getBody() == null) {
            return null;
        }
        JMRecd_RecommendPhone phone = new JMRecd_RecommendPhone();
        phone.dest_phone = mgt_result.getBody().getDestPhone();
        return phone;
    }

    /**
     * perm.enc is created only when the source has an enc block, so a body without it yields a
     * JMPPerm whose enc was not assigned here.
     */
    public static JMPPerm convertPerm(MgtBaseResult<MgtEncPermission> mgt_result) {
        if (mgt_result.getBody() == null) {
            return null;
        }
        MgtEncPermission result = mgt_result.getBody();
        JMPPerm perm = new JMPPerm();
        MgtEncPermission.EncPerm enc_perm_result = result.getEnc();
        if (enc_perm_result != null) {
            perm.enc = new JMPPerm_Enc();
            perm.enc.management_perm = enc_perm_result.getManagementPerm();
            perm.enc.perm = enc_perm_result.getPerm();
        }
        return perm;
    }

    /**
     * For each channel, copies the scalar fields, then the names, the image and the dynamic
     * chanInfo block. Each nested object is created only when its source is non-null. Null source
     * lists are left unassigned rather than turned into empty lists.
     */
    public static JMPChannelListDetail convertChannelList(MgtBaseResult<MgtChannelListDetail> mgt_result) {
        if (mgt_result.getBody() == null) {
            return null;
        }
        JMPChannelListDetail channel_list = new JMPChannelListDetail();
        MgtChannelListDetail list_detail = mgt_result.getBody();
        channel_list.channels_ver = list_detail.getChannelsVer();
        List<MgtChannelInfo> channel_list_source = list_detail.getChannelList();
        if (channel_list_source != null) {
            // Assigned only inside this branch, so with a null source channel_list keeps whatever
            // JMPChannelListDetail starts with.
            channel_list.channel_list = new ArrayList<JMPChannelInfo>(channel_list_source.size());
            for (int i = 0; i < channel_list_source.size(); i++) {
                MgtChannelInfo cls = channel_list_source.get(i);
                JMPChannelInfo info = new JMPChannelInfo();
                info.auth = cls.getAuth();
                info.channelid = cls.getChannelid();
                info.moduleid = cls.getModuleid();
                info.url = cls.getUrl();
                info.ver = cls.getVer();
                info.win = cls.getWin();

                List<MgtChannelInfo.ChannelName> channel_names = cls.getNames();
                if (channel_names != null) {
                    info.names = new ArrayList<JMPChannelName>(channel_names.size());
                    for (int j = 0; j < channel_names.size(); j++) {
                        MgtChannelInfo.ChannelName cn = channel_names.get(j);
                        JMPChannelName i_name = new JMPChannelName();
                        i_name.lang = cn.getLang();
                        i_name.name = cn.getName();
                        info.names.add(i_name);
                    }
                }

                MgtChannelInfo.ChannelImage channel_image = cls.getImage();
                if (channel_image != null) {
                    info.image = new JMPChannelImage();
                    info.image.checksum = channel_image.getChecksum();
                    info.image.download_url = channel_image.getDownloadUrl();
                    info.image.filename = channel_image.getFilename();
                    info.image.ver = channel_image.getVer();
                }

                // chanInfo holds one optional sub-object per launch mode: app, browser, embed,
                // extdata, hybrid and nativeapp. Each is filled independently, so any subset may
                // be present.
                MgtChannelDynInfo chan_dyn = cls.getChanInfo();
                if (chan_dyn != null) {
                    info.chanInfo = new JMPChannel_chanInfo();
                    MgtChannelDynInfo.ChannelDynAppInfo app_info = chan_dyn.getApp();
                    if (app_info != null) {
                        info.chanInfo.app = new JMPChannel_App();
                        info.chanInfo.app.agrs = app_info.getAgrs();
                        info.chanInfo.app.package_name = app_info.getPackageName();
                        info.chanInfo.app.url = app_info.getUrl();
                        info.chanInfo.app.url_schema = app_info.getUrlSchema();
                        info.chanInfo.app.priority = app_info.getPriority();
                        info.chanInfo.app.update_ver = app_info.getUpdateVer();
                    }

                    MgtChannelDynInfo.ChannelDynBaseInfo browser_info = chan_dyn.getBrowser();
                    if (browser_info != null) {
                        info.chanInfo.browser = new JMPChannel_Browser();
                        info.chanInfo.browser.update_ver = browser_info.getUpdateVer();
                        info.chanInfo.browser.priority = browser_info.getPriority();
                        info.chanInfo.browser.url = browser_info.getUrl();
                    }

                    MgtChannelDynInfo.ChannelDynBaseInfo embed_info = chan_dyn.getEmbed();
                    if (embed_info != null) {
                        info.chanInfo.embed = new JMPChannel_Embed();
                        info.chanInfo.embed.priority = embed_info.getPriority();
                        info.chanInfo.embed.update_ver = embed_info.getUpdateVer();
                        info.chanInfo.embed.url = embed_info.getUrl();
                    }

                    MgtChannelDynInfo.ChannelDynExtraData ex_data = chan_dyn.getExtdata();
                    if (ex_data != null) {
                        info.chanInfo.extdata = new JMPChannel_ExtData();
                        info.chanInfo.extdata.hide_flag = ex_data.getHideFlag();
                    }

                    MgtChannelDynInfo.ChannelDynHybridInfo hybird_info = chan_dyn.getHybrid();
                    if (hybird_info != null) {
                        info.chanInfo.hybrid = new JMPChannel_Hybrid();
                        info.chanInfo.hybrid.priority = hybird_info.getPriority();
                        info.chanInfo.hybrid.update_ver = hybird_info.getUpdateVer();
                        info.chanInfo.hybrid.campo_ver = hybird_info.getCampoVer();
                        info.chanInfo.hybrid.url = hybird_info.getUrl();
                        info.chanInfo.hybrid.webapp_ver = hybird_info.getWebappVer();
                        // Incremental package entries are read from public fields rather than
                        // getters and are copied in source order.
                        List<H5IncUpgradeInfo.IncPackageInfo> incre_pack_source = hybird_info.getIncrePackageInfo();
                        if (incre_pack_source != null) {
                            info.chanInfo.hybrid.increPackageInfo = new ArrayList<JMPChannel_IncrePackageInfo>(
                                    incre_pack_source.size());
                            for (H5IncUpgradeInfo.IncPackageInfo cls_i : incre_pack_source) {
                                JMPChannel_IncrePackageInfo i_new = new JMPChannel_IncrePackageInfo();
                                i_new.download_url = cls_i.download_url;
                                i_new.md5 = cls_i.md5;
                                i_new.ver = cls_i.ver;
                                info.chanInfo.hybrid.increPackageInfo.add(i_new);
                            }
                        }
                    }

                    // Only priority and update_ver are copied for the native entry.
                    MgtChannelDynInfo.ChannelDynBaseInfo native_info = chan_dyn.getNativeapp();
                    if (native_info != null) {
                        info.chanInfo.nativeapp = new JMPChannel_Native();
                        info.chanInfo.nativeapp.priority = native_info.getPriority();
                        info.chanInfo.nativeapp.update_ver = native_info.getUpdateVer();
                    }
                }

                // The channel is added only after all nested parts are filled. A null element in
                // any source list therefore throws out of the whole conversion instead of leaving
                // a partial entry.
                channel_list.channel_list.add(info);
            }
        }
        return channel_list;
    }

    /**
     * Keeps only the server time from the body.
     */
    public static JMPMgtServerTime convertServerTime(
            MgtBaseResult<com.ixrarel.mobile.apiframework.model.mgt.MgtEmptyInfo> mgt_result) {
        if (mgt_result.getBody() == null) {
            return null;
        }
        JMPMgtServerTime time = new JMPMgtServerTime();
        time.server_time = mgt_result.getBody().getServerTime();
        return time;
    }

    /**
     * Copies the jid and, for each app, its id and unread message count. A null app list leaves
     * appinfo_list unassigned.
     */
    public static JMPMgtPubAppList convertAppList(MgtBaseResult<MgtAppList> mgt_result) {
        if (mgt_result.getBody() == null) {
            return null;
        }
        MgtAppList list_result = mgt_result.getBody();
        JMPMgtPubAppList call_result = new JMPMgtPubAppList();
        call_result.jid = list_result.getJid();

        List<MgtAppList.AppInfo> app_source = list_result.getAppinfoList();
        if (app_source != null) {
            call_result.appinfo_list = new ArrayList<JMPMgtPubAppInfo>(app_source.size());
            for (int i = 0; i < app_source.size(); i++) {
                MgtAppList.AppInfo ai = app_source.get(i);
                JMPMgtPubAppInfo data_in = new JMPMgtPubAppInfo();
                data_in.app_id = ai.getAppId();
                data_in.msg_unread = ai.getMsgUnread();
                call_result.appinfo_list.add(data_in);
            }
        }
        return call_result;
    }

    /**
     * Builds one database image row for an advert. An auth of 0 maps to false and any other value
     * to true. Each new row starts with download status 0 and image flag 1, and is tagged with the
     * owning advert's id and type.
     */
    private static com.ixrarel.mobile.android.db.account.AdImage toDbResource(String ad_id, String ad_type,
            AdvertInfo.AdImage ad_image) {
        com.ixrarel.mobile.android.db.account.AdImage entry = new com.ixrarel.mobile.android.db.account.AdImage();
        entry.setAuth(ad_image.getAuth() == 0 ? false : true);
        entry.setImgId(ad_image.getImgId());
        entry.setChecksum(ad_image.getChecksum());
        entry.setDownloadUrl(ad_image.getDownloadUrl());
        entry.setDownloadStatus(0);
        entry.setImgFlag(1);
        entry.setAdId(ad_id);
        entry.setAdType(ad_type);

        // The local path is the advert directory followed directly by type_id_checksum.ext. For
        // example, type main_start, id 42, checksum ab12 and ext png give the directory plus
        // main_start_42_ab12.png. A null checksum or ext appears as the text null in the name.
        String file_name = DirectoryPaths.getAdvertDir() + ad_type + "_" + ad_id + "_"
                + (ad_image.getChecksum() + "." + ad_image.getExt());
        entry.setFilePath(file_name);
        Map<String, Object> redirect_map = ad_image.getAdRedirect();
        if (redirect_map != null) {
            // The redirect values are cast to String, so a non-string value under attr or url
            // throws ClassCastException. A missing key gives null.
            entry.setAttr((String) redirect_map.get("attr"));
            entry.setAdvertUrl((String) redirect_map.get("url"));
        }
        return entry;
    }

    /**
     * Converts single-image advert details into AdResource rows. A null list gives null rather
     * than an empty list.
     */
    private static List<com.ixrarel.mobile.android.db.account.AdResource> toDbPageEntries(String ad_type,
            List<AdvertInfo.AdSingleDetail> details) {
        if (details != null) {
            List<com.ixrarel.mobile.android.db.account.AdResource> list = new ArrayList<com.ixrarel.mobile.android.db.account.AdResource>(
                    details.size());
            for (int i = 0; i < details.size(); i++) {
                AdvertInfo.AdSingleDetail detail = details.get(i);
                com.ixrarel.mobile.android.db.account.AdResource entry = new com.ixrarel.mobile.android.db.account.AdResource();

                entry.setAdId(detail.getAdId());
                entry.setBeginTime(detail.getBeginTime());
                entry.setEndTime(detail.getEndTime());
                entry.setDayDispTimes(detail.getDayDisplayTime());
                entry.setWeight(detail.getWeight());
                // The display limits are narrowed to int by casts, like the token duration in
                // convertLogin.
                entry.setDisplayMaxNum((int) detail.getDisplayMaxNum());
                entry.setDisplayTime((int) detail.getDisplayTime());
                entry.setAdType(ad_type);
                entry.setAdvert(detail.getAdvert());

                AdvertInfo.AdImage ad_image = detail.getImg();
                // Wrapping the image in a list gives single-image rows the same images shape as
                // banner rows. When there is no image, images is left unset.
                if (ad_image != null) {// 只有一张图片
                    List<com.ixrarel.mobile.android.db.account.AdImage> images = new ArrayList<com.ixrarel.mobile.android.db.account.AdImage>(
                            1);
                    images.add(toDbResource(detail.getAdId(), ad_type, ad_image));
                    entry.setImages(images);
                }

                AdvertInfo.AdSkip skip = detail.getSkip();
                if (skip != null) {
                    entry.setHasSkip(skip.isShow());
                    AdvertInfo.AdSkip.AdStyle style = skip.getStyle();
                    if (style != null) {
                        // Flattens the skip style into comma-separated colours in the order font,
                        // background, border, skipping null parts. Font #fff and border #000 give
                        // "#fff,#000". Only a background of #ccc gives ",#ccc" with a leading
                        // comma. All three null give an empty string.
                        StringBuilder style_str = new StringBuilder();
                        if (style.getFontcol() != null) {
                            style_str.append(style.getFontcol());
                        }
                        if (style.getBgcol() != null) {
                            style_str.append("," + style.getBgcol());
                        }
                        if (style.getBordercol() != null) {
                            style_str.append("," + style.getBordercol());
                        }
                        entry.setSkipStyle(style_str.toString());
                    }
                }

                list.add(entry);
            }
            return list;
        }
        return null;
    }

    /**
     * Never returns null: a null input, or one with no slots, gives an empty list. Slots are
     * appended in the fixed order main_active, main_start, main_app_add, main_app_banner,
     * main_new_feature, each only when present. The first two are single-detail slots with a
     * display interval; the other three are multi-image slots without one. Each slot's type string
     * is passed down, so every row and image path inside carries it.
     */
    public static List<com.ixrarel.mobile.android.db.account.AdVersion> toDbStartupEntries(AdvertInfo mgt_result) {
        List<com.ixrarel.mobile.android.db.account.AdVersion> execute_list = new ArrayList<com.ixrarel.mobile.android.db.account.AdVersion>(
                5);// 默认5个
        if (mgt_result != null) {
            // 处理顶部活动
            AdvertInfo.AdMainSingle main_active = mgt_result.getMainActive();
            if (main_active != null) {
                com.ixrarel.mobile.android.db.account.AdVersion main_active_entry = new com.ixrarel.mobile.android.db.account.AdVersion();
                main_active_entry.setAdType("main_active");
                main_active_entry.setDisplayInterval(main_active.getDisplayInterval());
                // The version is stored as text, so a version of 7 becomes "7".
                main_active_entry.setVersion(String.valueOf(main_active.getVer()));
                // The type is read back from the entry, so setAdType must run before this call.
                // The main_start block below keeps the same order.
                main_active_entry
                        .setAdList(toDbPageEntries(main_active_entry.getAdType(), main_active.getAdList()));
                execute_list.add(main_active_entry);
            }

            // 处理启动广告
            AdvertInfo.AdMainSingle main_start = mgt_result.getMainStart();
            if (main_start != null) {
                com.ixrarel.mobile.android.db.account.AdVersion main_start_entry = new com.ixrarel.mobile.android.db.account.AdVersion();
                main_start_entry.setDisplayInterval(main_start.getDisplayInterval());
                main_start_entry.setVersion(String.valueOf(main_start.getVer()));
                main_start_entry.setAdType("main_start");
                main_start_entry
                        .setAdList(toDbPageEntries(main_start_entry.getAdType(), main_start.getAdList()));
                execute_list.add(main_start_entry);
            }

            // 处理应用添加拦
            AdvertInfo.AdMainMulti mainapp = mgt_result.getMainAppAdd();
            if (mainapp != null) {
                com.ixrarel.mobile.android.db.account.AdVersion mainapp_entry = new com.ixrarel.mobile.android.db.account.AdVersion();
                mainapp_entry.setAdType("main_app_add");
                mainapp_entry.setVersion(String.valueOf(mainapp.getVer()));
                mainapp_entry
                        .setAdList(toDbBannerEntries("main_app_add", mainapp.getAdList()));
                execute_list.add(mainapp_entry);
            }

            // 应用banner条
            AdvertInfo.AdMainMulti main_app_banner = mgt_result.getMainAppBanner();
            if (main_app_banner != null) {
                com.ixrarel.mobile.android.db.account.AdVersion appbanner_entry = new com.ixrarel.mobile.android.db.account.AdVersion();
                appbanner_entry.setAdType("main_app_banner");
                appbanner_entry.setVersion(String.valueOf(main_app_banner.getVer()));
                appbanner_entry.setAdList(
                        toDbBannerEntries("main_app_banner", main_app_banner.getAdList()));
                execute_list.add(appbanner_entry);
            }

            // 处理新功能菜单栏
            AdvertInfo.AdMainMulti main_new_feature = mgt_result.getMainNewFeature();
            if (main_new_feature != null) {
                com.ixrarel.mobile.android.db.account.AdVersion feature_entry = new com.ixrarel.mobile.android.db.account.AdVersion();
                feature_entry.setAdType("main_new_feature");
                feature_entry.setVersion(String.valueOf(main_new_feature.getVer()));
                feature_entry.setAdList(
                        toDbBannerEntries("main_new_feature", main_new_feature.getAdList()));
                execute_list.add(feature_entry);
            }
        }
        return execute_list;
    }

    /**
     * Multi-image counterpart of toDbPageEntries. It copies the id, type, time window and advert,
     * then converts every image of the detail. A null list gives null, and a detail with no image
     * list gets no images set.
     */
    private static List<com.ixrarel.mobile.android.db.account.AdResource> toDbBannerEntries(String ad_type,
            List<AdvertInfo.AdMultiDetail> details) {
        if (details == null) {
            return null;
        }
        List<com.ixrarel.mobile.android.db.account.AdResource> list = new ArrayList<com.ixrarel.mobile.android.db.account.AdResource>(
                details.size());
        for (int i = 0; i < details.size(); i++) {
            AdvertInfo.AdMultiDetail detail = details.get(i);

            com.ixrarel.mobile.android.db.account.AdResource entry = new com.ixrarel.mobile.android.db.account.AdResource();
            entry.setAdId(detail.getAdId());
            entry.setAdType(ad_type);
            entry.setBeginTime(detail.getBeginTime());
            entry.setEndTime(detail.getEndTime());
            entry.setAdvert(detail.getAdvert());

            List<AdvertInfo.AdImage> ad_images = detail.getImgList();
            if (ad_images != null) {
                List<com.ixrarel.mobile.android.db.account.AdImage> images = new ArrayList<com.ixrarel.mobile.android.db.account.AdImage>(
                        ad_images.size());
                for (int j = 0; j < ad_images.size(); j++) {
                    AdvertInfo.AdImage ad_image = ad_images.get(j);
                    com.ixrarel.mobile.android.db.account.AdImage image = toDbResource(detail.getAdId(), ad_type,
                            ad_image);
                    // The order starts at 0 and follows the source list, so the third image gets
                    // 2. It is set here because toDbResource does not assign it.
                    image.setImgOrder(j);
                    images.add(image);
                }
                entry.setImages(images);
            }

            list.add(entry);
        }
        return list;
    }

    /**
     * Unlike the list copies above, urls stays unassigned for an empty source list as well as a
     * null one, so callers see both cases the same way.
     */
    public static JMPConfigUrlList convertUrlConfig(StaticUrlInfo call_result) {
        if (call_result == null) {
            return null;
        }
        JMPConfigUrlList mgt_result = new JMPConfigUrlList();
        mgt_result.ver = call_result.getVer();
        List<StaticUrlInfo.UrlInfo> urls = call_result.getUrls();
        if (urls != null && !urls.isEmpty()) {
            mgt_result.urls = new ArrayList<>(urls.size());
            for (int i = 0; i < urls.size(); i++) {
                JMPConfigData_UrlInfo url = new JMPConfigData_UrlInfo();
                StaticUrlInfo.UrlInfo call_url = urls.get(i);
                url.key = call_url.getKey();
                url.url = call_url.getUrl();
                url.ver = call_url.getVer();
                mgt_result.urls.add(url);
            }
        }
        return mgt_result;
    }

    /**
     * Copies the version and, when present, the extra data block field by field.
     */
    public static JMPConfigAdditionalData convertAdditionalConfig(ExtraAppData call_result) {
        if (call_result == null) {
            return null;
        }
        JMPConfigAdditionalData mgt_result = new JMPConfigAdditionalData();
        mgt_result.version = call_result.getVersion();
        ExtraAppData.ExtraData call_data = call_result.getExtraData();
        if (call_data != null) {
            mgt_result.additional_data = new JMPConfigData_AdditionalData();
            mgt_result.additional_data.app_unread_show = call_data.getAppUnreadShow();
            mgt_result.additional_data.banner_interval = call_data.getBannerInterval();
            mgt_result.additional_data.config_interval = call_data.getConfigInterval();
            mgt_result.additional_data.tel = call_data.getTel();
            mgt_result.additional_data.dsp_timeout_request = call_data.getDspTimeoutRequest();
            mgt_result.additional_data.dsp_timeout_download = call_data.getDspTimeoutDownload();
            mgt_result.additional_data.activation_times = call_data.getActivationTimes();
            mgt_result.additional_data.activation_num = call_data.getActivationNum();
            mgt_result.additional_data.interval_days = call_data.getIntervalDays();
            // The feature switch map is copied into a new HashMap, so later additions or removals
            // in the source map do not reach the result, though the value objects are shared. A
            // null map leaves feature_switch unset.
            if (call_data.getFeatureSwitch() != null) {
                mgt_result.additional_data.feature_switch = new HashMap<>(
                        call_data.getFeatureSwitch());
            }
        }
        return mgt_result;
    }
}
