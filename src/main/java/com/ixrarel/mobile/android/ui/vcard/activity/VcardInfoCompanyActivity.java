/*
 * Shows a company's business-card details (names, account code, location, contact data,
 * certification and edition rows) and offers actions to call, open the website, show the QR card,
 * or join or partner with the company. onCreate reads the intent extras and decides whether the
 * card is the user's own company by comparing the session company code with companyId. It then
 * builds the views, fills them and wires click listeners, in that order, because filling and
 * wiring use the views found in initViews. Data comes from one of three paths: the session or chat
 * cache rendered directly, a QR contact from the intent rendered by P, or a service request whose
 * reply arrives through VcardInfoHandler. Pull-to-refresh asks the service again, and the handler
 * ends the refresh animation when a result message arrives.
 */
package com.ixrarel.mobile.android.ui.vcard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralmetro.dialog.AttendanceDialog;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.pull2refresh.PtrClockRefreshFrameLayout;
import com.ixrarel.android.uiframwork.pull2refresh.PtrFrame;
import com.ixrarel.android.uiframwork.pull2refresh.PtrHandler;
import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import com.ixrarel.cache.model.EncInfo;
import com.ixrarel.mobile.android.app.AppConfig;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.CompanyInfo;
import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.PageRouter;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.enc.activity.EncAddCropOrUserActivity;
import com.ixrarel.mobile.android.ui.qrcode.activity.QRCodeActivity;
import com.ixrarel.mobile.android.ui.vcard.adapter.DialogRegistry;
import com.ixrarel.mobile.apiframework.model.group.ContactInfo;

/**
 * Also acts as the click listener for its own rows and buttons; onClick dispatches on the clicked
 * view's id.
 */
public class VcardInfoCompanyActivity extends BaseActivity implements OnClickListener {
    /**
     * 公司vcard handler
     */
    public class VcardInfoHandler extends WeakActivityListener {

        /**
         * Typed reference to the owning page, cast in the constructor; passing any other Activity
         * subclass throws ClassCastException.
         */
        private VcardInfoCompanyActivity activity;

        public VcardInfoHandler(Activity activity) {
            super(activity);
            this.activity = (VcardInfoCompanyActivity) activity;
        }

        @Override
        public void onEvent2(WeakActivityListener listener, Object event) {
            // The event is taken to be an android.os.Message; any other event type fails this
            // cast.
            Message message = (Message) event;
            switch (message.what) {
                case 98:
                    refreshLayout.refreshComplete();
                    CompanyInfo companyInfo = (CompanyInfo) message.obj;
                    if (message.arg1 != 0) {
                        showMessage(R.string.IDS_OTHER_00148);
                    } else {
                        if (message.arg1 == 0 && message.arg2 == 0) {
                            activity.onCompanyInfoLoaded(companyInfo);
                        }
                    }
                    break;
                case 99:
                    refreshLayout.refreshComplete();
                    if (message.arg1 != 0) {
                        showMessage(R.string.IDS_OTHER_00148);
                    } else {
                        if (message.arg1 == 0 && message.arg2 == 0) {
                            CompanyRecord companyRecord = null;
                            // Anything that is not a CompanyRecord, including a null obj, is
                            // passed on as null.
                            if (message.obj != null && message.obj instanceof CompanyRecord) {
                                companyRecord = (CompanyRecord) message.obj;
                            }

                            activity.onCompanyInfoLoaded(companyRecord);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created in onCreate and handed to onItemClick2; onCreate stops early when that call returns
     * false.
     */
    private VcardInfoHandler eventHandler;
    private Button returnButton;
    /**
     * Fields with BindView are filled by ButterKnife in onCreate; the unannotated view fields
     * below are looked up by hand in initViews.
     */
    @BindView(R.id.cerp_layout)                          View               cerpLayout;
    @BindView(R.id.cerp_line)                            View               cerpLine;
    @BindView(R.id.cert_icon)                            ImageView          certLable;
    /**
     * Edition row, made visible from onCompanyInfoLoaded only for the user's own company while
     * AppUtils.isOffline is set.
     */
    @BindView(R.id.edition_info_layout)                  RelativeLayout     companyEdition;
    @BindView(R.id.edition_lable)                        TextView           editionLable;
    @BindView(R.id.company_edition_name)                 TextView           editionLableName;
    @BindView(R.id.vcard_company_name)                   TextView           mCompanyName;
    @BindView(R.id.vcard_display_company_name_arrow)     ImageView          mImageViewCompanyNameArrow;
    @BindView(R.id.vcard_display_location_arrow)         ImageView          mImageViewLocalCityArrow;
    @BindView(R.id.vcard_display_company_name_root)      RelativeLayout     mLayoutCompanyName;
    @BindView(R.id.vcard_display_location_layout)        RelativeLayout     mLayoutLocalCity;
    @BindView(R.id.tv_qr_text1)                          TextView           mTvQrInfo;
    @BindView(R.id.vcard_company_update_text)            TextView           updateTxt;
    private RelativeLayout baseLayout;
    private TextView       chatButton;
    /**
     * Company code from the COMPANYINFO extra. It is compared with the session company code to set
     * isOwnCompany, and with each loaded record's code to reject results for other companies.
     */
    private String         companyId;
    private View                codeLayout;
    private TextView            shortNameText;
    private TextView            regionText;
    private TextView            localCityText;
    private TextView            phoneText;
    private TextView            faxText;
    private TextView            addressText;
    private TextView            zipCodeText;
    private TextView            internetText;
    private RelativeLayout      phoneLayout;
    private RelativeLayout      urlLayout;
    private TextView            companyNameText;
    private TextView            companyAccountText;
    /**
     * When true and the company is not the user's, data is requested from the service instead of
     * being read from the chat cache.
     */
    private boolean             fromUnion = false;

    private ConfirmDialog       phoneDialog    = null;
    private ConfirmDialog       internetDialog = null;
    private CompanyInfo         companyInfo;
    /**
     * Read from the FRIENDSTATUS extra; the button choices in P and Q use qrInfo.friendStatus
     * instead.
     */
    private int                 friendStatus   = 0;                      //好友状态
    /**
     * Contact passed in the QRINFO extra. When set, the page renders it through P, turns off
     * pull-to-refresh, and uses its friendStatus to pick the join or partner buttons.
     */
    private ContactInfo         qrInfo         = null;
    /**
     * Defaults to true, so it stays true when the session code or companyId is empty; it becomes
     * false only when both are set and differ.
     */
    private boolean             isOwnCompany   = true;
    /**
     * Number shown as the call dialog title; it is kept as an empty string instead of null, and
     * onClick skips the dialog when it is empty.
     */
    private String              phoneNumber    = "";
    /**
     * Checked with TextUtils.isEmpty before the website dialog opens; X prefixes a scheme when the
     * value has none.
     */
    private String              website        = "";
    private TextView            cerpResultText;

    /**
     * From the UNINONMESSAGE extra; hideUnionFields uses it to hide the account, short name, fax
     * and zip code rows and to turn off refresh.
     */
    private boolean             fromUnionMessage;
    /**
     * From the VCARDQRCOMPANY extra; it turns off pull-to-refresh as qrInfo does, but does not
     * change which data source is used.
     */
    private boolean             fromQrCompany  = false;
    private PtrClockRefreshFrameLayout refreshLayout;
    /**
     * Main-thread handler for the delayed own-company refresh; onDestroy removes its pending
     * callbacks, so the refresh does not run after the page is gone.
     */
    public Handler              uiHandler      = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vcardinfo);
        // Binding must come before initViews, which writes to mTvQrInfo, one of the bound fields.
        ButterKnife.bind(this);
        eventHandler = new VcardInfoHandler(this);
        // When this returns false, the page keeps its layout but no data is filled and no
        // listeners are set.
        if (!onItemClick2(eventHandler)) {
            return;
        }

        Intent intent = getIntent();
        if (intent != null) {
            companyId = intent.getStringExtra("COMPANYINFO");
            fromUnion = intent.getBooleanExtra("FROMUNION", false);
            friendStatus = intent.getIntExtra("FRIENDSTATUS", 0);
            qrInfo = (ContactInfo) intent.getSerializableExtra("QRINFO");
            fromUnionMessage = intent.getBooleanExtra("UNINONMESSAGE", false);
            fromQrCompany = intent.getBooleanExtra("VCARDQRCOMPANY", false);
        }

        // Example: session code A1 with companyId B2 gives false, which hides the QR row and the
        // certification row; matching codes keep it true.
        if (!TextUtils.isEmpty(UserSession.getInstance().getCompanyInfo().code) && !TextUtils.isEmpty(companyId)) {
            isOwnCompany = UserSession.getInstance().getCompanyInfo().code.equals(companyId);
        }
        // Order matters: initViews finds the views that getPhotoListFragment fills and that
        // setListeners attaches to.
        initViews();
        getPhotoListFragment();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Chooses the data source for the card. Without a QR contact, the user's own company is
     * rendered from the session copy at once and a fresh copy is requested 10 ms later. Another
     * company is read from the chat cache, or requested from the service when fromUnion is set, in
     * which case the handler renders it later. With a QR contact, P renders it and no request is
     * made.
     */
    private void getPhotoListFragment() {
        if (qrInfo == null) {
            // 我的公司或非union消息
            if (isOwnCompany) {
                companyInfo = UserSession.getInstance().getCompanyInfo();
                onCompanyInfoLoaded(companyInfo);
                // The refresh is posted rather than called directly, and false asks for no
                // progress dialog on this background refresh.
                uiHandler.postDelayed(new Runnable() {

                    public void run() {
                        refreshCompanyInfo(false);
                    }
                }, 10);

            } else {
                if (!fromUnion) {
                    // This local variable shadows the field; onCompanyInfoLoaded stores it in the
                    // field only if it passes that method's checks.
                    CompanyInfo companyInfo = ChatDataManager.getInstance().getCompany(companyId);
                    onCompanyInfoLoaded(companyInfo);
                } else {
                    // 请求数据
                    IxrarelService.getInstance().notifyChange(companyId);
                }
            }
        } else {
            P();
        }
    }

    /**
     * Looks up the hand-bound views and sets their first visibility states; it must run before
     * anything writes to those fields.
     */
    private void initViews() {

        TextView title = (TextView) findViewById(R.id.title_textview_name);
        title.setText(R.string.IDS_VCARD_00003);
        chatButton = (TextView) findViewById(R.id.vcard_chat_button);
        baseLayout = (RelativeLayout) findViewById(R.id.base_linearlayout);
        returnButton = (Button) findViewById(R.id.title_button_return);
        codeLayout = findViewById(R.id.code_relativelayout);
        shortNameText = (TextView) findViewById(R.id.short_name_textview);
        regionText = (TextView) findViewById(R.id.region_textview);
        localCityText = (TextView) findViewById(R.id.local_city_textview);

        phoneText = (TextView) findViewById(R.id.phone_textview);
        faxText = (TextView) findViewById(R.id.fox_textview);
        addressText = (TextView) findViewById(R.id.address_textview);
        zipCodeText = (TextView) findViewById(R.id.zip_code_textview);
        internetText = (TextView) findViewById(R.id.internet_textview);
        phoneLayout = (RelativeLayout) findViewById(R.id.phone_realtiveout);
        urlLayout = (RelativeLayout) findViewById(R.id.url_relativeLayout);
        companyNameText = (TextView) findViewById(R.id.company_name_textview);
        companyAccountText = (TextView) findViewById(R.id.company_account_texview);
        cerpResultText = (TextView) findViewById(R.id.cerp_result_textview);
        refreshLayout = (PtrClockRefreshFrameLayout) findViewById(R.id.swipe_refresh_widget);

        // The QR caption embeds the application name, taken from another module's resources.
        mTvQrInfo.setText(getString(R.string.IDS_VCARD_00065, getString(com.prilaria.R.string.JS_APP_NAME)));
        // The button row starts hidden; P shows it again only for friend status 2 or 3.
        findViewById(R.id.button_layout).setVisibility(View.GONE);
        // Pulling starts a refresh with a progress dialog, unlike the silent refresh posted in
        // getPhotoListFragment.
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrame frame) {
                refreshCompanyInfo(true);
            }
        });
        // The QR row is only for the user's own company viewed without a QR contact; P can show it
        // again when isOwnCompany is true.
        if (isOwnCompany && qrInfo == null) {
            findViewById(R.id.code_relativelayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.code_relativelayout).setVisibility(View.GONE);
        }
        if (qrInfo != null || fromQrCompany) { // 通过二维码信息进入时关闭下拉刷新
            refreshLayout.setEnabled(false);
            refreshLayout.setPullToRefresh(false);
        } else {
            refreshLayout.setEnabled(true);
            refreshLayout.setPullToRefresh(true);
        }
        // Runs last so that union-message mode can turn refresh off after the lines above have
        // turned it on.
        hideUnionFields();
    }

    /**
     * Routes these views to onClick. The certification row and the QR buttons get their listeners
     * in updateCertState or P instead.
     */
    private void setListeners() {
        returnButton.setOnClickListener(this);
        codeLayout.setOnClickListener(this);

        phoneText.setOnClickListener(this);

        internetText.setOnClickListener(this);

        companyEdition.setOnClickListener(this);
        findViewById(R.id.code_relativelayout).setOnClickListener(this);
    }

    /**
     * Renders a company record into the card. A null record, one without a code, or one whose code
     * differs from companyId is ignored, so stale or foreign results leave the page unchanged.
     * Text fields are written only when their value is nonempty, so a partial record keeps any
     * earlier text.
     */
    public void onCompanyInfoLoaded(CompanyInfo companyinfo) {
        if (companyinfo == null || TextUtils.isEmpty(companyinfo.code)) {
            return;
        }
        if (!companyinfo.code.equals(companyId)) {
            return;
        }
        companyInfo = companyinfo;
        updateCertState(companyInfo);
        setCompanyNames(companyInfo.name, companyInfo.code2, companyInfo.shortName);
        if (companyInfo.settings != null) {
            // Location joins province and region with a space. For example, province P and region
            // R give "P R"; an empty province gives " R" with a leading space; both empty give "".
            String province = !TextUtils.isEmpty(companyInfo.settings.provinceName) ? companyInfo.settings.provinceName
                : "";
            String local = !TextUtils.isEmpty(companyInfo.settings.regionName) ? " "
                                                                                 + companyInfo.settings.regionName : "";
            // Null phone and website values are stored as empty strings, which onClick treats as
            // nothing to open.
            phoneNumber = companyInfo.settings.phone != null ? companyInfo.settings.phone : "";
            website = companyInfo.settings.website != null ? companyInfo.settings.website : "";
            setLocationInfo(province + local, companyInfo.settings.website, companyInfo.settings.zipcode,
                            companyInfo.settings.fax);
            setContactInfo(companyInfo.settings.phone, companyInfo.settings.countryName, companyInfo.settings.address);

        }

        // 用户专业版信息显示
        if (UserSession.getInstance().getCompanyInfo().code.equals(companyId)) {
            if (companyinfo.isEditionActive()) {
                // The label needs an enterprise edition that is also active.
                if (companyinfo.isEnterpriseEdition() && companyinfo.getEdition().isActive()) {
                    editionLable.setVisibility(View.VISIBLE);
                } else {
                    editionLable.setVisibility(View.GONE);
                }

                // The row shows only while AppUtils.isOffline is set. Type 2 and active shows the
                // enterprise name with the upgrade text hidden. Type 2 inactive, and type 1, show
                // the team name with the upgrade text visible. Any other type leaves both texts as
                // they were.
                if (AppUtils.isOffline) {
                    companyEdition.setVisibility(View.VISIBLE);
                    switch (companyinfo.getEdition().getType()) {
                        case 2:
                            if (companyinfo.getEdition().isActive()) {
                                updateTxt.setVisibility(View.GONE);
                                editionLableName.setText(R.string.IDS_EDITION_INFO_ENTERPRISE);
                            } else {
                                updateTxt.setVisibility(View.VISIBLE);
                                editionLableName.setText(R.string.IDS_EDITION_INFO_TEAM);
                            }
                            break;
                        case 1:
                            updateTxt.setVisibility(View.VISIBLE);
                            editionLableName.setText(R.string.IDS_EDITION_INFO_TEAM);
                            break;
                    }
                } else {
                    companyEdition.setVisibility(View.GONE);
                }
            } else {
                editionLable.setVisibility(View.GONE);
                companyEdition.setVisibility(View.GONE);
            }
        } else {
            editionLable.setVisibility(View.GONE);
            companyEdition.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the certification row from maxLevel. When maxLevel fails CommonUtils.isSingleType and
     * is not -1, the icon hides and a result text is shown; otherwise the icon shows and the text
     * is cleared. The row is visible and clickable only for the user's own company. The
     * ENTERPRISE_AUTHENTICATION flag check runs last, so turning that flag off hides the row in
     * every case.
     */
    private void updateCertState(CompanyInfo info) {
        if (!CommonUtils.isSingleType(info.maxLevel) && info.maxLevel != -1) {
            certLable.setVisibility(View.GONE);
            cerpResultText.setText(R.string.IDS_PERSONAL_COR_TEXT);
        } else {
            certLable.setVisibility(View.VISIBLE);
            cerpResultText.setText("");
        }
        if (isOwnCompany) {
            cerpLayout.setVisibility(View.VISIBLE);
            cerpLine.setVisibility(View.VISIBLE);
            cerpLayout.setOnClickListener(this);
        } else {
            cerpLayout.setVisibility(View.GONE);
            cerpLine.setVisibility(View.GONE);
        }

        if (!AppConfig.getFunction(AppConfig.FunctionType.ENTERPRISE_AUTHENTICATION, Boolean.class)) {
            cerpLayout.setVisibility(View.GONE);
            cerpLine.setVisibility(View.GONE);
        }
    }

    /**
     * Renders the QR contact instead of a CompanyInfo and sets up the action buttons by its
     * friendStatus. Status 2 shows the two-button row with apply-to-join and add-partner actions.
     * Status 3 shows the single row styled as waiting, whose click goes through onClick to Q.
     * Other statuses leave the row hidden. onActivityResult calls this again after the status
     * changes; the row is hidden first, so only the new status decides what shows.
     */
    private void P() {
        if (qrInfo == null) {
            return;
        }
        setCompanyNames(qrInfo.name, qrInfo.code, qrInfo.alias);
        // Same province-and-region join as in onCompanyInfoLoaded: an empty province leaves a
        // leading space before the region.
        String province = !TextUtils.isEmpty(qrInfo.provinceName) ? qrInfo.provinceName : "";
        String local = !TextUtils.isEmpty(qrInfo.regionName) ? " " + qrInfo.regionName : "";
        setLocationInfo(province + local, qrInfo.website, qrInfo.zipcode, qrInfo.fax);

        // Phone and extension join with a dash. For example, 0571 and 88 give "0571-88"; an empty
        // extension gives just the phone; an empty phone gives "-88".
        String phone = TextUtils.isEmpty(qrInfo.phone) ? "" : qrInfo.phone;
        String ext = TextUtils.isEmpty(qrInfo.ext) ? "" : "-" + qrInfo.ext;
        phoneNumber = phone + ext;

        setContactInfo(phoneNumber, qrInfo.countryName, qrInfo.address);
        // Unlike onCompanyInfoLoaded, a null website is stored as is; onClick's isEmpty check
        // still covers it.
        website = qrInfo.website;

        findViewById(R.id.button_layout).setVisibility(View.GONE);
        // The icon shows when authStatus passes isSingleType and hides otherwise.
        if (CommonUtils.isSingleType(qrInfo.authStatus)) {
            certLable.setVisibility(View.VISIBLE);
        } else {
            certLable.setVisibility(View.GONE);
        }

        if (qrInfo != null) {
            switch (qrInfo.friendStatus) {
                case 2:
                    chatButton.setText(R.string.IDS_QRCODE_00009);
                    findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.button_layout_2).setVisibility(View.VISIBLE);
                    // Join asks for confirmation first. On OK it sends a local switch_to_personal
                    // broadcast carrying the QR code and company id, then closes the page.
                    findViewById(R.id.button_apply_join).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (qrInfo != null) {
                                AttendanceDialog dialog = new AttendanceDialog(VcardInfoCompanyActivity.this);
                                dialog.dismiss();
                                dialog.showTextMessage(R.string.IDS_QRCODE_000022);
                                dialog.setCancelText(R.string.IDS_QRCODE_000023);
                                dialog.setOkText(R.string.IDS_QRCODE_000024);
                                dialog.setOkCallback(new AttendanceDialog.OkCallback() {
                                    @Override
                                    public void onResult(String commitText) {
                                        Intent loginIntent = new Intent("switch_to_personal");
                                        loginIntent.putExtra("action", "switch_to_personal_action_join_org");
                                        loginIntent.putExtra("code", qrInfo.code);
                                        loginIntent.putExtra("cid", qrInfo.companyId);
                                        LocalBroadcastManager.getInstance(VcardInfoCompanyActivity.this.getApplicationContext())
                                            .sendBroadcast(loginIntent);
                                        finishAnimated();
                                    }
                                });
                                dialog.show();
                            }
                        }
                    });
                    // Reads the status at click time, so a status changed through onActivityResult
                    // picks the matching action: 2 opens the join page for a result, 3 the
                    // add-partner page.
                    findViewById(R.id.button_add_partner).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (qrInfo != null) {
                                switch (qrInfo.friendStatus) {
                                    case 2:
                                        openJoinCompany();
                                        break;
                                    case 3:
                                        openAddPartner();
                                        break;
                                }
                            }
                        }
                    });
                    break;

                case 3:
                    chatButton.setText(R.string.IDS_QRCODE_000010);
                    findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
                    chatButton.setVisibility(View.VISIBLE);
                    // The whole row is the click target; onClick routes button_layout to Q.
                    findViewById(R.id.button_layout).setOnClickListener(this);
                    chatButton.setTextColor(getResources().getColor(R.color.chat_text_color));
                    findViewById(R.id.button_layout).setBackgroundDrawable(getResources()
                                                                           .getDrawable(R.drawable.vcard_qr_waite_drawable));

                    break;
                default:
                    break;
            }
        }

        // The own-company certification and QR rows are shown again here, because the QR path does
        // not go through updateCertState.
        if (isOwnCompany) {
            cerpLayout.setVisibility(View.VISIBLE);
            cerpLayout.setOnClickListener(this);
            cerpLine.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same status dispatch as the add-partner button: 2 opens the join page, 3 the add-partner
     * page, and any other status does nothing.
     */
    private void Q() {
        if (qrInfo != null) {
            switch (qrInfo.friendStatus) {
                case 2:
                    openJoinCompany();
                    break;
                case 3:
                    openAddPartner();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An edition row click opens the page built by PageRouter.openSearchPage.
     */
    private void openEditionInfo() {
        startActivity(PageRouter.openSearchPage(getApplicationContext()));
    }

    /**
     * A certification row click opens the home page through PageRouter; nothing is hidden here.
     */
    private void hideEmptyView() {

        PageRouter.openHomePage(self());
    }

    /**
     * Opens EncAddCropOrUserActivity with the QR code and numeric company id, using request code 2
     * so onActivityResult can read the new friend status. qrInfo.companyId must be a decimal long
     * string, or parseLong throws NumberFormatException.
     */
    private void openJoinCompany() {
        Intent intent = new Intent(this, EncAddCropOrUserActivity.class);
        EncInfo mEncInfo = new EncInfo();
        mEncInfo.code = qrInfo.code;
        mEncInfo.companyId = Long.parseLong(qrInfo.companyId);
        intent.putExtra("typeId", mEncInfo);
        startActivityForResult(intent, 2);
    }

    /**
     * Same extras as openJoinCompany, but started without asking for a result, so the friend
     * status is not updated afterwards.
     */
    private void openAddPartner() {
        Intent intent = new Intent(this, EncAddCropOrUserActivity.class);
        EncInfo mEncInfo = new EncInfo();
        mEncInfo.code = qrInfo.code;
        mEncInfo.companyId = Long.parseLong(qrInfo.companyId);
        intent.putExtra("typeId", mEncInfo);
        startActivity(intent);
    }

    /**
     * In union-message mode, hides the account, short name, fax and zip code rows with their
     * divider lines, and turns off pull-to-refresh.
     */
    private void hideUnionFields() {
        if (fromUnionMessage) {
            companyAccountText.setVisibility(View.GONE);
            findViewById(R.id.short_name_layout).setVisibility(View.GONE);
            findViewById(R.id.short_name_line).setVisibility(View.GONE);
            findViewById(R.id.fox_layout).setVisibility(View.GONE);
            findViewById(R.id.fox_line).setVisibility(View.GONE);
            findViewById(R.id.zip_code_layout).setVisibility(View.GONE);
            findViewById(R.id.zip_code_line).setVisibility(View.GONE);
            refreshLayout.setEnabled(false);
            refreshLayout.setPullToRefresh(false);
        }
    }

    /**
     * Writes only nonempty values, so an empty field keeps the layout default or earlier text; the
     * name goes to both the header and the detail row.
     */
    private void setCompanyNames(String name, String code, String shortName) {
        if (!TextUtils.isEmpty(name)) {
            companyNameText.setText(name);
            mCompanyName.setText(name);
        }
        if (!TextUtils.isEmpty(code)) {
            companyAccountText.setText(code);
        }
        if (!TextUtils.isEmpty(shortName)) {
            shortNameText.setText(shortName);
        }
    }

    /**
     * Same nonempty rule; region is the combined province and region string, internet is the
     * website, zic the zip code and fox the fax.
     */
    private void setLocationInfo(String region, String internet, String zic, String fox) {
        if (!TextUtils.isEmpty(region)) {
            localCityText.setText(region);
        }
        if (!TextUtils.isEmpty(internet)) {
            internetText.setText(internet);
        }
        if (!TextUtils.isEmpty(zic)) {
            zipCodeText.setText(zic);
        }
        if (!TextUtils.isEmpty(fox)) {
            faxText.setText(fox);
        }
    }

    /**
     * Same nonempty rule; country fills the region text view.
     */
    private void setContactInfo(String phone, String country, String address) {
        if (!TextUtils.isEmpty(phone)) {
            phoneText.setText(phone);
        }
        if (!TextUtils.isEmpty(country)) {
            regionText.setText(country);
        }
        if (!TextUtils.isEmpty(address)) {
            addressText.setText(address);
        }
    }

    /**
     * Handles only request 2 with RESULT_OK. The value extra replaces qrInfo.friendStatus, and P
     * redraws the buttons. An empty value or a missing QR contact changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2: {
                String status = data.getStringExtra("value");
                if (!TextUtils.isEmpty(status) && qrInfo != null) {
                    // Integer.parseInt throws on non-numeric text, so the value extra must hold
                    // digits, such as "3".
                    qrInfo.friendStatus = Integer.parseInt(status);
                    P();
                }
            }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * 调用刷新公司或者union的信息
     */
    private void refreshCompanyInfo(boolean showProgressDialog) {
        // The user's own company sends event 3 with an empty id; any other company sends event 4
        // with companyId. A null companyId sends nothing.
        if (companyId != null) {
            if (UserSession.getInstance().getCompanyInfo().code.equals(companyId)) {
                IxrarelService.getInstance().forwardEvent((byte) 3, "",
                                                          showProgressDialog);
            } else {
                IxrarelService.getInstance()
                    .forwardEvent((byte) 4, companyId, showProgressDialog);
            }
        }
    }

    /**
     * 创建拨打电话dialog
     */
    private void W() {

        // Builds the call dialog once and reuses it; onClick sets the title to the current number
        // before each show. Cancel only dismisses. OK dismisses and calls phoneNumber as read at
        // click time, so a number updated after the dialog was built is still used.
        if (phoneDialog == null) {

            phoneDialog = ActionSheetController.INSTANCE.createConfirmDialog(this, 0,
                                                       R.string.IDS_VCARD_00031);

            OnClickListener buttonListener = new OnClickListener() {
                public void onClick(View view) {
                    switch (view.getId()) {
                        case com.teldalin.campo.R.id.dialog_button_cancal:
                            ActionSheetController.INSTANCE.dismiss(phoneDialog);
                            break;

                        case com.teldalin.campo.R.id.dialog_button_ok:
                            ActionSheetController.INSTANCE.dismiss(phoneDialog);
                            callPhone(phoneNumber);
                            break;

                        default:
                            break;
                    }
                }
            };

            phoneDialog.setOkListener(buttonListener);
            phoneDialog.setCancelListener(buttonListener);
        }
    }

    /**
     * 创建打开网页dialog
     */
    private void X() {
        // Built once and reused like the call dialog; OK reads website at click time rather than
        // when the dialog is built.
        if (internetDialog == null) {
            internetDialog = ActionSheetController.INSTANCE.createConfirmDialog(this, 0,
                                                          R.string.IDS_VCARD_00032);

            OnClickListener buttonListener = new OnClickListener() {
                public void onClick(View view) {
                    switch (view.getId()) {
                        case com.teldalin.campo.R.id.dialog_button_cancal:
                            ActionSheetController.INSTANCE.dismiss(internetDialog);
                            break;

                        case com.teldalin.campo.R.id.dialog_button_ok:
                            ActionSheetController.INSTANCE.dismiss(internetDialog);
                            String url = website;
                            try {
                                if (url.indexOf("http://", 0) < 0 && url.indexOf("https://", 0) < 0) {
                                    url = "http://" + url;
                                }

                                openUrl(url);
                            } catch (Exception e) {
                                showMessage(R.string.IDS_OTHER_00150);
                            }
                            break;

                        default:
                            break;
                    }
                }
            };

            internetDialog.setOkListener(buttonListener);
            internetDialog.setCancelListener(buttonListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        DialogRegistry.runAndUnregister(this);

        // Removes the delayed own-company refresh if it is still pending.
        uiHandler.removeCallbacksAndMessages(null);

        // Releases both cached dialogs; each is still null if its row was never clicked with a
        // value.
        ActionSheetController.INSTANCE.release(phoneDialog);
        ActionSheetController.INSTANCE.release(internetDialog);
        // Clears the root layout's children and drops the reference once the page is destroyed.
        if (baseLayout != null) {
            baseLayout.removeAllViews();
            baseLayout = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the animated finish and still passes the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAnimated();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 打开本企业名片二维码页面
     */
    private void Y() {
        // Opens the QR page with type corp_vcard, and only for the user's own company.
        if (isOwnCompany) {
            Intent intent = new Intent(this, QRCodeActivity.class);
            intent.putExtra("qr_code_type", "corp_vcard");
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from every view registered with this page. The phone and website rows
        // open their confirm dialogs only when a value is present; the dialog is built on first
        // use and titled with the current value.
        switch (v.getId()) {
            case R.id.title_button_return:
                finishAnimated();
                break;
            case R.id.button_layout:
                Q();
                break;
            case R.id.phone_textview:
                String mobile = phoneNumber;
                if (!TextUtils.isEmpty(mobile)) {
                    W();
                    phoneDialog.setTitle(mobile == null ? "" : mobile);
                    ActionSheetController.INSTANCE.show(phoneDialog);
                }
                break;
            case R.id.edition_info_layout:
                openEditionInfo();
                break;
            case R.id.cerp_layout:
                hideEmptyView();
                break;
            case R.id.code_relativelayout:
                Y();
                break;
            case R.id.internet_textview:
                String link = website;
                if (!TextUtils.isEmpty(link)) {
                    X();
                    internetDialog.setTitle(link == null ? "" : link);
                    ActionSheetController.INSTANCE.show(internetDialog);
                }
                break;
        }
    }

    @Override
    public JUIBaseActivity self() {
        // Used by hideEmptyView to hand this page to PageRouter.
        return VcardInfoCompanyActivity.this;
    }

    @Override
    public String getPageTag() {
        // This page reports no page tag.
        return null;
    }
}
