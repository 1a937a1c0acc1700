/*
 * Shows the matches of one search inside one subject, opened through start with a token, a subject
 * id, a title and a detail type. onCreate reads these extras, wires item clicks and calls search.
 * search splits the token, queries QueryService on the Rx io scheduler and hands a list of
 * SearchResultItem to the subscriber from createSubscriber, which runs on the main thread. Detail
 * type 0 lists MessageRecord matches as type 101 items, and any other value lists SyncRecord
 * entries as type 103 items. The subscription field holds the latest query so that a new search or
 * onDestroy can cancel it.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.mobile.android.db.model.MessageRecord;
import com.ixrarel.mobile.android.db.model.SyncRecord;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.common.SearchRecordUtil;
import com.ixrarel.mobile.android.data.QueryService;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity;
import com.ixrarel.mobile.android.ui.message.adapter.MessageListAdapter2;
import com.ixrarel.mobile.android.ui.message.convert.SearchResultItem;
import com.ixrarel.mobile.android.ui.mgt.activity.SinglePreviewFileActivity;
import com.ixrarel.track.core.Tracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FtsDetailActivity extends JUIBaseActivity {

	private MessageListAdapter2 adapter;
	private TextView label;
	/**
	 * Refilled by search from the split token and passed to the adapter both before the query and
	 * with its results; 8 is only the starting capacity.
	 */
	private List<String> keywords = new ArrayList<>(8);
	/**
	 * Latest subscriber from createSubscriber; it stays null until the first non-empty search.
	 */
	private rx.Subscriber<List<SearchResultItem>> subscription;
	private QueryService searchRepository;
	/**
	 * 0 selects the keyword message query, and any other value selects the subject item listing;
	 * the same value also picks the label text in showResults.
	 */
	private int detailType;
	private String searchToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fts_msg_detail);
		searchRepository = ServiceLocator.getQueryService();

		label = (TextView)findViewById(R.id.fts_msg_label);
		RecyclerView view = (RecyclerView)findViewById(android.R.id.list);
		adapter = new MessageListAdapter2(this, true);
		view.setAdapter(adapter);
		view.setLayoutManager(new LinearLayoutManager(this));
		view.addItemDecoration(new MessageDividerDecoration(this));
		// Clicks branch on the class of the item's data, not on the item type code. A
		// MessageRecord opens its conversation, and a SyncRecord opens the file preview with its
		// value.
		adapter.setListener(new MessageListAdapter2.OnItemClickListener() {
			@Override
			public void onItemClick(ViewGroup parent, MessageListAdapter2 adapter, View view, int position) {
				SearchResultItem item = adapter.getItem(position);
				Object messageRecord = item.getData();
				if (messageRecord instanceof MessageRecord) {
					MessageRecord record = (MessageRecord)messageRecord;
					// Record type 2 opens JGGroupChatActivity with the subject name and id. Type 0
					// opens ChatActivity keyed by "JID" as "SUC", and every other type opens it
					// keyed by "ROOMID" as "MUC". Both paths pass a searchRecordId built from the
					// record id and type.
					if (record.getType() != 2) {
						Intent intent = new Intent(FtsDetailActivity.this, ChatActivity.class);
						intent.putExtra(record.getType() == 0 ? "JID" : "ROOMID", record.getSubjectId());
						intent.putExtra("CHAT", (record.getType() == 0 ? "SUC" : "MUC"));
						intent.putExtra("searchRecordId", SearchRecordUtil.buildRecordId(record.getId(), record.getType()));
						startActivity(intent);
					} else {
						Intent intent = new Intent(FtsDetailActivity.this, JGGroupChatActivity.class);
						intent.putExtra("GROUPNAME", record.getSubject());
						intent.putExtra("GROUPID", record.getSubjectId());
						intent.putExtra("searchRecordId", SearchRecordUtil.buildRecordId(record.getId(), record.getType()));
						startActivity(intent);
					}

					//统计搜索结果的点击
					Tracker.builder().setEventKey("clickRults").setEventClass(FtsDetailActivity.this.getClass()).send();
				} else if (messageRecord instanceof SyncRecord) {
					Intent intent = new Intent(FtsDetailActivity.this, SinglePreviewFileActivity.class);
					intent.putExtra("preFilePathWhat", ((SyncRecord)messageRecord).getValue());
					FtsDetailActivity.this.startActivity(intent);
				}
			}
		});

		// These keys are the ones start writes. If the token or subject id is missing, search is
		// skipped and the label is never filled.
		searchToken = getIntent().getStringExtra("fts_token");
		String subjectId = getIntent().getStringExtra("fts_subject_id");
		String subjectTitle = getIntent().getStringExtra("fts_subject_title");
		detailType = getIntent().getIntExtra("fts_detail_type", 0);
		((TextView)findViewById(R.id.fts_msg_detail_title)).setText(subjectTitle);

		if (searchToken != null && subjectId != null) {
			search(searchToken, subjectId);
		}
	}

	private void search(String keyword, final String subjectId) {
		// Cancels the earlier query first, so a slower earlier result cannot replace a newer one.
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}

		// An empty token clears the list without querying. keyword must be non-null, which the
		// check in onCreate guarantees.
		if (keyword.isEmpty()) {
			adapter.setItems(Collections.<SearchResultItem>emptyList(), null);
		} else {
			final rx.Subscriber<List<SearchResultItem>> subscriber = createSubscriber();
			// Splits on runs of whitespace, so "a  b" gives ["a", "b"], while " a" gives ["", "a"]
			// with a leading empty string.
			String keys[] = keyword.split("\\s+");
			keywords.clear();
			keywords.addAll(Arrays.asList(keys));
			adapter.setKeywords(keywords, keyword);
			// The whole array is emitted as one value, so map runs once and builds the full list
			// on the io scheduler. onNext then delivers it on the main thread.
			rx.Observable.just((Object) keys).map(new rx.functions.Func1<Object, List<SearchResultItem>>() {
				@SuppressWarnings("unchecked")
				@Override
				public List<SearchResultItem> call(Object args) {
					String[] keyWord = (String[])args;
					List<SearchResultItem> result = new ArrayList<>();
					// Each match becomes one item with a match count of 1. In the type 0 branch
					// the keywords filter the messages; the other branch lists the subject's items
					// by subjectId alone.
					if (detailType == 0) {
						List<MessageRecord> list = searchRepository.listByArgs(subjectId, keyWord);
						int i = 0, count = list.size();
						for (; i < count; i += 1) {
							MessageRecord record = list.get(i);
							SearchResultItem item = new SearchResultItem<>();
							item.setContent(record.getMessage());
							item.setTitle(record.getSubject());
							item.setMatchCount(1);
							item.setType(101);
							item.setData(record);
							result.add(item);
						}
					} else {
						List<SyncRecord> list = searchRepository.listItems(subjectId);
						int i = 0, count = list.size();
						for (; i < count; i += 1) {
							SyncRecord record = list.get(i);
							SearchResultItem item = new SearchResultItem<>();
							item.setContent(record.getValue());
							item.setTitle(record.getKey());
							item.setMatchCount(1);
							item.setType(103);
							item.setData(record);
							result.add(item);
						}
					}
					return result;
				}
			})
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(subscriber);
		}
	}

	private rx.Subscriber<List<SearchResultItem>> createSubscriber() {
		// Stores the new subscriber in the field before returning it, so later calls to search and
		// onDestroy can unsubscribe it.
		subscription = new rx.Subscriber<List<SearchResultItem>>() {
			@Override
			public void onNext(List<SearchResultItem> searchResultItems) {
				showResults(searchResultItems);
			}

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				// Shows the exception message in a long toast and leaves the adapter's current
				// items unchanged.
				Toast.makeText(FtsDetailActivity.this.getApplicationContext(),
						"error:" + e.getMessage(), Toast.LENGTH_LONG).show();
			}
			// The label shows the result count and the raw token rather than the split keywords,
			// with the message or file string chosen by detailType.
			public void showResults(List<SearchResultItem> gmsgList){
				adapter.setItems(gmsgList, keywords);
				if (detailType == 0){
					label.setText(getString(R.string.fts_msg_total, gmsgList.size(), searchToken));
				}else{
					label.setText(getString(R.string.fts_files_total, gmsgList.size(), searchToken));
				}
			}
		};
		return subscription;
	}

	public void back(View v) {
		if (v.getId() == R.id.title_button_return) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unsubscribing keeps a pending result from reaching the views of a destroyed activity.
		if (subscription != null) {
			subscription.unsubscribe();
		}
	}

	/**
	 * Writes the four extras that onCreate reads. Pass detailType 0 for messages and any other
	 * value for the file listing.
	 */
	public static void start(Context activity, String token, String subject, String subjectTitle, int detailType) {
		Intent intent = new Intent(activity, FtsDetailActivity.class);
		intent.putExtra("fts_token", token);
		intent.putExtra("fts_subject_id", subject);
		intent.putExtra("fts_subject_title", subjectTitle);
		intent.putExtra("fts_detail_type", detailType);
		activity.startActivity(intent);
	}

}
