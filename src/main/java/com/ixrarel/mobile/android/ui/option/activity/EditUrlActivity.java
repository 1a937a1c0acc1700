/*
 * Lets the user view and edit the server addresses of the current environment config. On create,
 * each field is filled from UrlConfigManager's env config. A replace action swaps the text typed
 * in edit2 for the latest text given to the OnTextChanged handler in every address field. The
 * title operation button writes the fields back into the env config, skipping empty ones except
 * the help path, saves the config file and closes the screen; the toast says the changes apply
 * after logging in again.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.model.HelpDoc;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.common.CommonUtils;

public class EditUrlActivity extends BaseActivity implements View.OnClickListener {
    /**
     * ButterKnife binds these views in onCreate; they stay null until bind runs.
     */
    @BindView(R.id.title_textview_name) JVIEWTextView mTilteTv = null;
    @BindView(R.id.title_button_return) Button mReturnBtn = null;
    @BindView(R.id.title_button_oper) Button mOpperBtn = null;
    @BindView(R.id.editurl_control_et) EditText mControlEt = null;
    @BindView(R.id.editurl_mgt_et) EditText mMgtEt = null;
    @BindView(R.id.editurl_messageCloud_et) EditText mMessageCloudEt = null;
    @BindView(R.id.editurl_urlconfig_et) EditText mUrlConfigEt = null;
    @BindView(R.id.editurl_help_et) EditText mHelpEt = null;
    @BindView(R.id.mapiaddresset) EditText mapi = null;
    @BindView(R.id.edit2) EditText edit2;
    @BindView(R.id.mgwaddresset) EditText mMgw;
    @BindView(R.id.wset) EditText mWsEt;
    @BindView(R.id.janusaddresset) EditText mJanus;
    @BindView(R.id.h5host_et) EditText mH5host;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_url);
        ButterKnife.bind(this);
        getPhotoListFragment();
    }

    /**
     * Fills the title bar and every address field from the same env config. The control field
     * shows only the first control URL, so the list must hold at least one entry or get(0) throws;
     * the help field stays blank when there is no help doc.
     */
    private void getPhotoListFragment() {
        mTilteTv.setText(getResources().getString(R.string.IDS_OTHER_00181));
        mReturnBtn.setOnClickListener(this);
        mOpperBtn.setOnClickListener(this);
        mOpperBtn.setBackgroundResource(com.prilaria.R.drawable.ic_public_top_finish);

        mControlEt.setText(UrlConfigManager.getInstance()
                .getUrlConfig()
                .getEnvConfig()
                .getControlUrls()
                .get(0));
        mUrlConfigEt.setText(UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().getUrlConfigUrl());
        mMgtEt.setText(UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().getMgtUrl());
        mMessageCloudEt.setText(UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().getMessageCloudUrl());

        HelpDoc helpDoc = UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().getHelpDoc();
        if (helpDoc != null) {
            mHelpEt.setText(helpDoc.getPath());
        }

        mWsEt.setText(UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().getWsUrl());
        mMgw.setText(UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().getMgwUrl());
        mapi.setText(UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().getMapiUrl());
        mJanus.setText(UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().getJanusUrl());
        mH5host.setText(UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().getH5Host());
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override public JUIBaseActivity self() {
        return this;
    }

    @Override public void onBeforeLayout() {

    }

    /**
     * Keeps the latest text reported to this handler as the replacement string used by
     * onModifyClick.
     */
    @OnTextChanged public void editmodfy1(CharSequence editable) {
        replacement = editable.toString();
    }

    /**
     * Defaults to empty, so a replace before any text change deletes each occurrence of the search
     * text.
     */
    String replacement = "";
    String searchText = null;

    /**
     * Reads the search text from edit2 and replaces it in every address field; for example, search
     * test with replacement prod turns api-test-1 into api-prod-1. Only the on-screen fields
     * change, and nothing is stored until the operation button is pressed.
     */
    @OnClick public void onModifyClick() {
        searchText = edit2.getText().toString();
        mControlEt.setText(replaceInUrl(mControlEt.getText().toString()));
        mUrlConfigEt.setText(replaceInUrl(mUrlConfigEt.getText().toString()));
        mMgtEt.setText(replaceInUrl(mMgtEt.getText().toString()));
        mMessageCloudEt.setText(replaceInUrl(mMessageCloudEt.getText().toString()));
        mHelpEt.setText(replaceInUrl(mHelpEt.getText().toString()));
        mapi.setText(replaceInUrl(mapi.getText().toString()));
        mMgw.setText(replaceInUrl(mMgw.getText().toString()));
        mJanus.setText(replaceInUrl(mJanus.getText().toString()));
        mH5host.setText(replaceInUrl(mH5host.getText().toString()));
        mWsEt.setText(replaceInUrl(mWsEt.getText().toString()));
    }

    /**
     * String.replace matches literally, not as a regular expression; an empty search text inserts
     * the replacement between every character, so replacing "" with x in ab gives xaxbx.
     */
    private String replaceInUrl(String str) {
        return str.replace(searchText, replacement);
    }

    @Override public String getPageTag() {
        return null;
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_button_return:
                finish();
                break;

            // Each address replaces its stored value only when its field is non-empty, so clearing
            // a field keeps the old value.
            case R.id.title_button_oper:
                String controlUrl = mControlEt.getText().toString();
                if (!TextUtils.isEmpty(controlUrl)) {
                    // The control list is emptied and refilled with the single edited URL, which
                    // drops any other entries.
                    UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().getControlUrls().clear();
                    UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().getControlUrls().add(controlUrl);
                }

                String mgtUrl = mMgtEt.getText().toString();
                if (!TextUtils.isEmpty(mgtUrl)) {
                    UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().setMgtUrl(mgtUrl);
                }

                String withUrl = mUrlConfigEt.getText().toString();
                if (!TextUtils.isEmpty(withUrl)) {
                    UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().setUrlConfigUrl(withUrl);
                }

                String messageCloundUrl = mMessageCloudEt.getText().toString();
                if (!TextUtils.isEmpty(messageCloundUrl)) {
                    UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().setMessageCloudUrl(messageCloundUrl);
                }
                String apiUrl = mapi.getText().toString();
                if (!TextUtils.isEmpty(apiUrl)) {
                    UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().setMapiUrl(apiUrl);
                }

                String helpUrl = mHelpEt.getText().toString();
                // A help doc is created when missing, and its path is always overwritten, even
                // with an empty string.
                if (UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().getHelpDoc() == null) {
                    UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().setHelpDoc(new HelpDoc());
                }
                UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().getHelpDoc().setPath(helpUrl);

                /**
                 *mgw 地址
                 */
                String mgwUrl = mMgw.getText().toString();
                // The same text is stored as both the mgw URL and the mgw host.
                if (!TextUtils.isEmpty(mgwUrl)) {
                    UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().setMgwUrl(mgwUrl);
                    UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().setMgwHost(mgwUrl);
                }

                /**
                 *websocket
                 */
                String wsUrl = mWsEt.getText().toString();
                if (!TextUtils.isEmpty(wsUrl)) {
                    UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().setWsUrl(mWsEt.getText().toString());
                }

                String mjanusUrl = mJanus.getText().toString();
                if (!TextUtils.isEmpty(mjanusUrl)) {
                    UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().setJanusUrl(mjanusUrl);
                }

                String mh5Url = mH5host.getText().toString();
                if(!TextUtils.isEmpty(mh5Url)){
                    UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().setH5Host(mh5Url);
                }

                // Saving runs after every field has been written into the in-memory config, so the
                // file holds all the edits.
                CommonUtils.saveUrlConfigFile(getApplicationContext());
                showToast2("退出启程办公再登陆生效喔!");
                finish();
                break;

            default:
                break;
        }
    }
}
