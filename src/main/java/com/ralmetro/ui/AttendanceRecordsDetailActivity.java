/*
 * Shows the details of one attendance record or location report and lets the user start an appeal
 * from it. A caller opens it through one of two static starters. onCreate finds the views, reads
 * the extras, registers on the attendance event bus and loads the record. render draws an
 * AttendanceRecord and renderLocation draws a LocationReport. The static sSignInfo and sRecord are
 * shared with other code through setAppealReason and the appeal button, and onDestroy clears both;
 * bus events for data changes and appeal results redraw the screen.
 */
package com.ralmetro.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.R;
import com.ralmetro.adapter.LocationGridAdapter;
import com.ralmetro.dialog.AttendanceDialog;
import com.ralmetro.util.AttendanceDisplayHelper;
import com.ralmetro.util.DateTimeUtil;
import com.ralmetro.util.TimeFormatter;
import com.ralmetro.util.UploadListener;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.toast.ToastUtil;
import com.ixrarel.attendance2.AttendanceEventPoster;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.attendance.model.AbnormalInfo;
import com.ixrarel.attendance.model.AttendanceChangeEvent;
import com.ixrarel.attendance.model.AttendanceConfigResponse;
import com.ixrarel.attendance.model.AttendanceRecord;
import com.ixrarel.attendance.model.LocationReport;
import com.ixrarel.attendance.model.RecordQueryRequest;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.apiframework.model.report.BindDeviceBody;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class AttendanceRecordsDetailActivity extends JUIBaseActivity{
	TextView backView, rightText, contentText, appealTimeText, appealTitleText, appealErrorText;
	Button stateButton;
	TextView remarkText;
	GridView remarkPhoto;
	
	LinearLayout stateInfoLayout;
	TextView stateInfoText; 
	View stateBottomLine;
	
	LocationGridAdapter remarkAdapter;
	
	int recordId;  //考勤记录Id
	
	/**
	 * Record being shown; it is static so setAppealReason can change it without an instance.
	 * loadRecord renders it in preference to a lookup, so it has to be cleared between screens,
	 * which onDestroy does.
	 */
	private static AttendanceRecord sSignInfo = null;
	
	private TextView deviceText, placeText, dateText, timeText, weekText;
	
	private ImageView placeIcon;
	private LinearLayout placeLayout;
	
	private LinearLayout llRemark= null;
	
    private LinearLayout toastLayout = null;
    private ImageView toastIcon = null;
    private TextView toastText = null;

    /**
     * Record category from the extras, passed to the settings lookup; render resets it to 0 when
     * the current user id differs from the current token.
     */
    int recordType = 0;
    private String start_data;
    private String end_data;
    private long appeal_time;
    /**
     * Image paths of a location report; only renderLocation assigns it, and the photo preview
     * opens with it.
     */
    private ArrayList<String> localPath;
    /**
     * Configuration that drives the device-binding check before an appeal; when it is null, the
     * appeal button opens the appeal screen directly. onDestroy clears it.
     */
    public static AttendanceConfigResponse sRecord = null;
    
    /**
     * Action code copied into a LocationReport before renderLocation, where 2 and 3 select their
     * own titles.
     */
    private int ActionWhat;

    /**
     * Kept so a new banner can cancel a fade still running from the previous one.
     */
    private ObjectAnimator showAnim = null;
    private ObjectAnimator hiddenAnim = null;

	private View lineView;
	
	/**
	 * Opens the screen for a record looked up by id and type; with no record object in the extras,
	 * loadRecord falls back to the settings lookup.
	 */
	public static void startForRecord(Activity activity, int recordId, int recordType, int ActionWhat) {
		Intent intent = new Intent(activity, AttendanceRecordsDetailActivity.class);
		intent.putExtra("ReCordTypeWhat", recordType);
		intent.putExtra("RecordId", recordId);
		intent.putExtra("ActionWhat", ActionWhat);
		activity.startActivity(intent);
	}

	/**
	 * Opens the screen with a ready record; start_data and end_data become the shown time for
	 * record types 1 and 2, and appeal_time is passed on to the appeal screen.
	 */
	public static void startWithSignInfo(Activity activity, AttendanceRecord signInfo, String start_data, String end_data, long appeal_time) {
		Intent intent = new Intent(activity, AttendanceRecordsDetailActivity.class);
		intent.putExtra("signInfoObject", signInfo);
		intent.putExtra("start_data", start_data);
		intent.putExtra("end_data", end_data);
		intent.putExtra("appeal_time", appeal_time);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_detail);
		getContainerId2();
		readIntentExtras();
		// Listeners are bound after readIntentExtras because loadRecord creates remarkAdapter. If
		// no record was found, the adapter is still null and the photo click listener is attached
		// when a later render creates it.
		bindListeners();
	}

	/**
	 * Binds every view field once and must run before readIntentExtras, because loading the record
	 * renders into these views; it also sets the header title and hides the right header text and
	 * the time row.
	 */
	private void getContainerId2(){
		llRemark = (LinearLayout) findViewById(R.id.ll_record_detail_remark);
		backView = (TextView) findViewById(R.id.tv_atte_left);
		rightText = (TextView) findViewById(R.id.tv_atte_right);
		rightText.setVisibility(View.GONE);
		contentText = (TextView) findViewById(R.id.tv_atte_content);
		contentText.setText(R.string.IDS_ATTENDANCE_TRACK_00007);
		appealTimeText = (TextView) findViewById(R.id.tv_act_commit_appea_time);
		appealTitleText = (TextView) findViewById(R.id.tv_act_commit_appea_title);
		appealErrorText = (TextView) findViewById(R.id.tv_act_commit_appea_error);
		
		deviceText = (TextView) findViewById(R.id.tv_item_device);
		placeText = (TextView) findViewById(R.id.tv_place_rp_loca);
		dateText = (TextView) findViewById(R.id.tv_date_rp_loca);
		timeText = (TextView) findViewById(R.id.tv_time_rp_loca);
		weekText = (TextView) findViewById(R.id.tv_date_week_rp_loca);
		timeText.setVisibility(View.GONE);
 	    stateButton = (Button) findViewById(R.id.record_detail_title_state_btn);
		
		remarkText = (TextView) findViewById(R.id.record_detail_remark_tv);
		remarkPhoto = (GridView) findViewById(R.id.record_detail_remark_photo_gridview);
		
		stateInfoLayout = (LinearLayout) findViewById(R.id.record_detail_state_info_ll);
		stateInfoText = (TextView) findViewById(R.id.record_detail_state_info_tv);
		stateBottomLine = findViewById(R.id.record_detail_state_info_bottom_line);
		placeIcon = (ImageView) findViewById(R.id.iv_place_rp_icon);
		placeLayout = (LinearLayout) findViewById(R.id.ll_place_rp);
		lineView = findViewById(R.id.record_detail_driverline);
		initToastViews();
	}
	
	/**
	 * The banner starts hidden; startToastAnimation makes it visible only when its fade-in begins.
	 */
	private void initToastViews() {
        toastLayout = (LinearLayout)findViewById(R.id.attend_main_toast);
        toastText = (TextView) findViewById(R.id.toast_tv);
        toastIcon = (ImageView) findViewById(R.id.toast_icon);
        toastLayout.setVisibility(View.GONE);
	}
	
	/**
	 * msg is a string resource id; sucess picks the success or failure colors and icon, then the
	 * banner animates.
	 */
	private void showToast(boolean sucess, int msg) {
		toastText.setText(msg);
		if (sucess) {
			toastLayout.setBackgroundDrawable(getResources().getDrawable(R.color.toast_sucess_new));
			toastIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.atte_icon_prompt_success));
			toastText.setTextColor(getResources().getColor(R.color.toast_text_sucess_new));
		} else {
			toastLayout.setBackgroundDrawable(getResources().getDrawable(R.color.toast_fail_new));
			toastIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.atte_icon_prompt_failure));
			toastText.setTextColor(getResources().getColor(R.color.toast_text_fail_new));
		}
        startToastAnimation();
	}
	
    /**
     * Each call replaces both animators, so only the latest banner keeps its timing: 500 ms fade
     * in, a 3000 ms hold, a 500 ms fade out, then the layout is set GONE.
     */
    private void startToastAnimation() {
        if (showAnim != null) {
            showAnim.cancel();
        }
        // The hide animation is cancelled after the show animation, so a hide that the old show
        // animation's end callback starts during that cancel is stopped as well.
        if (hiddenAnim != null) {
            hiddenAnim.cancel();
        }
        showAnim = ObjectAnimator.ofFloat(toastLayout, "alpha", new float[]{0f, 1.0f});
        hiddenAnim = ObjectAnimator.ofFloat(toastLayout, "alpha", new float[]{1.0f, 0f});
        showAnim.addListener(new AnimatorListenerAdapter() {
           public void onAnimationStart(Animator animation) {
               super.onAnimationStart(animation);
               // Alpha is set to 0 before the view turns visible so it does not appear at full
               // opacity on the first frame.
               toastLayout.setAlpha(0);
               toastLayout.setVisibility(View.VISIBLE);
           }

           public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              // The hide is chained from the end of the fade-in, so the 3000 ms hold counts from
              // when the banner is fully shown.
              hiddenAnim.setStartDelay(3000);
              hiddenAnim.setDuration(500);
              hiddenAnim.start();
           }
        });
        hiddenAnim.addListener(new AnimatorListenerAdapter() {
           public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              toastLayout.setVisibility(View.GONE);
           }
        });
        showAnim.setDuration(500);
        showAnim.start();
     }

	
	/**
	 * The ids default to -1 when their extras are absent. The signInfoObject extra overwrites the
	 * static sSignInfo, so a screen opened through startForRecord ends with null there and
	 * loadRecord falls back to the lookup. Registering on the event bus here is matched by the
	 * unregister call in onDestroy.
	 */
	private void readIntentExtras(){
		final Intent intent = getIntent();
		if (intent != null) {
			recordId = intent.getIntExtra("RecordId", -1); 
			recordType = intent.getIntExtra("ReCordTypeWhat", -1); 
			ActionWhat = intent.getIntExtra("ActionWhat", -1);
			start_data = intent.getStringExtra("start_data");
			end_data = intent.getStringExtra("end_data");
			appeal_time = intent.getLongExtra("appeal_time", 0);
			sSignInfo = (AttendanceRecord) intent.getSerializableExtra("signInfoObject");
		}
		AttendanceEventPoster.getEventBus().register(this);	
		loadRecord(recordId, recordType);
	}
	
	/**
	 * Shows a prompt to bind this device, with the given OK text. OK sends a bind request with the
	 * device model and brand, the app token and the current user id when the network is up;
	 * otherwise it shows a no-network toast. The listener receives the request's progress and
	 * completion.
	 */
	public void showDeviceDialog(int text, final UploadListener listener) {
		AttendanceDialog dialog = new AttendanceDialog(this);
		dialog.dismiss();
		dialog.setTitle(R.string.IDS_ATTENDANCE_DIALOG_00058);
		dialog.showTextMessage(R.string.IDS_ATTENDANCE_DIALOG_00059);
		dialog.setCancelText(R.string.IDS_ATTENDANCE_DIALOG_00005);
		dialog.setOkText(text);
		dialog.setOkCallback(new AttendanceDialog.OkCallback() {
			@Override
			public void onResult(String textContext) {
				if (JUIBaseActivity.isNetworkAvailable(getApplicationContext())) {
					AttendanceUtils.settings.sendCallbackRequest(new BindDeviceBody(Build.MODEL, AppUtils.token, Build.BRAND,
                            AttendanceUtils.currentUserId), listener);
				} else {
					ToastUtil.show(getApplicationContext(), R.string.IDS_ATTENDANCE_NETTYPE_0001);
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Runs callback only when the device rule allows it. With bind_dev 1 and no identifier on the
	 * record, the binding prompt appears and callback runs after binding finishes. An identifier
	 * equal to AppUtils.token runs it at once; any other identifier shows an information dialog
	 * whose OK does nothing, and callback never runs. Other bind_dev values run it directly, and
	 * exceptions thrown by callback are swallowed.
	 */
	public void checkDeviceBound(AttendanceConfigResponse record , int text, final Callable<Integer> callback) {
		if (record.config.bind_dev == 1) {
			if (TextUtils.isEmpty(record.device_identifier)) {
				showDeviceDialog(text, new UploadListener() {
					@Override
					public void onProgress(int progress, int stringId) {
						// Progress reports are shown as the failure banner with the reported
						// message id.
						showToast(false, stringId);
					}
					
					@Override
					public void onFinished() {
						// Stores the token on the shared config, so a second tap on the button
						// takes the equal-token branch instead of prompting again.
						if (sRecord != null) {
							sRecord.device_identifier = AppUtils.token;
						}
						try {
							callback.call();
						} catch (Exception e) {
						}
					}
				});
			} else if (record.device_identifier.equals(AppUtils.token)){
				try {
					callback.call();
				} catch (Exception e) {
				}
			} else {
				AttendanceDialog dialog = new AttendanceDialog(this);
				dialog.dismiss();
				dialog.setTitle(R.string.IDS_ATTENDANCE_DIALOG_00058);
				dialog.showTextMessage(R.string.IDS_ATTENDANCE_DIALOG_00062);
				dialog.setOkText(R.string.IDS_ATTENDANCE_DIALOG_00037);
				dialog.hideCancelButton();
				dialog.setOkCallback(new AttendanceDialog.OkCallback() {
					@Override
					public void onResult(String textContext) {
					}
				});
				dialog.show();
			}
		} else {
			try {
				callback.call();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Called from onCreate and again when render or renderLocation first creates the grid adapter;
	 * the repeat sets the same back and state listeners again and attaches the photo listener,
	 * which needs the adapter.
	 */
	private void bindListeners() {
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		stateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a config present, the appeal screen opens only once checkDeviceBound allows
				// it, and the callable returns 0 only to satisfy Callable. Without a config, it
				// opens at once with the current record and appeal_time.
				if (sRecord != null) {
					checkDeviceBound(sRecord, R.string.IDS_ATTENDANCE_DIALOG_00071, new Callable() {
						@Override
						public Object call() throws Exception {
							return commitAppeal();
						}
						public Integer commitAppeal() throws Exception {
							CommitAppeaActivity.start(AttendanceRecordsDetailActivity.this, sSignInfo, appeal_time);
							return 0;
						}
					});
				} else {
					CommitAppeaActivity.start(AttendanceRecordsDetailActivity.this, sSignInfo, appeal_time);
				}

			}
		});
		if (remarkAdapter != null) {
			remarkAdapter.setOnItemClickListener(new LocationGridAdapter.GridClickListener() {
				@Override
				public void onItemClick(int position, Object item) {
					// Only String items open the preview; position indexes into localPath, which
					// is set only for location reports.
					if (item != null && item instanceof String) {
                        AttendancePhotoPreviewActivity.startGallery(AttendanceRecordsDetailActivity.this, localPath, position);
					}
				}
			});
		}
	}

	/**
	 * A cached sSignInfo wins over the lookup, so repeated calls redraw the same object. Otherwise
	 * the lookup result picks the renderer: an AttendanceRecord is cached into sSignInfo and drawn
	 * by render, and a LocationReport gets ActionWhat as its action and goes to renderLocation.
	 * Null or any other type leaves the screen as laid out.
	 */
	public void loadRecord(final int recordId, final int recordType) {
		if (sSignInfo != null) {
			render(sSignInfo, null);
		} else {
			Object obj = AttendanceUtils.settings.getRecordByType(recordId, recordType);
			if (obj != null) {
				if (obj instanceof AttendanceRecord) {
					sSignInfo = (AttendanceRecord) obj;
					render(sSignInfo, null);
				} else if (obj instanceof LocationReport) {
					LocationReport report = (LocationReport) obj;
					report.action = ActionWhat;
					renderLocation(report);
				}
			}
		}
	}
	
	@Subcriber(tag = "Change_UIDataChangeNotification", threadMode = ThreadMode.MainThread)
	public void onEvent(AttendanceChangeEvent event) {
		// Only change types 16 and 9 refresh the screen; other change events are ignored.
		if(16 == event.change_type ||
				9 == event.change_type) {
			if (sSignInfo != null) {
				render(sSignInfo, null);
			} else {
				loadRecord(recordId, recordType);
			}
		}
	}

	@Subcriber(tag = "ad_uicommitappealInforesult", threadMode = ThreadMode.MainThread)
	public void onEvent(RecordQueryRequest event) {
		// A result counts as success only when errorCode and execStatus are both 0. The cached
		// record's abnormal_type is then set to 0 before redrawing, so render takes its
		// abnormal_type 0 branch when the status code is 0 and appeal text is present.
		if (event != null && event.errorCode == 0 && event.execStatus == 0) {
			if (sSignInfo != null) {
				sSignInfo.abnormal.abnormal_type = 0;
				render(sSignInfo, null);
			} else {
				loadRecord(recordId, recordType);
			}
		}
	}
	
	/**
	 * Lets another screen store the appeal reason on the record shown here; it creates an
	 * AbnormalInfo when the record has none, and does nothing when no record is held.
	 */
	public static void setAppealReason (String reason) {
		if (sSignInfo != null) {
			if (sSignInfo.abnormal == null) {
				sSignInfo.abnormal = new AbnormalInfo();
			}
			sSignInfo.abnormal.abnormal_appeal = reason;
		}
	}

	/**
	 * attachlist feeds the photo grid, and every caller here passes null. The record_type switch
	 * picks the title and the time string: type 1 uses start_data and hides photos and remark,
	 * type 2 uses end_data and hides only photos, and other types keep an empty string. The status
	 * code from AttendanceDisplayHelper then decides how the state area and appeal button look.
	 */
	private void render(AttendanceRecord attendanceinfo, List<String> attachlist) {
		int type = attendanceinfo.record_type;// 记录类型
		String time = "";
		switch (type) {
		case 1:
			time = start_data;
			appealTitleText.setText(R.string.IDS_ATTENDANCE_TRACK_00003);
			remarkPhoto.setVisibility(View.GONE);
			llRemark.setVisibility(View.GONE);
			break;
		case 2:
			time = end_data;
			remarkPhoto.setVisibility(View.GONE);
			appealTitleText.setText(R.string.IDS_ATTENDANCE_TRACK_00004);
			break;
		default:
			appealTitleText.setText(R.string.IDS_ATTENDANCE_TRACK_00005);
			break;
		}
		// Re-enables the button on every pass, because the status 2 and 3 branches and
		// showAppealState disable it, and a later redraw may need it active again.
		stateButton.setClickable(true);
        stateButton.setEnabled(true);
        // showTime writes the formatted stamp into appealTimeText first; the outside-attendance
        // check below may replace it with the type-based string, e.g. start_data for record type
        // 1.
        showTime(attendanceinfo.stamp);
		int statustype = AttendanceDisplayHelper.getAttendanceStatusCode(attendanceinfo.attendance_type, attendanceinfo.abnormal);
		// When the current user id differs from the current token, recordType drops to 0 and the
		// button is hidden at the end of this method.
		if (!AttendanceUtils.currentUserId.equals(AttendanceUtils.currentToken)) {
			recordType = 0;
		}
		AttendanceDisplayHelper.setAbnormalTextColor(attendanceinfo.abnormal, attendanceinfo.attendance_type, appealErrorText, this);
		// Status 0 hides the whole state area; a non-empty appeal then shows it again in one of
		// three forms for abnormal_type 0, 1 or 2, while other types keep it hidden.
		switch (statustype) {
		case 0:
			stateInfoLayout.setVisibility(View.GONE);
			appealErrorText.setVisibility(View.GONE);
			stateBottomLine.setVisibility(View.GONE);
			stateButton.setVisibility(View.GONE);
			if (attendanceinfo.abnormal != null && !TextUtils.isEmpty(attendanceinfo.abnormal.abnormal_appeal)) {
				if (attendanceinfo.abnormal.abnormal_type == 0) {
					stateButton.setText(R.string.IDS_ATTENDANCE_TRACK_00011);
					stateInfoText.setVisibility(View.VISIBLE);
					showAppealState(attendanceinfo);
				} else if (attendanceinfo.abnormal.abnormal_type == 1) {
					appealErrorText.setVisibility(View.VISIBLE);
					appealErrorText.setText(attendanceinfo.abnormal.abnormal_process_result);
                    appealErrorText.setTextColor(getResources().getColor(R.color.hint_text_color));
					stateButton.setText(R.string.IDS_ATTENDANCE_TRACK_00043);
					stateInfoText.setVisibility(View.VISIBLE);
					showAppealState(attendanceinfo);
				} else if (attendanceinfo.abnormal.abnormal_type == 2) {
					appealErrorText.setVisibility(View.VISIBLE);
					stateBottomLine.setVisibility(View.VISIBLE);
					stateButton.setText(R.string.IDS_ATTENDANCE_TRACK_00043);
		    		appealErrorText.setText(AttendanceDisplayHelper.getAttendanceTypeText(attendanceinfo.attendance_type, attendanceinfo.abnormal));
					showAppealState(attendanceinfo);
				}
			}
			break;
		// Status 1 offers the appeal button labelled by attendance type and hides it when that
		// label is empty; the appeal text box appears only for abnormal_type 4 or 5 with a
		// non-empty appeal.
		case 1:
			stateInfoLayout.setVisibility(View.GONE);
    		appealErrorText.setVisibility(View.VISIBLE);
			stateBottomLine.setVisibility(View.GONE);
			stateButton.setClickable(true);
            stateButton.setEnabled(true);
			stateButton.setVisibility(View.VISIBLE);
			stateButton.setText(AttendanceDisplayHelper.getAbnormalTypeLabel(attendanceinfo.attendance_type,this));
			if (!TextUtils.isEmpty(stateButton.getText().toString())) {
				stateButton.setVisibility(View.VISIBLE);
			} else {
				stateButton.setVisibility(View.GONE);
			}
    		appealErrorText.setText(AttendanceDisplayHelper.getAttendanceTypeText(attendanceinfo.attendance_type, attendanceinfo.abnormal));
			if (attendanceinfo.abnormal != null 
					&& !TextUtils.isEmpty(attendanceinfo.abnormal.abnormal_appeal)) {
				if (attendanceinfo.abnormal.abnormal_type == 4 || attendanceinfo.abnormal.abnormal_type == 5) {
					stateInfoLayout.setVisibility(View.VISIBLE);
					stateInfoText.setText(attendanceinfo.abnormal.abnormal_appeal);
				}
			}
			break;
		// Statuses 2 and 3 show the appeal text with a disabled, borderless button; these branches
		// read attendanceinfo.abnormal directly, so the record must carry one.
		case 2:
			stateInfoLayout.setVisibility(View.VISIBLE);
    		appealErrorText.setVisibility(View.VISIBLE);
			stateBottomLine.setVisibility(View.VISIBLE);
	    	stateButton.setVisibility(View.VISIBLE);
	    	stateButton.setBackgroundDrawable(null);
			stateButton.setText(R.string.IDS_ATTENDANCE_TRACK_00011);
			stateButton.setTextColor(getResources().getColor(R.color.dialog_nomal_baseline));
			stateInfoText.setText(attendanceinfo.abnormal.abnormal_appeal);
			stateButton.setClickable(false);
			stateButton.setEnabled(false);
    		appealErrorText.setText(AttendanceDisplayHelper.getAttendanceTypeText(attendanceinfo.attendance_type, attendanceinfo.abnormal));
			break;
		// Unlike status 2, status 3 hides the info box again when the appeal text is empty.
		case 3:
			stateInfoLayout.setVisibility(View.VISIBLE);
    		appealErrorText.setVisibility(View.VISIBLE);
			stateBottomLine.setVisibility(View.VISIBLE);
    		stateInfoText.setText(attendanceinfo.abnormal.abnormal_appeal);
	    	stateButton.setVisibility(View.VISIBLE);
	    	stateButton.setBackgroundDrawable(null);
			stateButton.setText(R.string.IDS_ATTENDANCE_TRACK_00043);
			stateButton.setTextColor(getResources().getColor(R.color.dialog_nomal_baseline));
			stateButton.setClickable(false);
			stateButton.setEnabled(false);
    		appealErrorText.setText(AttendanceDisplayHelper.getAttendanceTypeText(attendanceinfo.attendance_type, attendanceinfo.abnormal));
    		if (TextUtils.isEmpty(attendanceinfo.abnormal.abnormal_appeal)) {
				stateInfoLayout.setVisibility(View.GONE);
    		}
			break;
		default:
			break;
		}

		TimeFormatter.containsType7(attendanceinfo.attendance_type);
		if (AttendanceDisplayHelper.isOutsideAttendance(attendanceinfo)){
			appealTimeText.setText(time);
		}
		// The place row follows the helper's rule here, but it is hidden again below when the
		// place text contains the word null, e.g. a description built from a missing field.
		if (AttendanceDisplayHelper.shouldShowAppealEntry(attendanceinfo.attendance_type, attendanceinfo.abnormal)) {
			placeLayout.setVisibility(View.VISIBLE);
		} else {
			placeLayout.setVisibility(View.GONE);
		}
		TimeFormatter.setAttendanceColor(attendanceinfo, appealTimeText, this);

		AttendanceDisplayHelper.setDeviceIconWithPadding(attendanceinfo.device_type, placeIcon, this, 0);

        String place = AttendanceDisplayHelper.getDeviceDescription(this, attendanceinfo);
        String devicename = AttendanceDisplayHelper.getDeviceTypeName(this, attendanceinfo);
        // A device name that is empty or the literal text "null" hides the device label and clears
        // it.
        if (TextUtils.isEmpty(devicename) || devicename.equals("null")) {
        	deviceText.setVisibility(View.GONE);
        	deviceText.setText("");
        } else {
        	deviceText.setVisibility(View.VISIBLE);
            deviceText.setText(devicename);
        }
		placeText.setText(place);
		AttendanceDisplayHelper.setStatusTextColor(placeText,this,attendanceinfo.attendance_type,attendanceinfo.abnormal);
        if (place.contains("null")){
        	placeLayout.setVisibility(View.GONE);
        }
		
		// 显示签到附件信息
		if (remarkAdapter == null) {
			// The adapter is created once and then reused; on creation, bindListeners runs again
			// so the photo click listener reaches the new adapter.
			remarkAdapter = new LocationGridAdapter(AttendanceRecordsDetailActivity.this);
			remarkAdapter.setPaths(attachlist);
			remarkPhoto.setAdapter(remarkAdapter);
			bindListeners();
		} else {
			remarkAdapter.setPaths(attachlist);
		}
		// This runs last so it overrides any button visibility set by the status branches.
		if (!AttendanceUtils.currentUserId.equals(AttendanceUtils.currentToken)) {
			stateButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shared display for appeal states: a visible but disabled, borderless button, and the appeal
	 * text in the info box. Callers have already checked that abnormal is non-null.
	 */
	private void showAppealState (AttendanceRecord attendanceinfo) {
		stateButton.setVisibility(View.VISIBLE);
		stateButton.setBackgroundDrawable(null);
		stateButton.setTextColor(getResources().getColor(R.color.dialog_nomal_baseline));
		stateButton.setClickable(false);
		stateButton.setEnabled(false);
		stateInfoLayout.setVisibility(View.VISIBLE);
		stateInfoText.setText(attendanceinfo.abnormal.abnormal_appeal);
	}

	/**
	 * Draws a location report, always hiding the state area and appeal button. Actions 2 and 3
	 * pick their own titles and hide the remark area; any other action shows it. An empty place
	 * shows a fallback message in red, and a null remark shows as empty text. The image list
	 * becomes localPath for both the grid and the preview.
	 */
	private void renderLocation(LocationReport report) {
		String place = report.location_description;
		long stamp = report.stamp;
		String remark = report.remark;
		localPath = (ArrayList<String>) report.image_list;
		stateInfoLayout.setVisibility(View.GONE);
		appealErrorText.setVisibility(View.GONE);
		stateBottomLine.setVisibility(View.GONE);
		stateButton.setVisibility(View.GONE);
		if (report.action == 2) {
			appealTitleText.setText(R.string.IDS_ATTENDANCE_TRACK_00045);
			remarkPhoto.setVisibility(View.GONE);
			llRemark.setVisibility(View.GONE);
		}else if(report.action ==3){
			appealTitleText.setText(R.string.IDS_ATTENDANCE_TRACK_00046);
			remarkPhoto.setVisibility(View.GONE);
			llRemark.setVisibility(View.GONE);
		}else {
			appealTitleText.setText(R.string.IDS_ATTENDANCE_TRACK_00005);
			llRemark.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(place)) {
			placeText.setText(R.string.IDS_Atte_NEWRULE_0025);
			placeText.setTextColor(getResources().getColor(R.color.red));
		} else {
			placeText.setText(place);
		}
		remarkText.setText(remark == null ? "" : remark);

		showTime(stamp);

		// 显示签到附件信息
		if (remarkAdapter == null) {
			remarkAdapter = new LocationGridAdapter(AttendanceRecordsDetailActivity.this);
			remarkAdapter.setPaths(localPath);
			remarkPhoto.setAdapter(remarkAdapter);
			bindListeners();
		} else {
			remarkAdapter.setPaths(localPath);
		}
		deviceText.setVisibility(View.GONE);
		deviceText.setText("");
	}
	
	/**
	 * Fills the time, date and weekday views from one stamp; the weekday is element 3 of the parts
	 * array from DateTimeUtil.
	 */
	private void showTime(long stamp) {
		appealTimeText.setText(TimeFormatter.formatTime(stamp));
		dateText.setText(TimeFormatter.formatDateWithPattern(stamp, 0));
		weekText.setText(DateTimeUtil.getDateParts(this, stamp)[3]);
	}

	
	/**
	 * Clears both statics so the next screen does not render this record from loadRecord's cache,
	 * then unregisters from the event bus.
	 */
	@Override
	public void onDestroy() {
		sRecord = null;
		sSignInfo = null;
		super.onDestroy();
		AttendanceEventPoster.getEventBus().unregister(this);	
	}

	@Override
	public JUIBaseActivity self() {
		return this;
	}

	@Override
	public String getPageTag() {
		return null;
	}

	@Override
	public void onBeforeLayout() {
    }

	/**
	 * Returning false keeps the options menu from being shown.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}
	
}
