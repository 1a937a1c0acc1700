package com.ixrarel.mobile.android.ui.mgt.presenter;

import android.os.Handler;
import android.os.Message;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.ui.mgt.activity.ChannelEventHandler;

/**
 * The web page's (WapActivity) link to the service: the messages of the screens' bus go to the
 * page's handler as they come, and a page whose management token is missing asks for it again;
 * the answer comes back to the page as message 16385 (ChannelEventHandler's pending message).
 */
public class RegisterPresenter {

    public interface PresenterCallback {
        /** A script call of the page (module, class code, the message, the request's name). */
        void requestWebJs(String module, int clazz, Object message, String title);

        JUIBaseActivity getActivity();

        /** An event of the bus that is no handler message. */
        void notifyUImessage(Object msg);

        void offlineupdate();

        String getUIID();
    }

    private final PresenterCallback callback;
    private final Handler handler;
    private final WeakActivityListener observer;

    public RegisterPresenter(final PresenterCallback callback, final Handler handler) {
        this.callback = callback;
        this.handler = handler;
        this.observer = new WeakActivityListener(callback.getActivity()) {
            @Override
            public void onEvent2(WeakActivityListener listener, Object event) {
                if (event instanceof Message) {
                    handler.sendMessage(Message.obtain((Message) event));
                } else {
                    callback.notifyUImessage(event);
                }
            }
        };
    }

    public WeakActivityListener getObserver() {
        return observer;
    }

    /**
     * The token is asked for again by logging in to the management server once more, while the page
     * has tried fewer than maxTries times.
     */
    public void retry(int maxTries) {
        if (AppState.authRetryCount >= maxTries) {
            return;
        }
        AppState.authRetryCount++;
        LoginInfo login = UserSession.getInstance().getLoginInfo();
        if (AppState.mgtManager == null || login == null) {
            handler.sendEmptyMessage(6);
            return;
        }
        ChannelEventHandler.pendingWhat = 16385;
        AppState.mgtManager.reportEvent(0, login.loginName, login.pswd, login.jid);
    }
}
