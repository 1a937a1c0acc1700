/*
 * Shows the current work log's records of one type as swipeable pages, taken from one of four
 * lists in WorkLogState.currentWorkLog, and lets the owner open the editor for the shown record.
 * onCreate reads the type and start index from the "DATA" bundle, then sets up the title bar, the
 * pages and the page listener in that order, because setupPages and the listener call
 * setEditVisible, which needs rightButton from the title setup. Records whose status flag is false
 * are requested again through updateByType, which shows a loading dialog through the handler.
 * ResultListener turns incoming EventMessage events into dialog dismissals, page refreshes, toasts
 * or closing the screen.
 */
package com.ui.worklog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.mobile.android.management.model.BaseRecord;
import com.ixrarel.mobile.android.management.model.CountdownRecord;
import com.ixrarel.mobile.android.management.model.ReadyEntries;
import com.ixrarel.mobile.android.management.model.ResultStatus;
import com.ixrarel.mobile.android.management.model.TimeRange;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ui.pager.ItemPagerAdapter;
import com.ui.worklog.presenter.EventMessage;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.widget.ErrorMessageHelper;

import app.data.GlobalConfig;

import java.util.ArrayList;

public class Context_Show extends BaseActivity {
	// 记录类型，决定显示哪个列表
	private static final int TYPE_COUNTDOWN = 1;
	private static final int TYPE_RESULT = 2;
	private static final int TYPE_PLAN = 3;
	private static final int TYPE_TIME = 4;

	private ArrayList<Object> items = null;
	private ItemPagerAdapter adapter = null;
	private MessageDialog loadingDialog = null;

	/**
	 * The record on the visible page; the edit button, updateByType and event 25 all read it.
	 */
	private BaseRecord currentItem = null;
	private ViewPager viewPager = null;
	private ImageButton rightButton = null;
	private Button backButton = null;
	private Button titleButton = null;

	// 当前显示的记录类型
	private int type;
	/**
	 * Set only in setupPages from the record first shown, so later swipes do not change it;
	 * onResume uses it to request that record again.
	 */
	boolean readOnly = false;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private Button cornerButton = null;
	private Button sendListButton = null;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				UiConfig.dialogFactory.showDialogCancelable(loadingDialog, false);
				break;
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_context);
		// 调用父类方法注册类被观察
		eventListener = new ResultListener(this);
		// The rest of setup runs only when onItemClick2 returns true; otherwise the views and
		// pages stay unset.
		if (onItemClick2(eventListener)) {
			viewPager = (ViewPager) findViewById(R.id.guidePages);
			Bundle data = getIntent().getBundleExtra("DATA");
			// TYPE_NAME should be one of the TYPE_ constants and SHOW_INDEX a valid index into the
			// matching list, since setupPages calls get with it.
			type = data.getInt("TYPE_NAME");
			int showPager = data.getInt("SHOW_INDEX");

			// Runs before setupPages because setEditVisible, called there, uses rightButton set
			// here; titleButton also reads type, assigned just above.
			getPhotoListFragment();
			loadingDialog = UiConfig.dialogFactory.createConfirmDialog(this, R.string.app_list_footer_loading);
			setupPages(type, showPager);
			getContainerId2();
		}
	}

	// 初始化标题栏
	public void getPhotoListFragment() {
		titleButton = (Button) findViewById(R.id.title_text);
		RelativeLayout tile = (RelativeLayout) findViewById(R.id.title_text_rl);
		tile.setClickable(false);
		String[] dateParts = WorklogUtils.getDateParts(this,
				WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, false);
		// Date parts 1 and 2 are joined with the month and day labels, and the date is shown only
		// for countdown records.
		titleButton.setText(dateParts[1]+ getResources().getString(R.string.month) + dateParts[2] + getResources().getString(R.string.day));
		titleButton.setVisibility(type == TYPE_COUNTDOWN ? View.VISIBLE
				: View.GONE);
		cornerButton = (Button) findViewById(R.id.title_corner);
		cornerButton.setVisibility(View.GONE);
		sendListButton = (Button) findViewById(R.id.send_list);
		sendListButton.setVisibility(View.GONE);

		// 写日志按钮
		rightButton = (ImageButton) findViewById(R.id.title_btn_right);
		rightButton.setImageDrawable(null);
		rightButton.setBackgroundResource(R.drawable.ic_public_top_edit);
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the record's index in its own work-log list and reaches the editor
				// as SHOW_INDEX; if currentItem matches none of the four classes, both position
				// and type stay 0.
				int position = 0;
				int whichType = 0;
				// Each record class has its own flag that must be true for editing; a false flag
				// shows a toast and returns before openEditor, and countdown records use a
				// different toast text.
				if (currentItem instanceof ResultStatus) {
					position = WorkLogState.currentWorkLog.segments
							.indexOf(currentItem);
					if (!((ResultStatus) currentItem).isSuccess()) {
						ToastUtil.show(Context_Show.this,
								R.string.toast_canot_edit);
						return;
					}
					whichType = TYPE_RESULT;
				}
				if (currentItem instanceof ReadyEntries) {
					position = WorkLogState.currentWorkLog.summaries
							.indexOf(currentItem);
					if (!((ReadyEntries) currentItem).isReady()) {
						ToastUtil.show(Context_Show.this,
								R.string.toast_canot_edit);
						return;
					}
					whichType = TYPE_PLAN;
				}
				if (currentItem instanceof TimeRange) {
					position = WorkLogState.currentWorkLog.supplements
							.indexOf(currentItem);
					if (!((TimeRange) currentItem).isAllDay()) {
						ToastUtil.show(Context_Show.this,
								R.string.toast_canot_edit);
						return;
					}
					whichType = TYPE_TIME;
				}
				if (currentItem instanceof CountdownRecord) {
					position = WorkLogState.currentWorkLog.plans
							.indexOf(currentItem);
					if (!((CountdownRecord) currentItem).isActive()) {
						ToastUtil.show(Context_Show.this,
								R.string.toast_opera_faild);
						return;
					}
					whichType = TYPE_COUNTDOWN;
				}
				openEditor(position, whichType);
			}
		});
		backButton = (Button) findViewById(R.id.title_btn_back);
		backButton.setBackgroundResource(R.drawable.title_back_selecter);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Context_Show.this.finish();
			}
		});
	}

	// 初始化ViewPager页面
	public void setupPages(int type, int showPager) {
		items = new ArrayList<Object>();

		// Cases 1 to 4 match TYPE_COUNTDOWN, TYPE_RESULT, TYPE_PLAN and TYPE_TIME and pick plans,
		// segments, summaries or supplements; an empty list leaves currentItem null and readOnly
		// false.
		switch (type) {
		case 1:
			if (!WorkLogState.currentWorkLog.plans.isEmpty()) {
				items.addAll(WorkLogState.currentWorkLog.plans);
				currentItem = WorkLogState.currentWorkLog.plans.get(showPager);
				// readOnly is true when the record's flag is false, for example an inactive
				// countdown record or a result whose isSuccess returns false.
				readOnly = !((CountdownRecord) currentItem).isActive();
			}
			break;
		case 2:
			if (!WorkLogState.currentWorkLog.segments.isEmpty()) {
				items.addAll(WorkLogState.currentWorkLog.segments);
				currentItem = WorkLogState.currentWorkLog.segments.get(showPager);
				readOnly = ((ResultStatus) currentItem).isSuccess() ? false
						: true;
			}
			break;
		case 3:
			if (!WorkLogState.currentWorkLog.summaries.isEmpty()) {
				items.addAll(WorkLogState.currentWorkLog.summaries);
				currentItem = WorkLogState.currentWorkLog.summaries.get(showPager);
				readOnly = ((ReadyEntries) currentItem).isReady() ? false
						: true;
			}
			break;
		case 4:
			if (!WorkLogState.currentWorkLog.supplements.isEmpty()) {
				items.addAll(WorkLogState.currentWorkLog.supplements);
				currentItem = WorkLogState.currentWorkLog.supplements.get(showPager);
				readOnly = ((TimeRange) currentItem).isAllDay() ? false : true;
			}
			break;
		}

		adapter = new ItemPagerAdapter(this, items);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(showPager);

		// Edit visibility follows the first page shown: countdown records use createdMillis, or 0
		// when sortOrder is 0, and other records use createdAt.
		if (!items.isEmpty()) {
			if (items.get(showPager) instanceof CountdownRecord) {
				if (((CountdownRecord) items.get(showPager)).sortOrder == 0) {
					setEditVisible(0l);
				} else {
					setEditVisible(((CountdownRecord) items.get(showPager)).createdMillis);
				}

			} else {
				setEditVisible(((BaseRecord) (items.get(showPager))).createdAt);
			}
			items.clear();
			items = null;
		}
	}

	public void getContainerId2() {

		// Attached after setupPages, so the adapter read on each selection is already set.
		pageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {

				boolean updated = false;
				// Selecting a page makes its record current and recomputes edit visibility; for
				// countdown records the createdAt result is then replaced by the createdMillis or
				// 0 check.
				BaseRecord item = (BaseRecord) adapter.getItem(arg0);
				currentItem = item;
				setEditVisible(item.createdAt);

				// 不可编辑的记录需要重新加载
				switch (type) {
				case TYPE_COUNTDOWN:
					updated = !((CountdownRecord) item).isActive();
					if (((CountdownRecord) item).sortOrder == 0) {
						setEditVisible(0l);
					} else {
						setEditVisible(((CountdownRecord) item).createdMillis);
					}
					break;
				case TYPE_RESULT:
					updated = !((ResultStatus) item).isSuccess();
					break;
				case TYPE_PLAN:
					updated = !((ReadyEntries) item).isReady();
					break;
				case TYPE_TIME:
					updated = !((TimeRange) item).isAllDay();
					break;
				}
				// updateByType reads currentItem, which already holds the newly selected record.
				if (updated) {
					updateByType(type);
				}
			}
		};
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// readOnly reflects only the record first shown, so on every resume, including the one
		// right after onCreate, a non-editable start record is requested again.
		if (readOnly) {
			updateByType(type);
		}
	}

	private void updateByType(final int type) {
		handler.sendEmptyMessage(1);
		// The current work log's jid is passed with the record to the request that matches its
		// type.
		String currentFocusAccount = WorkLogState.currentWorkLog.jid;
		// currentItem is cast to the class for type, so it must be the record of the shown page as
		// set by setupPages or onPageSelected.
		switch (type) {
		case TYPE_RESULT:
			WorklogUtils.account.uploadWorkRecordFile(currentFocusAccount, (ResultStatus)currentItem);
			break;
		case TYPE_PLAN:
			WorklogUtils.account.uploadWorkSummaryFile(currentFocusAccount, (ReadyEntries)currentItem);
			break;
		case TYPE_TIME:
			WorklogUtils.account.uploadSupplementFile(currentFocusAccount, (TimeRange)currentItem);
			break;
		case TYPE_COUNTDOWN:
			WorklogUtils.account.uploadDayPlanFile(currentFocusAccount, (CountdownRecord)currentItem);
			break;
		}
	}

	public void setEditVisible(long timeCreateAt) {
		// Only the owner of the current work log can see the button, and INVISIBLE keeps its space
		// in the title bar. Example: with lastSyncTime 5000, a record created at 4000 hides it and
		// one created at 5000 or 6000 shows it; a time of 0 always shows it for the owner.
		boolean ownerSelf = WorkLogState.currentWorkLog.jid
				.equals(GlobalConfig.account.owner.userId);
		if (timeCreateAt == 0l && ownerSelf) {
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton
					.setVisibility(GlobalConfig.lastSyncTime > timeCreateAt || !ownerSelf ? View.INVISIBLE
							: View.VISIBLE);
		}
	}

	public void openEditor(final int position, int type) {

		// The editor gets the list index and record type under the same keys this screen reads,
		// but as plain extras rather than inside a "DATA" bundle.
		Intent intent = new Intent(this, Edit_Activity.class);
		intent.putExtra("SHOW_INDEX", position);
		intent.putExtra("TYPE_NAME", type);
		// finishSuper is called once the editor has been started.
		startActivityReversed(intent);
		finishSuper();
	}

	public void commitItem(CountdownRecord item) {
		// The existing loading dialog is replaced by a cancelable updating dialog; if none was
		// created in onCreate, nothing is shown.
		if (loadingDialog != null) {
			loadingDialog = UiConfig.dialogFactory.createConfirmDialog(this, R.string.updating);
			UiConfig.dialogFactory.showDialogCancelable(loadingDialog, true);
		}
		WorklogUtils.account.removeDayPlan(item);
	}

	public void commitItemAt(CountdownRecord item, final int position) {
		if (loadingDialog != null) {
			loadingDialog = UiConfig.dialogFactory.createConfirmDialog(this, R.string.updating);
			UiConfig.dialogFactory.showDialogCancelable(loadingDialog, true);
		}
		// kind 1 marks the record as being updated; ResultListener sets 2 after a successful event
		// 6, 0 after other event 6 failures, leaves it on error 10002, and event 25 resets 1 to 0
		// on the current record.
		item.kind = 1;
		WorklogUtils.account.updateDayPlanStatus(item, position);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops held references, passes each title button to BitmapHelper.recycle and removes the
		// listener registered in onCreate.
		super.onDestroy();
		if (items != null) {
			items.clear();
			items = null;
		}
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		loadingDialog = null;
		currentItem = null;
		viewPager = null;

		BitmapHelper.recycle(rightButton);
		rightButton = null;

		BitmapHelper.recycle(cornerButton);
		cornerButton = null;

		BitmapHelper.recycle(sendListButton);
		sendListButton = null;

		BitmapHelper.recycle(backButton);
		backButton = null;

		BitmapHelper.recycle(titleButton);
		titleButton = null;

		pageChangeListener = null;
		removeObserver(eventListener);
		eventListener = null;
	}

	@Override
	public JUIBaseActivity self() {
		return this;
	}

	/**
	 * Event types are compared as plain numbers, and in every case that checks both values, arg1
	 * and arg2 both 0 mean success.
	 */
	class ResultListener extends WeakActivityListener {

		public ResultListener(Activity activity) {
			super(activity);
		}

		@Override
		public void onEvent2(WeakActivityListener listener, Object arg) {
			EventMessage message = (EventMessage) arg;
			switch (message.getEventType()) {
			// Event 6 carries the changed countdown record as its extra; success sets kind 2 and
			// closes the screen, error 10002 shows the cannot-edit dialog, and other errors reset
			// kind to 0 and show a toast.
			case 6:
				UiConfig.dialogFactory.dismissDialog(loadingDialog);
				CountdownRecord modifedTarget = (CountdownRecord) message
						.getExtra();
				if (message.getArg1() == 0 && message.getArg2() == 0) {
					modifedTarget.kind = 2;
					Context_Show.this.finish();
				} else if (message.getArg1() == 10002) {
					ErrorMessageHelper.showErrorDialog(Context_Show.this,
							R.string.plan_canot_edit);
				} else {
					modifedTarget.kind = 0;
					ErrorMessageHelper.showErrorToast(Context_Show.this,
							message.getArg1(), message.getArg2());
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			// These events refresh the pages, dismiss the dialog and show a toast only when arg1
			// is non-zero; a non-zero arg2 alone is not reported.
			case 17:
			case 7:
			case 12:
			case 14:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				UiConfig.dialogFactory.dismissDialog(loadingDialog);
				if (message.getArg1() != 0) {
					ErrorMessageHelper.showErrorToast(Context_Show.this,
							message.getArg1(), message.getArg2());
				}
				break;
			// Only a countdown record still marked kind 1 is reset; the dialog is dismissed either
			// way.
			case 25:
				if (currentItem instanceof CountdownRecord
						&& ((CountdownRecord) currentItem).kind == 1) {
					((CountdownRecord) currentItem).kind = 0;
					adapter.notifyDataSetChanged();
				}
				UiConfig.dialogFactory.dismissDialog(loadingDialog);
				break;
			// Events 16, 13 and 11 are handled alike: a finish toast or an error toast, then a
			// page refresh, without touching the loading dialog.
			case 16:
				if (message.getArg1() == 0 && message.getArg2() == 0) {
					ToastUtil.show(Context_Show.this, R.string.finish);
				} else {
					ErrorMessageHelper.showErrorToast(Context_Show.this,
							message.getArg1(), message.getArg2());
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 13:
				if (message.getArg1() == 0 && message.getArg2() == 0) {
					ToastUtil.show(Context_Show.this, R.string.finish);
				} else {
					ErrorMessageHelper.showErrorToast(Context_Show.this,
							message.getArg1(), message.getArg2());
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 11:
				if (message.getArg1() == 0 && message.getArg2() == 0) {
					ToastUtil.show(Context_Show.this, R.string.finish);
				} else {
					ErrorMessageHelper.showErrorToast(Context_Show.this,
							message.getArg1(), message.getArg2());
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			// On success the screen closes; on failure only error 10002 shows a message, and other
			// failures just dismiss the dialog.
			case 8:
				UiConfig.dialogFactory.dismissDialog(loadingDialog);
				if (message.getArg1() == 0 && message.getArg2() == 0) {
					ToastUtil.show(Context_Show.this, R.string.plan_del_finish);
					Context_Show.this.finish();
				} else {
					if (message.getArg1() == 10002) {
						ErrorMessageHelper.showErrorDialog(Context_Show.this,
								R.string.plan_canot_del);
					}
				}
				break;
			case 32:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	@Override
	public String getPageTag() {
		return null;
	}

	@Override
	public void onBeforeLayout() {

	}

}
