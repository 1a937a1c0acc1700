/*
 * Receives each channel result as a ChannelCallback and routes it by the request's numeric type.
 * Most results are wrapped in a MessageWrapper and posted on EventBusHolder.listener under the
 * same SendDataBean. Some also update GlobalConfig or the MgtPubDatabase. News, configuration and
 * help-config results go to a ConfigHandler built over the same database. One shared instance is
 * kept.
 */
package app.mgt;

import cn.dalderel.nuwa.Hack;

import app.channel.ChannelCallback;
import app.channel.ChannelManager;
import mgt.db.MgtPubDatabase;
import bean.SendDataBean;
import app.data.GlobalConfig;
import app.data.MessageWrapper;
import app.data.NewsItem;
import app.event.EventBusHolder;
import com.ixrarel.mobile.android.management.session.AuthInfo2;
import com.ixrarel.mobile.apiframework.model.data2.IxrarelHelpConfigData;
import com.ixrarel.protocol.mobile.mgt.channel.JMPChannelListDetail;
import com.ixrarel.protocol.mobile.mgt.companynews.JMPCompanyNews;
import com.ixrarel.protocol.mobile.mgt.feedback.JMPFeedbackUpload;
import com.ixrarel.protocol.mobile.mgt.perm.JMPPerm;
import com.ixrarel.protocol.mobile.mgt.pub.JMPMgtPubAppList;
import com.ixrarel.protocol.mobile.mgt.pub.JMPMgtPubUserPhoto;
import com.ixrarel.protocol.mobile.mgt.pub.JMPMgtServerTime;
import com.ixrarel.protocol.mobile.mgt.recommend.JMRecd_RecommendPhone;

import java.util.ArrayList;

/**
 * 这个类的作用：处理 mgt 消息的返回结果
 *      按请求类型转换结果并通过 EventBus 分发
 *      部分结果在这里完成持久化
 */
public class MgtDispatcher implements ChannelCallback {


    private static MgtDispatcher instance = null;

    private MgtPubDatabase app;
    private ConfigHandler configHandler;

    private MgtDispatcher(MgtPubDatabase app) {
        this.app = app;
        configHandler = new ConfigHandler(app.getContext(), app);
        // 仅引用 Hack 类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Later calls return the existing instance and ignore their argument, so the database from the
     * first call is used throughout.
     */
    public static MgtDispatcher getInstance(MgtPubDatabase app) {
        if (instance == null) {
            instance = new MgtDispatcher(app);
        }
        return instance;
    }

    @Override
    public void onResult(final SendDataBean mgt, int code, Object out) {

        // 8213, 8208 and 8209 post with code 0 whatever code came back; 8195, 8196 and 8197 pass
        // the code through. 4097, 4099, 4102 and 8198 post nothing on failure. 4098, 8201 and 4100
        // are accepted but produce no post.
        if (mgt.type == 8213) {
            MessageWrapper ms = MessageWrapper.create(0, out);
            EventBusHolder.listener.post(mgt, ms);
        } else if (mgt.type == 4101) {
            if (code == 0) {
                MessageWrapper ms = MessageWrapper.create(0, ((JMPMgtServerTime) out).server_time);
                EventBusHolder.listener.post(mgt, ms);
                // enabled is cleared on success and set on failure, so it reflects whether the
                // last server-time request failed.
                GlobalConfig.enabled = false;
            } else {
                MessageWrapper ms = MessageWrapper.create(code, null);
                EventBusHolder.listener.post(mgt, ms);
                GlobalConfig.enabled = true;
            }
        } else if (mgt.type == 4097) {
            if (code == 0) {
                MessageWrapper ms = MessageWrapper.create(0, ChannelManager.toAppInfos((JMPMgtPubAppList) out));
                EventBusHolder.listener.post(mgt, ms);
            }
        } else if (mgt.type == 8194) {
            if (code == 0) {
                JMPChannelListDetail detail = (JMPChannelListDetail) out;
                MessageWrapper ms = ChannelManager.loadChannels(app.getContext(), detail);
                EventBusHolder.listener.post(mgt, ms);
            } else {
                MessageWrapper ms = MessageWrapper.create(code, null);
                EventBusHolder.listener.post(mgt, ms);
            }
        } else if (mgt.type == 8195) {
            MessageWrapper ms = MessageWrapper.create(code, (JMPFeedbackUpload) out);
            EventBusHolder.listener.post(mgt, ms);
        } else if (mgt.type == 4098
                || mgt.type == 8201) {

        } else if (mgt.type == 8196) {

            // Permissions are applied only when enc is present. They are stored per owner id under
            // keys 1 and 2 as strings, which requires GlobalConfig.account.owner to be set. The
            // result is posted even when perm is null.
            JMPPerm perm = (JMPPerm) out;
            if (perm != null && perm.enc != null) {

                GlobalConfig.mode = perm.enc.perm;
                app.savePerm(GlobalConfig.account.owner.id,
                        1, "" + perm.enc.perm);
                GlobalConfig.flavor = perm.enc.management_perm;
                app.savePerm(GlobalConfig.account.owner.id,
                        2, "" + perm.enc.management_perm);
            }

            MessageWrapper ms = MessageWrapper.create(code, perm);
            EventBusHolder.listener.post(mgt, ms);
        } else if (mgt.type == 8197) {
            MessageWrapper ms = MessageWrapper.create(code, (JMRecd_RecommendPhone) out);
            EventBusHolder.listener.post(mgt, ms);
        } else if (mgt.type == 4099) {
            if (code == 0) {
                // The request carries the user in mgt.data. The photo is cached and then saved to
                // the database before posting, whereas type 4102 refreshes the photo without
                // saving.
                AuthInfo2 user = (AuthInfo2) mgt.data;
                ChannelManager.cacheUserPhoto(user, (JMPMgtPubUserPhoto) out);
                app.saveUserPhoto(user);
                MessageWrapper ms = MessageWrapper.create(0, user);
                EventBusHolder.listener.post(mgt, ms);
            }
        } else if (mgt.type == 4102) {
            if (code == 0) {
                AuthInfo2 user = (AuthInfo2) mgt.data;
                ChannelManager.refreshUserPhoto(user, (JMPMgtPubUserPhoto) out);
                MessageWrapper ms = MessageWrapper.create(0, user);
                EventBusHolder.listener.post(mgt, ms);
            }
        } else if (mgt.type == 4100) {
        } else if (mgt.type == 8198) {

            if (code == 0) {
                // A fresh list is made for each result because handleCompanyNews appends to
                // whatever it is given.
                ArrayList<NewsItem> list = new ArrayList<NewsItem>();
                configHandler.handleCompanyNews(mgt, list, (JMPCompanyNews) out);
            }
        } else if (mgt.type == 8199) {
            // 8199 and 8200 share one handler, which branches on the runtime class of out rather
            // than on the type.
            configHandler.handleConfigData(mgt, out);
        } else if (mgt.type == 8200) {
            configHandler.handleConfigData(mgt, out);
        } else if (mgt.type == 8208) {
            MessageWrapper ms = MessageWrapper.create(0, out);
            EventBusHolder.listener.post(mgt, ms);
        } else if (mgt.type == 8209) {
            MessageWrapper ms = MessageWrapper.create(0, out);
            EventBusHolder.listener.post(mgt, ms);
        } else if (mgt.type == 8214) {
            // A null result is ignored by saveHelperConfig, which then neither writes nor posts.
            configHandler.saveHelperConfig(mgt, (IxrarelHelpConfigData) out);
        }
    }
}
