/*
 * Shows the signed-in user's personal account page: name, phone or email, avatar, fan level and an
 * unread-award badge, with links to the vcard, share, about, support and settings pages.
 * `onCreate` inflates and binds the layout, registers for the event bus and language changes,
 * fills the views from the cached account, and asks the service to update the vcard on an io
 * thread. Account updates arrive later through `eventMssageListUpdataMsg`, which stores them in
 * `PersonAccountHolder` and re-fills the views. Fan info is fetched separately and applied through
 * a `Handler`. A language change re-inflates and re-binds everything. `onDestroy` undoes both
 * registrations.
 */
package com.ixrarel.mobile.android.ui.personaccount.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.ActivityTransitions;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.share.ShareDialog;
import com.ixrarel.mobile.android.app.AppConfig;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.lanage.LanguageItem;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.model.ImAccount;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.listener.ProgressListener;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.PageRouter;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.option.activity.SettingsActivity;
import com.ixrarel.mobile.android.ui.personaccount.presenter.PersonAccountHolder;
import com.ixrarel.mobile.android.ui.personaccount.cache.PersonAccountCache;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.apiframework.model.account.BaseResponse2;
import com.ixrarel.mobile.apiframework.model.account.FansInfoResponse;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class PersonAccountSelfActivity extends BaseActivity implements LanguageManager.LanguageListener {

    /**
     * Latest account shown, taken either from `PersonAccountHolder` or from an account event.
     */
    private ImAccount vcardInfo;
    /**
     * Chooses between two layouts: when true, a single phone line in `tv_pic_account`; when false,
     * separate phone and email lines.
     */
    private boolean isModifyEnabled;
    /**
     * Set to "1" or "2" by the fan-info callback; it stays null until then, or if the level is
     * neither value. It is passed as the `FANSLEVEL` extra to the vcard page.
     */
    private String fansLevel;
    /**
     * Null until `getPhotoListFragment()` looks it up, so the award click and fan-info callback
     * depend on that having run.
     */
    TextView unreadBadge = null;
    private ImageView fansGrayIcon;
    private ImageView fansOrangeIcon;
    /**
     * The no-argument `Handler` uses the looper of the thread that creates the activity, which is
     * the main thread. Runnables posted to it can therefore touch views.
     */
    private Handler handler = new Handler();

    @BindView(R.id.pict_account_name)
    JVIEWTextView tv_pic_name;
    @BindView(R.id.pic_account_phone)
    JVIEWTextView tv_pic_account;
    @BindView(R.id.title_textview_name)
    JVIEWTextView mTvTitleName;
    @BindView(R.id.title_button_oper)
    Button mBtnRight;
    @BindView(R.id.title_textview_return)
    TextView mTvRightText;
    @BindView(R.id.persaccount_email)
    JVIEWTextView mTvEmail;
    @BindView(R.id.persaccount_phone)
    JVIEWTextView mTvPhone;

    @BindView(R.id.personaccount_share)
    LinearLayout personaccountShare;
    @BindView(R.id.personaccount_vcard_info)
    ImageView mAvatarView;

    @BindView(R.id.personaccount_rl_account)
    RelativeLayout personaccountRlAccount;

    @BindView(R.id.personaccount_settings)
    RelativeLayout personaccountSettings;
    @BindView(R.id.personaccount_kefu)
    RelativeLayout personaccountKefu;

    public PersonAccountSelfActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @OnClick
    public void onClick() {
        self().finish();
    }

    /**
     * One handler for several ids, told apart by `v.getId()`; any id not listed does nothing.
     */
    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personaccount_rl_account:
                Intent intent = new Intent(self(), PersonAccountVcardInfoActivity.class);
                intent.putExtra("FANSLEVEL", fansLevel);
                startActivity(intent);

                // Tracking event for opening the vcard: the account id comes from
                // `PersonAccountCache`, while `cid`, `uid` and the extra params are null.
                EventParams eventParams = new EventParams()
                        .put("aid", PersonAccountCache.getAccountId())
                        .put("cid", null).put("uid", null).put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "personal_account").put("event_id", "go_vcard")
                        .put("event_entrance", "me_icon").put("action_tag", "click")
                        .put("event_param1", null).put("event_param2", null)
                        .put("event_param3", null).put("event_param_other", null);
                StatAgent.track((byte) 8, eventParams);

                break;
            case R.id.personaccount_share:
                // `shareType` is a static field, so it is set before the dialog is built and
                // affects any `ShareDialog` created afterwards.
                ShareDialog.shareType = 1;
                ShareDialog sharedialog = new ShareDialog(self());
                if (sharedialog.isShowing()) {
                    sharedialog.dismiss();
                }
                sharedialog.show();
                break;
            case R.id.personaccount_award_details:
                Intent intentAbout = PageRouter.openAboutPage(this);
                if (intentAbout != null) {
                    startActivity(intentAbout);
                    ActivityTransitions.noAnimation((Context) this);
                }
                // The badge is hidden at once without waiting for the server. If `setFansRead`
                // fails, the error is only logged and the badge stays hidden until the page is
                // rebuilt.
                if (unreadBadge.getVisibility() == View.VISIBLE) {
                    ProgressListener<String> callback = new ProgressListener<String>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onFailure(BaseResponse2 error) {
                            Logger.error("callbackSetFansRead error code: %d error params: %s", error.code, error.error.params);
                        }

                        @Override
                        public void onSuccess(String message) {
                        }
                    };
                    IxrarelService.getInstance().setFansRead("0", callback);
                    unreadBadge.setVisibility(View.INVISIBLE);
                }

                break;
            case R.id.personaccount_kefu:

                // With `loginState` equal to 4, a toast is shown and the support browser page is
                // not opened.
                if (AppState.loginState == 4) {
                    Toast.makeText(self(), R.string.IDS_OTHER_00147, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent browserIntent = PageRouter.openBrowserPage(getApplicationContext());
                startActivity(browserIntent);

                break;
            case R.id.personaccount_settings:
                Intent intentSet = new Intent(self(), SettingsActivity.class);
                intentSet.putExtra("personAccountTag", "personaccount");
                startActivity(intentSet);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before `ButterKnife.bind`, and binding must finish
        // before `getPhotoListFragment()` touches the bound views.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.personaccount_self_layout);
        ButterKnife.bind(this);

        // Registering for the event bus is what lets `eventMssageListUpdataMsg` receive account
        // updates; `onDestroy` unregisters it.
        PatchApplication.getInstance().getEventBus().register(this);
        LanguageManager.addListener(this);

        getPhotoListFragment();

        getContainer();
    }


    @Override
    public void onBeforeLayout() {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in `onCreate`, so the bus and `LanguageManager` stop
        // holding this activity.
        super.onDestroy();
        PatchApplication.getInstance().getEventBus().unregister(this);
        LanguageManager.removeListener(this);
    }

    /**
     * Opens the account-switch page and logs it. Unlike the vcard event, `aid` is read from
     * `StatAgent`'s common params and stays null if those params or their map are absent. Here
     * `cid` and `uid` are empty strings instead of null.
     */
    @OnClick
    public void onClickSwitchPage() {
        Intent intentSwitch = new Intent(self(), PersonAccountSwitchPageActivity.class);
        startActivity(intentSwitch);
        EventParams eventParams;
        String aid = null;
        if (StatAgent.commonParams != null && StatAgent.commonParams.getMap() != null) {
            aid = (String) StatAgent.commonParams.getMap().get("aid");
        }
        eventParams = new EventParams()
                .put("aid", aid)
                .put("cid", "").put("uid", "").put("event_stamp", StatAgent.getTimestamp())
                .put("product_tag", "personal_account").put("event_id", "switch_account")
                .put("event_entrance", "title_right_btn").put("action_tag", "click")
                .put("event_param1", AppState.tabName).put("event_param2", null)
                .put("event_param3", null).put("event_param_other", null);
        StatAgent.track((byte) 8, eventParams);

    }

    @Override
    public String getPageTag() {
        return null;
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public void onItemClick2(LanguageItem item) {
        initLanguage();
        this.setContentView(R.layout.personaccount_self_layout);
        ButterKnife.bind(this);

        getPhotoListFragment();
        getContainer();
    }

    private void getContainer() {
        // the login's account id (a personal account's own), as the card's ask names it (loginId)
        String accountId = UserSession.getInstance().getLoginInfo().loginId;
        // `subscribeOn(Schedulers.io())` runs `updateVcard` on an io thread instead of the main
        // thread. The observable emits nothing and the empty `subscribe()` only starts it.
        buildUpdateObservable(accountId, true).subscribeOn(Schedulers.io()).subscribe();
    }

    private Observable<Void> buildUpdateObservable(final String accountId, final boolean visible) {
        // The observable never calls `onNext`, `onCompleted` or `onError`; its only effect is the
        // `updateVcard` call made on subscription.
        return Observable.create(new Observable.OnSubscribe<Void>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(Subscriber<? super Void> subscriber) {
                IxrarelService.getInstance().updateVcard(accountId, visible);
            }
        });
    }

    /**
     * Delivered on the main thread, so views can be set directly. Events with a null envelope or a
     * non-`ImAccount` extra are ignored. A valid account is stored in `PersonAccountHolder` so
     * later rebuilds start from it.
     */
    @Subcriber(tag = "event_account_vcard", threadMode = ThreadMode.MainThread)
    public void eventMssageListUpdataMsg(Envelope envelope) {
        if (envelope == null || !(envelope.getExtra() instanceof ImAccount)) {
            return;
        }
        vcardInfo = (ImAccount) envelope.getExtra();
        if (vcardInfo != null) {
            PersonAccountHolder.setAccount(vcardInfo);
            bindAccount(vcardInfo);
        }
    }

    /**
     * Sets up the title bar and fills the page from the cached account. It then looks up the fan
     * icons and badge, which must exist before `getContainerId2()` starts the fetch whose callback
     * uses them.
     */
    private void getPhotoListFragment() {
        mBtnRight.setVisibility(View.GONE);
        mTvRightText.setVisibility(View.VISIBLE);
        mTvRightText.setText(getResources().getString(R.string.IDS_PERSON_ACCOUNT_SWITCH_NAME));
        // The colour comes from another module's `R` class, `com.prilaria.R`, and is applied only
        // if the lookup returns a state list.
        ColorStateList stateList = getResources().getColorStateList(com.prilaria.R.color.person_account_common_blue);
        if (stateList != null) {
            mTvRightText.setTextColor(stateList);
        }
        mTvTitleName.setText(com.prilaria.R.string.IDS_OTHER_00004);
        // isModifyEnabled is read before bindAccount(), which picks the lines to fill by it.
        isModifyEnabled = AppConfig.getFunction(AppConfig.FunctionType.PERSONAL_ACCOUNT_MODIFY, Boolean.class);
        vcardInfo = PersonAccountHolder.getAccount();
        bindAccount(vcardInfo);

        // This runs after `bindAccount`, so the visibilities set here replace the ones
        // `bindAccount` chose.
        if (!isModifyEnabled) {
            mTvPhone.setVisibility(View.VISIBLE);
            mTvEmail.setVisibility(View.VISIBLE);
            tv_pic_account.setVisibility(View.GONE);

        } else {
            mTvEmail.setVisibility(View.GONE);
            mTvPhone.setVisibility(View.GONE);
            tv_pic_account.setVisibility(View.VISIBLE);
        }

        fansOrangeIcon = (ImageView) findViewById(R.id.fanslevel_orange);
        fansGrayIcon = (ImageView) findViewById(R.id.fanslevel_gray);
        unreadBadge = (TextView) findViewById(R.id.personalaccount_unread);
        getContainerId2();
    }

    /**
     * A null account leaves every view unchanged. In the non-modify layout, each line is shown
     * only when its value is non-empty. For example, a phone label of "Phone: " and a phone of
     * "123" give "Phone: 123", while an empty email hides `mTvEmail`.
     */
    private void bindAccount(ImAccount account) {
        if (null != account) {
            tv_pic_name.setText(account.getName());
            if (!isModifyEnabled) {
                boolean isEmailEmpty = TextUtils.isEmpty(account.getEmail());
                boolean isPhoneEmpty = TextUtils.isEmpty(account.getPhone());
                mTvEmail.setVisibility(isEmailEmpty ? View.GONE : View.VISIBLE);
                mTvPhone.setVisibility(isPhoneEmpty ? View.GONE : View.VISIBLE);
                tv_pic_account.setVisibility(View.GONE);
                StringBuilder sb = new StringBuilder();
                String str = "";
                if (!isPhoneEmpty) {
                    String phone = account.getPhone();
                    str = sb.append(getResources().getString(R.string.IDS_PERSONAL_PHONE)).append(phone).toString();
                    mTvPhone.setText(str);
                }

                if (!isEmailEmpty) {
                    String email = account.getEmail();
                    // Clears the builder before reusing it. If a phone line was built, `str`
                    // equals the builder's whole content; otherwise `str` is "" and the builder is
                    // already empty, so deleting 0 characters is correct.
                    sb.delete(0, str.length());
                    str = sb.append(getResources().getString(R.string.IDS_PERSONAL_EMAIL)).append(email).toString();
                    mTvEmail.setText(str);
                }
            } else {
                mTvEmail.setVisibility(View.GONE);
                mTvPhone.setVisibility(View.GONE);
                tv_pic_account.setVisibility(View.VISIBLE);
                tv_pic_account.setText(account.getPhone());
            }
            loadAvatar(account);
        }
    }

    private void loadAvatar(ImAccount account) {
        // The avatar path is `baseDir/<accountId>/UserPhotos/<name>`. For example, id "42" and
        // name "Ann" give `baseDir/42/UserPhotos/Ann`. A null drawable means no usable file was
        // found.
        String file = AppUtils.baseDir + "/" + account.getAccountId() + "/UserPhotos/" + account.getName();
        Drawable avatar = CommonUtils.getSafeImageDrawable(self(), file);
        if (avatar == null) {
            // no stored photo: build a generated avatar from the account's name
            int w = getResources().getDimensionPixelOffset(R.dimen.vcard_icon_width);
            ImLocContact locContact = new ImLocContact();
            locContact.name = account.getName();
            locContact.accountId = account.getAccountId();
            Bitmap avBmp = CommonUtils.getUserAvatarBitmap(locContact, w);
            avatar = new BitmapDrawable(getResources(), avBmp);
        }
        mAvatarView.setImageDrawable(avatar);
    }

    /**
     * Fetches fan info and applies it through `handler`, so view updates run on the main thread
     * whatever thread calls `onSuccess`. A null `fansInfo` changes nothing.
     */
    private void getContainerId2() {
        ProgressListener<FansInfoResponse> callback = new ProgressListener<FansInfoResponse>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFailure(BaseResponse2 error) {
                Logger.error("callbackByGetFansInfo error code: %d error params: %s", error.code, error.error.params);
            }

            @Override
            public void onSuccess(final FansInfoResponse response) {
                if (response.fansInfo != null) {
                    handler.post(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            // The badge is shown while the award notice is unread; the about-page
                            // click then clears it.
                            if (!response.fansInfo.isRead) {
                                unreadBadge.clearAnimation();
                                unreadBadge.setVisibility(View.VISIBLE);
                            }

                            // Level 1 shows the gray icon and level 2 the orange one;
                            // `String.format("%d", 2)` gives "2". Any other level leaves
                            // `fansLevel` and both icons as they were.
                            if (response.fansInfo.fansLevel == 1) {
                                fansLevel = String.format("%d", 1);
                                fansGrayIcon.clearAnimation();
                                fansGrayIcon.setVisibility(View.VISIBLE);
                            } else if (response.fansInfo.fansLevel == 2) {
                                fansLevel = String.format("%d", 2);
                                fansOrangeIcon.clearAnimation();
                                fansOrangeIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        };
        // The callback is the only consumer of the result; a failure is just logged, and the badge
        // and icons stay in their layout defaults.
        IxrarelService.getInstance().fetchFansInfo("0", callback);
    }
}
