/*
 * Runs a search screen whose results mix ContactInfo, MessageRecord, SessionInfo, SyncRecord and
 * ConfigItem items, and each tap is routed by the item's type code. Text typed into searchInput is
 * debounced and then passed to a FtsSearchPresenter. The presenter reports back through the
 * MessageListCallback methods, which switch the screen between the category shortcuts, a searching
 * indicator, a no-result tip and the result list. searchType comes from the launching intent, with
 * -1 when absent; it is given to the presenter and sets the hint. The category labels start
 * further instances of this activity, each limited to one type.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.mobile.android.db.model.ConfigItem;
import com.ixrarel.mobile.android.db.model.ContactInfo;
import com.ixrarel.mobile.android.db.model.MessageRecord;
import com.ixrarel.mobile.android.db.model.SessionInfo;
import com.ixrarel.mobile.android.db.model.SyncRecord;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.common.SearchRecordUtil;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.message.adapter.MessageListAdapter2;
import com.ixrarel.mobile.android.ui.message.convert.SearchResultItem;
import com.ixrarel.mobile.android.ui.message.presenter.SearchPresenter;
import com.ixrarel.mobile.android.ui.message.presenter.impl.FtsSearchPresenter;
import com.ixrarel.mobile.android.ui.message.e.MessageListCallback;
import com.ixrarel.mobile.android.ui.mgt.activity.SinglePreviewFileActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FtsSearchActivity extends JUIBaseActivity implements View.OnClickListener, MessageListCallback {

	/**
	 * Stays -1 when the extra is absent. The values 100 to 104 match the item type codes handled
	 * by the click listener and applyHint.
	 */
	private int searchType = -1;

	private InputMethodManager inputMethodManager;
	EditText searchInput;
	View clearView;
	Button cancelButton;
	private TextView contactLabel, groupLabel, messageLabel, functionLabel, fileLabel, emptyLabel;
	private RecyclerView resultList;
	private ProgressBar progressBar;
	private TextView searchingText;
	private MessageListAdapter2 resultAdapter;
	private SearchPresenter presenter;

	/**
	 * Optional starting text from the intent. When it is present the keyboard starts hidden and
	 * the text is appended to the input, which starts a search.
	 */
	private String keywords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fts_search);
		Intent intent = getIntent();
		searchType = intent.getIntExtra("fts_type", -1);
		keywords = intent.getStringExtra("fts_keywords");

		if (keywords != null) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}

		inputMethodManager = ((InputMethodManager)FtsSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
		presenter = new FtsSearchPresenter(this, ServiceLocator.getQueryService(), this, searchType);
		setupViews();
	}

	private void setupViews() {
		resultAdapter = new MessageListAdapter2(this, false);
		resultAdapter.setListener(new MessageListAdapter2.OnItemClickListener() {
			@Override
			public void onItemClick(ViewGroup parent, MessageListAdapter2 adapter, View view, int position) {
				SearchResultItem item = adapter.getItem(position);

				// Data is cast by type code, so each code must carry the class cast here: 100
				// ContactInfo, 101 MessageRecord, 102 SessionInfo, 103 SyncRecord and 104
				// ConfigItem. Code 201 is a more entry read through getMoreType. Any other code
				// does nothing.
				switch (item.getType()) {
					case 100: {
						ContactInfo contactInfo = (ContactInfo)item.getData();
						// The user id joins jid and remark with "@"; for example, jid "u1" and
						// remark "r" give "u1@r".
						presenter.openUserInfo(contactInfo.getJid() + "@" + contactInfo.getRemark());
						break;
					}

					case 101: {
						MessageRecord rs = (MessageRecord)item.getData();
						if (rs != null) {
							// A record whose count exceeds 1 opens the detail list with type 0. A
							// single match goes straight to its chat with the built record id:
							// type 2 uses the group chat call, and the others pass true only for
							// type 1.
							if (rs.getCount() > 1) {
								presenter.openDetail(rs.getSubjectId(), rs.getSubject(), 0);
							} else {
								if (rs.getType() != 2) {
									presenter.openChatWithRecord(rs.getType() != 1 ? false : true, rs.getSubjectId(), SearchRecordUtil.buildRecordId(rs.getId(), rs.getType()));
								} else {
									presenter.openGroupChatWithRecord(rs.getSubjectId(), rs.getSubject(), SearchRecordUtil.buildRecordId(rs.getId(), rs.getType()));
								}
							}
						}
						break;
					}

					case 102: {
						SessionInfo rs = (SessionInfo)item.getData();
						if (rs != null) {
							// Session type 0 opens a group chat with the session id and title. Any
							// other type opens a room by session id.
							if (rs.getType() == 0) {
								presenter.openGroupChat(rs.getSessionId(), rs.getTitle());
							} else {
								presenter.openRoom(rs.getSessionId());
							}

						}
						break;
					}

					case 103: {
						SyncRecord rs = (SyncRecord)item.getData();
						// Version 1 previews the file from its value directly. Other versions open
						// detail type 1, using the key as both the subject id and the title.
						if (rs.getVersion() == 1) {
							Intent intent = new Intent(FtsSearchActivity.this, SinglePreviewFileActivity.class);
							intent.putExtra("preFilePathWhat", rs.getValue());
							FtsSearchActivity.this.startActivity(intent);
						} else {
							presenter.openDetail(rs.getKey(), rs.getKey(), 1);
						}
						break;
					}
					case 104: {
						ConfigItem configItem = (ConfigItem)item.getData();
						presenter.openSearchResult(configItem);
						break;
					}
					case 201:
						int itemType = item.getMoreType();
						presenter.openMore(itemType);
						break;
				}
			}
		});
		resultList = (RecyclerView)findViewById(R.id.search_listview);
		resultList.setLayoutManager(new LinearLayoutManager(this));
		resultList.addItemDecoration(new MessageDividerDecoration(this));
		resultList.setAdapter(resultAdapter);
		// Any touch on the list hides the keyboard. Returning false leaves the event to the
		// RecyclerView, so scrolling and item clicks still work.
		resultList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(FtsSearchActivity.this.searchInput.getWindowToken(), 0);
				}
				return false;
			}
		});
		clearView = findViewById(com.ralmetro.R.id.search_imageview_clear);
		// Starts hidden; the text watcher shows it once the input has text.
		clearView.setVisibility(View.GONE);
		cancelButton = (Button)findViewById(com.ralmetro.R.id.search_button_cancel);
		contactLabel = (TextView)findViewById(R.id.fts_contact);
		groupLabel = (TextView)findViewById(R.id.fts_group);
		messageLabel = (TextView)findViewById(R.id.fts_message);
		functionLabel = (TextView)findViewById(R.id.fts_function);
		fileLabel = (TextView)findViewById(R.id.fts_file);
		emptyLabel = (TextView)findViewById(R.id.fts_label);
		progressBar = (ProgressBar)findViewById(R.id.fts_progressBar);
		searchingText = (TextView)findViewById(R.id.fts_searching_text);
		searchInput = (EditText)findViewById(com.ralmetro.R.id.searchuser_edittext);

		if (getIntent().getBooleanExtra("fts_hide_cancel", false)) {
			cancelButton.setVisibility(View.GONE);
		}

		// The search key only hides the keyboard and consumes the action. The query itself always
		// comes from the text watcher.
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});

		// Reads the input when it runs rather than when it is posted, so only the latest trimmed
		// text reaches the presenter.
		final Runnable searchRunnable = new Runnable() {
			@Override
			public void run() {
				presenter.search(searchInput.getText().toString().trim());
			}
		};

		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(searchInput.getText())) {
					clearView.setVisibility(View.GONE);
				} else {
					clearView.setVisibility(View.VISIBLE);
				}

				// debounce: search only after input pauses for 200 ms
				searchInput.removeCallbacks(searchRunnable);
				searchInput.postDelayed(searchRunnable, 200);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		if (keywords != null) {
			// append goes through the TextWatcher, so starting keywords trigger a search after the
			// delay, with the cursor left after them.
			searchInput.append(keywords);
		}


		clearView.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		contactLabel.setOnClickListener(this);
		groupLabel.setOnClickListener(this);
		messageLabel.setOnClickListener(this);
		fileLabel.setOnClickListener(this);
		functionLabel.setOnClickListener(this);
		applyHint();
	}

	private void applyHint() {
		int in;
		// Sets a hint only for the five known types; for any other value the input keeps the hint
		// from its layout.
		switch (searchType) {
			case 100:
				in = R.string.fts_hint_contact;
				searchInput.setHint(in);
				break;
			case 102:
				in = R.string.fts_hint_group;
				searchInput.setHint(in);
				break;
			case 101:
				in = R.string.fts_hint_message;
				searchInput.setHint(in);
				break;
			case 104:
				in = R.string.fts_hint_function;
				searchInput.setHint(in);
				break;
			case 103:
				in = R.string.fts_hint_file;
				searchInput.setHint(in);
				break;
		}

		// In single-type mode this hides the category shortcuts and the tip, then shows and wires
		// the return button. With -1 these views keep their layout visibility.
		if (searchType != -1) {
			onLoadingChanged(false);
			View viewById = findViewById(R.id.title_button_return);
			viewById.setVisibility(View.VISIBLE);
			viewById.setOnClickListener(this);
		}
	}

	@Override
	public void onLoadingChanged(boolean loading) {
		// true shows the five category labels and the tip text with its drawable cleared, and
		// hides the list, the searching text and the progress bar. false hides the labels and the
		// tip but leaves the list and indicator as they were.
		int visibility = loading ? View.VISIBLE : View.GONE;
		messageLabel.setVisibility(visibility);
		groupLabel.setVisibility(visibility);
		contactLabel.setVisibility(visibility);
		fileLabel.setVisibility(visibility);
		functionLabel.setVisibility(visibility);

		if (loading) {
			emptyLabel.setText(R.string.fts_search_tip);
			emptyLabel.setCompoundDrawables(null, null, null, null);
			resultList.setVisibility(View.GONE);
			searchingText.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}

		emptyLabel.setVisibility(visibility);

	}

	@Override
	public void getPhotoListFragment() {
		// Hides labels and tip through onLoadingChanged(false), then swaps the list for the
		// searching text and progress bar.
		onLoadingChanged(false);
		resultList.setVisibility(View.GONE);
		searchingText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void getContainerId2() {
		// No-result state: the tip text gets the search drawable above it, the list and indicator
		// are hidden, and the adapter gets null items and empty keywords.
		emptyLabel.setVisibility(View.VISIBLE);
		emptyLabel.setText(R.string.fts_tip_no_result);
		emptyLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_blankpage_search, 0, 0);
		resultList.setVisibility(View.GONE);
		searchingText.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		resultAdapter.setItems(null, Collections.<String>emptyList());
	}

	@Override
	public void onDataLoaded(List<SearchResultItem> searchResultItemList, List<String> keywords) {

		// Hides the indicator and tip, then shows the list with the items and keywords of this
		// query.
		searchingText.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		emptyLabel.setVisibility(View.GONE);

		resultList.setVisibility(View.VISIBLE);
		resultAdapter.setItems(searchResultItemList, keywords);
	}

	@Override
	public void onNamesChanged(ArrayList<String> changedNames, String keyword) {
		resultAdapter.setKeywords(changedNames, keyword);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case com.ralmetro.R.id.search_imageview_clear:
				// Clearing the text fires the watcher, which hides the clear view and schedules a
				// search with the empty string.
				searchInput.setText("");
				searchInput.requestFocus();
				inputMethodManager.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
				break;
			case com.ralmetro.R.id.search_button_cancel:
				Intent intent = new Intent(this, MainFrame.class);
				// FLAG_ACTIVITY_CLEAR_TOP returns to a MainFrame already in this task and finishes
				// the activities above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.fts_file:
				// Each category label opens another instance of this activity limited to that
				// type, with no starting keywords, in the current task.
				FtsSearchActivity.start(this, 103, null, false);
				break;
			case R.id.fts_contact:
				FtsSearchActivity.start(this, 100, null, false);
				break;
			case R.id.fts_message:
				FtsSearchActivity.start(this, 101, null, false);
				break;
			case R.id.fts_group:
				FtsSearchActivity.start(this, 102, null, false);
				break;
			case R.id.fts_function:
				FtsSearchActivity.start(this, 104, null, false);
				break;
			case R.id.title_button_return:
				// Plays the return transition where the platform supports one, and otherwise
				// simply finishes.
				android.support.v4.app.ActivityCompat.finishAfterTransition(this);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks the presenter to cancel any search still running when the screen is destroyed.
		presenter.cancelSearch();
	}

	public static void start(Context context, int type, String keywords, boolean clearTask) {
		Intent intent = new Intent(context, FtsSearchActivity.class);
		// NEW_TASK is added when the context is not an Activity, which Android requires for such a
		// start, or when clearTask is true. It is never used to clear a task here.
		if (!(context instanceof Activity) || clearTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("fts_type", type);
		// A null keywords leaves the extra out, so onCreate keeps the default keyboard state and
		// does not prefill the input.
		if (keywords != null) {
			intent.putExtra("fts_keywords", keywords);
		}
		context.startActivity(intent);
	}

	/**
	 * Follows the same launch rules without starting keywords; hideCancel is read in setupViews to
	 * hide the cancel button.
	 */
	public static void start(Context context, int type, boolean clearTask, boolean hideCancel) {
		Intent intent = new Intent(context, FtsSearchActivity.class);
		if (!(context instanceof Activity) || clearTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("fts_type", type);
		intent.putExtra("fts_hide_cancel", hideCancel);
		context.startActivity(intent);
	}
}
