/*
 * Shows the device's address-book contacts as an alphabetically indexed list, with an index side
 * bar and a search entry, and acts on a tapped contact in one of three ways chosen by
 * EncCache.counter: send an SMS invitation, open EncAddCropOrUserActivity, or send a share SMS.
 * onCreate registers a MessageHandler with the UI framework, resets the shared EncCache flags and
 * either shows a no-authority state or builds the adapter and asks for contact permission. Loaded
 * contacts arrive through messages 196 and 197, which copy EncCache.contactCache into the adapter.
 * Loading state, the contact cache and the list of open screens are all static fields of EncCache,
 * so onCreate and onDestroy must keep them consistent.
 */
package com.ixrarel.mobile.android.ui.enc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.quicksidebar.QuickSideBarTipsView;
import com.ixrarel.android.uiframwork.share.ShareDialog;
import com.ixrarel.enc.cache.DownloadCache;
import com.ixrarel.cache.model.ContactItem;
import com.ixrarel.cache.model.ErrorInfo;
import com.ixrarel.mobile.android.baseui.JUIHandler;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.ui.enc.adapter.EncSortAdapter;
import com.ixrarel.mobile.android.ui.enc.util.EncCache;
import com.ixrarel.mobile.android.ui.im.newui7.SideBarView;
import com.ixrarel.mobile.android.ui.option.activity.ProductDynamicInfoActivity;

import app.data.GlobalConfig;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Handles the screen's button clicks itself; onClick dispatches on the clicked view's id.
 */
public class EncContactListActivity extends EncBaseActivity implements View.OnClickListener {
    /**
     * Created in onCreate and registered with the UI framework there; onDestroy unregisters the
     * same instance.
     */
    private MessageHandler messageHandler;
    private EncSortAdapter adapter = null;
    /**
     * Twenty-seven index entries, "#" followed by A to Z, handed to the adapter for its section
     * letters.
     */
    private final String[] indexLetters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    @BindView(R.id.rl_empty_upview) RelativeLayout mEmptyTopRl;
    @BindView(R.id.iv_arrow_right) ImageView mImageviewArrowRight;
    @BindView(R.id.tv_empty2) JVIEWTextView mTextviewEmpty2;
    @BindView(R.id.reup_rl_search) LinearLayout mSearchItemLl;
    @BindView(R.id.edittext_search) EditText mSearchuserItemEdittext;
    @BindView(R.id.user_sidebar)
    SideBarView sideBarView;


    // 控件和属性
    @BindView(R.id.enclist_listview) JVIEW_ListView g_listview_address;
    @BindView(R.id.enclist_rl_search) RelativeLayout g_rl_search;

    @BindView(R.id.imageview_empty) ImageView g_imageview_empty;
    @BindView(R.id.textview_empty) JVIEWTextView g_textview_empty;
    @BindView(R.id.textview_empty1) JVIEWTextView g_textview_empty1;
    @BindView(R.id.btn_empty) Button g_Btn_empty;

    @BindView(R.id.user_dialog)
    QuickSideBarTipsView quickSideBarTipsView;

/**
 * Found by id in hideRevokeProgress rather than bound, and installed as the list's empty view so
 * it shows whenever the list has no rows.
 */
private LinearLayout emptyView;
    @BindView(R.id.enccontactlist_view_title) RelativeLayout g_view_title;
    @BindView(R.id.enclist_button_return) Button g_button_return;
    @BindView(R.id.enclist_button_oper) ImageButton g_button_oper;
    @BindView(R.id.enccontactlist_textview_name) JVIEWTextView g_textview_name;
    @BindView(R.id.enccontactlist_textview_cover) TextView g_textview_cover;
 /**
  * Spinner that getPhotoListFragment shows in place of g_button_oper and getContainerId2 hides
  * again.
  */
 @BindView(R.id.pb_refresh) ProgressBar refreshBar;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.enccontactlist);
        ButterKnife.bind(this);

        messageHandler = new MessageHandler(this);
        // Setup runs only when registerListener accepts the handler; otherwise the bound views
        // stay in their layout defaults.
        if (registerListener(messageHandler)) {
            if (EncCache.activities == null) {
                EncCache.activities = new ArrayList<>();
            }
            // Records this screen in the shared EncCache.activities list; the return button, the
            // back key and onDestroy remove it again.
            EncCache.activities.add(this);
            JUIHandler.getInstance().getUiFramework().register(messageHandler);
            hideRevokeProgress();

            getContainer();

            bindListeners();
            // In mode 0 with counter 1 the screen shows only the no-authority message and never
            // builds the adapter or requests permission.
            if (GlobalConfig.mode == 0 && EncCache.counter == 1) {

                showNoAuthority();
            } else {

                refreshMessageList();
            }

        }
    }

    private void getContainer() {
        // Clears all three shared loading flags so a fresh screen does not inherit the cancelled
        // state that onDestroy leaves behind.
        EncCache.cancelled = false;
        EncCache.loading = false;
        EncCache.refreshing = false;
    }

    private void hideRevokeProgress() {
        g_button_oper.setVisibility(View.GONE);
        g_textview_name.setText(getResources().getString(R.string.IDS_ENC_004));
        // The empty view must be attached here, before showNoAuthority or any load runs, because
        // both depend on the list falling back to it when it has no rows.
        emptyView = (LinearLayout) findViewById(R.id.enccontactlist_empty_ll);
        g_textview_empty.setText(getResources().getString(R.string.IDS_ENC_0072));
		g_imageview_empty.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_empt_addressbook));
        g_listview_address.setEmptyView(emptyView);

        // Opens a wait dialog that stays up until the handler dismisses it after a load.
        showWaitDialog(true, R.string.IDS_ENC_002);
    }

    /**
     * Swaps the operation button for the animated refresh spinner while contacts load.
     */
    public void getPhotoListFragment() {
        refreshBar.setVisibility(View.VISIBLE);
        g_button_oper.setVisibility(View.INVISIBLE);
        refreshBar.setProgressDrawable(getResources().getDrawable(R.drawable.loading_refresh_anim));
    }
    /**
     * Reverses getPhotoListFragment; the null check lets handler messages that arrive after
     * onDestroy cleared refreshBar pass without effect.
     */
    public void getContainerId2() {
        if (refreshBar != null&&g_button_oper!=null) {
            refreshBar.setVisibility(View.GONE);
            g_button_oper.setVisibility(View.VISIBLE);

        }
    }
    private void refreshMessageList() {
        adapter = new EncSortAdapter(this, false);
        adapter.setHeaderListener(new EncSortAdapter.OnHeaderPositionListener() {
            @Override public void onHeaderPosition(int position, int y) {
                // Row height is a fixed 395 dp side-bar span divided evenly by the side bar's
                // letter count, using integer division. For example, if 395 dp were 790 px and
                // there were 27 letters, h is 29.
                int h = DisplayUtil.dpToPx(getApplicationContext(), 395.0F)/ SideBarView.letters.length;


                RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) sideBarView.getLayoutParams();
                // Resizes the side bar to reach the header's position. With h of 29, position 3
                // and y 10, the height becomes 97 px.
                parms.height = h*position+y;
                sideBarView.setLayoutParams(parms);

            }
        });
        adapter.setSideBar(sideBarView);
        adapter.setLetters(indexLetters);

        g_listview_address.setAdapter(adapter);

        EncSortAdapter.OnItemActionListener actionListener = new EncSortAdapter.OnItemActionListener() {
            @Override public void onItemAction(int action, Object obj) {
                ContactItem contactItem = (ContactItem) obj;
                // Every tapped contact is marked with type 1 and status 2 before the branch below
                // runs, whichever action is taken.
                contactItem.type = 1;
                contactItem.status = 2;
                switch (EncCache.counter) {
                    case 0:
                        // Cancels any task keyed by the contact's value before the value is
                        // checked, so this call can also receive a null or empty value.
                        AppState.mgtManager.cancelTask(contactItem.value);
                        // An empty or missing number shows a message instead of sending an SMS.
                        if (contactItem.value == null || contactItem.value.equals("")) {
                            showMessage(R.string.IDS_MESSAGE_00062);
                        } else {
                            // The invitation text is the formatted app-name string followed
                            // directly by the session's invite link.
                            String messageContent = getResources().getString(com.prilaria.R.string.IDS_ENC_0066, getString(com.prilaria.R.string.JS_APP_NAME)) + UserSession.getInstance().getSettings().inviteLink;
                            sendSms(contactItem.value, messageContent, true);
                        }
                        break;
                    case 1:
                        // Login state 4 blocks opening the add screen and only shows a message.
                        if (AppState.loginState == 4) {
                            showMessage(R.string.IDS_OTHER_00147);
                            return;
                        }
                        Intent intent = new Intent(EncContactListActivity.this, EncAddCropOrUserActivity.class);
                        // Passes the whole ContactItem under the key "typeId", so ContactItem must
                        // be storable as an intent extra.
                        intent.putExtra("typeId", contactItem);
                        startActivity(intent);
                        break;
                    case 2:
                        // The message text depends on ShareDialog.shareType: 0 gives the plain
                        // share text; 1 gives the invite text with its link, or the plain share
                        // text when there are no settings or no link; 2 or 3 gives product title,
                        // comma, news URL and "&pf=sms". Any other type, or a missing product,
                        // leaves the text empty.
                        String messageContent = "";
                        if (ShareDialog.shareType == 0) {
                            messageContent = getResources().getString(com.prilaria.R.string.IDS_SHARE_00100, getResources().getString(com.prilaria.R.string.JS_APP_NAME));
                        } else if (ShareDialog.shareType == 1) {
                            ImSettings imSettings = UserSession.getInstance().getSettings();
                            if (imSettings != null && imSettings.inviteLink != null) {
                                messageContent = getResources().getString(com.prilaria.R.string.IDS_ENC_0066, getResources().getString(com.prilaria.R.string.JS_APP_NAME)) + imSettings.inviteLink;
                            } else {
                                messageContent = getResources().getString(com.prilaria.R.string.IDS_SHARE_00100, getResources().getString(com.prilaria.R.string.JS_APP_NAME));
                            }
                        } else if (ShareDialog.shareType == 2 || ShareDialog.shareType == 3) {
                            if (ProductDynamicInfoActivity.productInfo != null) {
                                messageContent = ProductDynamicInfoActivity.productInfo.title + "," + ProductDynamicInfoActivity.productInfo.newsUrl + "&pf=sms";
                            }
                        }
                        AppState.mgtManager.cancelTask(contactItem.value);
                        if (contactItem.value == null || contactItem.value.equals("")) {
                            showMessage(R.string.IDS_MESSAGE_00062);
                        } else {
                            sendSms(contactItem.value, messageContent, true);
                        }
                        break;
                    default:
                        break;
                }

            }
        };
        // The adapter was created at the top of this method, so this check always passes here.
        if (adapter != null) {
            adapter.setItemListener(actionListener);
        }

        // Asks for contact permission with true. onClick on the operation button calls the same
        // helper with false, and the result comes back through onRequestPermissionsResult.
        ContactPermissionHelper.requestContactPermission(this, true);
    }

    /**
     * Returns early once onDestroy has cleared the list or search views, so a late handler message
     * cannot touch released views.
     */
    private void showContactList() {
        if (g_listview_address == null || g_rl_search == null) {
            return;
        }
        g_listview_address.setVisibility(View.VISIBLE);
                sideBarView.setVisibility(View.VISIBLE);
        sideBarView.setBackgroundDrawable(getResources().getDrawable(com.prilaria.R.drawable.sidebar_view_bg));
        g_rl_search.setVisibility(View.VISIBLE);
    }

    /**
     * Despite the name, this hides the list, side bar and search row, which leaves room for the
     * attached empty view or the dialog.
     */
    private void hideEmptyView() {

        g_listview_address.setVisibility(View.GONE);
        sideBarView.setVisibility(View.GONE);
        g_rl_search.setVisibility(View.GONE);
    }

    void reloadContacts(final boolean check_cache) {
        // Passing true forces the list to be hidden and the dialog shown even when cached contacts
        // exist; with false this happens only when the cache is missing or empty.
        if (EncCache.contactCache == null || EncCache.contactCache.size() <= 0 || check_cache) {
            hideEmptyView();
            showConfirmDialog();
        }
        getPhotoListFragment();

        // Loads EncCache on a background thread. SafeRunnable's runInTryCatch wraps the call in a
        // try/catch, so the UI thread is not blocked while contacts are read.
        AsyncTaskRunner.execute((Runnable) new SafeRunnable() {
            @Override public void runInTryCatch() {
                EncCache.loadEncCache(getApplicationContext());
            }
        });
    }

    private void bindListeners() {
        g_button_return.setOnClickListener(this);
        g_rl_search.setOnClickListener(this);
         g_button_oper.setOnClickListener(this);

        sideBarView.setOnTouchingLetterChangedListener(new SideBarView.TouchingLetterListener() {
            @Override public void onLetterChanged(String letter,int y,int height) {
                // adapter.items holds section letters mixed in with the rows, so a letter's index
                // in that list is its header row; the selection is set one row past that index.
                if (adapter.items.contains(letter)) {
                    int pos = adapter.items.indexOf(letter);
                    g_listview_address.setSelection(pos+1);
                    // The side bar's search bitmap height is passed to the tip view along with the
                    // touch y and row height so the tip can position itself beside the touched
                    // letter.
                    int bbb=sideBarView.getSearchBitmapHeight();
                    quickSideBarTipsView.setVisibility(View.VISIBLE);
                    quickSideBarTipsView.showTip(letter,y,height,bbb);
                } else {
                    // The side-bar entry "0" jumps to row 1 and hides the tip; other letters with
                    // no section in the list do nothing.
                    if (letter.equals("0")) {
                        g_listview_address.setSelection(1);
                        quickSideBarTipsView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTouchingChanged(boolean touched) {

                // Keeps the tip visible only while the side bar is being touched.
                if (touched){
                    quickSideBarTipsView.setVisibility(View.VISIBLE);
                }else {
                    quickSideBarTipsView.setVisibility(View.GONE);

                }
            }
        });

    }

    @Override protected void onStart() {

        super.onStart();
    }

    @Override protected void onResume() {
        super.onResume();
        // Shows the title bar again, because the search click hides it before starting
        // EncSearchContactActivity.
        g_view_title.setVisibility(View.VISIBLE);

        if (adapter != null) {
            // Redraws rows on return, since other screens may have changed cached contact items.
            adapter.notifyDataSetChanged();
        }

    }

    @Override public JUIBaseActivity self() {
        return this;
    }

    @Override public void onBeforeLayout() {

    }

    @Override public String getPageTag() {
        return null;
    }

    @Override public void onClick(View v) {

        switch (v.getId()) {

            // This id is not set as a click target anywhere in this class, so this case runs only
            // if another part of the layout binds this listener to it.
            case R.id.btn_company_group_perm:
                if (AppState.loginState == 4) {
                    showMessage(R.string.IDS_OTHER_00147);
                    return;
                }
                startActivity(new Intent(this, EncAdminListActivity.class));
                break;
             case R.id.enclist_button_oper:
                // Passing false here differs from the initial request in refreshMessageList; the
                // helper uses this flag to tell a manual reload apart from the first one.
                ContactPermissionHelper.requestContactPermission(this, false);
                break;
            case R.id.enclist_button_return:
                finish();
                EncCache.activities.remove(this);
                break;
            case R.id.cnccontctlist_rl_search:
                g_view_title.setVisibility(View.GONE);
                startActivity(new Intent(this, EncSearchContactActivity.class));
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back-key press, not auto-repeats, and treats it like the return
        // button, including leaving EncCache.activities.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            EncCache.activities.remove(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showNoAuthority() {
        // Reuses the empty-view widgets for the no-authority state; the button and second line get
        // text and a listener but stay hidden.
        g_textview_empty.setText(getResources().getString(R.string.IDS_ENC_0097));
        g_Btn_empty.setText(R.string.IDS_ENC_0091);
        g_Btn_empty.setVisibility(View.GONE);
        g_Btn_empty.setOnClickListener(this);
        g_textview_empty1.setText(getResources().getString(R.string.IDS_ENC_0090));
        g_textview_empty1.setVisibility(View.GONE);
        g_imageview_empty = (ImageView) findViewById(R.id.imageview_empty);
        g_imageview_empty.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_authority));
        // The list is made visible but given no adapter, which makes it show the empty view with
        // the no-authority text and image.
        g_listview_address.setVisibility(View.VISIBLE);
        g_listview_address.setAdapter(null);
        if (adapter!=null){
            adapter.setItems((ArrayList<Object>) null);
        }
        sideBarView.setVisibility(View.GONE);
        g_rl_search.setVisibility(View.GONE);
        g_button_oper.setVisibility(View.GONE);
    }

    @Override protected void onDestroy() {
        // Unregistering first stops framework messages from reaching a handler whose views are
        // about to be cleared.
        JUIHandler.getInstance().getUiFramework().unregister(messageHandler);
        if (EncCache.activities != null) {
            EncCache.activities.remove(this);
        }
        super.onDestroy();

        // Clearing views after super.onDestroy lets methods such as getContainerId2 and
        // showContactList detect a destroyed screen through their null checks.
        refreshBar=null;
        if (g_listview_address != null) {
            g_listview_address.release();
            g_listview_address = null;
        }

        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        g_textview_cover = null;
        if (g_rl_search != null) {
            g_rl_search.removeAllViews();
            g_rl_search = null;
        }
        g_view_title = null;

        BitmapHelper.recycle(g_button_oper);
        BitmapHelper.recycle(g_button_return);
        if (g_textview_name != null) {
            g_textview_name.release();
            g_textview_name = null;
        }

        // Setting cancelled to true tells loading code that reads EncCache this screen is gone;
        // onCreate's getContainer resets it to false.
        EncCache.cancelled = true;
        EncCache.loading = false;
        EncCache.refreshing = false;

        if (EncCache.contactCache != null) {
            // Locks on the cache itself, so it is released and cleared only when isInUse reports
            // it free; a cache still in use stays in EncCache.
            synchronized (EncCache.contactCache) {
                if (!EncCache.contactCache.isInUse()) {
                    EncCache.contactCache.release();
                    EncCache.contactCache = null;
                }
            }
        }

    }

    /**
     * Event-bus subscriber run on the main thread for the "enc_contact_user_info_change" tag; it
     * updates one row in place instead of reloading the whole list.
     */
    @Subcriber(tag = "enc_contact_user_info_change", threadMode = ThreadMode.MainThread)
    public void onEventUserInfoChange(ContactItem contactItem) {
        if (contactItem != null && adapter != null) {
            adapter.updateItem(contactItem);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ContactPermissionHelper.handleContactPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Inner, non-static handler, so its cases read and change this activity's adapter and views
     * directly; WeakActivityListener is given the activity in its constructor.
     */
    public class MessageHandler extends WeakActivityListener {
        /**
         * Constructs a WeakActivityListener bind to activity. The inherited class must handle to deal
         * with the onEvent2
         *
         * @param activity
         *         Reference activity.
         */
        public MessageHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onEvent2(WeakActivityListener wal, Object msg_) {
            // Every message delivered here is assumed to be an android.os.Message.
            Message msg = (Message) msg_;

            switch (msg.what) {
                case 196:
                    // Items are copied into the adapter only when no load is in progress; the size
                    // check below still runs even while loading.
                    if (adapter != null && !EncCache.loading) {
                        dismissConfirmDialog();
                        showContactList();
                        adapter.setItems(EncCache.contactCache.getItems());
                    }
                    if (EncCache.contactCache != null) {
                        int size = EncCache.contactCache.size();
                        if (size > 0) {
                            // With contacts present, the list jumps to row 1. An empty cache hides
                            // the side bar and search row and stops the refresh spinner.
                            g_listview_address.setSelection(1);
                        } else {
                            sideBarView.setVisibility(View.GONE);
                            g_rl_search.setVisibility(View.GONE);
                            getContainerId2();
                        }
                    }

                    break;
                case 197:
                    // Handled like 196, except that a non-empty cache does not move the selection.
                    if (adapter != null && !EncCache.loading) {
                        dismissConfirmDialog();
                        showContactList();
                        adapter.setItems(EncCache.contactCache.getItems());
                    }
                    if (EncCache.contactCache != null) {
                        int size = EncCache.contactCache.size();
                        if (size == 0) {
                            sideBarView.setVisibility(View.GONE);
                            g_rl_search.setVisibility(View.GONE);
                            getContainerId2();
                        }
                    }
                    // Stops the refresh spinner whatever the cache size, so the spinner is also
                    // cleared when the cache is null.
                    getContainerId2();
                    break;

                case 12293: {
                    int whichItem = msg.arg1;
                    int whichInfo = msg.arg2;
                    // Only the combination of arg1 0 and arg2 0 is handled; any other pair is
                    // ignored.
                    if (whichItem == 0 && whichInfo == 0) {
                        ContactItem modifingItem = (ContactItem) msg.obj;
                        // Finds the cached contact that matches the item in the message, so the
                        // error is recorded on the item the adapter displays.
                        final ContactItem sourceItem = EncCache.getCachedItem(modifingItem);
                        ErrorInfo errorInfo = modifingItem.errorInfo;
                        if (errorInfo != null && sourceItem != null) {
                            sourceItem.errorInfo = errorInfo;
                            // Stores the error code with a second value of 1 in
                            // DownloadCache.progressMap, keyed by the contact's value, then
                            // redraws the list.
                            int[] item = new int[]{sourceItem.errorInfo.code, 1};
                            DownloadCache.progressMap.put(sourceItem.value, item);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

                        }
                    }

                }
                break;


                default:
                    break;
            }
        }
    }

}
