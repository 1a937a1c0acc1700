/*
 * Shows one user's attendance records for a day in a list with an empty-state view, and opens
 * appeal or detail screens from taps. The view tree is built in onCreate, and onCreateView only
 * hands back that cached root. loadRecords sends a query through AttendanceUtils.settings, and the
 * results arrive as main-thread event-bus events, which are filtered and then given to the adapter
 * by bindRecords. Change and appeal-result events either patch the adapter in place or rerun the
 * query with the last stored arguments. The fragment stays registered on the event bus from
 * onCreate until onDestroy.
 */
package com.ralmetro.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetro.R;
import com.ralmetro.adapter.AttendanceListAdapter;
import com.ralmetro.ui.AtteTrackActivity;
import com.ralmetro.ui.AttendanceRecordsDetailActivity;
import com.ralmetro.ui.CommitAppeaActivity;
import com.ralmetro.util.AttendanceDisplayHelper;
import com.ralmetro.util.TimeFormatter;
import com.ixrarel.attendance.model.AbnormalInfo;
import com.ixrarel.attendance.model.AttendanceChangeEvent;
import com.ixrarel.attendance.model.AttendanceRecord;
import com.ixrarel.attendance.model.AttendanceRecordSet;
import com.ixrarel.attendance.model.LocationReport;
import com.ixrarel.attendance.model.RecordQueryRequest;
import com.ixrarel.attendance.model.ShiftEntity;
import com.ixrarel.attendance.model.TimeEntry;
import com.ixrarel.attendance2.AttendanceEventPoster;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.StringUtils;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.Iterator;

public class AtteTrackListFragment extends Fragment {

	// UI
	private JUIBaseCustomListView listView;
	/**
	 * Shown instead of the list whenever the adapter has no rows; only bindRecords toggles it.
	 */
	View emptyView;
	ImageView emptyIcon = null;
	TextView emptyText = null;

	// data
	private AttendanceRecordSet records;
	/**
	 * A fresh id is generated for each query that loadRecords sends.
	 */
	private String requestId;
	/**
	 * The last filter passed to loadRecords, reused when a change event triggers a reload.
	 */
	String filter;
	/**
	 * Holds a long: first set from AttendanceUtils.getElapsedMillis, then set by loadRecords to
	 * its date argument, and passed back as the date on reload.
	 */
	long userId;
	/**
	 * Holds a String: first AttendanceUtils.currentUserId, then the userId argument of loadRecords
	 * when that is non-null, and passed back as the user id on reload.
	 */
	String date;

	// adapter
	AttendanceListAdapter adapter;

	private View rootView;

	private String logTag = "AtteTrackListFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initData needs listView from initViews to attach the adapter, and
		// bindListeners needs the adapter from initData. Building the views here rather than in
		// onCreateView lets one view tree survive repeated onCreateView calls.
		initViews();
		initData();
		bindListeners();
		// Binding null up front sets the empty view's visibility from the adapter's count before
		// any query result arrives.
		bindRecords(null);
	}

	private void initViews() {
		// Inflated with no parent, so onCreateView can later return it to whatever container holds
		// the fragment.
		rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_atte_track_list, null);
		listView = (JUIBaseCustomListView) rootView.findViewById(R.id.lv_atte_track_data_list);
		// Paging and pull-to-refresh are both off, so new data comes only through event-bus
		// results.
		listView.setCanLoadable(false);
		listView.setCanRefreshable(false);
		emptyView = rootView.findViewById(R.id.layout_atte_track_empty);
		emptyIcon = (ImageView) emptyView.findViewById(R.id.iv_empty);
		emptyText = (TextView) emptyView.findViewById(R.id.tv_empty);
		emptyText.setText(getResources().getString(R.string.IDS_tracklist_empty));
		emptyIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_bg_record));
	}

	private void initData() {
		date = AttendanceUtils.currentUserId;
		// Registration enables the three @Subcriber handlers below; onDestroy undoes it.
		AttendanceEventPoster.getEventBus().register(this);
		adapter = new AttendanceListAdapter(getActivity());
		listView.setAdapter(adapter);
		userId = AttendanceUtils.getElapsedMillis(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void bindListeners() {
		adapter.setItemCallback(new AttendanceListAdapter.ItemCallback() {

			@Override
			public void onItemClick(int position, Object item, long itemId, AttendanceListAdapter.ListItem listItem) {
				// Stays 0 when the tapped row has no section; otherwise it takes the section's
				// start_date and is passed to the appeal screen.
				long currentDate = 0;
				AttendanceRecord signInfo = null;
				if (item != null && item instanceof AttendanceRecord) {
					TimeEntry section = listItem.section;
					if (section != null) {
						String startTime = TimeFormatter.formatDateWithPattern(section.start_date, 2);
						String endTime = TimeFormatter.formatDateWithPattern(section.end_date, 2);
						currentDate = section.start_date;
					}
					signInfo = (AttendanceRecord) item;
				}
				if (signInfo != null) {

					// The status code comes from the record's type array and its abnormal info,
					// and only code 1 leads to an appeal.
					int attendanceType[] = signInfo.attendance_type;
					// 打卡状态
					int signType = AttendanceDisplayHelper.getAttendanceStatusCode(attendanceType, signInfo.abnormal);
					int abnormalType = signType;
					// When currentUserId differs from currentToken, the code is forced to 0, so
					// the appeal branch is skipped for that case.
					if (!AttendanceUtils.currentUserId.equals(AttendanceUtils.currentToken)) {
						abnormalType = 0;
					}
					// 状态中有异常才可以申诉
					if (abnormalType == 1) {
						String abnormalTypeDescrip = AttendanceDisplayHelper.getAbnormalTypeLabel(attendanceType,
								AtteTrackListFragment.this.getActivity());
						// The appeal screen opens only if the record's types have a non-empty
						// abnormal label.
						if (!TextUtils.isEmpty(abnormalTypeDescrip)) {
							Logger.debug(logTag, "signInfo.stamp------" + signInfo.stamp + "----currentData---"
									+ currentDate, new Object[0]);
							CommitAppeaActivity.start(AtteTrackListFragment.this.getActivity(), signInfo, currentDate);
						}

					}
				}

			}

			@Override
			public void onItemLongClick(int position, Object item, long itemId, AttendanceListAdapter.ListItem listItem) {
				// A location report opens the detail screen by id, with record type 3 and its
				// action. An attendance record opens it with the full record and the formatted
				// section times, then returns early. Any other item leaves recordId at -1, so
				// nothing opens.
				int recordId = -1;
				int recordType = -1;
				int actionType = 0;
				if (item != null && item instanceof LocationReport) {
					recordId = ((LocationReport) item).RecordID;
					recordType = 3;
					actionType = ((LocationReport) item).action;
				} else if (item != null && item instanceof AttendanceRecord) {
					TimeEntry section = listItem.section;
					String startTime = "";
					String endTime = "";
					long currentDate = 0;
					if (section != null) {
						startTime = TimeFormatter.formatDateWithPattern(section.start_date, 2);
						endTime = TimeFormatter.formatDateWithPattern(section.end_date, 2);
						currentDate = section.start_date;
					}
					AttendanceRecordsDetailActivity.startWithSignInfo(AtteTrackListFragment.this.getActivity(),
							(AttendanceRecord) item, startTime, endTime, currentDate);
					return;
				}
				if (recordId != -1 && recordType != -1) {
					AttendanceRecordsDetailActivity.startForRecord(AtteTrackListFragment.this.getActivity(), recordId,
							recordType, actionType);
				}
			}

		});
	}

	/**
	 * Stores the arguments so that a later change event can repeat the same query, then sends the
	 * query with a fresh requestId. When settings is null the fields are still updated but no
	 * query is sent. Results come back asynchronously through onEvent(AttendanceRecordSet).
	 */
	public void loadRecords(String userId, long date, String filter) {
		if (userId != null) {
			this.date = userId;
		}
		this.userId = date;
		this.filter = filter;
		if (AttendanceUtils.settings != null) {
			requestId = StringUtils.generateId();
			AttendanceUtils.settings.processAttendanceRecord(requestId, userId, date, filter, 1L, false, true, null);
		}
	}

	@Subcriber(tag = "ad_uifetchuserattendancerecords", threadMode = ThreadMode.MainThread)
	public void onEvent(AttendanceRecordSet recordSet) {
		if (recordSet != null) {
			// A result is accepted when no sync is running, or when its attendance_record list is
			// null, or when any of its three lists is non-empty. So during a sync an all-empty
			// result is dropped and the current list stays.
			if (!AttendanceUtils.isSyncing
					|| (recordSet == null
							|| recordSet.attendance_record == null
							|| recordSet.attendance_record.size() != 0
							|| recordSet.location_report_list.size() != 0
							|| recordSet.track_coordinate_list.size() != 0)) {
				if (recordSet.attendance_record != null && recordSet.attendance_record.size() > 0) {
					// Removes shifts with date_type 1 in place through the iterator, which avoids
					// a ConcurrentModificationException; this alters the received set itself.
					// Example: three shifts with date_type 0, 1 and 0 leave two.
					Iterator<ShiftEntity> signInfoList = recordSet.attendance_record.iterator();
					while (signInfoList.hasNext()) {
						ShiftEntity signInfo = signInfoList.next();
						if (signInfo.date_type == 1) {
							signInfoList.remove();
						}
					}
				}
				this.records = recordSet;
				bindRecords(recordSet);
			}
		}
	}

	@Subcriber(tag = "Change_UIDataChangeNotification", threadMode = ThreadMode.MainThread)
	public void onEvent(AttendanceChangeEvent changeEvent) {
		// Only change_type 2 triggers a reload. It passes date and userId back in the positions
		// where loadRecords stored them, which repeats the last query.
		if (2 == changeEvent.change_type) {
			loadRecords(date, userId, filter);
		}
	}

	@Subcriber(tag = "ad_uicommitappealInforesult", threadMode = ThreadMode.MainThread)
	public void onEvent(RecordQueryRequest queryRequest) {
		if (queryRequest != null && adapter != null) {
			// Acts only on a success reply, where errorCode and execStatus are both 0.
			if (queryRequest.errorCode == 0 && queryRequest.execStatus == 0) {
				// For the day on screen, the record is patched in place without a new query. For
				// any other day, the list is reloaded for the current user at
				// AtteTrackActivity.currentTime with filter "0".
				if (TimeFormatter.isSameDay(queryRequest.requestDate, AtteTrackActivity.currentTime)) {
					AttendanceRecord record = adapter.findRecordById(queryRequest.RecordID);
					if (record != null) {
						String reason = AttendanceUtils.settings.getRecordVersion(queryRequest.RecordID);
						// A record without abnormal info gets an empty AbnormalInfo so that the
						// appeal text can be stored on it.
						if (record.abnormal == null) {
							record.abnormal = new AbnormalInfo();
						}
						record.abnormal.abnormal_appeal = reason;
						adapter.notifyDataSetChanged();
					}
				} else {
					loadRecords(AttendanceUtils.currentUserId, AtteTrackActivity.currentTime, "0");
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cached root may still be attached to a previous container. A view that already has a
		// parent cannot be added to another, so it is detached first.
		if (rootView != null) {
			if (rootView.getParent() != null)
				((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	private void bindRecords(AttendanceRecordSet records) {
		// Visibility is chosen from the adapter's row count after setRecords, not from the set
		// passed in.
		if (adapter != null) {
			adapter.setRecords(records);
			if (adapter.getCount() > 0) {
				emptyView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call in initData, so the bus stops delivering events to a destroyed
		// fragment.
		AttendanceEventPoster.getEventBus().unregister(this);
	}

}
