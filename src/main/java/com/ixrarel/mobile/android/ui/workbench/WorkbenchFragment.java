package com.ixrarel.mobile.android.ui.workbench;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.ralmetro.ui.AttendanceMainPanelActivity;
import com.teldalin.campo.WebModule;
import com.teldalin.campo.WebModuleRegistry;
import com.teldalin.campo.WebUrlUtils;
import com.teldalin.campo.jsobject.DynamicImageData;
import com.teldalin.campo.page.RedirectBundle;
import com.teldalin.campo.page.preset.PresetPages;
import com.teldalin.campo.util.NativeNotifier;
import com.teldalin.campo.util.UserAgentHelper;
import com.teldalin.campo.webview.NativeInterface;
import com.teldalin.campo.webview.plugin.NavigationbarPlugin;
import com.ixrarel.android.uiframwork.ActivityTransitions;
import com.ixrarel.android.uiframwork.activity.ActivityController;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.widget.DialogFactory;
import com.ixrarel.android.uiframwork.widget.ViewAnimHelper;
import com.ixrarel.android.uiframwork.zxing.ScanActivity;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.app.AppConfig;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.thread.MainThreadHelper;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.RightPopupMenu;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.link.DeepLinkData;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.account.CorpAccount;
import com.ixrarel.mobile.android.event.SummaryItemEvent;
import com.ixrarel.mobile.android.event.SummaryMessageEvent;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.AvatarInfo;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.AnalyticsHelper;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.PageRouter;
import com.ixrarel.mobile.android.pub.common.PrefsUtil;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.login.activity.LoginActivity;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.mainframe.fragment.BaseMainFragment;
import com.ixrarel.mobile.android.ui.message.activity.MoreAppMessageList;
import com.ixrarel.mobile.android.ui.message.router.LinkRouter;
import com.ixrarel.mobile.android.ui.personaccount.activity.PersonAccountActivity;
import com.ixrarel.mobile.android.ui.personaccount.adapter.CompanyFilterAdapter;
import com.ixrarel.mobile.android.ui.personaccount.cache.PersonAccountCache;
import com.ixrarel.mobile.android.ui.qrcode.activity.QRCodeActivity;
import com.ixrarel.mobile.android.ui.qrcode.util.QRCodeService;
import com.ixrarel.mobile.android.uniconfig.UniConfig;
import com.ixrarel.mobile.android.uniconfig.data.ConfigRequestData;
import com.ixrarel.mobile.android.uniconfig.data.KeyValuePair;
import com.ixrarel.mobile.android.uniconfig.helper.WebViewConfigHelper;
import com.ixrarel.track.annotation.TrackAnnotation;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import com.ui.worklog.ToastUtil;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import androidx.appcompat.app.AppCompatActivity;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WorkbenchFragment extends BaseMainFragment {
  private static int ACCOUNT_TYPE_NONE = 0;
  private static int ACCOUNT_TYPE_CORP = 1;
  private static int ACCOUNT_TYPE_PERSONAL = 2;
  protected CordovaWebView cordovaWebView;
  protected CordovaInterfaceImpl cordovaInterface;
  protected CordovaPreferences preferences;
  WebModule webAppManager;
  @BindView(R.id.web_container) LinearLayout mWebContainer;
  @BindView(R.id.unreach_tip) View mUnreachableTipView;
  @BindView(R.id.ll_sidebar_title_layout) RelativeLayout layoutFilterView;
  @BindView(R.id.chat_without_channel_operator) View mViewOperator;
  @BindView(R.id.chat_with_channel_unread_flag) View mUnReadFlagView;
  @BindView(R.id.workbench_title) TextView mTitleName;
  @BindView(R.id.founds_fragment_placeholder) ImageView mPlaceHolder;
  @BindView(R.id.iv_status_filter_dropdown) ImageView mImageViewFilterView;
  @BindView(R.id.iv_status_drop) ImageView mIvStatusDrop;
  @BindView(R.id.chatList) ListView channelListView;
  View maskView;
  RelativeLayout maskLayout;
  TextView maskNameView;
  CompanyFilterAdapter channelAdapter;
  @BindView(R.id.founds_firstfilter_stub)
  ViewStub mViewBottomStub;
  @BindView(R.id.workbench_filter_stub)
  ViewStub mViewRightStub;
  @BindView(R.id.chats_title_filter_stub)
  ViewStub mViewLeftStub;

  protected String launchUrl;
  protected ArrayList<PluginEntry> pluginEntries;
  ViewGroup decorView;
  private WorkbenchAddDialog cachedRequest;
  private MainFrame mainFrame;
  private boolean unreachableTipShown = false;
  private WorkbenchFragment.MessageHandler messageHandler;
  private Subscription timerSubscription;
  private boolean hasUnreadSummary;
  private boolean hasTodoCount;
  private boolean pendingHiddenRefresh;
  /**
   * view ref
   */
  protected WebView webView = null;
  /**
   * is keepRunning
   */
  protected boolean keepRunning = true;

  private boolean isFilterAnimating = false;
  private boolean needsRefresh = false;
  final List<Object> channelItems = new ArrayList<>();
  private LoginInfo currentAccount;
  int channelListMaxHeight = 0;

  @OnClick(R.id.ll_sidebar_title_layout) public void onCompanyFilterClick() {
    // isShown decides whether this click toggles the filter open or closed.
    if (layoutFilterView.isShown()) {
      hideChannelFilter(false);
    } else {
      showChannelFilter();
    }
  }

  @OnClick(R.id.rl_workbench_filter_layout) public void onFilterClick() {
    hideChannelFilter(false);
  }

  public void hideChannelFilter(boolean hideMask) {
    // The arrow is reset even when the filter layout is null; hideMask also shows the full-window
    // mask, which covers an account switch.
    mIvStatusDrop.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_drop_down));
    if (layoutFilterView != null) {
      if (hideMask) {
        showMaskView();
      }
      layoutFilterView.setVisibility(View.GONE);
    }
  }

  private void showMaskView() {
    // The mask goes on the activity's decor view, so it covers the whole window and not only this
    // fragment.
    if (getActivity() instanceof BaseActivity) {
      isFilterAnimating = true;
      maskView.setVisibility(View.VISIBLE);
      maskView.setClickable(true);
      // Removing the mask before adding it keeps it from having two parents when it is already
      // attached, and brings it to the top of the decor view.
      decorView.removeView(maskView);
      decorView.addView(maskView);

      // Fade the mask out again after 10 seconds; a pending timer is cancelled first
      if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
        timerSubscription.unsubscribe();
      }
      timerSubscription = Observable.timer(10000L, TimeUnit.MILLISECONDS)
          .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {

            @Override public void call(Long arg) {
              fadeOutMask();
            }
          });
    }
  }

  private void fadeOutMask() {
    // Only a visible mask is faded; the listener detaches it from the decor view and clears
    // isFilterAnimating when the 500 ms fade ends.
    if (maskView.getVisibility() == View.VISIBLE) {
      ObjectAnimator anim = ObjectAnimator.ofFloat(maskView, "alpha", 1.0f, 0.0f);
      anim.addListener(new Animator.AnimatorListener() {
        @Override public void onAnimationStart(Animator animation) {

        }

        @Override public void onAnimationEnd(Animator animation) {
          // Alpha is left at 0 after the fade; the fade-in in switchAccount animates from 0 to 1
          // on the next switch.
          decorView.removeView(maskView);
          isFilterAnimating = false;
        }

        @Override public void onAnimationCancel(Animator animation) {

        }

        @Override public void onAnimationRepeat(Animator animation) {

        }
      });
      anim.setDuration(500);
      anim.start();
    }
  }

  public void joinOrganization(String action, String cid) {
    BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent in) {
        LocalBroadcastManager.getInstance(getAppContext()).unregisterReceiver(this);
        String action = in.getStringExtra("action");
        String code = in.getStringExtra("code");
        // The receiver unregisters itself on its first broadcast, so each joinOrganization call
        // reacts to at most one message.
        if (MainFrame.isSwitchPersonalAction(action, code, cid)) {
          currentAccount = UserSession.getInstance().getCurrentAccount();
          queryAccounts()
              .onBackpressureBuffer()
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Action1<List<LoginInfo>>() {

                @Override public void call(List<LoginInfo> accounts) {
                  if (accounts != null && accounts.size() > 0) {
                    LoginInfo account = accounts.get(0);
                    // Only the first account in the list is checked, and the switch happens only
                    // when it is a personal account.
                    if (account.loginType == ACCOUNT_TYPE_PERSONAL) {
                      showMaskView();
                      // This repeats the outer check with the same values, so the join parameters
                      // are always attached here; MessageHandler later reads them back from
                      // account.extra.
                      if (MainFrame.isSwitchPersonalAction(action, code, cid)) {
                        account.extra = new JoinParams(action, code, cid);
                      }
                      switchAccount(account);
                    }
                  }
                }
              });
        }
      }
    };
    // The receiver is registered before the broadcast is sent, so the fragment's own broadcast is
    // delivered to it.
    IntentFilter intentFilter = new IntentFilter("workbench_switch_to_personal");
    LocalBroadcastManager.getInstance(getAppContext()).registerReceiver(receiver, intentFilter);
    Intent localIntent = new Intent("workbench_switch_to_personal");
    localIntent.putExtra("action", "switch_to_personal_action_join_org");
    // The caller's action is sent under the "code" key, while "action" holds a fixed value; the
    // receiver reads both back under these keys.
    localIntent.putExtra("code", action);
    localIntent.putExtra("cid", cid);
    LocalBroadcastManager.getInstance(getAppContext()).sendBroadcast(localIntent);
  }

  private void reportSwitchCorp(LoginInfo info) {
    String[] account_temp = StringUtils.splitAccount(info.jid);
    String cid = account_temp[1];
    StatAgent.sendEvent((byte) 8, new EventParams().put("aid", PersonAccountCache.getAccountId())
            .put("cid", "")
            .put("uid", "")
            .put("event_stamp", StatAgent.getTimestamp())
            .put("product_tag", "personal_account")
            .put("event_id", "corp_" + cid)
            .put("event_entrance", "switch_menu")
            .put("action_tag", "click")
            .put("event_param1", AppState.tabName)
            .put("event_param2", null)
            .put("event_param3", null)
            .put("event_param_other", null)
    );
  }

  private void reportSwitchToMyIxrarel() {
    StatAgent.sendEvent((byte) 8, new EventParams().put("aid", PersonAccountCache.getAccountId())
            .put("cid", "")
            .put("uid", "")
            .put("event_stamp", StatAgent.getTimestamp())
            .put("product_tag", "personal_account")
            .put("event_id", "myjingoal")
            .put("event_entrance", "switch_menu")
            .put("action_tag", "click")
            .put("event_param1", AppState.tabName)
            .put("event_param2", null)
            .put("event_param3", null)
            .put("event_param_other", null)
    );
  }

  private void switchAccount(final LoginInfo account) {
    if (account.loginType != ACCOUNT_TYPE_PERSONAL) {
      maskNameView.setText(account.companyName);
    }
    // The mask fades in over 500 ms, and the account is switched only in onAnimationEnd, so the
    // new state is not applied until the mask covers the screen.
    ObjectAnimator anim = ObjectAnimator.ofFloat(maskView, "alpha", 0.0f, 1.0f);
    anim.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {

      }

      @Override public void onAnimationEnd(Animator animation) {
        if (account.loginType == ACCOUNT_TYPE_CORP) {
          needsRefresh = false;
          PersonAccountCache.saveAccount(account);
          reportSwitchCorp(account);
        } else if (account.loginType == ACCOUNT_TYPE_PERSONAL) {
          // A personal entry with no loginId has no personal account yet, so the form page is
          // opened instead of switching.
          if (TextUtils.isEmpty(account.loginId)) {
            maskView.setVisibility(View.VISIBLE);
            fadeOutMask();
            Map<String,String> params = new HashMap(1);
            params.put("redirect", "myIxrarel");
            Intent intent = PageRouter.openFormPage(getActivity().getApplicationContext(), params);
            startActivity(intent);
          } else {
            maskView.setVisibility(View.VISIBLE);
            fadeOutMask();
            maskNameView.setText(getResources().getString(R.string.IDS_PERSON_ACCOUNT_TITLE_NAME,
                    getString(com.prilaria.R.string.JS_APP_NAME)));
            needsRefresh = false;
            // This is checked after the mask and title have already changed; if another switch is
            // running, only a toast is shown and the account is not saved.
            if (PersonAccountCache.isSwitchInProgress()) {
              ToastUtil.showToast(getAppContext(), R.string.IDS_LOGIN_00021);
              return;
            }
            PersonAccountCache.saveAccount(account);
          }
          reportSwitchToMyIxrarel();
        }
      }

      @Override public void onAnimationCancel(Animator animation) {

      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });
    anim.setDuration(500);
    anim.start();
  }

  public void onChannelItemSelected(int itemPosition) {
    // Selecting the row that is already current does nothing.
    if (itemPosition != channelAdapter.findCurrentPosition(false)) {
      if (PersonAccountCache.isSwitchInProgress()) {
        ToastUtil.showToast(getAppContext(), R.string.IDS_LOGIN_00021);
      } else {
        final Object item = channelAdapter.getItem(itemPosition);
        if (item instanceof LoginInfo) {
          final LoginInfo account = (LoginInfo) item;
          hideChannelFilter(true);
          switchAccount(account);
        } else {
          // "create" is the sentinel string that loadChannelList appends after the accounts.
          if (item.equals("create")) {
            hideChannelFilter(false);
            boolean personalAccount = false;
            LoginInfo localAccount = null;
            // Items are ordered so the personal account comes first; it counts only when it has a
            // loginId, and otherwise the personal account page opens instead of the user info
            // page.
            if (channelItems.size() > 0 && channelItems.get(0) instanceof LoginInfo) {
              localAccount = (LoginInfo)channelItems.get(0);
              if (localAccount != null
                      && localAccount.loginType == ACCOUNT_TYPE_PERSONAL
                      && !TextUtils.isEmpty(localAccount.loginId)) {
                personalAccount = true;
              }
            }
            if (!personalAccount) {
              startActivity(PageRouter.openPersonAccountPage());
            } else {
              startActivity(PageRouter.openUserInfoPage(localAccount));
            }
            StatAgent.sendEvent((byte) 8, new EventParams().put("aid", PersonAccountCache.getAccountId())
                    .put("cid", "")
                    .put("uid", "")
                    .put("event_stamp", StatAgent.getTimestamp())
                    .put("product_tag", "personal_account")
                    .put("event_id", "create_corp")
                    .put("event_entrance", "switch_menu")
                    .put("action_tag", "click")
                    .put("event_param1", AppState.tabName)
                    .put("event_param2", null)
                    .put("event_param3", null)
                    .put("event_param_other", null)
            );
          }
        }
      }
    }

  }

  @OnItemClick(R.id.chatList) public void onFilterListItemClick(AdapterView<?> parent, View view, int position, long id) {
    this.onChannelItemSelected(position);
    // onChannelItemSelected has already handled the click, and every real list position is zero or
    // more, so this returns at once; the code below runs only for a negative position.
    if (position >= 0) return;
    if (position == channelAdapter.findCurrentPosition(false)) {
      return;
    }
    if (PersonAccountCache.isSwitchInProgress()) {
      ToastUtil.showToast(getAppContext(), R.string.IDS_LOGIN_00021);
      return;
    }
    final Object item = parent.getAdapter().getItem(position);
    if (item instanceof LoginInfo) {
      final LoginInfo account = (LoginInfo) item;
      hideChannelFilter(true);
      maskNameView.setText(account.companyName);
      final ObjectAnimator anim = ObjectAnimator.ofFloat(maskView, "alpha", 0.0f, 1.0f);
      anim.addListener(new Animator.AnimatorListener() {
        @Override public void onAnimationStart(Animator animation) {

        }

        @Override public void onAnimationEnd(Animator animation) {
          if (account.loginType == ACCOUNT_TYPE_CORP) {
            needsRefresh = false;
            LoginInfo account = (LoginInfo) item;
            PersonAccountCache.saveAccount(account);
            String[] account_temp = StringUtils.splitAccount(account.jid);
            String cid = account_temp[1];
            StatAgent.sendEvent((byte) 8, new EventParams().put("aid", PersonAccountCache.getAccountId())
                    .put("cid", "")
                    .put("uid", "")
                    .put("event_stamp", StatAgent.getTimestamp())
                    .put("product_tag", "personal_account")
                    .put("event_id", "corp_" + cid)
                    .put("event_entrance", "switch_menu")
                    .put("action_tag", "click")
                    .put("event_param1", AppState.tabName)
                    .put("event_param2", null)
                    .put("event_param3", null)
                    .put("event_param_other", null)
            );
          } else if (account.loginType == ACCOUNT_TYPE_PERSONAL) {
            if (TextUtils.isEmpty(account.loginId)) {
              maskView.setVisibility(View.VISIBLE);
              fadeOutMask();
              Map<String, String> params = new HashMap(1);
              params.put("redirect", "myIxrarel");
              Intent intent = PageRouter.openFormPage(getActivity().getApplicationContext(), params);
              startActivity(intent);
            } else {
              maskNameView.setText(
                      getResources().getString(R.string.IDS_PERSON_ACCOUNT_TITLE_NAME, getString(com.prilaria.R.string.JS_APP_NAME)));
              needsRefresh = false;
              if (PersonAccountCache.isSwitchInProgress()) {
                ToastUtil.showToast(getAppContext(), R.string.IDS_LOGIN_00021);
                return;
              }
              PersonAccountCache.saveAccount(account);
            }
            StatAgent.sendEvent((byte) 8, new EventParams().put("aid", PersonAccountCache.getAccountId())
                    .put("cid", "")
                    .put("uid", "")
                    .put("event_stamp", StatAgent.getTimestamp())
                    .put("product_tag", "personal_account")
                    .put("event_id", "myjingoal")
                    .put("event_entrance", "switch_menu")
                    .put("action_tag", "click")
                    .put("event_param1", AppState.tabName)
                    .put("event_param2", null)
                    .put("event_param3", null)
                    .put("event_param_other", null)
            );
          }
        }

        @Override public void onAnimationCancel(Animator animation) {

        }

        @Override public void onAnimationRepeat(Animator animation) {

        }
      });
      anim.setDuration(500);
      anim.start();
    } else {
      if (item.equals("create")) {
        hideChannelFilter(false);
        boolean personalAccount = false;
        LoginInfo localAccount = null;
        if (channelItems.size() > 0 && channelItems.get(0) instanceof LoginInfo) {
          localAccount = (LoginInfo)channelItems.get(0);
          if (localAccount != null
                  && localAccount.loginType == ACCOUNT_TYPE_PERSONAL
                  && !TextUtils.isEmpty(localAccount.loginId)) {
            personalAccount = true;
          }
        }
        if (!personalAccount) {
          startActivity(PageRouter.openPersonAccountPage());
        } else {
          startActivity(PageRouter.openUserInfoPage(localAccount));
        }
        StatAgent.sendEvent((byte) 8, new EventParams().put("aid", PersonAccountCache.getAccountId())
                .put("cid", "")
                .put("uid", "")
                .put("event_stamp", StatAgent.getTimestamp())
                .put("product_tag", "personal_account")
                .put("event_id", "create_corp")
                .put("event_entrance", "switch_menu")
                .put("action_tag", "click")
                .put("event_param1", AppState.tabName)
                .put("event_param2", null)
                .put("event_param3", null)
                .put("event_param_other", null)
        );
      }

    }
  }

  private void showChannelFilter() {
    layoutFilterView.setVisibility(View.VISIBLE);
    fadeInView(layoutFilterView);
    mIvStatusDrop.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_drop_up));
    refreshChannels();
    channelListView.setSelection(0);
    StatAgent.sendEvent((byte) 8, new EventParams().put("aid", PersonAccountCache.getAccountId())
            .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccountName()))
            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccountName()))
            .put("event_stamp", StatAgent.getTimestamp())
            .put("product_tag", "personal_account")
            .put("event_id", "account_menu")
            .put("event_entrance", "title_btn_msg")
            .put("action_tag", "click")
            .put("event_param1", AppState.tabName)
            .put("event_param2", null)
            .put("event_param3", null)
            .put("event_param_other", null)
    );
  }

  private Observable<List<LoginInfo>> queryAccounts() {
    return Observable.create(new Observable.OnSubscribe<List<LoginInfo>>() {
      @Override
      public void call(Subscriber<? super List<LoginInfo>> observable) {
        emitAccounts(observable);
      }

      void emitAccounts(Subscriber<? super List<LoginInfo>> observable) {
        observable.onNext(UserSession.getInstance().getAccounts());
      }
    });
  }



  private void refreshChannels() {
    loadChannelList(needsRefresh);
  }

  private void loadChannelList(final boolean refresh) {
    if (channelAdapter != null) {
      currentAccount = UserSession.getInstance().getCurrentAccount();
      queryAccounts().onBackpressureBuffer()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<List<LoginInfo>>() {

            @Override public void call(List<LoginInfo> accounts) {
              // An empty or null account list leaves the previous items and list height as they
              // are.
              if (accounts != null && accounts.size() > 0) {
                channelItems.clear();
                channelItems.addAll(accounts);
                // The "create" sentinel is always the last item, after all accounts.
                channelItems.add("create");
                channelAdapter.setItems(channelItems);
                // The refresh flag is passed to the adapter when it picks the selected row; a
                // negative result leaves the title and selection unchanged.
                int selectedPos = channelAdapter.findCurrentPosition(refresh);
                if (selectedPos >= 0) {
                  mTitleName.setText(currentAccount.companyName);
                  channelAdapter.setSelectedPosition(selectedPos);
                }
                // The list is capped at five 40dp rows plus 20dp. For example, seven items give
                // 280dp, which is capped at 220dp; three items give 120dp.
                channelListMaxHeight = DisplayUtil.dpToPx(getAppContext(), 40) * 5 + DisplayUtil.dpToPx(getAppContext(), 20);
                int listHeight = channelListView.getAdapter().getCount() * DisplayUtil.dpToPx(getAppContext(), 40);
                ViewGroup.LayoutParams params = channelListView.getLayoutParams();
                if (listHeight > channelListMaxHeight) {
                  params.height = channelListMaxHeight;
                  channelListView.setLayoutParams(params);
                } else {
                  params.height = listHeight;
                  channelListView.setLayoutParams(params);
                }
                channelAdapter.notifyDataSetChanged();
              }
            }
          });
    }
  }

  public WorkbenchFragment() {
  }

  public static WorkbenchFragment newInstance(String initUrl) {
    WorkbenchFragment fragment = new WorkbenchFragment();
    Bundle args = new Bundle();
    args.putString("url", initUrl);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    loadCordovaConfig();
    // String.valueOf(3001) is the module id also sent in workBenchTapNotify; the same module
    // serves cached responses in PluginWebViewClient.
    webAppManager = WebModuleRegistry.getModule(String.valueOf(3001));
  }

  protected CordovaWebView initJoinPoint() {
    return new CordovaWebViewImpl(createWebViewEngine());
  }

  protected CordovaWebViewEngine createWebViewEngine() {
    return CordovaWebViewImpl.createEngine(getContext(), preferences);
  }

  protected CordovaInterfaceImpl createCordovaInterface() {
    // Cordova 10 (the served version) takes an androidx activity; the host is a support-library one
    Object host = getActivity();
    return new CordovaInterfaceImpl(host instanceof AppCompatActivity ? (AppCompatActivity) host : null) {
      @Override
      public Object onMessage(String id, Object data) {
        onPluginMessage(id, data);
        return super.onMessage(id, data);
      }
    };
  }

  protected void initWebView() {
    Logger.debug("WebHost", "createViews", new Object[0]);
    webView = (WebView) cordovaWebView.getView();
    webView.setId(com.prilaria.R.id.web);
    webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    mWebContainer.addView(webView);
    if (preferences.contains("BackgroundColor")) {
      try {
        int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
        webView.setBackgroundColor(backgroundColor);
      } catch (Exception e) {
        Logger.error(e);
      }
    }

    cordovaWebView.getView().requestFocusFromTouch();
    // stays hidden until the page reports that its spinner stopped
    webView.setVisibility(View.INVISIBLE);
    webView.setWebViewClient(new PluginWebViewClient(cordovaWebView.getEngine()));
    webView.addJavascriptInterface(new NativeInterface(webView), "AndroidNativeClient");
    // The web view settings come from the parsed config.xml preferences.
    WebViewConfigHelper configurator = new WebViewConfigHelper(new KeyValuePair(preferences.getAll()));
    configurator.configure(webView);
    configurator.configureSettings(webView.getSettings());
    UserAgentHelper.setUserAgent(webView.getSettings(), getContext());
  }

  public void refreshCoreData() {
    ChatDataManager.getInstance().notifyUnreadChanged();
  }

  @Subcriber(tag = "event_mainmsg_change_update", threadMode = ThreadMode.MainThread)
  public void eventMssageListUpdataMsg(ChatSession msgEvent) {
    ((MainFrame) getActivity()).refreshBottomNav();
  }

  @Subcriber(tag = "event_account_croplist_update", threadMode = ThreadMode.MainThread)
  public void eventMssageTitleMsg(SummaryMessageEvent summaryMessageEvent) {
    if (summaryMessageEvent != null) {
      loadChannelList(true);
    }
  }

  private String readLaunchUrl() {
    String url = null;
    try {
      url = PageRouter.resolveUrl(PresetPages.PORTAL_3001);
    } catch (Exception e) {
      Logger.error(e);
    }
    return url;
  }

  /**
   * Preferences are merged in this order: config.xml, then the fragment arguments, then the host
   * intent extras, each applied on top of the one before.
   */
  private void loadCordovaConfig() {
    LoginInfo loginInfo = UserSession.getInstance().getCurrentAccount();
    // With no current account, an empty token is sent to the config request.
    String token = loginInfo != null ? loginInfo.jid : "";
    String channel = UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getChannel();
    UniConfig uniConfig = new UniConfig.UniConfigBuilder().setApplication(AppHelper.getApplication())
        .setConfigKey(AppConfig.getFlavor())
        .setConfigVersion(AppHelper.getApplication().getVersionName())
        .setProduct("mga")
        .setToken(token)
        .setChannel(channel)
        .build();

    ConfigRequestData data = new ConfigRequestData("config.xml");
    data.setFromType(2);
    File configFile = uniConfig.getFile(data);
    Logger.debug("WebHost", "configFile.length=" + configFile.length(), new Object[0]);
    ConfigXmlParser parser = new ConfigXmlParser();
    try (FileReader configReader = new FileReader(configFile)) {
      XmlPullParser xml = Xml.newPullParser();
      xml.setInput(configReader);
      parser.parse(xml);
    } catch (IOException | XmlPullParserException e) {
      Logger.error(e);
    }
    preferences = parser.getPreferences();
    // The fragment arguments carry the "url" that newInstance stores.
    preferences.setPreferencesBundle(getArguments());
    preferences.setPreferencesBundle(getActivity().getIntent().getExtras());
    launchUrl = parser.getLaunchUrl();
    pluginEntries = parser.getPluginEntries();
  }

  @SuppressLint("AddJavascriptInterface") @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    if (view == null) return null;

    view.setBackgroundColor(getResources().getColor(com.prilaria.R.color.bgcolor));
    ButterKnife.bind(this, view);

    if (getActivity() instanceof MainFrame) {
      // If in mainframe
      mainFrame = ((MainFrame) getActivity());
      messageHandler = new WorkbenchFragment.MessageHandler(mainFrame);
      mainFrame.onItemClick2(messageHandler);
    }

    Activity hostActivity = getActivity();

    if (hostActivity != null) {
      // The web view engine, the interface and the plugins are built only when attached to an
      // activity; the lifecycle callbacks below use cordovaWebView without a null check.
      cordovaWebView = initJoinPoint();
      cordovaInterface = createCordovaInterface();
      // init webview
      initWebView();
      // init runs only once per CordovaWebView, so recreating the view does not register the
      // plugins again.
      if (!cordovaWebView.isInitialized()) {
        cordovaWebView.init(cordovaInterface, pluginEntries,
                preferences);
      }
      cordovaInterface.onCordovaInit(cordovaWebView.getPluginManager());
      // The plugin listener is set here and set again after every delayed reload in
      // reloadWebPageDelayed.
      registerNavigationPlugin();
      NetdiskEventPoster.eventBus.register(this);
      PatchApplication.getInstance().getEventBus().register(this);
      if (cachedRequest != null) {
        cachedRequest = null;
      }
    }

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    reloadWebPageDelayed();
  }

  private void handleLoginMessage(Message msg) {
    if (msg.obj != null) {
      AppState.loadState = 1;

      ((MainFrame) getActivity()).showDialogDelayed(0, ConnectionState.pendingOp != 2);

      maskView.setVisibility(View.VISIBLE);
      fadeOutMask();
    }
  }

  private void initTitleAndAdapter() {
    currentAccount = UserSession.getInstance().getCurrentAccount();
    // The company name is filled from the account list only when it is empty, matching a
    // non-personal account with the same loginId.
    if (!TextUtils.isEmpty(currentAccount.companyName)) {
      mTitleName.setText(currentAccount.companyName);
    } else {
      queryAccounts().onBackpressureBuffer()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<List<LoginInfo>>() {

            @Override public void call(List<LoginInfo> accounts) {
              if (accounts != null && accounts.size() > 0) {
                for (LoginInfo loginInfo : accounts) {
                  if (loginInfo.loginType != ACCOUNT_TYPE_PERSONAL
                      && currentAccount.loginId.equals(loginInfo.loginId)) {
                    mTitleName.setText(loginInfo.companyName);
                    currentAccount.companyName = loginInfo.companyName;
                    break;
                  }
                }
              }
            }
          });
    }
    channelAdapter = new CompanyFilterAdapter(channelItems);
    channelListView.setAdapter(channelAdapter);
    refreshCoreData();
    if (IxrarelService.getInstance() != null) {
      IxrarelService.getInstance().reloadAccountData();
    }
  }

  private void initMaskView() {
    decorView = (ViewGroup) getActivity().getWindow().getDecorView();
    maskView = getActivity().getLayoutInflater().inflate(R.layout.messagelist_maskactivity_layout, null);
    maskLayout = (RelativeLayout) maskView.findViewById(R.id.rl_message_mask_layout);
    maskNameView = (TextView) maskView.findViewById(R.id.tv_mask_name);
    mIvStatusDrop.setVisibility(View.VISIBLE);
    mIvStatusDrop.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_drop_down));
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Show the guide step that was reached last, until the guide is finished
    if (PrefsUtil.getIntOrDefault("guidepage", "workbench_guide", 0) < 2) {
      int guidePageIndex = PrefsUtil.getIntOrDefault("guidepage", "workbench_guide_index", 0);
      ViewStub guideStub = null;
      if (guidePageIndex == 0) {
        guideStub = mViewBottomStub;
      } else if (guidePageIndex == 1) {
        guideStub = mViewRightStub;
      } else {
        guideStub = mViewLeftStub;
      }
      showGuide(guideStub);
    }
    // The mask must exist before initTitleAndAdapter, which starts loading the account list.
    initMaskView();
    initTitleAndAdapter();
  }

  @Override protected int getLayoutId() {
    return R.layout.layout_workbench;
  }

  @Override public void setPageIndex(int pageIndex) {
    super.setPageIndex(pageIndex);
    boolean isPageOne = pageIndex == 1;
    // The tip is hidden on page 1 and stays hidden until a network-unreachable event has been
    // received.
    mUnreachableTipView.setVisibility(isPageOne || !unreachableTipShown ? View.GONE : View.VISIBLE);
  }

  @OnClick(R.id.chat_with_channel_claim_layout) void goToAppMessageList(View view) {
    mUnReadFlagView.setVisibility(View.GONE);
    startActivity(new Intent(getActivity(), MoreAppMessageList.class));
    StatAgent.sendEvent((byte) 8, new EventParams().put("cid", CommonUtils.getAccountDomain(
        UserSession.getInstance().getAccountName()))
        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccountName()))
        .put("event_stamp", StatAgent.getTimestamp())
        .put("product_tag", "app_msg")
        .put("event_id", "app_msg_list")
        .put("event_entrance", "main_channelapp_title")
        .put("action_tag", "click")
        .put("event_param1", AppState.tabName)
        .put("event_param2", null)
        .put("event_param3", null)
        .put("event_param_other", null)
    );
  }

  void openScanner() {
    startActivity(new Intent(ScanActivity.scanAction));
    StatAgent.sendEvent((byte) 8, new EventParams().put("cid", CommonUtils.getAccountDomain(
        UserSession.getInstance().getAccountName()))
        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccountName()))
        .put("event_stamp", StatAgent.getTimestamp())
        .put("product_tag", "msg")
        .put("event_id", "qr_scan")
        .put("event_entrance", "qr")
        .put("action_tag", "click")
        .put("event_param1", AppState.tabName)
        .put("event_param2", null)
        .put("event_param3", null)
        .put("event_param_other", null)
    );
  }

  void openPhonePermissionSettings() {
    DialogFactory.showSettingsDialog(getActivity(), false);
  }

  void openCameraPermissionSettings() {
    DialogFactory.showSettingsDialog(getActivity(), false);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    WorkbenchPermissionHelper.onPermissionResult(this, requestCode, grantResults);
  }

  @OnClick(R.id.workbench_add_operator) void showOperatorDialog(View anchor) {
    RightPopupMenu rightPopupMenu = new RightPopupMenu(getContext(), 700, 1900);
    rightPopupMenu.loadItemsFromResources(getResources(), R.array.workbench_icons, R.array.workbench_titles);
    rightPopupMenu.setItemClickListener(new RightPopupMenu.MenuItemClickListener() {
      @Override public void onMenuItemSelected(RightPopupMenu.MenuItem item, int position) {
        String operatorAction = "";

        switch (item.itemId) {
          case R.drawable.phone_eject_calendar_icon:
            operatorAction = "calendar";
            break;
          case R.drawable.phone_eject_scan_icon:
            WorkbenchPermissionHelper.requestCameraPermission(WorkbenchFragment.this);
            break;
          case R.drawable.phone_eject_task_icon:
            operatorAction = "task";
            break;
          case R.drawable.phone_eject_email_icon:
            operatorAction = "email";
            break;
          case R.drawable.phone_eject_memorandum_icon:
            operatorAction = "memo";
            break;
          case R.drawable.phone_eject_attendance_icon:
            operatorAction = "attendance";
            break;
          case R.drawable.phone_eject_approval_icon:
            operatorAction = "approval";
            break;
          case R.drawable.phone_eject_identification_icon:
            Intent vUrlIntent = new Intent(WorkbenchFragment.this.getActivity(), QRCodeActivity.class);
            vUrlIntent.putExtra("qr_code_type", "corp_vcard");
            WorkbenchFragment.this.startActivity(vUrlIntent);
            break;
        }

        // Menu items with no action, such as scan and identification, pass an empty string; no
        // module is set, and the intent is started only if LinkRouter returns one.
        openOperatorAction(operatorAction);
      }
    });
    if (getActivity() instanceof MainFrame) {
      ((MainFrame) getActivity()).popupMenu = rightPopupMenu;
    }
    rightPopupMenu.showAtAnchor(findViewInRoot(R.id.workbench_add_operator), Gravity.TOP);
  }

  private void openOperatorAction(String operatorAction) {
    String moudle = "";
    String action = "";
    String[] params = null;
    switch (operatorAction) {
      case "calendar":
        moudle = String.valueOf(203);
        action = "createIndex";
        params = toStringArray("calendarsID=",
            String.format("date=%d", System.currentTimeMillis()),
            "auth=1",
            String.format("title=%s", getString(R.string.new_event_title)));
        reportWorkbenchEvent("calendar");
        break;
      case "task":
        moudle = String.valueOf(113);
        action = "createIndex";
        params = toStringArray("auth=1",
            String.format("title=%s", getString(R.string.new_task_title)));
        reportWorkbenchEvent("task");
        break;
      case "email":
        moudle = String.valueOf(108);
        action = "createIndex";
        params = toStringArray("auth=1",
            String.format("title=%s", getString(R.string.write_email_title)));
        reportWorkbenchEvent("email");
        break;
      case "memo":
        moudle = String.valueOf(117);
        action = "createIndex";
        params = toStringArray("auth=1",
            String.format("title=%s", getString(R.string.new_memo_title)));
        reportWorkbenchEvent("memo");
        break;
      // Attendance opens its own activity and leaves the module empty, so the LinkRouter call
      // below gets no module.
      case "attendance":
        AnalyticsHelper.logAttendanceEntry();
        Intent intent = new Intent(getActivity(), AttendanceMainPanelActivity.class);
        startActivity(intent);
        reportWorkbenchEvent("checkin");
        break;
      case "approval":
        moudle = String.valueOf(119);
        action = "createIndex";
        params = toStringArray("auth=1");
        reportWorkbenchEvent("approval");
        break;
    }
    Intent intent = LinkRouter.buildComposeIntent(getContext(), moudle, action, true,
        false, params);
    // FLAG_ACTIVITY_NEW_TASK replaces any flags that LinkRouter set on the intent.
    if (intent != null) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
      ActivityTransitions.noAnimation(getActivity());
    }
  }

  private String[] toStringArray(String ... params) {
    return params;
  }

  private void reportWorkbenchEvent(String eventId) {
    StatAgent.sendEvent((byte) 8, new EventParams().put("cid", CommonUtils.getAccountDomain(
        UserSession.getInstance().getAccountName()))
        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccountName()))
        .put("event_stamp", StatAgent.getTimestamp())
        .put("product_tag", "workbench")
        .put("event_id", eventId)
        .put("event_entrance", "plus")
        .put("action_tag", "click")
        .put("event_param1", AppState.tabName)
        .put("event_param2", null)
        .put("event_param3", null)
        .put("event_param_other", null)
    );
  }

  /**
   * Only sets the flag; setPageIndex applies it to the tip view the next time it runs.
   */
  @Subcriber(tag = "networkNotReachablePrompt") public void onEventShowNetworkTip(Boolean show) {
    unreachableTipShown = true;
  }

  @Subcriber(tag = "event_summarymsg_redcount_statue", threadMode = ThreadMode.MainThread)
  public void onEventSummaryRedCountState(String text) {
    mUnReadFlagView.setVisibility(View.GONE);

    hasUnreadSummary = false;

    updateTodoBadge(hasUnreadSummary || hasTodoCount);
  }

  public void resumeOrDefer() {
    // When the fragment is not visible the reload is scheduled at once; while visible it is
    // deferred until onHiddenChanged reports that the fragment became hidden.
    if (!isVisible()) {
      reloadWebPageDelayed();
    } else {
      pendingHiddenRefresh = true;
    }
  }

  public void loadUrl(String url) {
    // KeepRunning defaults to true when the preference is absent.
    if (preferences.getBoolean("KeepRunning", true)) {
      keepRunning = true;
    } else {
      keepRunning = false;
    }
    if (cordovaInterface.getActivity() == null) {
      // Cordova 10 loads a page through its interface's androidx activity, which the support-library host is not:
      // its engine loads the page
      cordovaWebView.getEngine().loadUrl(url, true);
      return;
    }
    cordovaWebView.loadUrlIntoView(url, true);
  }

  private void reloadWebPageDelayed() {
    // The launch URL is read anew on every reload, one second later on the main thread; clearing
    // the history stops back navigation into the previous page.
    MainThreadHelper.getHandler(true).postDelayed(new Runnable() {
      @Override public void run() {
        String url = readLaunchUrl();
        loadUrl(url);
        cordovaWebView.clearHistory();
        registerNavigationPlugin();
      }
    }, 1000);
  }

  private static class NavigationListener extends NavigationbarPlugin.SimpleNavigationListener {

    WorkbenchFragment fragment;

    NavigationListener(WorkbenchFragment fragment) {
      this.fragment = fragment;
    }

    @Override public void goToDeepLink(DeepLinkData deepLinkData) {
      if (deepLinkData == null || deepLinkData.url == null) {
        return;
      }

      LinkRouter.getInstance().routeDeepLink(deepLinkData, fragment.getActivity());
    }

    @Override public void redirect(final String redirectUrl, final boolean showCloseIcon, final String animFlag, final String title,
                                   final String finishFlag, final String transflag, final String shareFlagText, final String jumpBack, CallbackContext callbackContext) {

      final Activity activity = fragment.getActivity();
      if (activity == null) {
        return;
      }

      // The redirect runs 100 ms later on the main thread, after the keyboard has been hidden.
      MainThreadHelper.getHandler(true).postDelayed(new Runnable() {
        @Override public void run() {
          // Hide keyboard
          InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
          View view = activity.getCurrentFocus();
          if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
          }

          String moduleId = fragment.webAppManager.getModuleId();
          int shareFlag = 0;
          // Non-numeric or empty share flags are treated as 0.
          if (!TextUtils.isEmpty(shareFlagText) && StringUtils.isNumeric(shareFlagText)) {
            shareFlag = Integer.valueOf(shareFlagText);
          }
          RedirectBundle redirectBundle = new RedirectBundle.Builder(moduleId).withRedirectUrl(redirectUrl)
              .withShowCloseIcon(showCloseIcon)
              .withTitle(title)
              .withTransflag(transflag)
              .withShareFlag(shareFlag)
              .build();
          // Both branches do the same thing, so animFlag does not change the result.
          if (TextUtils.equals(animFlag, "-1")) {
            fragment.webAppManager.redirectPage(activity, redirectBundle);
            NavigationbarPlugin.startActivityAnim(activity, transflag);
          } else {
            fragment.webAppManager.redirectPage(activity, redirectBundle);
            NavigationbarPlugin.startActivityAnim(activity, transflag);
          }
          // A finishFlag of "1" closes the host activity after the redirect page has started.
          if (TextUtils.equals(finishFlag, "1")) {
            activity.finish();
            NavigationbarPlugin.closeActivityAnim(activity, transflag);
          }
        }
      }, 100);
    }
  }

  private void registerNavigationPlugin() {
    NavigationbarPlugin plugin = (NavigationbarPlugin) cordovaWebView.getPluginManager().getPlugin("CPNavigationBar");

    Logger.info("n_plugin", "onCreateView  plugin %s", plugin);
    if (plugin != null) {
      plugin.setListener(new NavigationListener(this));
    }
  }


  private class PluginWebViewClient extends SystemWebViewClient {

    public PluginWebViewClient(CordovaWebViewEngine engine) {
      super((SystemWebViewEngine) engine);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
      String url = request.getUrl().toString();
      WebResourceResponse response = null;
      // External URLs skip the module cache; other URLs are answered from the cache when it has
      // the resource, and otherwise fall back to the default loading.
      if (WebUrlUtils.isExternalUrl(url)) {
        response = super.shouldInterceptRequest(view, request);
      } else {
        if (webAppManager != null) {
          response = webAppManager.getCacheConfig().interceptRequest(url);
        }
        if (response == null) {
          response = super.shouldInterceptRequest(view, request);
        }
      }
      return response;
    }

    /**
     * This is the pre-Lollipop overload; it applies the same cache-first rule as the request-based
     * one.
     */
    @SuppressWarnings("deprecation")
    @Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
      WebResourceResponse response = null;
      if (WebUrlUtils.isExternalUrl(url)) {
        response = super.shouldInterceptRequest(view, url);
      } else {
        if (webAppManager != null) {
          response = webAppManager.getCacheConfig().interceptRequest(url);
        }
        if (response == null) {
          Logger.trace("未找到资源:%s", url);
          response = super.shouldInterceptRequest(view, url);
        }
      }
      return response;
    }
  }

  /**
   * A positive count from the page sets hasTodoCount, which is combined with the unread summary
   * flag for the badge.
   */
  @Subcriber(tag = "workbench_todo_count", threadMode = ThreadMode.MainThread) public void onEventWorkbenchTodoCount(
      DynamicImageData data) {
    hasTodoCount = data.result.count > 0;

    updateTodoBadge(hasUnreadSummary || hasTodoCount);

    Logger.warn("WorkbenchFragment", "h5待办通知:%s", data);
  }

  @Subcriber(tag = "newGTaskNotify", threadMode = ThreadMode.MainThread) public void onEventTaskNotify(AvatarInfo info) {
    NativeNotifier.callNativeHandle(webView, "{\"notifyType\": \"newGTaskNotify\"}");
  }

  private class GuideDismissRunnable implements Runnable {
    View guideView;
    ViewStub guideStub;

    public GuideDismissRunnable(View contentView, ViewStub stub) {
      guideView = contentView;
      guideStub = stub;
    }

    @Override public void run() {
      if (guideView != null) {
        // The steps move from bottom to right to left, and the next index is saved before the next
        // step is shown, so an interrupted guide resumes there; the last step marks the guide
        // complete.
        if (guideStub == mViewBottomStub) {
          PrefsUtil.putInt("guidepage", "workbench_guide_index", 1);
          showGuide(mViewRightStub);
        } else if (guideStub == mViewRightStub) {
          PrefsUtil.putInt("guidepage", "workbench_guide_index", 2);
          showGuide(mViewLeftStub);
        } else {
          // Mark the guide as completed
          PrefsUtil.putInt("guidepage", "workbench_guide_index", 3);
          PrefsUtil.putInt("guidepage", "workbench_guide", 2);
        }
        ViewAnimHelper.fadeOut(guideView);
      }
    }
  }

  private void showGuide(final ViewStub stub) {
    final View contentView = getView();
    if (contentView != null) {
      contentView.postDelayed(new Runnable() {
        @Override
        public void run() {
          // An inflated ViewStub has no parent, so a step that has already been shown is not
          // inflated again.
          ViewParent vp = stub.getParent();
          if (vp == null || !(vp instanceof ViewGroup)) {
            return;
          }

          View guideView = stub.inflate();
          GuideDismissRunnable guideDismissRunnable = new GuideDismissRunnable(guideView, stub);
          if (stub == mViewBottomStub) {
            TextView tvGuideInfo = (TextView) guideView.findViewById(R.id.tv_work_guide_info);
            tvGuideInfo.setText(getString(
                    R.string.IDS_PERSON_ACCOUNT_GUIDE_FIRST, getString(com.prilaria.R.string.JS_APP_NAME)));
          }
          View guideDismiss = guideView.findViewById(R.id.guide_dismiss);
          guideDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // A manual dismissal removes the pending timed dismissal first, so the step advances
              // only once.
              guideView.removeCallbacks(guideDismissRunnable);
              guideDismissRunnable.run();
            }
          });
          ViewAnimHelper.fadeIn(guideView);
          contentView.postDelayed(guideDismissRunnable, AppState.guideDismissDelay);
        }
      }, AppState.guideShowDelay);
    }
  }

  @Subcriber(tag = "event_summarymsg_new", threadMode = ThreadMode.MainThread)
  public void onEventSummaryNew(SummaryMessageEvent event) {
    handleNewSummary(event);
  }

  /**
   * Both event types share the same tag, so each is delivered to the overload that takes its
   * payload type.
   */
  @Subcriber(tag = "event_summarymsg_new", threadMode = ThreadMode.MainThread)
  public void onEventSummaryNew(SummaryItemEvent event) {
    handleNewSummary(event);
  }

  @Subcriber(tag = "event_summarymsg_del", threadMode = ThreadMode.MainThread)
  public void onEventSummaryRemove(SummaryItemEvent event) {
    handleNewSummary(event);
  }

  @Subcriber(tag = "event_summarymsg_read", threadMode = ThreadMode.MainThread)
  public void onEventSummaryRead(SummaryItemEvent event) {
    handleNewSummary(event);
  }

  @Subcriber(tag = "event_summarymsg_reload", threadMode = ThreadMode.MainThread)
  public void onEventSummaryReload(SummaryItemEvent event) {
    refreshUnreadCount();
  }

  @Subcriber(tag = "event_summarymsg_unread", threadMode = ThreadMode.MainThread)
  public void onEventSummaryUnRead(SummaryItemEvent event) {
    handleNewSummary(event);
  }

  /**
   * Only payloads owned by "ixrarel" update the badge, and nothing is refreshed while the app
   * message list is already on top.
   */
  private void handleNewSummary(SummaryMessageEvent event) {
    if (event.getPayload() instanceof AvatarInfo) {
      AvatarInfo beanAvatars = (AvatarInfo) event.getPayload();
      if ("ixrarel".equals(beanAvatars.ownerName)) {
        if (ActivityController.getInstance(getContext()).getTopActivity() instanceof MoreAppMessageList) {
          return;
        }
        // update the app unread msg count
        refreshUnreadCount();
      }
    }
  }

  private void refreshUnreadCount() {
    int unreadCount = IxrarelService.getInstance().getUnreadCount();
    mUnReadFlagView.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);

    hasUnreadSummary = unreadCount > 0;

    updateTodoBadge(hasUnreadSummary || hasTodoCount);
  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Runs the reload that resumeOrDefer deferred while the fragment was visible, then clears the
    // flag so it runs once.
    if (hidden && pendingHiddenRefresh) {
      reloadWebPageDelayed();
      pendingHiddenRefresh = false;
    }
  }

  private void refreshMsgCount() {
    // This is the per-resume count from the message store; refreshUnreadCount reads the service
    // count instead.
    ChatSession chatSession = ChatDataManager.getInstance().getMessageStore().getExisting("ixrarel", null);
    if (chatSession != null) {
      int unreadCount = chatSession.getUnreadCount();
      mUnReadFlagView.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
      updateTodoBadge(unreadCount > 0);
      hasUnreadSummary = unreadCount > 0;
    }

    updateTodoBadge(hasUnreadSummary || hasTodoCount);
  }


  @Subcriber(tag = "workbench_new_change", threadMode = ThreadMode.MainThread)
  public void onEventWsChange(JSONObject json) {
    if (json == null) {
      Logger.logError("onEventWsChange: message: null");
      return;
    }
    NativeNotifier.sendDataNotify(webView, json.opt("msg"));
  }

  public void reloadWhenVisible(boolean forceReload) {
    // Returns when the view is hidden and no reload is forced, or when the web view does not exist
    // yet.
    if ((!isVisible() && !forceReload) || webView == null) {
      return;
    }
    NativeNotifier.sendNotify(webView, "workBenchTapNotify", String.valueOf(3001), 0, null);
  }

  private void updateTodoBadge(boolean show) {
  }

  @Override public void onStart() {
    super.onStart();
    cordovaWebView.handleStart();
  }

  @Override @TrackAnnotation
  public void onResume() {
    super.onResume();
    NativeNotifier.notifyWebViewAppear(webView);
    refreshMsgCount();
  }

  @Override public void onStop() {
    super.onStop();
    cordovaWebView.handleStop();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // A null webView means onCreateView never built the Cordova views, so there is nothing to
    // destroy.
    if (webView != null) {
      cordovaWebView.handleDestroy();
      mWebContainer.removeView(webView);
      webView.destroy();
    }
  }

  @Override public void onDestroyView() {
    // The mask timer is cancelled before the view is torn down, so fadeOutMask does not run on a
    // view that has been discarded.
    if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
      timerSubscription.unsubscribe();
    }
    if (mainFrame != null) {
      mainFrame.unregisterListener(messageHandler);
    }
    // Unregisters from the same three buses that onCreateView registered with.
    PatchApplication.getInstance().getEventBus().unregister(this);
    NetdiskEventPoster.eventBus.unregister(this);
    PatchApplication.getInstance().getEventBus().unregister(this);
    super.onDestroyView();
  }

  public Object onPluginMessage(String id, Object data) {
    if (webView == null) {
      return null;
    }
    Logger.debug("WebHost", "id=" + id + ",data=" + data, new Object[0]);
    if ("spinner".equals(id)) {
      // Despite its name, start is true only when the page reports "stop" for the spinner; that is
      // the moment the hidden web view is revealed.
      boolean start = "stop".equals(data);
      // Reveals only while the container is still INVISIBLE, so later spinner stops do nothing
      // once the page has been shown.
      if (start && mWebContainer.getVisibility() == View.INVISIBLE) {
        mWebContainer.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        // The placeholder is removed 50 ms after the web view is made visible, so the page has a
        // frame to draw before the placeholder goes.
        mWebContainer.postDelayed(new Runnable() {
          @Override public void run() {
            mPlaceHolder.setVisibility(View.GONE);
          }
        }, 50);
      }
    }
    return null;
  }

  /**
   * Receives host messages: what 4 handles login results by sub-code in arg1, what 7 finishes an
   * account switch, and what 264 asks for a switch to the LoginInfo it carries.
   */
  public class MessageHandler extends WeakActivityListener {
    public MessageHandler(Activity thisActivity) {
      super(thisActivity);
    }

    @Override public void onEvent2(WeakActivityListener a, Object b) {
      Message msg = (Message) b;
      switch (msg.what) {
        case 4:
          // Several sub-codes show a toast first, and code 7 clears the cached account first; all
          // of them then share the same login handling.
          switch (msg.arg1) {
            case 1:
            case 11:
              handleLoginMessage(msg);
              break;
            case 5:
              ToastUtil.showToast(WorkbenchFragment.this.getAppContext(), R.string.IDS_PERSON_ACCOUNT_OFFLINE_COMPANY);
              handleLoginMessage(msg);
              break;
            case 6:
              ToastUtil.showToast(WorkbenchFragment.this.getAppContext(), R.string.IDS_PERSON_ACCOUNT_OFFLINE_PERSON);
              handleLoginMessage(msg);
              break;
            case 7:
              PersonAccountCache.clearAccount();
              handleLoginMessage(msg);
              break;
            case 15:
              ToastUtil.showToast(WorkbenchFragment.this.getAppContext(), R.string.IDS_LOGIN_AUTHEN_EXPIRATION);
              handleLoginMessage(msg);
              break;
            default:
              break;
          }
          break;
        case 7:
          maskView.setVisibility(View.VISIBLE);
          fadeOutMask();
          if (msg.obj != null && msg.obj instanceof LoginInfo) {
            LoginInfo accountState = (LoginInfo) msg.obj;
            // Any non-zero arg1 or arg2 sends the user back to login and finishes the host
            // activity; the account refresh below is skipped.
            if (msg.arg1 != 0 || msg.arg2 != 0) {
              WorkbenchFragment.this.startActivity(new Intent(WorkbenchFragment.this.getActivity(), LoginActivity.class));
              WorkbenchFragment.this.getActivity().finish();
              break;
            }
            if (accountState.loginType == ACCOUNT_TYPE_PERSONAL) {
              // A personal account with a zero result opens the personal account screen and
              // finishes the host, passing on any join parameters that joinOrganization attached
              // to the account.
              if (msg.arg1 == 0 && msg.arg2 == 0) {
                Intent intent = new Intent(WorkbenchFragment.this.getActivity(), PersonAccountActivity.class);
                if (accountState.extra != null && accountState.extra instanceof JoinParams) {
                  JoinParams joinParams = (JoinParams) accountState.extra;
                  intent.putExtra("action", joinParams.action);
                  intent.putExtra("code", joinParams.code);
                  intent.putExtra("cid", joinParams.cid);
                }
                WorkbenchFragment.this.startActivity(intent);
                WorkbenchFragment.this.getActivity().finish();
                break;
              }
            } else if (mainFrame != null) {
              QRCodeService.getInstance(mainFrame);
            }
          }

          // Cancels a pending mask fade timer from showMaskView before the account data below is
          // reloaded.
          if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
          }
          currentAccount = UserSession.getInstance().getCurrentAccount();
          mTitleName.setText(currentAccount.companyName);
          // The channel list is reloaded with refresh set, so the adapter picks the selection for
          // the new account.
          needsRefresh = true;
          loadChannelList(needsRefresh);
          reloadWebPageDelayed();
          refreshCoreData();
          refreshUnreadCount();
          if (IxrarelService.getInstance() != null) {
            IxrarelService.getInstance().reloadAccountData();
          }
          // Unlike the guarded call above, this one assumes a IxrarelService instance exists.
          IxrarelService.getInstance().refreshCache();
          break;
        case 264:
          if (msg.obj instanceof LoginInfo) {
            LoginInfo accountState = (LoginInfo) msg.obj;
            // A missing company name is taken from the synced corp account before switching, so
            // the mask can show it.
            if (TextUtils.isEmpty(accountState.companyName) && !TextUtils.isEmpty(accountState.account)) {
              CorpAccount corpAccount = ServiceLocator.getSyncStore().findNoteByAltId(accountState.account);
              if (corpAccount != null) {
                accountState.companyName = corpAccount.getCorpName();
              }
            }
            switchAccount(accountState);
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Join request values that travel on LoginInfo.extra from joinOrganization to the what 7
   * handler.
   */
  class JoinParams {
    public String action = null;
    public String code = null;
    public String cid = null;

    public JoinParams(String action, String code, String cid) {
      super();
      this.action = action;
      this.code = code;
      this.cid = cid;
    }
  }

}
