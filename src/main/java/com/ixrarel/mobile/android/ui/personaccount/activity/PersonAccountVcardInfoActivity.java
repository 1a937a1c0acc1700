/*
 * Shows the signed-in user's profile card (name, sex, email, mobile, avatar) and opens pages where
 * the name, sex, phone or email can be changed. On creation it binds the views, registers with the
 * app event bus and, only if onItemClick2 returns true for the new handler, sets up the title bar
 * and pull-to-refresh and starts a first refresh. refreshVcard draws the account held by
 * PersonAccountHolder at once, then runs IxrarelService.updateVcard on an IO thread. The result
 * comes back as an Envelope tagged "event_account_vcard" on the main thread, which ends the
 * refresh animation, redraws the card and may clear PersonAccountCache. ActivityHandler passes
 * each message to the presenter and, for what 768, schedules another refresh; clientState holds
 * that timer so onDestroy can cancel it along with the event-bus registration.
 */
package com.ixrarel.mobile.android.ui.personaccount.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.pull2refresh.PtrClockRefreshFrameLayout;
import com.ixrarel.android.uiframwork.pull2refresh.PtrFrame;
import com.ixrarel.android.uiframwork.pull2refresh.PtrHandler;
import com.ixrarel.mobile.android.app.AppConfig;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImAccount;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.PageRouter;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.personaccount.cache.PersonAccountCache;
import com.ixrarel.mobile.android.ui.personaccount.presenter.PersonAccountContract;
import com.ixrarel.mobile.android.ui.personaccount.presenter.PersonAccountPresenter;
import com.ixrarel.mobile.android.ui.personaccount.presenter.PersonAccountHolder;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The presenter is created through createPresenter and also kept in a field, because the inner
 * handler forwards messages to it directly.
 */
public class PersonAccountVcardInfoActivity extends BaseActivity<PersonAccountPresenter> implements PersonAccountContract {

    /**
     * Set only in createPresenter; ActivityHandler calls it for every message, so it must be set
     * before the handler receives one.
     */
    private PersonAccountPresenter presenter;

    /**
     * Last account delivered by the event bus; null until the first event. clickSexView and
     * clickPhoneView read it, so before then they fall back to empty values or open nothing.
     */
    private ImAccount imAccount;
    @BindView(R.id.personaccount_vard_name_textview)
    TextView mTitleName;
    /**
     * Subscription of the pending two-second retry timer; replaced on each retry and cancelled in
     * onDestroy.
     */
    private Subscription clientState;

    @BindView(R.id.vcard_signature_textview)
    TextView mTvName;
    @BindView(R.id.personaccount_tv_sex)
    TextView mTvSex;
    @BindView(R.id.vcard_tel_textview)
    TextView telTextView;
    @BindView(R.id.vard_account_textview)
    TextView accoutTextView;
    @BindView(R.id.vcard_info_mail_textview)
    TextView mMailTextview;

    @BindView(R.id.vcard_phone_textview)
    TextView phoneTextView;
    @BindView(R.id.tv_personaccount_text_oper)
    TextView mTvRightText;
    @BindView(R.id.personaccount_vard_photo_imageview)
    ImageView photoImageView;
    @BindView(R.id.vard_sex_type_imageview)
    ImageView mIVSexType;
    @BindView(R.id.personaccount_vcard_name)
    RelativeLayout mLayoutName;
    @BindView(R.id.personaccount_vcard_sex)
    RelativeLayout mLayoutSex;
    @BindView(R.id.personaccount_vard_phone_lnout)
    RelativeLayout mLayoutPhone;
    @BindView(R.id.personaccount_vcard_return_imagebutton)
    Button mBtnReturn;
    @BindView(R.id.vcard_save_imagebutton)
    Button btn_imagebutton;
    @BindView(R.id.personaccount_swipe_refresh_widget)
    PtrClockRefreshFrameLayout mSwipeLayout;
    private boolean pendingRefresh = false;
    private boolean refreshing = false;
    /**
     * Looked up only when the FANSLEVEL extra is present, so they stay null otherwise.
     */
    private ImageView orangeFansLevelView;
    private ImageView grayFansLevelView;
    private int fansLevel = 0;
    private Drawable defaultPhoto = null;
    private int sexState = 0;

    @BindView(R.id.info_title_relout)
    RelativeLayout titleRelout;
    @BindView(R.id.vard_rl)
    RelativeLayout vcardRl;
    @BindView(R.id.title_top_relativielayout)
    RelativeLayout titleLayout;

    public PersonAccountVcardInfoActivity() {
        super();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personaccount_vcard_info);
        ButterKnife.bind(this);
        // Registration lets eventMssageListUpdataMsg receive refresh results; onDestroy undoes it.
        PatchApplication.getInstance().getEventBus().register(this);
        // The handler must exist before onItemClick2 is given it and before any message can
        // arrive.
        activityListener = new ActivityHandler(this);
        // Only when onItemClick2 returns true are the views configured and the first refresh
        // started; otherwise the inflated layout is left as it is.
        if (onItemClick2(activityListener)) {
            getPhotoListFragment();
            getContainerId2();
        }
    }

    /**
     * Sets up the title bar, the pull-to-refresh handler and the fans-level badge; it loads no
     * photos or fragments.
     */
    private void getPhotoListFragment() {

        mBtnReturn.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_top_back_white_icon));
        btn_imagebutton.setVisibility(View.GONE);
        // The right-hand text gets its label and colour even though it stays hidden here, so only
        // its visibility needs to change to show it.
        mTvRightText.setVisibility(View.GONE);
        mTvRightText.setText(getResources().getString(R.string.IDS_PERSON_ACCOUNT_SWITCH_NAME));
        ColorStateList colorStateList = getResources().getColorStateList(com.prilaria.R.color.person_account_common_blue);
        // The colour is applied only when the resource lookup returned a list.
        if(colorStateList != null) mTvRightText.setTextColor(colorStateList);
        mSwipeLayout.initHeader();
        mSwipeLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrame frame) {
                // A refresh is started only when pendingOp is not 2 and loginState is neither 4
                // nor 5; in the other case a message is shown and the header is closed at once so
                // the spinner does not stay open.
                if (ConnectionState.pendingOp != 2 && AppState.loginState != 5
                        && AppState.loginState != 4) {
                    // On this path the header is closed later, when the event-bus result reaches
                    // eventMssageListUpdataMsg.
                    refreshVcard(true);
                } else {
                    showMessage(R.string.IDS_OTHER_00147);
                    mSwipeLayout.refreshComplete();
                }
            }

        });
        // The extra is a string parsed as an int: 1 shows the gray badge, 2 the orange one, and
        // any other number shows neither.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("FANSLEVEL"))) {
            orangeFansLevelView = (ImageView) findViewById(R.id.fanslevel_orange);
            grayFansLevelView = (ImageView) findViewById(R.id.fanslevel_gray);
            int level = Integer.valueOf(getIntent().getStringExtra("FANSLEVEL"));
            if (level == 1) {
                grayFansLevelView.clearAnimation();
                grayFansLevelView.setVisibility(View.VISIBLE);
            } else if (level == 2) {
                orangeFansLevelView.clearAnimation();
                orangeFansLevelView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the account-switch page and logs a type 8 analytics event with the current tab name as
     * the first parameter.
     */
    @OnClick
    public void onClickSwitchPage() {
        Intent scanIntentIntent = new Intent(self(), PersonAccountSwitchPageActivity.class);
        startActivity(scanIntentIntent);
        StatAgent.sendEvent((byte) 8, new EventParams()
                .put("aid", PersonAccountCache.getAccountId())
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
     * Closes this screen.
     */
    @OnClick
    public void onClick() {
        self().finish();
    }

    /**
     * EventBus事件接收器
     *
     * @param msg 消息帧
     */
    @SuppressWarnings("unchecked")

    @Subcriber(tag = "event_account_vcard", threadMode = ThreadMode.MainThread)
    public void eventMssageListUpdataMsg(final Envelope msg) {

        // The header is closed before the null checks, so it ends even when the envelope or its
        // account is missing.
        if(mSwipeLayout != null) {
            mSwipeLayout.refreshComplete();
        }

        if(msg != null) {
            // The extra is cast to ImAccount and kept in the field so the click handlers see the
            // newest account.
            imAccount = (ImAccount) msg.getExtra();
        }else {
            return;
        }

        if(imAccount != null) {
            showAccount( imAccount);
            // The login name is compared with the account's contact data to decide whether cached
            // account data still belongs to this user.
            final String oldLoginName = UserSession.getInstance().getLoginInfo().loginName;

            // If the login name is a mobile number that differs from the account's mobile, or a
            // valid email that differs from its email, the cache is cleared; a login name that is
            // neither kind never clears it.
            if(StringUtils.isMobileNumber(oldLoginName) && !oldLoginName.equals(imAccount.getMobile())) {
                PersonAccountCache.clear();
            }else if(isValidEmail(oldLoginName) && !oldLoginName.equals(imAccount.getEmail())) {
                PersonAccountCache.clear();
            }
        }else {
            return;
        }
    }


    private static boolean isValidEmail(String email) {
        String pattern = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-){1}[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * A null account leaves the card untouched; otherwise the text fields are filled first and the
     * avatar after.
     */
    private void showAccount( final ImAccount imAccount) {
        if (imAccount != null) {
            removeObserver(imAccount);
            loadPhoto(imAccount);
        }
    }

    /**
     * Fills the name, email, sex and mobile fields and picks the sex-based backgrounds; it removes
     * no observers.
     */
    private void removeObserver(final ImAccount imAccount) {
        // With no name the field shows the "not bound" string in hint gray and the title is
        // emptied, which is the value clickNameView later sends.
        if(!TextUtils.isEmpty(imAccount.getUserName())) {
            mTvName.setText(imAccount.getUserName());
            mTitleName.setText(imAccount.getUserName());
            setTextBlack(mTvName);
        } else {
            mTvName.setText(R.string.IDS_VCARD_nobind);
            mTitleName.setText("");
            setHintColor(mTvName);
        }

        String email = imAccount.getEmail();
        // The email is shown as given with no colour change; setEmail reads this text back when
        // tapped.
        mMailTextview.setText(email);
        // 1 selects the male icon and colours, 2 the female ones; 0 and every other value get the
        // same "unset" look with the icon hidden.
        switch (imAccount.getSex()) {
            case 0:
                mTvSex.setText(R.string.vcard_unsetting);
                setHintColor(mTvSex);
                mIVSexType.setVisibility(View.GONE);
                titleRelout.setBackgroundResource(R.drawable.vcardinfo_null_sex_bag);
                titleLayout.setBackgroundColor(getResources().getColor(R.color.vcard_sex_fail_end_color));
                vcardRl.setBackgroundColor(getResources().getColor(R.color.vcard_sex_fail_end_color));
            break;
            case 1:
                mTvSex.setText(getString(R.string.IDS_VCARD_00033));
                setTextBlack(mTvSex);
                mIVSexType.setVisibility(View.VISIBLE);
                mIVSexType.setBackgroundResource(R.drawable.icon_sex_male);
                titleRelout.setBackgroundResource(R.drawable.vcardinfo_male_bag);
                titleLayout.setBackgroundColor(getResources().getColor(R.color.vcard_mal_end_color));
                vcardRl.setBackgroundColor(getResources().getColor(R.color.vcard_mal_end_color));
            break;
            case 2:
                mTvSex.setText(getString(R.string.IDS_VCARD_00034));
                setTextBlack(mTvSex);
                mIVSexType.setVisibility(View.VISIBLE);
                mIVSexType.setBackgroundResource(R.drawable.icon_sex_female);
                titleRelout.setBackgroundResource(R.drawable.vcardinfo_femal_bg);
                titleLayout.setBackgroundColor(getResources().getColor(R.color.vcard_femal_end_color));
                vcardRl.setBackgroundColor(getResources().getColor(R.color.vcard_femal_end_color));
            break;
            default:
                mTvSex.setText(R.string.vcard_unsetting);
                setHintColor(mTvSex);
                mIVSexType.setVisibility(View.GONE);
                titleRelout.setBackgroundResource(R.drawable.vcardinfo_null_sex_bag);
                titleLayout.setBackgroundColor(getResources().getColor(R.color.vcard_sex_fail_end_color));
                vcardRl.setBackgroundColor(getResources().getColor(R.color.vcard_sex_fail_end_color));
            break;
        }

        if(!TextUtils.isEmpty(imAccount.getMobile())) {
            phoneTextView.setText(imAccount.getMobile());
            setTextBlack(phoneTextView);
        } else {
            // An empty mobile clears the text but leaves whatever colour the view already had.
            phoneTextView.setText(null);
        }
    }

    /**
     * Acts only when the email-registration function is switched on: an empty address opens the
     * uid page, otherwise the email page is opened with the current address.
     */
    @OnClick
    public void setEmail(View v) {
        if (AppConfig.getFunction(AppConfig.FunctionType.EMAIL_REDGISTER, Boolean.class)) {
            TextView textView = (TextView) v;
            // A view with null text does nothing.
            if (textView.getText() == null)
                return;
            String s = textView.getText().toString();
            if (TextUtils.isEmpty(s)) {
                PageRouter.openUidPage(this);
            } else {
                PageRouter.openEmailPage(this, s);
            }
        }
    }


    /**
     * The held account is drawn right away (showAccount skips null), then updateVcard runs off the
     * main thread with flag passed through unchanged. The fresh data arrives through the event
     * bus, not through this observable.
     */
    public void refreshVcard(final boolean flag) {
        final String loginId = UserSession.getInstance().getLoginInfo().loginId;
        ImAccount currentAccount = PersonAccountHolder.getAccount();
        showAccount( currentAccount);
        Observable<Void> saveObservable = buildSaveObservable(loginId, flag);
        // The observable emits nothing; subscribing only runs updateVcard on an IO scheduler
        // thread, and the subscription is not kept.
        saveObservable.subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Each subscription calls updateVcard once with the given login id and flag.
     */
    private Observable<Void> buildSaveObservable(final String loginId, final boolean flag) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                IxrarelService.getInstance().updateVcard(loginId, flag);
            }
        });
    }

    /**
     * Keeps the presenter in the field as well as returning it to the base class.
     */
    @Override
    public BasePresenter createPresenter() {
        presenter = new PersonAccountPresenter(this);
        return presenter;
    }

    /**
     * Starts the first refresh when the screen is set up.
     */
    private void getContainerId2() {
        refreshVcard(true);
    }

    /**
     * host is the same activity given to the superclass, cast so the handler can reach clientState
     * and refreshVcard.
     */
    private class ActivityHandler extends WeakActivityListener {

        private PersonAccountVcardInfoActivity host;

        public ActivityHandler(final Activity activity) {

            super(activity);
            host = (PersonAccountVcardInfoActivity) activity;

        }

        @Override
        public void onEvent2(final WeakActivityListener el,  Object msg) {
            // The presenter sees every message before the what value is checked here; the object
            // must be an android.os.Message for the cast.
            presenter.onEvent2(el, msg);
            switch (((Message) msg).what) {
                // For what 768, refreshVcard(true) is run again two seconds later on the main
                // thread. A pending timer is cancelled before a new one replaces clientState, so
                // onDestroy can cancel the only one left.
                case 768:
                    // retry the refresh after two seconds
                    Observable<Long> timerObservable = Observable.timer(2, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread());
                    if (host.clientState != null && !host.clientState.isUnsubscribed()) {
                        host.clientState.unsubscribe();
                    }
                    host.clientState = timerObservable.subscribe(new Action1<Long>() {
                        @Override
                        public void call(final Long aLong) {
                            onDelayDone(aLong);
                        }
                        // The tick value is ignored; the timer only triggers the refresh.
                        public void onDelayDone(final Long num) {
                            host.refreshVcard(true);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
       }

    /**
     * Looks for the avatar file at baseDir/imId/UserPhotos/userName, e.g. imId "42" and name "amy"
     * give baseDir + "/42/UserPhotos/amy". Without a file, an avatar bitmap is built from a
     * temporary contact holding just the name and imId.
     */
    private void loadPhoto(final ImAccount account) {

        final String path = AppUtils.baseDir + "/" + account.getImId() + "/UserPhotos/"
            + account.getUserName();

       final Drawable d = CommonUtils.getSafeImageDrawable(self(), path);
	   if (d != null) {
         photoImageView.setImageDrawable(d);
	   } else {
           // The generated avatar is sized to the card icon width so it fits the same view as a
           // stored photo.
           final int dimension = getResources().getDimensionPixelOffset(R.dimen.vcard_icon_width);

           final ImLocContact contact = new ImLocContact();
           contact.userName = account.getUserName();
           contact.imId = account.getImId();

           final Bitmap bm = CommonUtils.getUserAvatarBitmap(contact, dimension);
           final Drawable font = new BitmapDrawable(getResources(), bm);
           photoImageView.setImageDrawable(font);
       }

    }

    /**
     * Hint gray marks placeholder text such as "not bound" or "unset"; setTextBlack is used for
     * real values.
     */
    private void setHintColor(TextView textView) {
        textView.setTextColor(Color.parseColor("#C2C2C2"));
    }
    private void setTextBlack(TextView textView) {
        textView.setTextColor(Color.parseColor("#000000"));
    }
    /**
     * Opens the query page with page "name", the current title text as value and the login id as
     * newUid, then logs a modify_name analytics event.
     */
    @OnClick
    public void clickNameView() {
        LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
        Map<String,String> urlInfo = new HashMap<>(3);
        urlInfo.put("page", "name");
        // The current name, as shown in the title, is passed as the value. When no name is bound,
        // this is empty.
        urlInfo.put("value",mTitleName.getText().toString());
        urlInfo.put("newUid",loginInfo.loginId);
        Intent intent = PageRouter.openQueryPage(getApplicationContext(), urlInfo);
        startActivityAnimated(intent);

        StatAgent.sendEvent((byte) 8, new EventParams()
                .put("aid", PersonAccountCache.getAccountId())
                .put("cid", null)
                .put("uid", null)
                .put("event_stamp", StatAgent.getTimestamp())
                .put("product_tag", "personal_account")
                .put("event_id", "modify_name")
                .put("event_entrance", "item")
                .put("action_tag", "click")
                .put("event_param1",null)
                .put("event_param2", null)
                .put("event_param3", null)
                .put("event_param_other", null));
    }

    /**
     * The sex is sent as "m" for 1, "f" for 2 and "" otherwise or when no account has arrived yet;
     * e.g. sex 2 opens the query page with value "f".
     */
    @OnClick
    public void clickSexView() {
        LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
        Map<String,String> urlInfo = new HashMap<>(4);
        urlInfo.put("page", "sex");
        if(imAccount != null) {
            switch(imAccount.getSex()) {
                case 1:
                    urlInfo.put("value","m");
                    break;
                case 2:
                    urlInfo.put("value","f");
                    break;
                default:
                    urlInfo.put("value","");
                    break;
            }
        }else {
            urlInfo.put("value","");
        }
        urlInfo.put("newUid",loginInfo.loginId);
        Intent intent = PageRouter.openQueryPage(getApplicationContext(), urlInfo);
        startActivityAnimated(intent);

        StatAgent.sendEvent((byte) 8, new EventParams()
                .put("aid", PersonAccountCache.getAccountId())
                .put("cid",  null)
                .put("uid",  null)
                .put("event_stamp", StatAgent.getTimestamp())
                .put("product_tag", "personal_account")
                .put("event_id", "modify_sex")
                .put("event_entrance", "item")
                .put("action_tag", "click")
                .put("event_param1",  null)
                .put("event_param2",  null)
                .put("event_param3",  null)
                .put("event_param_other",  null));
    }

    /**
     * With an account and no mobile, the detail page opens to bind a phone; with a mobile, the
     * settings page opens with phNum and redirect "return". Before any account arrives no page
     * opens.
     */
    @OnClick
    public void clickPhoneView() {
        if(imAccount != null && TextUtils.isEmpty(imAccount.getMobile())) {
            Map<String,String> args = new HashMap<>(1);
            args.put("redirect", "acctPhone-result.html");
            Intent intent = PageRouter.openDetailPage(getApplicationContext(),args);
            startActivityAnimated(intent);
        } else {
            if(imAccount != null) {
                Map<String,String> args = new HashMap<>(1);
                args.put("phNum",imAccount.getMobile());
                args.put("redirect", "return");
                Intent intent = PageRouter.openSettingsPage(getApplicationContext(),args);
                startActivityAnimated(intent);
            }
        }
        // The modify_phone event is logged in every case, including when no page was opened.
        StatAgent.sendEvent((byte) 8, new EventParams()
                .put("aid", PersonAccountCache.getAccountId())
                .put("cid",  null)
                .put("uid",  null)
                .put("event_stamp", StatAgent.getTimestamp())
                .put("product_tag", "personal_account")
                .put("event_id", "modify_phone")
                .put("event_entrance", "item")
                .put("action_tag", "click")
                .put("event_param1",  null)
                .put("event_param2",  null)
                .put("event_param3",  null)
                .put("event_param_other",  null));

    }

    /**
     * The retry timer is cancelled so refreshVcard cannot run after the screen is gone, and the
     * event-bus registration from onCreate is removed before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (clientState != null && !clientState.isUnsubscribed()) {
            clientState.unsubscribe();
        }
        PatchApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }
}
