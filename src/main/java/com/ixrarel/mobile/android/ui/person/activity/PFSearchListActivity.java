/*
 * Searches either the users from ChatDataManager or the phone contacts by typed text, then acts on
 * the tapped result. The MATCHCONTACT extra picks the source in loadContacts, and each text change
 * refills the adapter from loadPendingList. A tap on an ExtendedEntry opens a chat or a card. Taps
 * on a ContactDetail store it in PersonListCache by jid and choose an add, card, confirm or
 * SMS-invite action from its status. A later SENDTOCONTACT event writes a new status into that
 * cached entry and refreshes the list, so the cache links the click handlers to the event handler.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactDetail;
import com.ixrarel.mobile.android.model.ExtendedEntry;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.person.adapter.PFSearchListAdapter;
import com.ixrarel.mobile.android.ui.person.cache.PersonListCache;
import com.ixrarel.mobile.android.ui.person.cache.PersonTag;
import com.ixrarel.mobile.android.ui.vcard.activity.MyVcardInfoActivity;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;

public class PFSearchListActivity
        extends BaseActivity
        implements TextView.OnEditorActionListener,
        PFSearchListAdapter.OnContactActionListener {
    @BindView(R.id.searchuser_edittext)
    EditText et_search_input;

    @BindView(R.id.search_imageview_clear)
    ImageView iv_search_clear;

    @BindView(R.id.search_button_cancel)
    Button btn_cancel;

    @BindView(R.id.search_textview_empty)
    TextView tv_search_empty;

    private PFSearchListAdapter adapter;

    @BindView(R.id.search_listview_res)
    RecyclerView rv_search_list;

    /**
     * What the adapter shows. loadContacts fills it once. afterTextChanged later replaces the
     * reference with the result of loadPendingList, or with a new empty list when that is null.
     */
    private ArrayList<Object> searchResults = new ArrayList<>();

    /**
     * Copied from the MATCHCONTACT extra, default 0. Only 0 and 1 load anything.
     */
    private int matchType = 0;

    /**
     * Parts of the SMS invite text. Each starts empty and is overwritten only by a non-empty
     * value, so a value from an earlier invite stays when a later lookup yields nothing.
     */
    private String selfName = "";
    private String companyName = "";
    private String departmentName = "";

    /**
     * Bound from the resource at bind time; sendInvitation later replaces it with the same
     * resource formatted with the app name.
     */
    @BindString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_PERSONALFRIEND_054)
    String msgInfo;

    @BindString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_PERSONALFRIEND_035)
    String im;

    public PFSearchListActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_searchfriend);
        // Binding comes before readIntent and the init methods, which use the bound views.
        ButterKnife.bind(this);
        // Registered so getConfirm receives SENDTOCONTACT events until onDestroy unregisters it.
        PatchApplication.getInstance().getEventBus().register(this);
        readIntent();
        initViews();
        initAdapter();
        loadContacts();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0, the same as an explicit 0.
            matchType = intent.getIntExtra("MATCHCONTACT", 0);
        }

    }

    private void initViews() {
        // The list and the empty text both stay hidden until the first non-empty input.
        updateEmptyState(true);
        iv_search_clear.setVisibility(View.GONE);
        rv_search_list.setLayoutManager(new LinearLayoutManager(this));
        // This listener always returns false, so every editor action, including the search key, is
        // left unhandled here; searching happens through afterTextChanged.
        et_search_input.setOnEditorActionListener(this);
    }

    private void initAdapter() {
        adapter = new PFSearchListAdapter(this);
        adapter.setListener(this);
        adapter.updateData(searchResults, "");
        rv_search_list.setAdapter(adapter);
    }

    private void loadContacts() {
        switch (matchType) {
            case 0:
                // Case 0 adds the items of getUsers as they are. Case 1 reads phone contacts
                // through notifyFromSystem and runs replaceFromCache on them before adding them.
                // Any other matchType leaves the list empty and skips dispatchPendingList.
                ArrayList<Object> llist = ChatDataManager.getInstance().getUsers().getItems();
                searchResults.addAll(llist);
                IxrarelService.getInstance().dispatchPendingList(searchResults);
                break;
            case 1:
                ArrayList<ContactDetail> rlist = IxrarelService
                        .getInstance().notifyFromSystem(
                                ContactHelper.getInstance(this).getAllPhones());
                PersonListCache.replaceFromCache(rlist);
                searchResults.addAll(rlist);
                IxrarelService.getInstance().dispatchPendingList(searchResults);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.search_imageview_clear)
    void clearSearchContent() {
        // setText fires afterTextChanged, which for the empty key already hides the icon, clears
        // the list and hides both views.
        et_search_input.setText("");
        iv_search_clear.setVisibility(View.GONE);
    }

    @OnClick(R.id.search_button_cancel)
    void cancelSearch() {
        finish();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    @Override
    public void onItemClick(int position, Object item) {
        if (item instanceof ExtendedEntry) {
            ExtendedEntry entry = (ExtendedEntry) item;
            // An entry with an empty or null jid does nothing.
            if (!TextUtils.isEmpty(entry.jid)) {
                Intent intent = new Intent();
                intent.setClass(this, ChatActivity.class);
                intent.putExtra("JID", entry.jid);
                intent.putExtra("CHAT", "SUC");
                startActivity(intent);
            }
        } else if (item instanceof ContactDetail) {
            ContactDetail entry = (ContactDetail) item;
            // Cached by jid, so a later "SENDTOCONTACT" event can find and update this entry.
            PersonListCache.cacheByKey.put(entry.jid, entry);
            // status picks the page. 0 opens the plain add page and 1 or 4 the masked one. 2
            // opens the friend card and 3 the ordinary card.
            switch (entry.status) {
                case 0:
                    startNotFriendActivity(entry);
                    break;
                case 1:
                    startNotFriendActivityMasked(entry);
                    break;
                case 2:
                    openVcardActivity(true, entry.jid);
                    break;
                case 3:
                    openVcardActivity(false, entry.jid);
                    break;
                case 4:
                    startNotFriendActivityMasked(entry);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onItemLongClick(int position, Object item) {
        return false;
    }

    @Override
    public void onIconClick(int position, Object item) {
        // Only an ExtendedEntry with a jid reacts to an icon tap, opening its card with
        // PERSONALFRIEND set. Icons of ContactDetail items do nothing.
        if (item instanceof ExtendedEntry) {
            ExtendedEntry entry = ((ExtendedEntry) item);
            if (!TextUtils.isEmpty(entry.jid)) {
                Intent intent = new Intent(this, MyVcardInfoActivity.class);
                intent.putExtra("USERINFO", entry.jid);
                intent.putExtra("PERSONALFRIEND", true);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onOkClick(int position, Object item) {
        if (item instanceof ContactDetail) {
            ContactDetail entry = (ContactDetail) item;
            // Cached before the action so that a SENDTOCONTACT result for this jid can update the
            // same entry.
            PersonListCache.cacheByKey.put(entry.jid, entry);
            // Only status 0, which sends an SMS invite, and status 1, which opens the confirm
            // page, have an action.
            switch (entry.status) {
                case 0:
                    sendInvitation(entry);
                    break;
                case 1:
                    openConfirmActivity(entry);
                    break;
                default:
                    break;
            }
        }
    }

    @Subcriber(tag = "SENDTOCONTACT", threadMode = ThreadMode.MainThread)
    public void getConfirm(PersonTag tag) {
        // tag.name is the jid key under which onItemClick or onOkClick cached the entry, and the
        // entry must already be in the cache for the status write to work.
        ContactDetail contactDetail = PersonListCache.cacheByKey.get(tag.name);
        // tag.code becomes the new status, which changes what the next tap does, e.g. code 2 makes
        // the next item click open the friend card.
        contactDetail.status = tag.code;
        PersonListCache.cacheByKey.put(tag.name, contactDetail);
        // replaceFromCache is applied to the current list before notifyDataSetChanged redraws
        // every row.
        PersonListCache.replaceFromCache(searchResults);
        adapter.notifyDataSetChanged();
    }

    @OnTextChanged(value = R.id.searchuser_edittext, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable editable) {
        // Trimmed and lowercased, e.g. " Bob " becomes "bob", so input made only of whitespace
        // counts as empty.
        String searchInput = editable.toString().trim().toLowerCase();
        if (searchInput.equals("")) {
            iv_search_clear.setVisibility(View.GONE);
            searchResults.clear();
            adapter.updateData(searchResults, searchInput);
            updateEmptyState(true);
        }
        // A non-empty key shows the clear icon and swaps in a fresh list. updateEmptyState(false)
        // then shows the list, or the empty text when the list is empty.
        if (!searchInput.equals("")) {
            iv_search_clear.setVisibility(View.VISIBLE);
            searchResults = IxrarelService.getInstance().loadPendingList(searchInput);
            if (searchResults == null) {
                searchResults = new ArrayList<Object>();
            }
            adapter.updateData(searchResults, searchInput);
            updateEmptyState(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; after this, no SENDTOCONTACT event reaches
        // this instance.
        PatchApplication.getInstance().getEventBus().unregister(this);
    }


    /**
     * true hides both the list and the empty text. false lets the list size choose: 0 items shows
     * only tv_search_empty, and 1 or more shows only the list.
     */
    private void updateEmptyState(boolean empty) {
        if (empty) {
            rv_search_list.setVisibility(View.GONE);
            tv_search_empty.setVisibility(View.GONE);
        } else {
            if (searchResults.size() > 0) {
                rv_search_list.setVisibility(View.VISIBLE);
                tv_search_empty.setVisibility(View.GONE);
            } else {
                rv_search_list.setVisibility(View.GONE);
                tv_search_empty.setVisibility(View.VISIBLE);
            }
        }
    }


    private void startNotFriendActivityMasked(ContactDetail entry) {
        // jid, userName and mobile must all be non-null, or nothing opens.
        if (entry.jid != null && entry.userName != null && entry.mobile != null) {
            // Hide the first character of the name and the middle digits of the phone number
            StringBuilder name = new StringBuilder(entry.userName);
            // Replaces the first character, e.g. "Anna" becomes "*nna", and an empty name becomes
            // "*".
            name.replace(0, 1, "*");
            String fName = name.toString();
            StringBuilder phone = new StringBuilder(entry.mobile);
            // Numbers longer than 7 characters get positions 3 to 6 masked, e.g. "12345678901"
            // becomes "123****8901" and "12345678" becomes "123****8". Shorter numbers pass
            // unmasked.
            if (phone.length() > 7) {
                phone.replace(3, 7, "****");
            }
            String fPhone = phone.toString();
            Intent intent = new Intent(this, PFSearchNotFriendActivity.class);
            intent.putExtra("JID", entry.jid);
            intent.putExtra("USERNAME", fName);
            intent.putExtra("ACCOUNTTYPE", "mobile");
            intent.putExtra("TYPECONTENT", fPhone);
            // JNAME carries the unmasked name alongside the masked USERNAME.
            intent.putExtra("JNAME", entry.userName);
            startActivity(intent);
        }
    }

    private void startNotFriendActivity(ContactDetail entry) {
        // Unlike the masked path, no JID is sent; the page gets CONTACTPAGE 1 plus the contact's
        // own name and number.
        if (entry.contactName != null && entry.mobile != null) {
            Intent intent = new Intent(this, PFSearchNotFriendActivity.class);
            intent.putExtra("CONTACTPAGE", 1);
            intent.putExtra("USERNAME", entry.contactName);
            intent.putExtra("ACCOUNTTYPE", "mobile");
            intent.putExtra("TYPECONTENT", entry.mobile);
            startActivity(intent);
        }
    }

    private void openVcardActivity(boolean isFriend, String jid) {
        // An empty or null jid opens nothing; isFriend only adds the PERSONALFRIEND extra.
        if (!TextUtils.isEmpty(jid)) {
            if (isFriend) {
                Intent intent = new Intent(this, MyVcardInfoActivity.class);
                intent.putExtra("USERINFO", jid);
                intent.putExtra("PERSONALFRIEND", true);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, MyVcardInfoActivity.class);
                intent.putExtra("USERINFO", jid);
                startActivity(intent);
            }
        }
    }

    private void openConfirmActivity(ContactDetail entry) {
        if (!TextUtils.isEmpty(entry.jid)) {
            Intent intent = new Intent(this, PFConfirmActivity.class);
            intent.putExtra("JID", entry.jid);
            startActivity(intent);
        }
    }

    private void sendInvitation(ContactDetail entry) {
        String sendinfo = entry.mobile;
        // Nothing is sent for a contact without a number.
        if (!TextUtils.isEmpty(sendinfo)) {
            ImSettings mineLoc = UserSession.getInstance().getImSettings();
            ImLocContact mineImLocContact = UserSession.getInstance()
                    .getImLocContact();
            if (!TextUtils.isEmpty(mineImLocContact.name)) {
                selfName = mineImLocContact.name;
            }
            if (mineLoc != null && !TextUtils.isEmpty(mineLoc.name)) {
                companyName = mineLoc.name;
            }
            if (mineImLocContact.department != null
                    && !TextUtils.isEmpty(mineImLocContact.department)) {
                departmentName = mineImLocContact.department;
            }
            // Rebuilt on each invite with the app name as the format argument.
            msgInfo = getString(R.string.IDS_PERSONALFRIEND_054,
                    getString(com.prilaria.R.string.JS_APP_NAME));
            // The parts follow in a fixed order: the bound im text, company, department, own name,
            // then msgInfo. An empty part adds nothing, e.g. with no department the text is im +
            // company + name + msgInfo.
            String sendnum = im + companyName + departmentName + selfName + msgInfo;
            sendSms(sendinfo, sendnum, false);
        }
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
