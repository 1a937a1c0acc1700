/*
 * Shows a refreshable list of admin members built from the shared DownloadCache.items records.
 * onCreate reads the list type from the intent, sets up the title, list and empty view, then
 * either starts a pull refresh when the cache is empty or builds rows straight from it. Responses
 * arrive in EncAdminListHandler as message code 12289, which stores the returned records in
 * DownloadCache.items and rebuilds items, the list that the adapter and the row click handler
 * share. onDestroy unregisters the handler and releases the views.
 */
package com.ixrarel.mobile.android.ui.enc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.cache.CacheManager;
import com.ixrarel.enc.cache.DownloadCache;
import com.ixrarel.cache.model.KeyValueRecord;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.management.session.AuthInfo2;
import com.ixrarel.mobile.android.model.ImImageMessage;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.enc.adapter.EncAdminAdapter;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.config.session.UserSession;

import java.util.ArrayList;
import java.util.List;

public class EncAdminListActivity extends BaseActivity implements View.OnClickListener,
                                                                  JUIBaseCustomListView.OnRefreshListener {
    /**
     * Registered through onItemClick2 in onCreate and unregistered first thing in onDestroy.
     */
    private EncAdminListHandler eventListener;
	private Button returnButton = null;
	private JUIBaseCustomListView listView = null;
	private JVIEWTextView titleView = null;
	private EncAdminAdapter adapter;
	private TextView emptyTextView;
	private View emptyView;
	/**
	 * Counts failed admin-list responses so the first failure only sets the empty text and later
	 * ones also show a message; onDestroy resets it to 1.
	 */
	private int requestCount = 1;
	private List<MessageBase> items;
	/**
	 * Read from the intent extra and defaulting to 0; a value of 1 switches the title and hides
	 * the empty-page image and text.
	 */
	public int listType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.enc_admin_layout);

		eventListener = new EncAdminListHandler(this);

		// If registering the handler fails, onCreate stops here, and no views, click listeners or
		// list data are set up.
		if (!onItemClick2(eventListener)) {
			return;
		}

		// listType must be read before the views are set up, because getContainerId2 picks the
		// title and empty-page look from it.
		this.getPhotoListFragment();
		this.getContainerId2();
		this.getContainer();

		// With no cached records the list starts a pull refresh; otherwise rows are built at once
		// from the cache without a request.
		if (!(DownloadCache.items != null && DownloadCache.items.size() != 0)) {
			listView.startRefresh();
		} else {
			this.refreshMessageList();
		}
	}

	public class EncAdminListHandler extends WeakActivityListener {

		public EncAdminListHandler(Activity act) {
			super(act);
		}

		@Override
		public void onEvent2(WeakActivityListener target, Object obj) {
			Message msg = (Message) obj;
			switch (msg.what) {
				// 刷新适配器
				case 25:
					refreshAdapter();
					break;
				case 4102:
					AuthInfo2 avatarInfo = (AuthInfo2) msg.obj;
					if (avatarInfo != null) {
						IxrarelService.getInstance().saveAvatar(avatarInfo.username,
								avatarInfo.password, avatarInfo.accessToken);
					}
					refreshAdapter();
					break;

				// admin list response
				case 12289:

					if (listView != null) {
						listView.onRefreshComplete();
						dismissConfirmDialog();
						Object rspValue = msg.obj;
						// Only when arg1 and arg2 are both 0 is msg.obj used; it is cast to the
						// record list and replaces the shared cache before the rows are rebuilt.
						if (msg.arg1 == 0 && msg.arg2 == 0) {
							if (rspValue != null) {
								DownloadCache.items = (List) rspValue;
								refreshMessageList();
							} else {

								// A successful response with no payload empties the rows and
								// reattaches the adapter so the empty view shows.
								items.clear();
								adapter.setItems(items);
								listView.setAdapter(adapter);
								emptyTextView.setText(R.string.IDS_ENC_0081);
							}
						} else {
							if (msg.arg1 == 200) {
								emptyTextView.setText(R.string.IDS_ENC_003);
							} else {
								// requestCount starts at 1, so on the first failure 1 > 1 is false
								// and no message appears (count becomes 2); on the second failure
								// 2 > 1 is true and the message is shown.
								if (requestCount++ > 1) {
									showMessage(R.string.IDS_ENC_0083);
								}
								emptyTextView.setText(R.string.IDS_ENC_0082);
							}

						}
						// Attached after every 12289 response, so an empty list shows the text
						// chosen above.
						listView.setEmptyView(emptyView);
					}
					break;

				case 145:
					if (msg.obj == null) {
						showMessage(R.string.IDS_ORG_00011);
					}
					break;

				default:
					break;
			}
		}
	}

	private void getPhotoListFragment() {
		Intent intent = getIntent();
		listType = intent.getIntExtra("AmdinListTypeWhat", 0);
	}

	private void getContainerId2() {
		titleView = (JVIEWTextView) findViewById(R.id.title_textview_name);
		titleView.setText(R.string.IDS_ENC_0080);
		returnButton = (Button) findViewById(R.id.title_button_return);
		returnButton.setVisibility(View.VISIBLE);
		findViewById(R.id.title_button_oper).setVisibility(View.GONE);
		// 初始化列表和空列表显示
		listView = (JUIBaseCustomListView) findViewById(R.id.enc_admin_listview);
		listView.setCanRefreshable(true);
		listView.setCanLoadable(false);

		// 加载空页面显示
		emptyView = findViewById(R.id.enc_admin_empty_ll);
		ImageView imageview = (ImageView) emptyView.findViewById(R.id.imageview_empty);
		emptyTextView = (TextView) emptyView.findViewById(R.id.textview_empty);

		returnButton.setOnClickListener(this);
		listView.setOnRefreshListener(this);

		// For type 1 the empty page keeps no image or text; any other type shows the image and the
		// IDS_ENC_003 text until a response replaces it.
		if (listType == 1) {
			titleView.setText(R.string.IDS_JGGROUP_GROUP_ADMIN_TITLE);
			imageview.setVisibility(View.GONE);
			emptyTextView.setVisibility(View.GONE);
		} else {
			titleView.setText(R.string.IDS_ENC_0080);
			imageview.setVisibility(View.VISIBLE);
			emptyTextView.setVisibility(View.VISIBLE);
			imageview.setBackgroundResource(R.drawable.nouncompany);
			emptyTextView.setText(R.string.IDS_ENC_003);
		}
	}

	private void getContainer() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				// Positions are shifted down by one before indexing items, so tapping position 1
				// opens items[0].
				MessageBase item = items.get(position - 1);
				if (null != item && null != item.title) {
					if (item.title.equals(UserSession.getInstance().getUserId())) {
						CommonUtils.openUserInfo(EncAdminListActivity.this, item);
					} else {
						CommonUtils.openUserInfo(EncAdminListActivity.this, item);
					}
				}

			}
		});
	}

	/**
	 * Runs on pull refresh: it drops the empty view, asks the cache manager stored under
	 * "ENCSERVICE" to refresh all, and lazily creates items and the adapter so later responses
	 * have a list to fill.
	 */
	private void hideRevokeProgress() {
		listView.setEmptyView(null);
		CacheManager cacheManager = (CacheManager) IxrarelService.getInstance().getValue("ENCSERVICE");
		cacheManager.refreshAll();
		if (items == null) {
			items = new ArrayList<MessageBase>();
		}
		if (null == adapter) {
			adapter = new EncAdminAdapter(this);
			listView.setAdapter(adapter);
			adapter.setItems(items);
		}
	}

	@Override
	public JUIBaseActivity self() {
		return this;
	}

	@Override
	public void onBeforeLayout() {

	}

	@Override
	public String getPageTag() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_button_return:
				finish();
				break;

			default:
				break;
		}

	}


	/**
	 * Rebuilds items in the same order as DownloadCache.items; the caller must have made the cache
	 * non-null, since its size is read without a check.
	 */
	private void refreshMessageList() {
		if (items == null) {
			items = new ArrayList<MessageBase>();
		}
		items.clear();
		for (int i = 0; i < DownloadCache.items.size(); i++) {
			KeyValueRecord record = DownloadCache.items.get(i);
			// The member id is the key's text before the first "@", so a key "abc@x" looks up
			// member "abc"; a key without "@" is used whole.
			String messageBaseId = record.key.split("@")[0];
			MessageBase messageBase = UserSession.getInstance().getCompany().getMember(messageBaseId);
			// the row shows the member's title (owner): one that the organisation gave none is the
			// title that the admins' answer names (the record's extra)
			if (messageBase != null && messageBase.owner == null) {
				messageBase.owner = new ImImageMessage();
				messageBase.owner.name = record.extra;
			}
			items.add(messageBase);
		}

		// The adapter is created and attached only once; later rebuilds just hand it the refilled
		// list.
		if (null == adapter) {
			adapter = new EncAdminAdapter(this);
			listView.setAdapter(adapter);
		}
		adapter.setItems(items);


	}

	private void refreshAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshAdapter();

	}

	@Override
	public void onRefresh() {
		this.hideRevokeProgress();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before teardown so that no late messages reach fields that are nulled
		// below.
		unregisterListener(eventListener);
		super.onDestroy();
		BitmapHelper.recycleButton(returnButton);
		if (listView != null) {
			listView.release();
			listView = null;
		}
		if (titleView != null) {
			titleView.release();
			titleView = null;
		}
		emptyTextView = null;
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		emptyView = null;
		if (items != null) {
			items.clear();
			items = null;
		}
		// Reset so that a new instance of this screen starts with the first failure silent again.
		requestCount = 1;
	}
}
