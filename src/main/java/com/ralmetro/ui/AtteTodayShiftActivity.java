/*
 * Shows the attendance shifts for one day, along with the attendance rule text and the list of
 * valid check-in locations for that day. The day comes from the intent extra "dayTime". Each time
 * the day changes, showDate sends two requests through AttendanceUtils.settings: a config fetch
 * tagged with configFetchId and a shift-setting fetch. The replies come back as event-bus posts to
 * the onEvent overloads on the main thread. Shared state is the int[] year/month/day stored as the
 * tag of dateText, which the arrow buttons and the date picker read to step from the shown day.
 * The bus registration made in onCreate is removed in onDestroy.
 */
package com.ralmetro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.R;
import com.ralmetro.adapter.TimeSectionAdapter;
import com.ralmetro.util.DateTimeUtil;
import com.ralmetro.util.TimeFormatter;
import com.ixrarel.attendance2.AttendanceEventPoster;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.attendance.model.AttendanceConfigResponse;
import com.ixrarel.attendance.model.AttendanceShiftResponse;
import com.ixrarel.attendance.model.BaseResult;
import com.ixrarel.attendance.model.ShiftInfo;
import com.ixrarel.attendance.model.TimeSectionRecord;
import com.ixrarel.attendance.model.ValidLocation;
import com.ixrarel.attendance.model.WakeupRequest;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.flagdatepicker.FlagDatePicker;
import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.android.uiframwork.util.ToastUtil;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.apiframework.model.report.FetchConfigBody;
import com.ixrarel.mobile.apiframework.model.report.FetchShiftSettingBody;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AtteTodayShiftActivity extends JUIBaseActivity implements
		View.OnClickListener {

	private TextView contentText;

	private TextView dateText;
	private TextView weekText;
	private TextView backButton;
	private LinearLayout centerTimeLayout;
	private Button leftDateButton;
	private Button rightDateButton;
	private TextView todayLabel;
	private TextView confirmText;

	/**
	 * The last config reply whose requestID matched. The shift handler reuses it for the
	 * empty-state text; while it is still null, showRuleText falls back to its no-config
	 * resources.
	 */
	private AttendanceConfigResponse ruleData;

	private JUIBaseCustomListView shiftListView;
	private TimeSectionAdapter shiftAdapter;

	/**
	 * Reused for every shift reply: it is cleared and refilled each time, then handed to the
	 * adapter.
	 */
	private ArrayList<Object> shiftList = new ArrayList<Object>();
	View shiftEmptyLayout;
	TextView shiftInfoText;
	/**
	 * Request id of the config fetch in flight. It is first read from the intent extra
	 * "configFetchID". shiftDate replaces it, and showDate generates one only when it is empty.
	 * Config replies carrying any other id are ignored.
	 */
	private String configFetchId;

	private TextView guideText;

	private long lastLoadTime = 0;

	private long lastClickTime = 0;

	ImageView emptyImage = null;
	TextView emptyText = null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		// Registers before loadDate sends requests, so replies posted on the bus reach the
		// @Subcriber handlers below.
		getPhotoListFragment();
		setContentView(R.layout.activity_atte_tody_shift);

		initViews();

		// An argument of 0 makes loadDate use the intent's "dayTime" instead.
		loadDate(0);

		// Wires the listeners only after initViews has assigned every view field.
		getContainerId2();
	}

	/** {@inheritDoc} */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Returning false tells Android not to display the options menu.
		return false;

	}
	

	private void getPhotoListFragment() {
		AttendanceEventPoster.getEventBus().register(this);
	}

	private void getContainerId2() {
		confirmText.setOnClickListener(this);
		leftDateButton.setOnClickListener(this);
		rightDateButton.setOnClickListener(this);
		centerTimeLayout.setOnClickListener(this);
		todayLabel.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	/**
	 * Returns early, without loading anything or sending requests, when there is no intent or its
	 * "dayTime" is 0. A non-zero argument replaces the intent's day, which is how the today label
	 * reloads. Each call re-reads configFetchId from the intent and attaches a fresh adapter.
	 */
	private void loadDate(long mSignInDate) {
		Intent intent = getIntent();
		
		if (intent == null) {
			return;
		}

		long dayTime = intent.getLongExtra("dayTime", 0);

		if (dayTime == 0) {
			return;
		}

		if (mSignInDate == 0) {
			mSignInDate = dayTime;
		}
		
		configFetchId = intent.getStringExtra("configFetchID");
		
		shiftAdapter = new TimeSectionAdapter(this);
		shiftListView.setAdapter(shiftAdapter);

		int[] beginDay = DateTimeUtil.toYmdArray(AtteTodayShiftActivity.this,
				mSignInDate);
		// A provisional tag; showDate below overwrites it with values parsed from the date parts.
		dateText.setTag(beginDay);

		String[] day = DateTimeUtil.getDateParts(AtteTodayShiftActivity.this,
				mSignInDate);
		// The parts are year, month, day and weekday at indices 0 to 3. The header joins the first
		// three with a unit resource after each.
		if (day != null && day.length >= 4) {

			dateText.setText(day[0] + getResources().getString(R.string.IDS_WEB_00026) + day[1] + getResources().getString(R.string.IDS_WEB_00027) + day[2] + getResources().getString(R.string.IDS_WEB_00028));
			weekText.setText(day[3] + "");

			// Called with the current user's own id, so showContent takes its default-heading
			// branch here.
			showContent(AttendanceUtils.currentUserId);
			showDate(mSignInDate);
		}

	}

	@Subcriber(tag = "ad_uifetchconfig", threadMode = ThreadMode.MainThread)
	public void onEvent(AttendanceConfigResponse response) {
		if (response != null) {
			if ((response.errorCode == 0 && response.execStatus == 0)
					|| response.errorCode == 100) {
				if (configFetchId.equals(response.requestID)) {
					ruleData = response;
					showRuleText(response, guideText, "");
					ListView lv_valid_locations = (ListView) findViewById(R.id.lv_valid_locations);
					// The list and its tip label are hidden together when the config has no valid
					// locations.
					if (response == null || response.getValidLocationCount() == 0) {
						lv_valid_locations.setVisibility(View.GONE);
						findViewById(R.id.tv_valid_locations_tip).setVisibility(View.GONE);
					} else {
						lv_valid_locations.setVisibility(View.VISIBLE);
						findViewById(R.id.tv_valid_locations_tip).setVisibility(View.VISIBLE);
						// The adapter reads response.config.validLocations directly. getCount
						// guards against null config or list, while getView builds a new TextView
						// on every call rather than reusing the recycled view.
						lv_valid_locations.setAdapter(new BaseAdapter() {

							@Override
							public int getCount() {
								return response == null || response.config == null || response.config.validLocations == null ? 0:response.config.validLocations.size();
							}

							@Override
							public Object getItem(int arg0) {
								return null;
							}

							@Override
							public long getItemId(int arg0) {
								return 0;
							}

							@Override
							public View getView(int pos, View arg1, ViewGroup arg2) {
								TextView location = new TextView(AtteTodayShiftActivity.this);
								ValidLocation validLocation = response.config.validLocations.get(pos);
								String locationString = getResources().getString(R.string.IDS_AtteTodayShiftActivity_0007);
								if (locationString != null) {
									// Formats the resource with the district (or "" when blank),
									// the address and the scope cast to int, which truncates a
									// value such as 150.7 to 150. The result goes through
									// Html.fromHtml, so markup in the resource is rendered.
									location.setText(Html.fromHtml(String.format(locationString, TextUtils.isEmpty(validLocation.district)?"":validLocation.district, validLocation.address, (int)validLocation.scope)));
								} else {
									location.setText(validLocation.address);
								}
								return location;
							}
						});
					}
				}
			}
		}

	}

	/**
	 * Picks a rule resource from config.device_type (1 to 7) and, for types 2, 3, 6 and 7, also
	 * from auto_locate.start_mode (0 or 1). Resources ending in an extra 1 are chosen when valid
	 * locations exist, and time is prefixed to the chosen text. For example, device type 3, start
	 * mode 1, two locations and time "" give IDS_Atte_NEWRULE_00061. Any other type or mode leaves
	 * gTxt unchanged.
	 */
	private void showRuleText(AttendanceConfigResponse response, TextView gTxt,
			String time) {
		// The no-config branch writes its resource without the time prefix.
		if (response == null || response.config == null) {
			if (response != null && response.getValidLocationCount() > 0) {
				gTxt.setText(R.string.IDS_Atte_NEWRULE_00101);
			} else {
				gTxt.setText(R.string.IDS_Atte_NEWRULE_0010);
			}
		} else {
			int deviceType = response.config.device_type;
			int startMode = response.config.auto_locate.start_mode;

			switch (deviceType) {
			case 1:
				gTxt.setText(time
						+ AtteTodayShiftActivity.this.getResources().getString(
								R.string.IDS_Atte_NEWRULE_0026));
				break;
			case 2:
				if (startMode == 0) {
					if (response.getValidLocationCount() > 0) {
						gTxt.setText(time
								+ AtteTodayShiftActivity.this.getResources()
										.getString(
												R.string.IDS_Atte_NEWRULE_00071));
					} else {
						gTxt.setText(time
								+ AtteTodayShiftActivity.this.getResources()
										.getString(R.string.IDS_Atte_NEWRULE_0007));
					}
				} else if (startMode == 1) {
					if (response.getValidLocationCount() > 0) {
						gTxt.setText(time
								+ AtteTodayShiftActivity.this.getResources()
										.getString(
												R.string.IDS_Atte_NEWRULE_00081));
					} else {
						gTxt.setText(time
								+ AtteTodayShiftActivity.this.getResources()
										.getString(R.string.IDS_Atte_NEWRULE_0008));
					}
				}
				break;
			case 3:
				if (startMode == 0) {
					if (response.getValidLocationCount() > 0) {
						gTxt.setText(time
								+ AtteTodayShiftActivity.this.getResources()
										.getString(
												R.string.IDS_Atte_NEWRULE_00051));
					} else {
						gTxt.setText(time
								+ AtteTodayShiftActivity.this.getResources()
										.getString(R.string.IDS_Atte_NEWRULE_0005));
					}
				} else if (startMode == 1) {
					if (response.getValidLocationCount() > 0) {
						gTxt.setText(time
								+ AtteTodayShiftActivity.this.getResources()
										.getString(
												R.string.IDS_Atte_NEWRULE_00061));
					} else {
						gTxt.setText(time
								+ AtteTodayShiftActivity.this.getResources()
										.getString(R.string.IDS_Atte_NEWRULE_0006));
					}
				}
				break;
			case 4:
				gTxt.setText(time
						+ AtteTodayShiftActivity.this.getResources().getString(
								R.string.IDS_Atte_NEWRULE_0027));
				break;
			case 5:
				gTxt.setText(time
						+ AtteTodayShiftActivity.this.getResources().getString(
								R.string.IDS_Atte_NEWRULE_0024));
				break;
			case 6:
				if (startMode == 0) {
					if (response.getValidLocationCount() > 0) {
						gTxt.setText(time
								+ AtteTodayShiftActivity.this.getResources()
										.getString(
												R.string.IDS_Atte_NEWRULE_00031));
					} else {
						gTxt.setText(time
								+ AtteTodayShiftActivity.this.getResources()
										.getString(R.string.IDS_Atte_NEWRULE_0003));
					}
				} else if (startMode == 1) {
					if (response.getValidLocationCount() > 0) {
						gTxt.setText(time
								+ AtteTodayShiftActivity.this.getResources()
										.getString(
												R.string.IDS_Atte_NEWRULE_00041));
					} else {
						gTxt.setText(time
								+ AtteTodayShiftActivity.this.getResources()
										.getString(R.string.IDS_Atte_NEWRULE_0004));
					}
				}
				break;
			case 7:
				if (startMode == 0) {
					if (response.getValidLocationCount() > 0) {
						gTxt.setText(time
								+ AtteTodayShiftActivity.this.getResources()
										.getString(
												R.string.IDS_Atte_NEWRULE_00011));
					} else {
						gTxt.setText(time
								+ AtteTodayShiftActivity.this.getResources()
										.getString(R.string.IDS_Atte_NEWRULE_0001));
					}
				} else if (startMode == 1) {
					if (response.getValidLocationCount() > 0) {
						gTxt.setText(time
								+ AtteTodayShiftActivity.this.getResources()
										.getString(
												R.string.IDS_Atte_NEWRULE_00021));
					} else {
						gTxt.setText(time
								+ AtteTodayShiftActivity.this.getResources()
										.getString(R.string.IDS_Atte_NEWRULE_0002));
					}
				}
				break;
			}
			// An empty rule_version overrides whatever the switch chose, and drops the time prefix
			// as well.
			if (TextUtils.isEmpty(response.rule_version)) {
				if (response.getValidLocationCount() > 0) {
					gTxt.setText(R.string.IDS_Atte_NEWRULE_00101);
				} else {
					gTxt.setText(R.string.IDS_Atte_NEWRULE_0010);
				}
			}
		}
	}

	/**
	 * Refreshes the header, the date tag and the today label for the given day, then fires the
	 * config and shift requests. It also writes the day into the shared
	 * AttendanceUtils.lastSyncTime.
	 */
	private void showDate(long mSignInDate) {
		String[] day = DateTimeUtil.getDateParts(AtteTodayShiftActivity.this,
				mSignInDate);

		if (day != null && day.length >= 4) {

			dateText.setText(day[0] + getResources().getString(R.string.IDS_WEB_00026) + day[1] + getResources().getString(R.string.IDS_WEB_00027) + day[2] + getResources().getString(R.string.IDS_WEB_00028));
			
			// Rebuilt from the text parts; parseInt throws if a part is not a plain number.
			int[] beginDay = { Integer.parseInt(day[0]),
					Integer.parseInt(day[1]), Integer.parseInt(day[2]) };
			dateText.setTag(beginDay);
			weekText.setText(day[3] + "");
			
			// Current time is taken from AttendanceUtils.getElapsedMillis and compared to the
			// shown day by year, month and day only.
			long now = AttendanceUtils
					.getElapsedMillis(AtteTodayShiftActivity.this);

			int[] todayDate = DateTimeUtil.toYmdArray(
					AtteTodayShiftActivity.this, now);
			if (Integer.parseInt(day[0]) == todayDate[0]
					&& Integer.parseInt(day[1]) == todayDate[1]
					&& Integer.parseInt(day[2]) == todayDate[2]) {
				// The today label appears only when another day is shown; tapping it brings today
				// back through loadDate.
				todayLabel.setVisibility(View.GONE);
			} else {
				todayLabel.setVisibility(View.VISIBLE);
			}
			FetchConfigBody reportRule = new FetchConfigBody(AttendanceUtils.currentUserId);
			AttendanceUtils.lastSyncTime = mSignInDate;
			// Keeps an id already set by the intent or by shiftDate, so only the first load
			// without an intent id generates one.
			if (TextUtils.isEmpty(configFetchId)) {
				configFetchId = StringUtils.newRequestId();
			}
			AttendanceUtils.settings.submitAttendance(reportRule, false, true, configFetchId, false, AttendanceUtils.getElapsedMillis(getApplicationContext()));
			// The shift reply arrives later on the "ad_uifetchshiftsetting" handler.
			requestShift(mSignInDate);
		}
	}

	private void initViews() {

		guideText = (TextView) findViewById(R.id.tv_atte_today_shift_guide);
		confirmText = (TextView) findViewById(R.id.tv_atte_right);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) confirmText.getLayoutParams();
		// Widens the right title button to 100 dp, converted to pixels for this screen's density.
		params.width = DisplayUtil.dpToPx(this, 100.0F);
		confirmText.setLayoutParams(params);
		confirmText.setText(R.string.IDS_AtteTodayShiftActivity_0003);

		backButton = (TextView) findViewById(R.id.tv_atte_left);

		centerTimeLayout = (LinearLayout) findViewById(R.id.ll_atte_track_centor_time);
		dateText = (TextView) findViewById(R.id.tv_atte_track_date);
		weekText = (TextView) findViewById(R.id.tv_atte_track_week);

		leftDateButton = (Button) findViewById(R.id.btn_atte_track_time_left);
		rightDateButton = (Button) findViewById(R.id.btn_atte_track_time_right);

		todayLabel = (TextView) findViewById(R.id.iv_atte_track_today);

		shiftListView = (JUIBaseCustomListView) findViewById(R.id.lv_atte_today_shift);
		// The shift list is fixed for the day, so loading more and pull-to-refresh are both turned
		// off.
		shiftListView.setCanLoadable(false);
		shiftListView.setCanRefreshable(false);
		
		contentText = (TextView) findViewById(R.id.tv_atte_content);
		contentText.setText(R.string.IDS_AtteTodayShiftActivity_0001);
		
		shiftEmptyLayout = findViewById(R.id.layout_shift_empty);
		
		// The empty-state image and text are looked up inside the empty layout, not at the
		// activity root.
		emptyImage = (ImageView) shiftEmptyLayout
				.findViewById(R.id.iv_empty);
		emptyText = (TextView) shiftEmptyLayout
				.findViewById(R.id.tv_empty);
		
		emptyText.setText(AtteTodayShiftActivity.this.getResources().getString(R.string.IDS_timesection_empty));
		
		emptyImage.setBackgroundDrawable(AtteTodayShiftActivity.this.getResources().getDrawable(R.drawable.icon_bg_record));
		
		shiftInfoText = (TextView) findViewById(R.id.tv_shift_info);
	}

	@Subcriber(tag = "ad_uifetchshiftsetting", threadMode = ThreadMode.MainThread)
	public void onEvent(final AttendanceShiftResponse response) {
		if (response != null && response.execStatus == 0 && response.errorCode == 0) {

			List<ShiftInfo> list = response.attendance_shift_list;
			if (list != null) {
				shiftList.clear();
				for (ShiftInfo info : list) {
					if (!info.shift_id.equals("0")
							&& !info.shift_id.equals("-200")) {
						// Sorting mutates the ShiftInfo objects from the reply before the adapter
						// sees them.
						Collections.sort(info.time_section,
								new SignInDateComparator());
						shiftList.add(info);
					}
				}
				shiftAdapter.setItems(shiftList);
				if (shiftAdapter.getCount() > 0) {
					shiftEmptyLayout.setVisibility(View.GONE);
				} else {
					shiftEmptyLayout.setVisibility(View.VISIBLE);
					// With nothing to show, the rule text is written into shiftInfoText, prefixed
					// by a resource and a full-width comma. It uses ruleData, which may still be
					// null if the config reply has not arrived yet.
					String time = AtteTodayShiftActivity.this.getResources().getString(R.string.IDS_Atte_NEWRULE_0023) + "，";
					showRuleText(ruleData, shiftInfoText, time);
				}

			}
		} else {
			shiftList.clear();
			shiftAdapter.setItems(shiftList);
			shiftEmptyLayout.setVisibility(View.VISIBLE);
		}
	}

	@Subcriber(tag = "AD_UINotifyAtteSign", threadMode = ThreadMode.MainThread)
	public void onEvent(WakeupRequest response) {
		if (response.errorCode == 0 && response.execStatus == 0) {
			AttendanceUtils.settings.setAwokeRole(AppUtils.sortOrder);
			TimeFormatter.getInstance().setCheckInTime(AtteTodayShiftActivity.this, false);
		}
	}

	@Subcriber(threadMode = ThreadMode.MainThread)
	public void onEvent(BaseResult result) {
		// Only results of this type raise the network toast; every other BaseResult is ignored
		// here.
		if (result.type == 24582) {
			ToastUtil.show(AtteTodayShiftActivity.this, R.string.IDS_NETWORK_00001);
		}
	}

	private void showContent(String selectedUserId) {
		// The default heading is used when either id is empty or when both ids match. Otherwise
		// the staff name plus a suffix resource is shown, falling back to the default when no name
		// is found.
		if (
		(TextUtils.isEmpty(selectedUserId)
		|| TextUtils.isEmpty(selectedUserId)
		|| TextUtils.isEmpty(AttendanceUtils.currentUserId))
				|| selectedUserId.equals(AttendanceUtils.currentUserId)) {

			contentText.setText(R.string.IDS_AtteTodayShiftActivity_0001);
		} else {

			String staffName = AttendanceUtils.settings.getStaffName(selectedUserId);
			if (!TextUtils.isEmpty(staffName)) {

				contentText.setText(staffName
						+ getResources().getString(R.string.IDS_AtteTodayShiftActivity_0002));
			} else {

				contentText.setText(R.string.IDS_AtteTodayShiftActivity_0001);
			}
		}
	}

	/**
	 * Orders sign-in times ascending; elements that are not TimeSectionRecord count as 0, so they
	 * sort ahead of any positive time. Comparing with > and == rather than subtracting avoids the
	 * long-to-int overflow, so for example 1000 against 500 returns 1.
	 */
	class SignInDateComparator implements Comparator<Object> {

		@Override
		public int compare(Object o1, Object o2) {
			long t1 = 0;
			if (o1 instanceof TimeSectionRecord) {
				t1 = ((TimeSectionRecord) o1).sign_in_date;
			}

			long t2 = 0;
			if (o2 instanceof TimeSectionRecord) {
				t2 = ((TimeSectionRecord) o2).sign_in_date;
			}

			return t1 > t2 ? 1 : (t1 == t2 ? 0 : -1);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_atte_track_centor_time) {

			showDatePicker();

		} else if (v.getId() == R.id.iv_atte_track_today) {

			// Reloads with the current time, which also re-reads configFetchId from the intent and
			// replaces the adapter.
			loadDate(AttendanceUtils.getElapsedMillis(getApplicationContext()));

		} else if (v.getId() == R.id.btn_atte_track_time_left) {

			shiftDate(-1);

		} else if (v.getId() == R.id.btn_atte_track_time_right) {

			shiftDate(1);

		} else if (v.getId() == R.id.tv_atte_left) {

			finish();

		} else if (v.getId() == R.id.tv_atte_right) {

			// The shift dialog lives in the TimeFormatter singleton, so onDestroy dismisses it
			// explicitly.
			TimeFormatter.getInstance().showShiftDialog(this);

		} else if (v.getId() == R.id.rl_atte_today_shift_remark) {

			Intent intent = new Intent(this, TodayShiftRemarkActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Moves the shown day by shiftDays from the tagged year, month and day, where -1 steps back
	 * one day and 1 forward. A missing or short tag does nothing. A fresh configFetchId is taken
	 * first, so config replies for the old day no longer match.
	 */
	private void shiftDate(int shiftDays) {
		Object beginDayObject = dateText.getTag();
		if (beginDayObject != null && beginDayObject instanceof int[]) {
			int[] beginDay = (int[]) beginDayObject;
			if (beginDay.length < 3) {
				return;
			}
			
			int year = beginDay[0];
			int month = beginDay[1];
			int day = beginDay[2];

			configFetchId = StringUtils.newRequestId();
			long newBeginDayInMillis = DateTimeUtil.addDays(year, month, day,
					shiftDays);
			showDate(newBeginDayInMillis);
		}
	}

	
	private void showDateParts(int year, int month, int day) {

		// Unlike shiftDate, this keeps the current configFetchId, so the config request for the
		// picked day is sent under the same id.
		long newSelectedDateInMillis = DateTimeUtil.dateToMillis(year, month, day);
		showDate(newSelectedDateInMillis);
	}

	/**
	 * 拉取日班次请求
	 * 
	 * @param mSignInDate
	 */
	public void requestShift(long mSignInDate) {
		// The "0" is sent as the body's third argument, alongside the current user and the day.
		FetchShiftSettingBody request = new FetchShiftSettingBody(
				AttendanceUtils.currentUserId, mSignInDate, "0");
		AttendanceUtils.settings.commitAttendanceRecord(request);
	}

	private void showDatePicker() {

		Object beginDayObject = dateText.getTag();
		if (beginDayObject != null && beginDayObject instanceof int[]) {

			int[] beginDay = (int[]) beginDayObject;
			if (beginDay.length < 3) {
				return;
			}

			int year = beginDay[0];
			int month = beginDay[1];
			int day = beginDay[2];

			// The tag month is passed minus one, while the listener's month goes to showDateParts
			// unchanged.
			FlagDatePicker.getInstance().create(this, year, month - 1, day,
					new FlagDatePicker.OnDateSelectedListener() {
						
						@Override
						public void onDateSelected(int year, int month,
								int day, long dateInMillis) {
							showDateParts(year, month, day);
						}
					}).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog and leaves the bus before super.onDestroy, so no event handler runs
		// on the destroyed activity.
		TimeFormatter.getInstance().dismissShiftDialog();
		AttendanceEventPoster.getEventBus().unregister(this);
		super.onDestroy();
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

}
