/*
 * Builds and runs the personal tab screen. It shows the current contact's account, name and
 * avatar, plus the fans-level icons, an unread badge, an edition hint, an update badge and a help
 * badge, and it sends taps on its rows to other screens. ButterKnife binds three views in
 * onCreateView. initFragment then registers with a shared event bus and calls initJoinPoint, which
 * finds the remaining views, fills them from UserSession and starts the fans-info request.
 * onStart, onResume and onHiddenChanged read session and AppState values again. onDestroyView
 * removes the bus registration that initFragment added.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prilaria.R;
import com.teldalin.campo.page.PageManager;
import com.ixrarel.android.uiframwork.ActivityTransitions;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.image.glide.RoundedImageTarget;
import com.ixrarel.android.uiframwork.share.ShareDialog;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.app.AppConfig;
import com.ixrarel.mobile.android.listener.ProgressListener;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.MapConfig;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.CompanyInfo;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.AnalyticsHelper;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.pub.common.PageRouter;
import com.ixrarel.mobile.android.ui.message.router.LinkRouter;
import com.ixrarel.mobile.android.ui.personaccount.activity.PersonAccountSwitchPageActivity;
import com.ixrarel.mobile.android.ui.personaccount.cache.PersonAccountCache;
import com.ixrarel.mobile.android.ui.mainframe.fragment.MainFragment;
import com.ixrarel.mobile.android.ui.vcard.activity.MyVcardInfoActivity;
import com.ixrarel.mobile.android.ui.vcard.activity.VcardInfoCompanyActivity;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.apiframework.model.account.BaseResponse2;
import com.ixrarel.mobile.apiframework.model.account.FansInfoResponse;
import com.ixrarel.track.annotation.TrackAnnotation;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import control.EBEventBus;
import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

/**
 * Works as a fragment through MainFragment even though its name says activity. A single onClick
 * handles every row that initJoinPoint wires, choosing the action by the view id.
 */
public class PersonalActivity extends MainFragment implements View.OnClickListener {
  /**
   * Bound by ButterKnife in onCreateView. initJoinPoint hides it and shows mTvRightText in its
   * place.
   */
  @BindView(com.ixrarel.mobile.android.ixrarel.R.id.title_button_oper) Button mBtnRight;
  @BindView(com.ixrarel.mobile.android.ixrarel.R.id.tv_text_oper) TextView mTvRightText;
  View kefuView;
  /**
   * ButterKnife binds this as an optional view, so it stays null when the layout has no
   * personal_mycompany_edition view. updateEdition sets its visibility.
   */
  @BindView(com.ixrarel.mobile.android.ixrarel.R.id.personal_mycompany_edition) TextView myCompanyEdition = null;
  ImageView avatarImage;
  /**
   * Created with the fragment, so it uses the looper of the thread that builds the fragment.
   * loadFansInfo posts its view changes through it instead of changing views inside the network
   * callback.
   */
  private Handler handler = new Handler();
  TextView corpText;
  /**
   * Made visible by loadFansInfo when the fans info is unread. Hidden again when the
   * fans_award_details row is tapped.
   */
  TextView unreadBadge = null;
  private JVIEWTextView titleText;
  private Button returnButton;
  private Button logoutButton;
  private JVIEWTextView nameText;
  private JVIEWTextView accountText;
  private TextView newBadge;
  private TextView kefuNewBadge = null;
  private ImageView orangeFansLevel;
  private ImageView grayFansLevel;
  /**
   * Shown and clickable only when MapConfig reports isExtraFalse. Otherwise it keeps the layout's
   * own visibility and has no click listener.
   */
  private RelativeLayout pluginTestLayout = null;
  /**
   * Nothing in this class assigns it. onHiddenChanged collapses it only when it is non-null and
   * visible.
   */
  RelativeLayout containerLayout;

  /**
   * Takes the view built by MainFragment and, when it exists, paints it with bgcolor.
   * ButterKnife.bind then fills mBtnRight, mTvRightText and myCompanyEdition and hooks the
   * tv_text_oper click through PersonalActivity_ViewBinding. initJoinPoint reads mBtnRight and
   * mTvRightText, so this binding must be in place before initJoinPoint runs.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    if (view != null) {
      view.setBackgroundColor(getResources().getColor(R.color.bgcolor));
    }
    ButterKnife.bind(this, view);
    return view;
  }

  @Override protected int getLayoutId() {
    return com.ixrarel.mobile.android.ixrarel.R.layout.personal_layout;
  }

  /**
   * Registers on the event bus before building the views, so onEventMainThread can receive events
   * from then on.
   */
  @Override protected void initFragment(Bundle savedInstanceState) {
    super.initFragment(savedInstanceState);
    // The bus is a static field shared with other code. Whoever finds it null creates it, and
    // later fragments reuse the same bus.
    if (NetdiskEventPoster.eventBus == null) {
      NetdiskEventPoster.eventBus = EBEventBus.createEventBus(true);
    }
    NetdiskEventPoster.eventBus.register(this);
    initJoinPoint();
  }

  /**
   * Opens the account-switch page, then records a click event with StatAgent. The event carries
   * the account id from PersonAccountCache, empty cid and uid values, and the current tab name.
   */
  @OnClick(com.ixrarel.mobile.android.ixrarel.R.id.tv_text_oper) public void onClickSwitchPage() {
    Intent intent = new Intent(getActivity(), PersonAccountSwitchPageActivity.class);
    startActivity(intent);
    StatAgent.record((byte) 8, new EventParams().put("aid", PersonAccountCache.getAccountId())
        .put("cid", "")
        .put("uid", "")
        .put("event_stamp", StatAgent.getTimestamp())
        .put("product_tag", "personal_account")
        .put("event_id", "switch_account")
        .put("event_entrance", "title_right_btn")
        .put("action_tag", "click")
        .put("event_param1", AppState.tabName)
        .put("event_param2", null)
        .put("event_param3", null)
        .put("event_param_other", null));
  }

  /**
   * obj must be a ContactInfo2 or null; any other type throws ClassCastException at the cast. The
   * method acts only when the contact's userId matches the session user. The account text is then
   * taken from the session's current contact, not from obj.
   */
  public void onAccountChanged(Object obj) {
    ContactInfo2 contactInfo = (ContactInfo2) obj;
    if (contactInfo != null && UserSession.getInstance().getUserId().equals(contactInfo.userId)) {
      if (null != avatarImage) {
        refreshAvatar();
      }
      if (accountText != null) {
        accountText.setText(UserSession.getInstance().getCurrentContact().accountName);
      }
    }
  }

  /**
   * Sets the enterprise label in two steps. First, a single-type level or a maxLevel of -1 gives
   * an empty text, and any other level gives IDS_PERSONAL_COR_TEXT. Second, if the
   * ENTERPRISE_AUTHENTICATION function is off, the text is cleared whatever the level. Example:
   * maxLevel -1 gives "", and any level with the flag off also gives "". onStart calls this.
   */
  public void updateCorpText() {
    if (corpText != null) {
      CompanyInfo company = UserSession.getInstance().getCompany();
      if (CommonUtils.isSingleType(company.maxLevel) || company.maxLevel == -1) {
        corpText.setText("");
      } else {
        corpText.setText(com.ixrarel.mobile.android.ixrarel.R.string.IDS_PERSONAL_COR_TEXT);
      }
      if (!AppConfig.getFunction(AppConfig.FunctionType.ENTERPRISE_AUTHENTICATION, Boolean.class)) {
        corpText.setText("");
      }
    }
  }

  @Override public void onPause() {
    super.onPause();
  }

  /**
   * Account, name, avatar and badges are re-read on every resume so changes made on other screens
   * show up.
   */
  @Override @TrackAnnotation public void onResume() {
    super.onResume();

    showContactNames();

    refreshAvatar();

    updateRedDots();
  }

  /**
   * Finds every view in the root except the three that ButterKnife binds, fills the account and
   * name from UserSession, and sets this fragment as the click listener for the menu rows. It ends
   * by updating the edition hint and starting the fans-info request. Each view field must be
   * assigned before the step that reads it.
   */
  public void initJoinPoint() {
    mBtnRight.setVisibility(View.GONE);
    mTvRightText.setVisibility(View.VISIBLE);
    mTvRightText.setText(getResources().getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_PERSON_ACCOUNT_SWITCH_NAME));

    pluginTestLayout = (RelativeLayout) findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.personal_plugintest);
    // Only when isExtraFalse is true do the plugin-test row and its divider become visible and the
    // row become clickable.
    if (MapConfig.getInstance().isExtraFalse()) {
      pluginTestLayout.setVisibility(View.VISIBLE);
      findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.plugintest_line).setVisibility(View.VISIBLE);
      pluginTestLayout.setOnClickListener(this);
    }
    titleText = (JVIEWTextView) findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.title_textview_name);
    titleText.setText(getResources().getString(R.string.IDS_OTHER_00004));
    returnButton = (Button) findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.title_button_return);
    logoutButton = (Button) findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.hset_button_logout);
    findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.hset_rl_account).setOnClickListener(this);
    newBadge = (TextView) findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.hset_textview_new);
    accountText = (JVIEWTextView) findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.hset_textview_account);

    // At first the account is set only when both the contact and its accountName are non-null, so
    // a missing contact leaves the layout's text in place.
    ImLocContact contact = UserSession.getInstance().getCurrentContact();
    if (contact != null && contact.accountName != null) {
      accountText.setText(contact.accountName);
    }
    nameText = (JVIEWTextView) findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.hset_textview_name);
    // This shows the session nickname. showContactNames later replaces it with contact.displayName
    // on each resume and on each unhide.
    if (UserSession.getInstance().getNickname() != null) {
      nameText.setText(UserSession.getInstance().getNickname());
    }

    returnButton.setVisibility(View.GONE);

    kefuNewBadge = (TextView) findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.kefu_textview_new);

    avatarImage = (ImageView) findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.hset_imageview_icon);
    corpText = (TextView) findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.corpTextView);
    // Must come after avatarImage is assigned just above, because refreshAvatar reads its drawable
    // when the fragment is not visible.
    refreshAvatar();
    findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.personal_settings).setOnClickListener(this);
    findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.personal_share).setOnClickListener(this);
    findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.fans_award_details).setOnClickListener(this);
    findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.personal_myfiles).setOnClickListener(this);
    findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.personal_mycompany).setOnClickListener(this);
    findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.personal_mywallet).setOnClickListener(this);
    kefuView = findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.personal_kefu);
    kefuView.setOnClickListener(this);

    // The wallet row already has its listener, but once hidden with GONE it receives no taps.
    if (!AppConfig.getFunction(AppConfig.FunctionType.WALLET_SERVICE, Boolean.class)) {
      findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.personal_mywallet).setVisibility(View.GONE);
    }

    // Reads myCompanyEdition, which ButterKnife set in onCreateView.
    updateEdition();

    orangeFansLevel = (ImageView) findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.fanslevel_orange);
    grayFansLevel = (ImageView) findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.fanslevel_gray);
    unreadBadge = (TextView) findViewInRoot(com.ixrarel.mobile.android.ixrarel.R.id.personal_unread);
    // Runs last because the callback writes to unreadBadge, grayFansLevel and orangeFansLevel,
    // which are assigned just above.
    loadFansInfo();
  }

  /**
   * Requests the fans info for the session account. On success it posts one runnable through
   * handler that can only turn views on: the unread badge when isRead is false, the gray icon for
   * level 1 and the orange icon for level 2. Example: level 2 with isRead false shows the unread
   * badge and the orange icon. On failure it only logs, and the logger reads resp.error.params.
   */
  private void loadFansInfo() {
    ProgressListener<FansInfoResponse> callback = new ProgressListener<FansInfoResponse>() {
      @Override public void onFailure(BaseResponse2 resp) {

        Logger.error("callbackByGetFansInfo error code: %d error params: %s", resp.code, resp.error.params);
      }

      @Override public void onSuccess(final FansInfoResponse response) {
        if (response.fansInfo != null) {
          handler.post(new Runnable() {
            @Override public void run() {

              if (!response.fansInfo.isRead) {
                unreadBadge.clearAnimation();
                unreadBadge.setVisibility(View.VISIBLE);
              }
              // A level other than 1 or 2 leaves both icons in their current state.
              if (response.fansInfo.fansLevel == 1) {
                grayFansLevel.clearAnimation();
                grayFansLevel.setVisibility(View.VISIBLE);
              } else if (response.fansInfo.fansLevel == 2) {
                orangeFansLevel.clearAnimation();
                orangeFansLevel.setVisibility(View.VISIBLE);
              }
            }
          });
        }
      }
    };

    IxrarelService.getInstance().fetchFansInfo(UserSession.getInstance().getAccountId(), callback);
  }

  /**
   * Shows the current contact's account and name; with no current contact they are left as they
   * are.
   */
  private void showContactNames() {
    ImLocContact contact = UserSession.getInstance().getCurrentContact();
    if (accountText != null && contact != null) {
      accountText.setText(contact.accountName);
    }
    if (nameText != null && contact != null) {
      // Uses displayName, so after a resume this replaces the nickname that initJoinPoint put in
      // nameText.
      nameText.setText(contact.displayName);
    }
  }

  /**
   * Hiding the fragment collapses containerLayout. Showing it again refreshes the names and the
   * edition hint, but not the avatar or the badges; onResume handles those.
   */
  @Override public void onHiddenChanged(boolean hidden) {
    if (hidden && containerLayout != null && containerLayout.getVisibility() == View.VISIBLE) {
      containerLayout.setVisibility(View.GONE);
    }
    if (!hidden) {
      showContactNames();
    }
    if (!hidden) {
      updateEdition();
    }
  }

  /**
   * Shows myCompanyEdition only when all of these hold: settings exist, AppUtils.isOffline is
   * true, the edition is active, and the edition is not both enterprise and active. Example:
   * isOffline true, edition active, not enterprise gives VISIBLE. The same case with an active
   * enterprise edition gives GONE, and a null settings object gives GONE.
   */
  private void updateEdition() {
    ImSettings imSettings = UserSession.getInstance().getCompany();
    // This log call runs before the null check below and logs null when settings or edition are
    // missing.
    Logger.debug("BlueFinch",
        "editionmanage="
            + AppUtils.isOffline
            + ",company="
            + (imSettings == null ? null : imSettings.getEdition())
            + ",isActivate="
            + (imSettings == null || imSettings.getEdition() == null ? null : imSettings.getEdition().isActive()), new Object[0]);

    if (imSettings != null) {
      if (AppUtils.isOffline && imSettings.isEditionActive()) {
        if (imSettings.isEnterpriseEdition() && imSettings.getEdition().isActive()) {
          myCompanyEdition.setVisibility(View.GONE);
        } else {
          myCompanyEdition.setVisibility(View.VISIBLE);
        }
      } else {
        myCompanyEdition.setVisibility(View.GONE);
      }
    } else {
      myCompanyEdition.setVisibility(View.GONE);
    }
  }

  /**
   * Loads the avatar only when a current contact exists, and then only if the fragment is visible
   * or the image has no drawable yet. So the first load happens even while the fragment is hidden,
   * and later reloads happen only while it is visible. avatarImage must be assigned whenever a
   * contact exists.
   */
  private void refreshAvatar() {
    if (UserSession.getInstance().getCurrentContact() != null && (this.isVisible() || avatarImage.getDrawable() == null)) {
      ImageLoader.getInstance()
          .displayAvatar(getActivity(), avatarImage, UserSession.getInstance().getCurrentContact());
    }
  }

  /**
   * Guards both badges on newBadge, so nothing happens before initJoinPoint has run. newBadge is
   * shown only when AppState.updateChoice equals 2. kefuNewBadge is shown only when the help-doc
   * config exists and reports isRefresh. onStart, onResume and the bus event all call this.
   */
  public void updateRedDots() {
    if (null != newBadge) {
      if (AppState.updateChoice == 2) {
        newBadge.setVisibility(View.VISIBLE);
      } else {
        newBadge.setVisibility(View.GONE);
      }

      if (UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().getHelpDoc() != null && UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().getHelpDoc().isRefresh()) {
        kefuNewBadge.setVisibility(View.VISIBLE);
      } else {
        kefuNewBadge.setVisibility(View.GONE);
      }
    }
  }

  /**
   * On a normal start both onStart and onResume run, so updateRedDots runs twice in a row.
   */
  @Override public void onStart() {
    super.onStart();
    updateRedDots();
    updateCorpText();
  }

  /**
   * Chooses the action by view id. Most cases open a screen and then record a StatAgent event with
   * product_tag "personal", entrance "me_label", the current tab name, and cid and uid split from
   * the session user id. Only event_id changes between these cases. The plugin-test case records
   * nothing.
   */
  @Override public void onClick(View v) {
    int resId = v.getId();
    switch (resId) {
      case com.ixrarel.mobile.android.ixrarel.R.id.hset_rl_account: {
        ImLocContact contact = UserSession.getInstance().getCurrentContact();
        Intent it = new Intent(getActivity(), MyVcardInfoActivity.class);
        // Reads the current contact with no null check, so this row needs a contact in the
        // session. Company data is added only when the contact has company info.
        it.putExtra("USERINFO", contact.title);
        if (contact.companyInfo != null) {
          it.putExtra("COMPANYINFO", contact.companyInfo.data);
        }
        startIntent(it);
        EventParams eventParams = new EventParams();
        eventParams.put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()));
        eventParams.put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()));
        eventParams.put("event_stamp", StatAgent.getTimestamp());
        eventParams.put("product_tag", "personal");
        eventParams.put("event_id", "my_vcard");
        eventParams.put("event_entrance", "me_label");
        eventParams.put("action_tag", "click");
        eventParams.put("event_param1", AppState.tabName);
        eventParams.put("event_param2", null);
        eventParams.put("event_param3", null);
        eventParams.put("event_param_other", null);
        StatAgent.record((byte) 8, eventParams);
        break;
      }
      case com.ixrarel.mobile.android.ixrarel.R.id.personal_myfiles: {
        AnalyticsHelper.flush();
        Intent it2 = new Intent(getActivity(), LoacationFIleActivity.class);
        it2.putExtra("InitTableIndex", 1);
        startIntent(it2);
        EventParams eventParams = new EventParams();
        eventParams.put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()));
        eventParams.put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()));
        eventParams.put("event_stamp", StatAgent.getTimestamp());
        eventParams.put("product_tag", "personal");
        eventParams.put("event_id", "my_file");
        eventParams.put("event_entrance", "me_label");
        eventParams.put("action_tag", "click");
        eventParams.put("event_param1", AppState.tabName);
        eventParams.put("event_param2", null);
        eventParams.put("event_param3", null);
        eventParams.put("event_param_other", null);
        StatAgent.record((byte) 8, eventParams);
        break;
      }
      case com.ixrarel.mobile.android.ixrarel.R.id.fans_award_details: {
        Context context = getContext();
        // openAboutPage can return null. The page is started, with no transition animation, only
        // when an intent comes back.
        Intent intent = PageRouter.openAboutPage(context);
        if (null != intent) {
          startActivity(intent);
          ActivityTransitions.noAnimation(context);
        }
        // When the badge is showing, the server is told the fans info is read and the badge is
        // hidden right away. Success does nothing and failure only logs, so the badge stays hidden
        // even if the call fails. INVISIBLE keeps the badge's space in the layout.
        if (unreadBadge.getVisibility() == View.VISIBLE) {
          ProgressListener<String> callback = new ProgressListener<String>() {
            @Override public void onFailure(BaseResponse2 resp) {
              Logger.error("callbackSetFansRead error code: %d error params: %s",
                  resp.code,
                  resp.error.params);
            }

            @Override public void onSuccess(String response) {
            }
          };
          IxrarelService.getInstance().setFansRead(UserSession.getInstance().getAccountId(), callback);
          unreadBadge.setVisibility(View.INVISIBLE);
        }
        break;
      }
      case com.ixrarel.mobile.android.ixrarel.R.id.personal_mycompany: {
        // Passes the session company's raw data string to the company card screen.
        String companyData = UserSession.getInstance().getCompany().data;
        Intent it3 = new Intent(getActivity(), VcardInfoCompanyActivity.class);
        it3.putExtra("COMPANYINFO", companyData);
        startIntent(it3);
        EventParams eventParams = new EventParams();
        eventParams.put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()));
        eventParams.put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()));
        eventParams.put("event_stamp", StatAgent.getTimestamp());
        eventParams.put("product_tag", "personal");
        eventParams.put("event_id", "my_company");
        eventParams.put("event_entrance", "me_label");
        eventParams.put("action_tag", "click");
        eventParams.put("event_param1", AppState.tabName);
        eventParams.put("event_param2", null);
        eventParams.put("event_param3", null);
        eventParams.put("event_param_other", null);
        StatAgent.record((byte) 8, eventParams);
        break;
      }
      case com.ixrarel.mobile.android.ixrarel.R.id.personal_settings: {
        startIntent(new Intent(getActivity(), SettingsActivity.class));
        EventParams eventParams = new EventParams();
        eventParams.put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()));
        eventParams.put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()));
        eventParams.put("event_stamp", StatAgent.getTimestamp());
        eventParams.put("product_tag", "personal");
        eventParams.put("event_id", "setting");
        eventParams.put("event_entrance", "me_label");
        eventParams.put("action_tag", "click");
        eventParams.put("event_param1", AppState.tabName);
        eventParams.put("event_param2", null);
        eventParams.put("event_param3", null);
        eventParams.put("event_param_other", null);
        StatAgent.record((byte) 8, eventParams);
        break;
      }
      case com.ixrarel.mobile.android.ixrarel.R.id.personal_share: {
        // The static share type is set on the class before this dialog is built. The new dialog is
        // then shown.
        ShareDialog.shareType = 1;
        ShareDialog shareDialog = new ShareDialog(getActivity());
        if (shareDialog.isShowing()) {
          shareDialog.dismiss();
        }
        shareDialog.show();
        EventParams eventParams = new EventParams();
        eventParams.put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()));
        eventParams.put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()));
        eventParams.put("event_stamp", StatAgent.getTimestamp());
        eventParams.put("product_tag", "personal");
        eventParams.put("event_id", "recommend");
        eventParams.put("event_entrance", "me_label");
        eventParams.put("action_tag", "click");
        eventParams.put("event_param1", AppState.tabName);
        eventParams.put("event_param2", null);
        eventParams.put("event_param3", null);
        eventParams.put("event_param_other", null);
        StatAgent.record((byte) 8, eventParams);
        break;
      }
      case com.ixrarel.mobile.android.ixrarel.R.id.personal_kefu: {
        // When AppState.connectState is 4, a toast appears and onClick returns, so no event is
        // recorded and no page opens.
        if (AppState.connectState == 4) {
          Toast.makeText(getActivity(), com.ixrarel.mobile.android.ixrarel.R.string.IDS_OTHER_00147, Toast.LENGTH_SHORT).show();
          return;
        } else {
          EventParams eventParams = new EventParams();
          eventParams.put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()));
          eventParams.put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()));
          eventParams.put("event_stamp", StatAgent.getTimestamp());
          eventParams.put("product_tag", "personal");
          eventParams.put("event_id", "customer_help");
          eventParams.put("event_entrance", "me_label");
          eventParams.put("action_tag", "click");
          eventParams.put("event_param1", AppState.tabName);
          eventParams.put("event_param2", null);
          eventParams.put("event_param3", null);
          eventParams.put("event_param_other", null);
          StatAgent.record((byte) 8, eventParams);
          // The event is recorded before the browser page starts.
          startIntent(PageRouter.openBrowserPage(getActivity()));
        }
        break;
      }
      case com.ixrarel.mobile.android.ixrarel.R.id.personal_plugintest: {
        // Opens the plugin test page through LinkRouter with both flags true.
        LinkRouter.openLink(getActivity(), PageManager.PLUGIN_TEST_PAGE, true, true);
        break;
      }
      case com.ixrarel.mobile.android.ixrarel.R.id.personal_mywallet: {
        // Builds the intent from openFeedbackPage with the app context. It then sets the class
        // name again against the fragment's context, keeping the same component class, so the
        // intent must have a component. The intent is started with no transition animation.
        Context c = getAppContext();
        Intent i = PageRouter.openFeedbackPage(c);
        i.setClassName(getContext(), i.getComponent().getClassName());
        i.putExtra("startAnimTypeWhat", 1);
        i.putExtra("transFlag", "0");
        super.startActivity(i);
        ActivityTransitions.noAnimation(getContext());

        // statistics
        EventParams eventParams4wallet = new EventParams();
        eventParams4wallet.put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()));
        eventParams4wallet.put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()));
        eventParams4wallet.put("event_stamp", StatAgent.getTimestamp());
        eventParams4wallet.put("product_tag", "personal");
        eventParams4wallet.put("event_id", "wallet");
        eventParams4wallet.put("event_entrance", "me_label");
        eventParams4wallet.put("action_tag", "click");
        eventParams4wallet.put("event_param1", AppState.tabName);
        eventParams4wallet.put("event_param2", null);
        eventParams4wallet.put("event_param3", null);
        eventParams4wallet.put("event_param_other", null);
        StatAgent.record((byte) 8, eventParams4wallet);
      }
      // Reached by ids not listed above, and also by the wallet case, which has no break and falls
      // through to here, where it only breaks.
      default:
        break;
    }
  }

  /**
   * Every row that opens a screen through this helper goes through a single startActivity call.
   */
  private void startIntent(Intent i) {
    startActivity(i);
  }

  /**
   * Runs on the main thread for the "default_tag" subscription; only the event whose toString
   * equals AppState.versionKey refreshes the badges.
   */
  @Subcriber(tag = "default_tag", threadMode = ThreadMode.MainThread) public void onEventMainThread(Object obj) {
    if (obj.toString().equals(AppState.versionKey)) {
      updateRedDots();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Undoes the registration made in initFragment. The static bus itself stays alive for other
   * users.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    if (NetdiskEventPoster.eventBus != null) {
      NetdiskEventPoster.eventBus.unregister(this);
    }
  }
}
