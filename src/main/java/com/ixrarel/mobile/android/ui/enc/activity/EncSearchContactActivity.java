/*
 * Searches cached contacts as the user types and acts on a tapped result. On create it starts a
 * thread that copies EncCache's contacts into the CacheManager taken from IxrarelService, then
 * finds views, builds the adapter and attaches listeners, in that order. Each text change, and
 * each message 197 delivered to SearchHandler, queries that store with the trimmed lower-case text
 * and pushes the result list into the adapter and the empty state. The activity adds itself to
 * EncCache.activities on create and removes itself on each finish path shown here and in
 * onDestroy, where most fields are also nulled.
 */
package com.ixrarel.mobile.android.ui.enc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.cache.CacheManager;
import com.ixrarel.cache.model.ContactItem;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.enc.adapter.EncSortAdapter;
import com.ixrarel.mobile.android.ui.enc.util.EncCache;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;

import java.util.ArrayList;

public class EncSearchContactActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept so onDestroy can pass the same listener to removeObserver.
     */
    private SearchHandler eventListener;

    private Button cancelButton = null;
    private JVIEW_ListView resultListView = null;
    private EditText searchEditText = null;
    private ImageView clearImageView = null;
    private EncSortAdapter adapter = null;
    /**
     * Package-private and replaced, not just refilled, by each non-empty search, since the list
     * from loadList is assigned in its place.
     */
    ArrayList<Object> searchResults = new ArrayList<Object>();
    /**
     * searching and lastKeyword are only reset in onDestroy in this class.
     */
    public boolean searching = false;
    public String lastKeyword = null;
    /**
     * Ends the loader thread's loop once set, either after a successful copy or by onDestroy.
     */
    private boolean loaded = false;
    private ArrayList<Object> contacts = new ArrayList<Object>();
    private RelativeLayout rootLayout = null;
    private JVIEWTextView emptyTextView = null;
    /**
     * Looked up once in onCreate under the "ENCSERVICE" key; the loader and every search use this
     * same instance.
     */
    CacheManager contactDatabase = null;

    public EncSearchContactActivity() {
        // Never runs; keeps a reference to the hotfix class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public JUIBaseActivity self() {
        // Returns this activity through hideRevokeProgress, which does nothing else.
        return hideRevokeProgress();
    }

    @Override
    public void onBeforeLayout() {

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchuser_layout);
        // Creates the shared list on first use so this activity can register in it.
        if (EncCache.activities == null) {
            EncCache.activities = new ArrayList<>();
        }
        contactDatabase = (CacheManager) IxrarelService.getInstance().getValue("ENCSERVICE");
        EncCache.activities.add(this);
        // Created before onItemClick2 so the listener can be handed to it.
        eventListener = new SearchHandler(this);
        // Everything below runs only when onItemClick2 returns true for the listener; otherwise no
        // views are wired, no adapter exists and no loader starts.
        if (onItemClick2(eventListener)) {
            // Loading runs off the main thread, so a search typed before it finishes may query a
            // store that is still being filled.
            new Thread(new ContactLoader()).start();
            // Order matters: views must be found before getContainer attaches listeners to them,
            // and getContainerId2 must create the adapter before getContainer calls
            // setItemListener on it.
            getPhotoListFragment();
            getContainerId2();
            getContainer();
        }
    }

    @Override
    public String getPageTag() {
        return null;
    }

    public void getPhotoListFragment() {
        rootLayout = (RelativeLayout) findViewById(R.id.searchuser_rl);

        // The cancel button, edit text and clear icon come from the com.ralmetro R class, so the
        // onClick cases must use those same ids.
        cancelButton = (Button) findViewById(com.ralmetro.R.id.search_button_cancel);
        resultListView = (JVIEW_ListView) findViewById(R.id.search_listview_res);

        emptyTextView = (JVIEWTextView) findViewById(R.id.search_textview_empty);
        emptyTextView.setVisibility(View.GONE);

        searchEditText = (EditText) findViewById(com.ralmetro.R.id.searchuser_edittext);
        clearImageView = (ImageView) findViewById(com.ralmetro.R.id.search_imageview_clear);
        clearImageView.setVisibility(View.GONE);

        View searchReadyLayout = findViewById(R.id.search_ll_ready);
        // The ready-state panel is hidden from the start.
        searchReadyLayout.setVisibility(View.GONE);
        searchEditText.requestFocus();

        // Focus is requested first, since showSoftInput targets the view that will take typing;
        // SHOW_FORCED opens the keyboard without a tap.
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
    }

    public void getContainerId2() {
        adapter = new EncSortAdapter(this, true);
    }

    @SuppressWarnings("deprecation")
    public void getContainer() {
        clearImageView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        resultListView.setOnTouchListener(new View.OnTouchListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            // Touching the list while nothing is searched closes the screen
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a list with no results and a query that trims to empty counts as idle; then
                // any touch on the list finishes the activity and unregisters it. Returning false
                // still lets the list handle the touch.
                if (searchResults == null || searchResults.size() == 0) {
                    if (searchEditText != null && "".equals(searchEditText.getText().toString().trim())) {
                        finish();
                        EncCache.activities.remove(EncSearchContactActivity.this);
                    }
                }
                return false;
            }
        });

        EncSortAdapter.OnItemActionListener listener = new EncSortAdapter.OnItemActionListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemAction(int position, Object item) {
                // The tapped item is cast to ContactItem and its type and status are overwritten
                // in place before dispatch.
                ContactItem product1 = (ContactItem) item;
                product1.type = 1;
                product1.status = 2;
                // EncCache.counter picks the action: 0 sends an SMS to the item's value, 1 opens
                // EncAddCropOrUserActivity; any other value does nothing.
                switch (EncCache.counter) {
                    case 0:
                        // cancelTask is called with the item's value before the SMS is built.
                        AppState.mgtManager.cancelTask(product1.value);
                        String phone = product1.value;
                        if (phone != null && !phone.equals("")) {
                            // The text is the IDS_ENC_0066 string formatted with the app name,
                            // followed by the signed-in user's name.
                            String context = getResources().getString(com.prilaria.R.string.IDS_ENC_0066, getResources().getString(com.prilaria.R.string.JS_APP_NAME)
                            ) + UserSession.getInstance().getUserInfo().name;
                            sendSms(phone, context, true);
                        } else {
                            // An item with a null or empty value gets a message instead of an SMS.
                            showMessage(R.string.IDS_MESSAGE_00062);
                        }
                        break;
                    case 1:
                        // Login state 4 blocks opening the add screen with the same message
                        // EncSearchCropActivity uses.
                        if (AppState.loginState == 4) {
                            showMessage(R.string.IDS_OTHER_00147);
                        } else {
                            Intent intent = new Intent(EncSearchContactActivity.this, EncAddCropOrUserActivity.class);
                            // The whole ContactItem is passed as the typeId extra, so it must be
                            // Serializable or Parcelable for putExtra to take it.
                            intent.putExtra("typeId", product1);
                            startActivity(intent);
                        }
                        break;
                }
            }
        };

        adapter.setItemListener(listener);

        TextWatcher watcher = new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While EncCache.refreshing is set, typing is ignored and the list keeps its last
                // results.
                if (EncCache.refreshing)
                    return;
                // Example: " Li " becomes "li", so the store is always queried with trimmed
                // lower-case text.
                String key = s.toString().trim().toLowerCase();
                // Clearing first means an empty query shows an empty list rather than the previous
                // hits.
                searchResults.clear();
                if (key.equals("")) {
                    adapter.setItems(searchResults);
                    updateEmptyState(searchResults, false);
                    resultListView.setAdapter(adapter);
                } else {
                    // A null from loadList becomes an empty list so the adapter and
                    // updateEmptyState never get null.
                    searchResults = contactDatabase.loadList(key);
                    if (searchResults == null)
                        searchResults = new ArrayList<Object>();
                    adapter.setItems(searchResults);
                    updateEmptyState(searchResults, true);
                    // The adapter is set on the list again after each change rather than only
                    // notified.
                    resultListView.setAdapter(adapter);
                }
            }
        };

        searchEditText.addTextChangedListener(watcher);
    }

    @SuppressWarnings("deprecation")
    private void updateEmptyState(ArrayList<Object> searchResults, boolean searchMode) {
        if (searchMode) {
            clearImageView.setVisibility(View.VISIBLE);
            rootLayout.setBackgroundDrawable(getResources().getDrawable(com.prilaria.R.color.bgcolor));
            if (searchResults == null || searchResults.size() == 0) {
                resultListView.setEmptyView(emptyTextView);
                emptyTextView.setVisibility(View.VISIBLE);
            } else {
                resultListView.setEmptyView(null);
                emptyTextView.setVisibility(View.GONE);
            }
        } else {
            clearImageView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.GONE);
            resultListView.setEmptyView(null);
            if (searchResults != null && searchResults.size() != 0) {
                rootLayout.setBackgroundDrawable(getResources().getDrawable(com.prilaria.R.color.bgcolor));
            } else {
                rootLayout.setBackgroundDrawable(getResources().getDrawable(com.prilaria.R.color.transparent));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The observer is removed first so no message 197 reaches SearchHandler while fields are
        // being nulled.
        removeObserver(eventListener);
        if (EncCache.activities != null) {
            EncCache.activities.remove(this);
        }
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (searchResults != null) {
            searchResults.clear();
            searchResults = null;
        }
        if (contacts != null) {
            contacts.clear();
            contacts = null;
        }
        // Setting loaded stops the loader loop at its next check if it is still retrying.
        if (!loaded) {
            loaded = true;
        }
        // Views are recycled and nulled here; later callbacks must check for null, as
        // SearchHandler does for searchEditText.
        BitmapHelper.recycleView(cancelButton);
        cancelButton = null;
        BitmapHelper.recycleView(clearImageView);
        clearImageView = null;
        searchEditText = null;
        if (resultListView != null) {
            resultListView.release();
            resultListView = null;
        }
        searching = false;
        lastKeyword = null;
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout = null;
        }
        emptyTextView = null;
    }

    // Copies the cached contacts into the search database, retrying until it succeeds
    class ContactLoader implements Runnable {
        ContactLoader() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // A round that throws is logged and started again at once; only a round that gets
            // through saveList and the pause sets loaded.
            while (!loaded) {
                try {
                    // Each round copies into a fresh local list, so a failed round leaves nothing
                    // behind for the next one.
                    ArrayList<Object> list = new ArrayList<Object>(EncCache.contactCache.getContacts());
                    contactDatabase.saveList(list);
                    // The pause comes after saveList and before loaded is set, so loaded turns
                    // true at least 100 ms after the data is stored.
                    Thread.sleep(100);
                    loaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class SearchHandler extends WeakActivityListener {
        public SearchHandler(Activity activity) {
            super(activity);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onEvent2(WeakActivityListener listener, Object data) {
            // data must be an android.os.Message; any other type fails the cast.
            Message msg = (Message) data;
            switch (msg.what) {
                // Message 197 repeats the text-change search with the current query, so results
                // follow changes to the store without new typing.
                case 197:
                    // searchEditText is null after onDestroy, so a late message is dropped.
                    if (searchEditText != null) {
                        String key = searchEditText.getText().toString().trim().toLowerCase();
                        searchResults.clear();
                        if (key.equals("")) {
                            adapter.setItems(searchResults);
                            updateEmptyState(searchResults, false);
                            resultListView.setAdapter(adapter);
                        } else {
                            searchResults = contactDatabase.loadList(key);
                            if (searchResults == null)
                                searchResults = new ArrayList<Object>();
                            adapter.setItems(searchResults);
                            updateEmptyState(searchResults, true);
                            resultListView.setAdapter(adapter);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Returns this activity as a BaseActivity, with no other effect.
     */
    public BaseActivity hideRevokeProgress() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = true;
        // Only the first back event finishes the screen; repeat events from a held key go to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            EncCache.activities.remove(this);
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    @Override
    public void onClick(View v) {
        // The clear icon empties the field, which fires afterTextChanged and resets the list;
        // cancel finishes and unregisters.
        switch (v.getId()) {
            case com.ralmetro.R.id.search_imageview_clear:
                searchEditText.setText("");
                break;
            case com.ralmetro.R.id.search_button_cancel:
                finish();
                EncCache.activities.remove(this);
                break;
        }
    }

}
