/*
 * Lets the user look up another user by typed text, then opens the page that fits that user's
 * relation to the session user. onCreate binds the views, fills searchResults from phone contacts
 * and passes that list to dispatchPendingList. Each text change then refills the adapter from
 * loadPendingList. Pressing search, or tapping a listed contact, shows a loading dialog and calls
 * clearAccount. An event_friend_search envelope, delivered on the main thread, dismisses the
 * dialog and starts MyVcardInfoActivity or PFSearchNotFriendActivity. The activity stays
 * registered on the event bus from onCreate until onDestroy.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactDetail;
import com.ixrarel.mobile.android.model2.Credentials;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.person.adapter.PFSearchAdapter;
import com.ixrarel.mobile.android.ui.vcard.activity.MyVcardInfoActivity;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;

public class PFSearchFriendActivity
        extends BaseActivity
        implements PFSearchAdapter.OnItemClickListener {
    /**
     * Loading dialog that ensureSearchProgressDialog creates on the first search and later
     * searches reuse. getSearchResult and onStop dismiss it, and onDestroy releases it and sets it
     * to null.
     */
    private MessageDialog progressDialog;

    @BindView(R.id.searchuser_edittext)
    EditText et_search_input;

    @BindView(R.id.search_imageview_clear)
    ImageView iv_search_clear;

    @BindView(R.id.search_button_cancel)
    Button btn_cancel;
    @BindView(R.id.search_listview_res)
    RecyclerView rv_search_list;
    @BindView(R.id.search_textview_empty)
    TextView tv_search_empty;

    private PFSearchAdapter adapter = null;

    /**
     * List the adapter shows. loadContacts fills it once. After that, afterTextChanged replaces
     * the reference with whatever loadPendingList returns, or with a new empty list when that is
     * null, so code must read the field rather than keep the old list.
     */
    ArrayList<Object> searchResults = new ArrayList<Object>();

    public PFSearchFriendActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_searchfriend);
        // Registered here so getSearchResult can receive event_friend_search envelopes. onDestroy
        // unregisters it.
        PatchApplication.getInstance().getEventBus().register(this);
        // Must run before the init methods below, which use the bound views; until then
        // rv_search_list is still null.
        ButterKnife.bind(this);
        initRecyclerView();
        initAdapter();
        loadContacts();
    }

    private void initRecyclerView() {
        rv_search_list.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initAdapter() {
        adapter = new PFSearchAdapter(this);
        adapter.setListener(this);
        // Installed with the still empty list and an empty key, before loadContacts adds anything.
        adapter.updateData(searchResults, "");
        rv_search_list.setAdapter(adapter);
    }

    private void loadContacts() {
        // Phone contacts are added only when isSetupEnabled is true. dispatchPendingList is called
        // either way, with an empty list when setup is off.
        if (IxrarelService.getInstance().isSetupEnabled()) {
            ArrayList<ContactDetail> list = IxrarelService.getInstance()
                    .notifyFromSystem(
                            ContactHelper.getInstance(this).getAllPhones());
            searchResults.addAll(list);
        }
        IxrarelService.getInstance().dispatchPendingList(searchResults);
    }

    @OnClick
    void clearSearchContent() {
        // setText fires afterTextChanged, which makes the clear icon and the list visible. The
        // three hide calls below must come after it for the cleared state to stick.
        et_search_input.setText("");
        iv_search_clear.setVisibility(View.GONE);
        tv_search_empty.setVisibility(View.GONE);
        rv_search_list.setVisibility(View.GONE);
    }

    @OnClick
    void cancelSearch() {
        finish();
    }

    @Override
    public void onItemClick(int position, Object item) {
        // Assumes every item from this adapter is a ContactDetail, because any other type makes
        // the cast throw. An empty or null mobile does nothing.
        String account = ((ContactDetail) item).mobile;
        if (!TextUtils.isEmpty(account)) {
            et_search_input.setText(account);
            // Moves the cursor to the end of the inserted number. The setText above has already
            // run afterTextChanged with this number before searchUsers is called.
            et_search_input.setSelection(et_search_input.getText().length());
            searchUsers(account);
        }
    }

    @OnTextChanged
    void afterTextChanged(Editable s) {
        // Any change, even one to empty input, first shows the clear icon and the list and hides
        // the empty text. The empty-key branch below then adjusts the views again.
        iv_search_clear.setVisibility(View.VISIBLE);
        tv_search_empty.setVisibility(View.GONE);
        rv_search_list.setVisibility(View.VISIBLE);

        // The key is trimmed and lowercased, e.g. "  Ann " becomes "ann", so input made only of
        // whitespace counts as empty.
        String key = s.toString().trim().toLowerCase();
        // Empty key: the current list is cleared in place, the adapter is reset, and
        // updateViewState(false, false) keeps the list and the clear icon visible.
        if (key.equals("")) {
            searchResults.clear();
            adapter.updateData(searchResults, key);
            updateViewState(false, false);
        }

        // Exactly one of the two branches runs. A non-empty key swaps in a fresh list from
        // loadPendingList, and a null result becomes an empty list, so the adapter and onDestroy
        // never see null.
        if (!key.equals("")) {
            searchResults = IxrarelService.getInstance().loadPendingList(key);
            if (searchResults == null) {
                searchResults = new ArrayList<Object>();
            }
            adapter.updateData(searchResults, key);
        }
    }

    @OnEditorAction
    boolean searchAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL is what an Enter key press reports, so Enter searches just like the keyboard's
        // search action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            // The search cannot run while offline or while the service is starting or shutting down
            if (ConnectionState.pendingOp == 2 || AppState.loginState == 5
                    || AppState.loginState == 4) {
                // When the search is blocked, the message and the empty text are shown and the
                // method falls through to return false, so the action is not reported as handled.
                showMessage(R.string.IDS_PERSONALFRIEND_030);
                updateViewState(true, true);
            } else {
                // Hides the list while the lookup runs; the empty text is hidden and the clear
                // icon is shown.
                updateViewState(false, true);
                String key = et_search_input.getText().toString().trim().toLowerCase();
                if (!"".equals(key)) {
                    searchUsers(key);
                    et_search_input.setSelection(et_search_input.getText().length());
                } else {
                    // Input that is empty or only whitespace just shows a message, but true is
                    // still returned.
                    showMessage(R.string.IDS_OTHER_00180);
                }
                return true;
            }
        }
        return false;
    }


    @Subcriber(tag = "event_friend_search",
            threadMode = ThreadMode.MainThread)
    public void getSearchResult(Envelope envelope) {
        // Dismissed for every envelope, including those with a non-zero index or id that are
        // otherwise ignored.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Only an envelope with index 0 and id 0 goes on to open a page.
        if (envelope.getIndex() == 0 && envelope.getId() == 0) {
            updateViewState(false, true);
            // A null extra leads to the else branch below, which shows the empty text. A user
            // whose deviceId is null does nothing.
            Credentials cuser = (Credentials) envelope.getExtra();
            if (cuser != null) {
                if (cuser.deviceId != null) {
                    // Self is checked against the session user id before the relation is used, so
                    // the own card opens whatever the relation is.
                    boolean isSelf = cuser.deviceId.equals(UserSession.getInstance().getUserId());
                    ChatDataManager.RelationType relationType = ChatDataManager.getInstance().getRelation(cuser.deviceId);
                    // The switch sets exactly one flag for each of the seven listed relations. Any
                    // other value leaves every flag false, and then no page opens for a user who
                    // is not self.
                    boolean isStranger = false, isFriend = false, isUnion = false, isUserId = false, isUnionAndFriend = false, isUnionAndFriendRemoveMe = false, isFriendRemoveMe = false;
                    switch (relationType) {
                        case Stranger:
                            isStranger = true;
                            break;
                        case Loc:
                            isUserId = true;
                            break;
                        case Friend:
                            isFriend = true;
                            break;
                        case Union:
                            isUnion = true;
                            break;
                        case UnionAndFriend:
                            isUnionAndFriend = true;
                            break;
                        case UnionAndFriendRemoveMe:
                            isUnionAndFriendRemoveMe = true;
                            break;
                        case FriendRemoveMe:
                            isFriendRemoveMe = true;
                            break;
                    }
                    // Own card, friend card, or the add-friend page depending on the relation
                    if (isSelf) {
                        Intent intent = new Intent(this, MyVcardInfoActivity.class);
                        intent.putExtra("USERINFO", cuser.deviceId);
                        startActivity(intent);
                    } else {
                        if (isUserId) {
                            Intent intent = new Intent(this, MyVcardInfoActivity.class);
                            intent.putExtra("USERINFO", cuser.deviceId);
                            startActivity(intent);
                        } else if (isFriend || isUnionAndFriend) {
                            Intent intent = new Intent(this, MyVcardInfoActivity.class);
                            intent.putExtra("USERINFO", cuser.deviceId);
                            intent.putExtra("PERSONALFRIEND", true);
                            startActivity(intent);
                        } else if (isStranger || isUnion || isUnionAndFriendRemoveMe || isFriendRemoveMe) {
                            // The not-friend page receives the user's name, the token as
                            // ACCOUNTTYPE and the current input, trimmed and lowercased, as
                            // TYPECONTENT.
                            Intent intent = new Intent(this, PFSearchNotFriendActivity.class);
                            intent.putExtra("JID", cuser.deviceId);
                            intent.putExtra("USERNAME", cuser.username);
                            intent.putExtra("ACCOUNTTYPE", cuser.token);
                            intent.putExtra("TYPECONTENT", et_search_input.getText().toString().trim().toLowerCase());
                            startActivity(intent);
                        }
                    }
                }
            } else {
                // No user in the envelope: the empty text is shown and the list is hidden.
                updateViewState(true, true);
            }
        }
    }

    private void searchUsers(String text) {
        // The dialog is created once and shown before clearAccount is called. It stays up until
        // getSearchResult or onStop dismisses it.
        ensureSearchProgressDialog();
        progressDialog.show();
        IxrarelService.getInstance().clearAccount(text);
    }

    /**
     * error shows tv_search_empty and hides the list, and searching then only decides whether the
     * clear icon is forced visible. Without error, the clear icon is shown and the empty text
     * hidden, and the list is hidden while searching and shown otherwise. For example, (false,
     * true) leaves only the input and the clear icon visible.
     */
    private void updateViewState(boolean error, boolean searching) {
        if (error) {
            tv_search_empty.setVisibility(View.VISIBLE);
            rv_search_list.setVisibility(View.GONE);
            if (searching) {
                iv_search_clear.setVisibility(View.VISIBLE);
            }
        } else {
            iv_search_clear.setVisibility(View.VISIBLE);
            tv_search_empty.setVisibility(View.GONE);
            if (searching) {
                rv_search_list.setVisibility(View.GONE);
            } else {
                rv_search_list.setVisibility(View.VISIBLE);
            }
        }
    }

    private void ensureSearchProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ActionSheetController.createLoadingDialog(this, 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the empty text and dismisses a showing dialog whenever the activity stops, e.g.
        // while a page started from getSearchResult is in front.
        tv_search_empty.setVisibility(View.GONE);
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            // The dialog is released and the field is set to null; a later
            // ensureSearchProgressDialog call would create a new one.
            progressDialog.releaseContext();
            progressDialog = null;
        }
        if (searchResults != null) {
            searchResults.clear();
        }
        // Pairs with the register call in onCreate; after this, no event_friend_search envelope
        // reaches this instance.
        PatchApplication.getInstance().getEventBus().unregister(this);
    }

    @Override
    public String getPageTag() {
        return null;
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }
}
