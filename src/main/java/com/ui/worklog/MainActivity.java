/*
 * Drives the work-log home screen: it shows one person's log for one day in a pull-to-refresh list
 * and lets the user switch person and day, comment by text or voice, and open or add attachments.
 * Shared state lives in the static WorkLogState.currentWorkLog, which holds whose log is shown
 * (jid, name), the selected dailyRecord and the day list. Paging, refreshing and switching all go
 * through requestWorklist and WorklogUtils.account.handleOperation. Views are bound in onCreate
 * before handleIntent runs, because routed starts call switchWorklog and loadDetail, which use the
 * list and buttons. Voice recording runs a one-second counter thread that posts to a main-thread
 * Handler to stop overlong clips.
 */
package com.ui.worklog;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.DirectoryPaths;
import app.data.GlobalConfig;

import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import com.ixrarel.android.uiframwork.ActivityTransitions;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.fileuri.FileUris;
import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.management.model.ComplexMessage;
import com.ixrarel.mobile.android.management.model.CountdownRecord;
import com.ixrarel.mobile.android.management.model.DailyRecord;
import com.ixrarel.mobile.android.management.model.EventItem;
import com.ixrarel.mobile.android.management.model.GroupInfo;
import com.ixrarel.mobile.android.management.model.ReadyEntries;
import com.ixrarel.mobile.android.management.model.ResultStatus;
import com.ixrarel.mobile.android.management.model.ScheduleItem;
import com.ixrarel.mobile.android.management.model.SettingItem;
import com.ixrarel.mobile.android.management.model.SyncPayload;
import com.ixrarel.mobile.android.management.model.TaskItem;
import com.ixrarel.mobile.android.management.model.TimeRange;
import com.ixrarel.mobile.android.management.model.UserInfo;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.track.aspect.TrackManager;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ixrarel.worklog.sync.WorkLogUtils;
import com.ui.adapter.OptionsAdapter;
import com.ui.adapter.WorklogAdapter;
import com.ui.model.DefaultHolder;
import com.ui.model.ObjectHolder;
import com.ui.model.SyncStatus;
import com.ui.worklog.presenter.WorklogListPresenter;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.widget.AudioHelper;
import com.ui.widget.CommentMorePopup;
import com.ui.widget.DateListController;
import com.ui.widget.ErrorMessageHelper;
import com.ui.widget.UserListPopup;
import com.ui.widget.calendar.CalendarDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;

/**
 * 
 * 工作日志首页
 * 
 */
public class MainActivity extends BaseActivity {

	/**
	 * Replaced by a fresh instance, after release() on the old one, whenever switchWorklog or
	 * resetToHome changes the person shown, so outside references must not be cached.
	 */
	public WorklogAdapter adapter = null;
	private JUIBaseCustomListView listView = null;
	private AudioHelper audioPlayer = null;
	private UserListPopup userSelector = null;
	private DateListController dateListController;
	private CalendarDialog calendarDialog = null;
	private CommentMorePopup commentSender = null;

	/**
	 * One-based page index: reset to 1 by refresh, loadDetail and switchWorklog, and
	 * pre-incremented by each load-more request.
	 */
	public int pageNo = 1;
	private TextView titleText = null, unreadLine = null,
			noCommandView = null;
	private Button calendarButton = null;
	private Button settingButton;
	private MessageDialog footerLoading = null;
	MessageDialog loadingDialog;
	ListDialog optionsDialog;
	private Button commentSendButton = null, textToVoiceButton = null,
			sendListButton = null;
	private EditText commentEdit = null;
	private Button enterVoiceButton = null;
	private View bottomBar = null, bottomCommentBar = null;
	private Button backButton;
	private ImageButton rightButton;
	private ProgressBar refreshProgress;

	/**
	 * Request codes matched in onActivityResult; the gallery picker uses a literal 0 that sits
	 * beside these.
	 */
	public final int MODE_NORMAL = 0;
	public final int REQUEST_CAMERA = 17;
	public final int REQUEST_SETTING = 2;
	public final int REQUEST_PREVIEW = 3;
	/**
	 * Set by takePhoto and read back on the REQUEST_CAMERA result to rebuild the captured file's
	 * path.
	 */
	public String photoFileName = "";
	public String selectedFileName = null;
	/**
	 * True only while a camera capture started by takePhoto is under way; openLoadingView passes
	 * it on as the CAMERA extra.
	 */
	private boolean cameraPending = false;
	/**
	 * Set when the start intent carries a router path and a date; it skips the default first
	 * request in onCreate and makes the back key finish the screen.
	 */
	private boolean fromRouter = false;
	/**
	 * Shared between the counter thread, which increments it, and the UI thread, which zeroes it
	 * in finishRecording, hence volatile.
	 */
	private volatile int recordSeconds = 0;
	private Timer recordTimer = null;
	private volatile boolean recording = false;
	/**
	 * Each recording stores its counter thread here; a thread keeps looping only while it is still
	 * the stored one, so a newer recording ends an older loop.
	 */
	private volatile Thread counterThread;
	/**
	 * True while the voice-entry button is shown instead of the text field; toggleTextMode flips
	 * it.
	 */
	boolean textMode = false;
	/**
	 * The voice attachment last started; its playState is 1 while it plays and 2 once stopped.
	 */
	private EventItem playingAttachment = null;
	TouchHandler touchListener;
	private long moduleId;
	private String jid;
	private String version;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: the presenter and the popups exist before bindViews and handleIntent, and
		// initList runs before initListeners, which attaches listeners to the list view.
		super.onCreate(savedInstanceState);
		// A null or empty account id is filled from WorklogUtils.getScreenCategory before any
		// request is made.
		if(WorkLogState.accountId == null || WorkLogState.accountId.equals("")) {
			WorkLogState.accountId = WorklogUtils.getScreenCategory(this);
		}
		setContentView(R.layout.main);
		eventListener = new WorklogListPresenter(this);
		if(WorklogUtils.callback!=null){
			WorklogUtils.callback.onAction();
		}
		audioPlayer = new AudioHelper(this);
		calendarDialog = new CalendarDialog(this);
		userSelector = new UserListPopup(this);
		commentSender = new CommentMorePopup(this);
		bindViews();
		initList();
		initListeners();
		handleIntent();
		if (!fromRouter) {
			// Request code 1 always passes the gate in requestWorklist, so this first page of 10
			// is fetched even before a day is selected.
			requestWorklist(2, 1, 10, 1);
		}

		// The send-list button only shows while WorkLogState.items has entries.
		setSendListVisible(WorkLogState.items.size() > 0);
		if(onItemClick2(eventListener)){
			return;
		}
	}

	/**
	 * Reads routing extras: with both router_path and date present it builds a DailyRecord for
	 * that date and opens it with request type 3, either as the owner ("myDetail") or as the
	 * person named by the jid extra ("otherDetail"). A non-numeric date makes Long.parseLong throw
	 * NumberFormatException.
	 */
	private void handleIntent() {
		if(WorkLogState.currentWorkLog == null && WorklogUtils.callback!=null){
			WorklogUtils.callback.onAction();
		}
		Intent intent = getIntent();
		if (intent != null) {
			String routerPath = intent.getStringExtra("router_path");
			String date = intent.getStringExtra("date");
			// These extras are locals and shadow the jid and version fields, which this method
			// leaves unchanged.
			String jid = intent.getStringExtra("jid");
			String userName = intent.getStringExtra("name");
			String version = intent.getStringExtra("ver");
			if (!TextUtils.isEmpty(routerPath) && !TextUtils.isEmpty(date)) {
				fromRouter = true;
				DailyRecord dailyRecord = new DailyRecord();
				dailyRecord.dayStartMillis = Long.parseLong(date);
				dailyRecord.version = version;
				// The shared payload and its day are created on demand, so later code that reads
				// currentWorkLog.dailyRecord does not meet a null.
				if (WorkLogState.currentWorkLog == null) {
					WorkLogState.currentWorkLog = new SyncPayload();
				}
				if (WorkLogState.currentWorkLog.dailyRecord == null) {
					WorkLogState.currentWorkLog.dailyRecord = new DailyRecord();
				}
				if ("myDetail".equals(routerPath)) {
					WorkLogState.currentWorkLog.jid = GlobalConfig.account.owner.userId;
					WorkLogState.currentWorkLog.name = GlobalConfig.account.owner.displayName;
					WorkLogState.currentWorkLog.dailyRecord = dailyRecord;
					((WorklogListPresenter) eventListener).loadDates();
				} else if ("otherDetail".equals(routerPath)) {
					// Without a jid the other-person route returns before loadDetail, leaving the
					// prepared payload untouched.
					if (TextUtils.isEmpty(jid)) {
						return;
					}
					if (TextUtils.isEmpty(userName)) {
						userName = "";
					}
					// Other-person flow: set the day, adopt the routed identity, fetch page 1,
					// preselect that person in the user popup and rebuild the list for them.
					setEmptyState(false);
					WorkLogState.currentWorkLog.dailyRecord = dailyRecord;
					SettingItem customer = new SettingItem();
					customer.jid = jid;
					customer.name = userName;
					WorkLogState.currentWorkLog.jid = customer.jid;
					WorkLogState.currentWorkLog.name = customer.name;
					requestWorklist(2, 1, 10, 1);
					if (userSelector != null) {
						userSelector.reset();
					}
					userSelector.setSelectedItem(customer);
					switchWorklog(customer);
				}
				loadDetail(dailyRecord, (byte) 3);
			}
		}
	}

	private void bindViews() {
		settingButton = (Button) findViewById(R.id.btn_setting);
		settingButton.setVisibility(View.VISIBLE);
		sendListButton = (Button) findViewById(R.id.send_list);
		enterVoiceButton = (Button) findViewById(R.id.enter_voice);
		commentSendButton = (Button) findViewById(R.id.comment_send);
		textToVoiceButton = (Button) findViewById(R.id.btn_textToVioce);
		commentEdit = (EditText) findViewById(R.id.et_comment_context);
		bottomBar = findViewById(R.id.bttom_bar);
		bottomCommentBar = findViewById(R.id.bottom_comment_bar);
		unreadLine = (TextView) findViewById(R.id.unread_line);
		noCommandView = (TextView) findViewById(R.id.no_command);
		backButton = (Button) findViewById(R.id.title_btn_back);
		backButton.setBackgroundResource(R.drawable.title_back_selecter);
		rightButton = (ImageButton) findViewById(R.id.title_btn_right);
		refreshProgress = (ProgressBar) findViewById(R.id.refresh_list);
		dateListController = new DateListController(this);
		// Keeps a per-person comment draft: WorklogUtils.properties maps the shown jid to the
		// unsent text, and updateCommentBar puts it back into the field. An empty field removes
		// the entry and swaps the send button for the voice toggle.
		commentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (commentEdit.length() == 0) {
					commentSendButton.setVisibility(View.GONE);
					textToVoiceButton.setVisibility(View.VISIBLE);
					WorklogUtils.properties.remove(WorkLogState.currentWorkLog.jid);
				} else {
					commentSendButton.setVisibility(View.VISIBLE);
					textToVoiceButton.setVisibility(View.GONE);
					WorklogUtils.properties.put(WorkLogState.currentWorkLog.jid,
							commentEdit.getText().toString());
				}
			}
		});
		// Created up front so hideFooter has a dialog to dismiss even before showFooterLoading has
		// run.
		footerLoading = UiConfig.dialogFactory.createConfirmDialog(this, R.string.app_list_footer_loading);
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	/**
	 * Returns the jid stored by setJid.
	 */
	public String getPhotoListFragment() {
		return this.jid;
	}

	public long getContainerId2() {
		return this.moduleId;
	}

	public void setModuleId(long moduleId) {
		this.moduleId = moduleId;
	}

	public String getVersion() {
		return this.version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	// page tracking is woven around onResume
	@Override
	protected void onResume() {
		try {
			JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint29, this, this);
			TrackManager.aspectOf().trackResume(new MainActivityInvoker(new Object[] {this, joinPoint}).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	static final void onResumeAdvice(MainActivity activity, JoinPoint joinPoint) {
		activity.superOnResume();
		activity.refreshUi();
	}

	private void superOnResume() {
		super.onResume();
	}

	/**
	 * Throws any Throwable, checked ones included, without declaring it: the cast to T is erased,
	 * so the compiler cannot force a catch.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen reloads the adapter's items.
		if (adapter != null) {
			adapter.reload();
		}
	}

	public void initList() {
		listView = (JUIBaseCustomListView) findViewById(R.id.showlist);
		listView.setLastTimeVisible(true);
		adapter = new WorklogAdapter(this);
		listView.setAdapter(adapter);
	}

	/**
	 * Starts recording and a counter thread that ticks once a second. When recordSeconds /
	 * heartbeatSeconds equals 1 and recording is still live, it posts message 2 (finishRecording)
	 * and then 1 (too-long toast) to the handler; with heartbeatSeconds 60 that first happens at
	 * second 60. Setup failures clear the flag and show a toast.
	 */
	void startVoiceRecording(final Handler handler) {
		try {
			enterVoiceButton.setText(R.string.sendVoice);
			enterVoiceButton.setBackgroundResource(R.drawable.voice_corner_rect_press);
			recording = true;
			audioPlayer.startRecording();
			counterThread = new Thread() {
				@Override
				public void run() {
					// Ends when finishRecording clears recording or when a newer thread replaces
					// counterThread.
					while (recording && counterThread == this) {
						if (recordSeconds
								/ WorkLogState.currentTask.heartbeatSeconds == 1
								&& audioPlayer.isRecording()) {
							handler.sendEmptyMessage(2);
							handler.sendEmptyMessage(1);
						}
						recordSeconds++;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
			counterThread.start();
		} catch (Exception e) {
			recording = false;
			ToastUtil.show(this, R.string.record_fail);
			e.printStackTrace();
		}
	}

	public void initListeners() {
		if (touchListener == null) {
			touchListener = new TouchHandler();
		}
		enterVoiceButton.setOnTouchListener(touchListener);
		// Pull-to-refresh restarts from page 1 with header state 2 and request code 4.
		listView.setOnRefreshListener(new JUIBaseCustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageNo = 1;
				requestWorklist(2, 4, 10, pageNo);
			}
		});

		listView.setOnLoadListener(new JUIBaseCustomListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// Load-more looks at the last row, unwrapped from SyncStatus, and asks
				// WorklogUtils whether its item type marks the sync as complete; if so loading
				// stops, otherwise the next page is requested.
				int count = adapter.getCount();
				if (count == 0) {
					return;
				}
				Object first = adapter.getItem(count - 1);
				if (first instanceof SyncStatus) {
					first = ((SyncStatus) first).getPlan();
				}
				int itemType = WorklogUtils
						.getItemType(first);
				WorkLogState.currentWorkLog.noMoreData = WorklogUtils.isSyncComplete(itemType);
				if (WorkLogState.currentWorkLog.noMoreData) {
					listView.onLoadComplete();
				} else {
					// The item type is passed in the page-size position with request code 5.
					requestWorklist(4, 5, itemType, ++pageNo);
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so a click is not delivered after it.
				return true;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> list, View v, int pos,
					long id) {
				// A tap that only dismisses the keyboard does nothing else.
				if (hideKeyboard()) {
					return;
				}
				int type = list.getAdapter().getItemViewType(pos);
				Object data = list.getAdapter().getItem(pos);
				if (data instanceof ScheduleItem) {
					// Attachment types 1 and 2 need their local file at owner; if it is gone the
					// user is told to refresh instead of opening it.
					if (((ScheduleItem) data).type == 1 || ((ScheduleItem) data).type == 2) {
						if (!new File(((ScheduleItem) data).owner).exists()){
							ToastUtil.show(MainActivity.this, R.string.toast_del_attach_no_data_and_refresh);
							return;
						}
					}
					// EventItem attachments are not opened from a row tap; voice playback runs
					// through playVoiceAttachment.
					if (!(data instanceof EventItem)) {
						openAttachment(((ScheduleItem) data), false);
					}
					return;
				}
				if (data instanceof SyncStatus) {
					SyncStatus status = (SyncStatus) data;
					if (status.getPlan().type == 1||((SyncStatus) data).getPlan().type == 2) {
						if (!new File(status.getPlan().owner).exists()){
							ToastUtil.show(MainActivity.this, R.string.toast_del_attach_no_data_and_refresh);
							return;
						}
					}
					if (!(status.getPlan() instanceof EventItem)) {
						openAttachment(status.getPlan(), false);
					}
					return;
				}
				if (data instanceof ObjectHolder) {
					Object dummy = ((ObjectHolder) data).payload;
				}
				if (data instanceof DefaultHolder) {
					return;
				}
				// Finds the row's position in its own collection in currentWorkLog; rows of other
				// types keep index 0, and -1 (not found) stops here.
				int realIndex = 0;
				if (data instanceof CountdownRecord) {
					realIndex = WorkLogState.currentWorkLog.plans.indexOf(data);
				}
				if (data instanceof ResultStatus) {
					realIndex = WorkLogState.currentWorkLog.segments.indexOf(data);
				}
				if (data instanceof TimeRange) {
					realIndex = WorkLogState.currentWorkLog.supplements.indexOf(data);
				}
				if (data instanceof ReadyEntries) {
					realIndex = WorkLogState.currentWorkLog.summaries.indexOf(data);
				}
				if (realIndex < 0) {
					return;
				}
				// Maps list view types to the detail screen's TYPE_NAME: 1→2, 2→3, 3→4, 9→1. A
				// CountdownRecord at plans index 4 with view type 1 opens Context_Show with
				// TYPE_NAME 2 and SHOW_INDEX 4.
				switch (type) {
				case 1:
					openDetail(2, realIndex);
					break;
				case 2:
					openDetail(3, realIndex);
					break;
				case 3:
					openDetail(4, realIndex);
					break;
				case 9:
					openDetail(1, realIndex);
					break;
				}

			}

			private void openDetail(int typeName, int index) {
				Intent intent = new Intent(MainActivity.this, Context_Show.class);
				Bundle bundle = new Bundle();
				bundle.putInt("TYPE_NAME", typeName);
				bundle.putInt("SHOW_INDEX", index);
				intent.putExtra("DATA", bundle);
				startActivityAnimated(intent);
			}
		});
	}

	public void addItem(Object item) {
		if (adapter != null) {
			adapter.add(item);
		}
	}

	/**
	 * Re-syncs screen state after data changes: unread marker, empty-comment hint, list redraw and
	 * comment bar.
	 */
	public void refreshUi() {
		updateUnreadLine();
		if (adapter != null) {
			int count = adapter.getCount();
			if (WorklogUtils.isCurrentUser()) {
				noCommandView.setVisibility(View.GONE);
			} else {
				// For another person's log the hint shows only with 1 or 2 rows and no comments,
				// e.g. count 2 with none shows it and count 3 hides it.
				noCommandView.setVisibility(count > 0 && count <= 2
						&& adapter.hasNoComments() ? View.VISIBLE
						: View.GONE);
			}
			notifyAdapterChanged();
		}
		updateCommentBar();
	}

	public void notifyAdapterChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * With no entries the comment bar is hidden and the action bar stays only on one's own log;
	 * otherwise the saved draft for this jid is restored with the cursor at its end.
	 */
	private void updateCommentBar() {
		if (WorklogUtils.getTotalCount() <= 0) {
			if (WorklogUtils.isCurrentUser()){
				bottomBar.setVisibility(View.VISIBLE);
			}else{
				bottomBar.setVisibility(View.GONE);
			}
			bottomCommentBar.setVisibility(View.GONE);
		} else {
			commentEdit
					.setText(WorklogUtils.properties.get(WorkLogState.currentWorkLog.jid) == null ? ""
							: WorklogUtils.properties.get(WorkLogState.currentWorkLog.jid));
			commentEdit.setSelection(commentEdit.getText().length());
			if (WorklogUtils.isCurrentUser()) {
				findViewById(R.id.btn_comment_back).setVisibility(View.VISIBLE);
			} else {
				bottomCommentBar.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.GONE);
				findViewById(R.id.btn_comment_back).setVisibility(View.GONE);
			}

		}
	}

	public void stopRefreshing() {
		if (listView != null) {
			listView.onRefreshComplete();
		}
		hideRefreshing();
	}

	public void stopLoading() {
		if (listView != null) {
			listView.onLoadComplete();
		}
	}

	public void updateList(ArrayList<Object> collection) {
		adapter.setItems(collection);
		updateUnreadLine();
	}

	/**
	 * Sends a list request only when one is pending (pendingCount 1), a day is selected, or the
	 * request code is 1; otherwise it ends any refresh or load animation so the list does not keep
	 * spinning. Tip 2 also shows the title spinner.
	 */
	public void requestWorklist(int tip, int requestCode, int pageSize,
			int pageNo) {
		if (WorkLogState.pendingCount == 1
				|| (WorkLogState.currentWorkLog != null && WorkLogState.currentWorkLog.dailyRecord != null)
				|| requestCode == 1) {
			if (listView != null) {
				listView.setHeaderState(tip);
			}
			if (tip == 2) {
				showRefreshing();
			}
			WorklogUtils.account.handleOperation(requestCode,
					WorkLogState.currentWorkLog.jid, pageSize, pageNo);
		} else {
			if (listView != null) {
				listView.onRefreshComplete();
				listView.onLoadComplete();
			}
		}
	}

	/**
	 * Stops playback first, then swaps the right title button for the progress indicator;
	 * hideRefreshing reverses the swap.
	 */
	public void showRefreshing() {
		stopPlayingAttachment();
		refreshProgress.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.INVISIBLE);
		refreshProgress.setProgressDrawable(ContextCompat
				.getDrawable(this, R.drawable.loading_refresh_anim));
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Grant results go to Connector, whose permission-check calls guard recording, photo
		// capture and opening the recorder.
		Connector.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	public void hideRefreshing() {
		refreshProgress.setVisibility(View.GONE);
		rightButton.setVisibility(View.VISIBLE);
	}

	public void hideLoadingDialog() {
		UiConfig.dialogFactory.dismissDialog(loadingDialog);
	}

	public void updateRefreshState() {
		// On one's own log with no entries, and when GlobalConfig.platform is not 3, pull,
		// load-more and the title tap are disabled.
		if (GlobalConfig.platform != 3
				&& WorklogUtils.getTotalCount() == 0
				&& isSelf(WorkLogState.currentWorkLog.jid)) {
			listView.setCanRefreshable(false);
			listView.setCanLoadable(false);
			((RelativeLayout) findViewById(R.id.title_text_rl))
					.setClickable(false);
		} else {
			listView.setCanRefreshable(true);
			listView.setCanLoadable(true);
			((RelativeLayout) findViewById(R.id.title_text_rl))
					.setClickable(true);
		}
	}

	public void stopPlayingAttachment() {
		if (playingAttachment != null && playingAttachment.playState == 1) {
			stopAttachment(playingAttachment);
		}
	}

	/**
	 * Moves focus to the back button and reports whether the soft keyboard was active on the
	 * comment field; callers use true to treat the tap as a dismissal only. Returns false before
	 * the views are bound.
	 */
	public boolean hideKeyboard() {
		boolean active = false;
		if (backButton != null && listView != null && commentEdit != null) {
			backButton.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			active = imm.isActive(commentEdit);
			listView.resetState();
			commentEdit.clearFocus();
		}
		return active;
	}

	public void setEmptyState(boolean isGlobal) {
		// true picks the note-book icon with the "no work log" text; false picks the server icon
		// with the "mine" variant. Either way the empty view is attached to the list.
		if (isGlobal) {
			((ImageView) findViewById(R.id.empty_icon))
					.setBackgroundResource(R.drawable.note_book);
			((TextView) findViewById(R.id.empty_display))
					.setText(R.string.empty_noworklog);
		} else {
			((ImageView) findViewById(R.id.empty_icon))
					.setBackgroundResource(R.drawable.server_faild);
			((TextView) findViewById(R.id.empty_display))
					.setText(R.string.empty_noworklog_mine);
		}
		listView.setEmptyView(findViewById(R.id.emptyview));
	}

	/**
	 * Selects a day and fetches its first page: unread uploads for that day are cleared once, the
	 * list scrolls to the top, and the request uses header tip 2, page size 10, page 1.
	 */
	public void loadDetail(DailyRecord record, byte reqType) {
		pageNo = 1;
		if (record.unreadCount > 0) {
			WorklogUtils.account.removeUploadedItem(WorkLogState.currentWorkLog.jid,
					record.dayStartMillis);
			record.unreadCount = 0;
		}
		notifyAdapterChanged();
		WorkLogState.currentWorkLog.dailyRecord = record;
		listView.setSelection(0);
		requestWorklist(2, reqType,
				10, 1);
	}

	public void button_onclick(View b) {
		if (hideKeyboard()) {
			return;
		}
		// Refresh clears both WorklogUtils caches and retries failed items before showing the
		// spinner.
		if (b.getId() == R.id.title_btn_right) {// 这里是刷新动作
			WorklogUtils.textCache.clear();
			WorklogUtils.intCache.clear();
			listView.setSelection(0);
			WorklogUtils.account.retryFailed();
			showRefreshing();
		}
		if (b.getId() == R.id.title_btn_back) {
			// On one's own log back closes the screen; on another person's log it returns to one's
			// own.
			if (isSelf(WorkLogState.currentWorkLog.jid)) {
				WorklogUtils.textCache.clear();
				WorklogUtils.intCache.clear();
				audioPlayer.release();
				finishWithClose();
			} else {
				stopPlayingAttachment();
				WorkLogState.currentWorkLog.dailyRecords.clear();
				resetToHome();
			}
		}
		if (b.getId() == R.id.btn_today) {
			// If the selected day lies within one day of lastSyncTime it is reloaded with type 4;
			// otherwise today's record is found or built and loaded with type 3.
			boolean isTodayFinished = WorkLogState.currentWorkLog.dailyRecord != null ? WorkLogState.currentWorkLog.dailyRecord
					.isWithinOneDay(GlobalConfig.lastSyncTime) : false;
			if (isTodayFinished) {
				loadDetail(WorkLogState.currentWorkLog.dailyRecord, (byte) 4);
			} else {
				loadDetail(findTodayRecord(), (byte) 3);
			}
		}
		if (b.getId() == R.id.btn_canlder
				&& WorkLogState.currentWorkLog != null
				&& WorkLogState.currentWorkLog.dailyRecord != null) {
			calendarDialog.setDate(WorkLogState.currentWorkLog.dailyRecord.dayStartMillis);
			calendarDialog.show();
			stopPlayingAttachment();
		}
		if (b.getId() == R.id.btn_comment) {
			if (WorklogUtils.getTotalCount() > 0) {
				bottomBar.setVisibility(View.GONE);
				bottomCommentBar.setVisibility(View.VISIBLE);
			} else {
				ToastUtil.show(this, R.string.fail_dont_command);
			}
		}
		if (b.getId() == R.id.btn_comment_back) {
			bottomBar.setVisibility(View.VISIBLE);
			bottomCommentBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the first day in the day list within one day of lastSyncTime, or a new record
	 * starting at lastSyncTime when none matches.
	 */
	private DailyRecord findTodayRecord() {
		DailyRecord matchRecord = null;
		for (DailyRecord record : WorkLogState.currentWorkLog.dailyRecords) {
			if (record.isWithinOneDay(GlobalConfig.lastSyncTime)) {
				matchRecord = record;
				break;
			}
		}
		if (matchRecord == null) {
			matchRecord = new DailyRecord();
			matchRecord.dayStartMillis = GlobalConfig.lastSyncTime;
		}
		return matchRecord;
	}

	public void textToVioce(View b) {
		hideKeyboard();
		toggleTextMode(true);
	}

	/**
	 * Switches between voice entry and text entry; the icon is chosen from textMode before it
	 * flips. The keyboard opens only when switching to text with openInput true.
	 */
	private void toggleTextMode(boolean openInput) {
		textToVoiceButton.setVisibility(View.VISIBLE);
		textToVoiceButton
				.setBackgroundResource(textMode ? R.drawable.voice_selector : R.drawable.char_selector);
		if (!textMode) {
			enterVoiceButton.setVisibility(View.VISIBLE);
			commentEdit.setVisibility(View.GONE);
			commentSendButton.setVisibility(View.GONE);
			textMode = true;
		} else {
			commentEdit.setVisibility(View.VISIBLE);
			enterVoiceButton.setVisibility(View.GONE);
			textMode = false;
			if (openInput) {
				commentEdit.requestFocus();
				InputMethodManager imm = (InputMethodManager) commentEdit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Empty or blank text gives a toast, and text longer than currentTask.backoffBase characters
	 * shows the length error. Otherwise a GroupInfo is filled with the text in color, the day in
	 * logDate, the owner id in groupName and the display name in description, then queued with
	 * addComment.
	 */
	public void comment_send(View view) {
		if (view.getId() == R.id.comment_send) {
			String text = commentEdit.getText().toString();
			if (text.trim().length() == 0) {
				ToastUtil.show(this, R.string.input_error);
			} else if (text.length() > WorkLogState.currentTask.backoffBase) {
				ErrorMessageHelper.showOverTextLengthError(this);
			} else {
				// Clearing the field fires afterTextChanged, which drops this jid's draft and
				// brings the voice toggle back.
				setSendButtonState(true, true);
				GroupInfo info = new GroupInfo();
				info.jid = WorkLogState.currentWorkLog.jid;
				info.color = text;
				info.logDate = WorkLogState.currentWorkLog.dailyRecord.dayStartMillis;
				info.groupName = GlobalConfig.account.owner.userId;
				info.description = GlobalConfig.account.owner.displayName;
				info.length = text.length();
				info.time = System.currentTimeMillis();
				WorklogUtils.account.addComment(info);
				hideKeyboard();
				ToastUtil.showSendSuccess(this);
			}
		}
	}

	public void setSendButtonState(boolean canSend, boolean cleanText) {
		Button potoButton = (Button) findViewById(R.id.comment_send);
		potoButton.setClickable(canSend);
		if (canSend) {
			potoButton.setBackgroundResource(R.drawable.btu_send);
		} else {
			potoButton.setBackgroundResource(R.drawable.send_comment_null_bg);
		}
		if (cleanText) {
			commentEdit.setText(null);
		}
	}

	public void user_list(View b) {
		if (hideKeyboard()) {
			return;
		}
		userSelector.show(false);
		stopPlayingAttachment();
	}

	public void go_sendlist(View b) {
		Intent intent = new Intent(this, SendListActivity.class);
		startActivityAnimated(intent);
	}

	public void go_setting(View b) {
		Intent intent = new Intent(this, SetView.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivityForResultAnimated(intent, REQUEST_SETTING);
	}

	public void openEditor(int typeName) {
		Intent intent = new Intent(this, Edit_Activity.class);
		intent.putExtra("TYPE_NAME", typeName);
		startActivityReversed(intent);
	}

	public void sendComment(GroupInfo info) {
		commentSender.show(info);
	}

	void openRecorder() {
		Intent newReocrd = new Intent(this, RecorderActivity.class);
		startActivityReversed(newReocrd);
	}

	public void checkSdcardAndRecord() {
		// Recording needs the maxCacheSize of free storage; without it only a toast is shown.
		if (WorklogUtils.account.isStorageUnavailable(WorklogUtils.maxCacheSize)) {
			ToastUtil.show(this, R.string.no_sdcard_input);
		} else {
			Connector.openRecorderWithPermissionCheck(this);
		}
	}

	public void updateUnreadLine() {
		boolean hasUnread = WorklogUtils.account.hasPendingForOtherUser();
		unreadLine.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
	}

	public void setSendListVisible(boolean isVisible) {
		sendListButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Rebuilds the screen for another person: new adapter, loading dialog, title and buttons, a
	 * type-6 request for page 1, pending items for that jid cleared, and the day list reloaded.
	 * Own-log-only controls such as calendar, today and settings show only when the jid is the
	 * logged-in user.
	 */
	public void switchWorklog(SettingItem customer) {
		pageNo = 1;
		adapter.release();
		adapter = null;
		adapter = new WorklogAdapter(this);
		listView.setAdapter(adapter);
		showFooterLoading();
		boolean isSelf = isSelf(customer.jid);
		if (titleText == null) {
			titleText = (TextView) findViewById(R.id.title_text);
		}
		titleText.setText(isSelf ? getResources().getString(R.string.title_text)
				: customer.name);
		settingButton.setVisibility(isSelf ? View.VISIBLE : View.GONE);
		backButton
				.setBackgroundResource(isSelf ? R.drawable.ic_public_top_back : R.drawable.ic_public_top_add_pre);
		if (calendarButton == null) {
			calendarButton = (Button) findViewById(R.id.btn_canlder);
		}
		calendarButton.setVisibility(isSelf ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_today).setVisibility(
				isSelf ? View.VISIBLE : View.GONE);
		WorkLogState.currentWorkLog.jid = customer.jid;
		WorkLogState.currentWorkLog.name = customer.name;
		WorklogUtils.account.handleOperation(6,
				customer.jid, 10, 1);
		WorklogUtils.account.clearPending(customer.jid);
		setEmptyState(false);
		((WorklogListPresenter) eventListener).loadDates();
		findViewById(R.id.btn_comment_back).setVisibility(View.GONE);
		// Setting textMode before the toggle forces text entry to be shown, whatever mode was
		// active.
		textMode = true;
		toggleTextMode(false);
		refreshUi();
		updateCommentBar();
	}

	/**
	 * False whenever the uid, the current contact or its jid is null.
	 */
	public boolean isSelf(String uid) {
		ImLocContact user = UserSession.getInstance().getCurrentContact();
		return (uid == null || user == null || user.jid == null)?
						false : uid.equals(user.jid);
	}

	public void showFooterLoading() {
		bottomCommentBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		// A new dialog replaces the field on each call, so hideFooter dismisses only the latest
		// one.
		footerLoading = UiConfig.dialogFactory.createConfirmDialog(
				this, R.string.app_list_footer_loading);
		UiConfig.dialogFactory.showDialogCancelable(footerLoading, true);
	}

	public void showUpdatingFooter() {
		footerLoading = UiConfig.dialogFactory.createConfirmDialog(
				this, R.string.updating);
		UiConfig.dialogFactory.showDialogCancelable(footerLoading, true);
	}

	public void hideFooter() {
		UiConfig.dialogFactory.dismissDialog(footerLoading);
	}

	/**
	 * Marks any previous attachment stopped and this one playing. On completion it is stopped and
	 * the list redrawn; if the file cannot be found it is deleted and marked stopped.
	 */
	public void playAttachment(File file, final EventItem attachment) {
		if (adapter == null) {
			return;
		}
		if (playingAttachment != null) {
			playingAttachment.playState = 2;
		}
		attachment.playState = 1;
		playingAttachment = attachment;
		try {
			audioPlayer.play(file, new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					UiConfig.enabled = false;
					audioPlayer.stopPlaying();
					attachment.playState = 2;
					notifyAdapterChanged();
				}
			});
		} catch (FileNotFoundException e) {
			file.delete();
			attachment.playState = 2;
		}

		notifyAdapterChanged();
	}

	public void stopAttachment(EventItem attachment) {
		audioPlayer.stopPlaying();
		attachment.playState = 2;
		notifyAdapterChanged();
	}

	public void resendAttachment(ScheduleItem data) {
		if (WorklogUtils.account.isStorageUnavailable(WorklogUtils.maxCacheSize)) {
			ToastUtil.show(this, R.string.no_sdcard);
			return;
		}
		// Fetches the stored file task for this item and resumes it; storage is checked first.
		ComplexMessage refreshData = WorklogUtils.account.getFileTask(data);
		WorklogUtils.account.resumeFileTask(refreshData);
		refreshUi();
	}

	public void showNoAuthDialog() {
		final ConfirmDialog dialog = UiConfig.dialogFactory.createMessageDialog(this,
				R.string.dialog_title_notify, R.string.no_auth_to_user);
		// Not cancelable: the user must press OK, which reopens the user selector with show(true).
		dialog.setCancelable(false);
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				userSelector.show(true);
			}
		});
		UiConfig.dialogFactory.showDialog(dialog);
	}

	/**
	 * Writes the capture to a generated .jpg in the owner's send directory through a FileUris URI;
	 * any failure clears cameraPending and shows a toast.
	 */
	void takePhoto() {
		try {
			cameraPending = true;
			photoFileName = WorkLogUtils.buildAttachmentName(
					(byte) 2, ".jpg");
			String rootPath = DirectoryPaths
					.getSendFileDir(GlobalConfig.account.owner.userId);
			Uri uri = FileUris.getUri(this, new File(rootPath, photoFileName));
			Intent intent = createImageCaptureIntent(uri);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResultAnimated(intent, REQUEST_CAMERA);
		} catch (Exception e) {
			cameraPending = false;
			ToastUtil.show(this, R.string.no_fhotozoom);
		}
	}

	public void pickImage() {
		if (WorklogUtils.account.isStorageUnavailable(WorklogUtils.maxCacheSize)) {
			ToastUtil.show(this, R.string.no_sdcard_upload);
			return;
		} else {
			String[] pickerOperations = getResources().getStringArray(R.array.opera_img_items);
			if (optionsDialog == null) {
				optionsDialog = UiConfig.dialogFactory.createTipDialog(this,
						R.string.opera_title);
			}
			OptionsAdapter optionsAdapter = new OptionsAdapter(this);
			optionsDialog.setAdapter(optionsAdapter);
			optionsAdapter.setItems(pickerOperations);
			optionsDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					UiConfig.dialogFactory.dismissDialog(optionsDialog);
					// Row 0 takes a photo behind a permission check; any other row opens the
					// picker with request code 0, using ACTION_OPEN_DOCUMENT on KitKat or later
					// unless WorklogUtils.isMiuiRom() is true.
					if (position == 0) {
						Connector.takePhotoWithPermissionCheck(MainActivity.this);
					} else {
						cameraPending = false;
						try {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							if (WorklogUtils.isKitKatOrLater() && !WorklogUtils.isMiuiRom()) {
								intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
							}
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType("image/*");
							// setDataAndType replaces the type set just above and also points the
							// intent at internal image storage.
							intent.setDataAndType(
									MediaStore.Images.Media.INTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResultReversed(intent, 0);
						} catch (Exception e) {
							ToastUtil.show(MainActivity.this, R.string.no_camera);
						}
					}
				}
			});
			UiConfig.dialogFactory.showDialog(optionsDialog);
		}
	}

	public void confirmDeleteAttachment(final ScheduleItem attachment) {
		final ConfirmDialog dialog = UiConfig.dialogFactory.createMessageDialog(this,
				R.string.dialog_title_delete, R.string.dialog_msg_del_attch);
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// Confirming calls downloadFileTask for the attachment and shows the updating
				// dialog; playback is stopped as soon as the dialog opens.
				WorklogUtils.account.downloadFileTask(attachment);
				showUpdatingFooter();
			}
		});
		UiConfig.dialogFactory.showDialog(dialog);
		if (playingAttachment != null && playingAttachment.playState == 1) {
			stopAttachment(playingAttachment);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled results are ignored; the send directory is computed for every request code
		// except REQUEST_SETTING.
		if (resultCode != RESULT_CANCELED) {
			String path = null;
			String preRootPath = requestCode != REQUEST_SETTING ? DirectoryPaths.getSendFileDir(GlobalConfig.account.owner.userId) : null;
				switch (requestCode) {
				case REQUEST_SETTING:
					boolean logout = intent.getBooleanExtra("RESULT", false);
					// The setting screen reports logout through the RESULT extra, which
					// deactivates the adapter.
					if (logout) {
						adapter.setActive(false);
					}
					break;
			case REQUEST_PREVIEW:
				refreshUi();
				break;
			case REQUEST_CAMERA:
				path = preRootPath + photoFileName;
				openAttachmentWithPreview(path);
				break;
			case 0:
				if (null == intent)
					break;
				Uri uri = intent.getData();
				
				if (uri != null) {
					// On KitKat or later the picked stream is copied into a new .jpg in the send
					// directory; older versions read the DATA column, use the URI path when the
					// query returns no cursor, and give up when no row is found.
					if (WorklogUtils.isKitKatOrLater()) {
						try {
							InputStream inputStream = getContentResolver().openInputStream(uri);
							path = BitmapHelper.writeStreamToFile(inputStream, DirectoryPaths.getSendFileDir(GlobalConfig.account.owner.userId)+ WorkLogUtils.buildAttachmentName((byte) 2, ".jpg"));
						} catch (FileNotFoundException e) {
							break;
						}
					} else {
						Cursor cursor = this.managedQuery(uri, new String[]{
							MediaStore.Images.Media.DATA}, null,
						null, null);
						if (cursor == null) {
							path = uri.getPath();
						} else {
							int columnIndex = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							if (cursor.moveToFirst()) {
								path = cursor.getString(columnIndex);
							}
						}
						
						if (path == null) {
							break;
						}
					}
					openAttachmentWithPreview(path);
				}
				break;
			}
		}
	}

	/**
	 * Wraps a picked or captured path in a TaskItem, which openAttachment always routes to
	 * LoadingView for upload.
	 */
	private void openAttachmentWithPreview(String path) {
		TaskItem fileInfo = new TaskItem();
		fileInfo.name = getResources().getString(R.string.preview);
		fileInfo.owner = path;
		openAttachment(fileInfo, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the date menu; otherwise it closes the screen on one's own log (or for
		// a routed start) and else returns to one's own log, consuming the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dateListController.isMenuOpen()) {
				dateListController.closeMenu();
				return false;
			} else {
				if (isSelf(WorkLogState.currentWorkLog.jid)) {
					WorklogUtils.textCache.clear();
					WorklogUtils.intCache.clear();
					audioPlayer.release();
					finishWithClose();
				} else {
					if (fromRouter) {
						WorklogUtils.textCache.clear();
						WorklogUtils.intCache.clear();
						audioPlayer.release();
						finishWithClose();
					}
					WorkLogState.currentWorkLog.dailyRecords.clear();
					resetToHome();
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns to the owner's log for lastSyncTime: new adapter, own title and controls, day list
	 * reloaded, then the day loaded with type 3 and the bars reset to text entry.
	 */
	public void resetToHome() {
		adapter.release();
		adapter = null;
		adapter = new WorklogAdapter(this);
		listView.setAdapter(adapter);
		if (titleText == null) {
			titleText = (TextView) findViewById(R.id.title_text);
		}
		titleText.setText(getResources().getString(R.string.title_text));
		settingButton.setVisibility(View.VISIBLE);
		backButton.setBackgroundResource(R.drawable.ic_public_top_add_pre);
		if (calendarButton == null) {
			calendarButton = (Button) findViewById(R.id.btn_canlder);
		}
		calendarButton.setVisibility(View.VISIBLE);
		findViewById(R.id.btn_today).setVisibility(View.VISIBLE);
		WorkLogState.currentWorkLog.jid = GlobalConfig.account.owner.userId;
		WorkLogState.currentWorkLog.name = GlobalConfig.account.owner.displayName;
		DailyRecord record = new DailyRecord();
		record.dayStartMillis = GlobalConfig.lastSyncTime;
		WorkLogState.currentWorkLog.dailyRecord = record;
		((WorklogListPresenter) eventListener).loadDates();
		loadDetail(record, (byte) 3);
		setEmptyState(false);
		bottomBar.setVisibility(View.VISIBLE);
		bottomCommentBar.setVisibility(View.GONE);
		textMode = true;
		toggleTextMode(false);
		refreshUi();
	}

	/**
	 * Opens the file with an external viewer only when fileId is an empty string, the file exists
	 * and the item is not a TaskItem; every other case, a null owner included, goes to
	 * LoadingView. Storage is checked against the attachment's size first.
	 */
	private void openAttachment(ScheduleItem attachment, boolean fromCamera) {
		if (WorklogUtils.account.isStorageUnavailable(attachment.size)) {
			ToastUtil.show(this, R.string.no_sdcard);
		} else {
			if (attachment.owner != null) {
				File myFile = new File(attachment.owner);
				if (attachment.fileId != null
						&& attachment.fileId.equals("") && myFile.exists()
						&& !(attachment instanceof TaskItem)) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					String type = StringUtils.getMimeType(myFile.getName());
					intent.setDataAndType(FileUris.getUri(this, myFile), type);
					try {
						startActivityAnimated(intent);
					} catch (Exception e) {
						ToastUtil.show(this, R.string.filetype_nofound);
					}
				} else {
					openLoadingView(attachment, fromCamera);
				}
			} else {
				openLoadingView(attachment, fromCamera);
			}
		}
	}

	public void openLoadingView(ScheduleItem attachment, boolean fromCamera) {
		// The attachment reaches LoadingView through this static field, not through the intent.
		LoadingView.fileInfo = attachment;
		Intent intent = new Intent(this, LoadingView.class);
		intent.putExtra("UPLOAD", fromCamera);
		intent.putExtra("CAMERA", cameraPending);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION); // Intent.FLAG_ACTIVITY_NO_USER_ACTION
		startActivityAnimated(intent);
	}

	@Override
	protected void onPause() {
		// Leaving the screen stops playback and ends any recording, which is still sent if long
		// enough.
		if (playingAttachment != null && playingAttachment.playState == 1) {
			stopAttachment(playingAttachment);
		}
		if (touchListener != null) {
			touchListener.finishRecording();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (playingAttachment != null && playingAttachment.playState == 1) {
			stopAttachment(playingAttachment);
		}
		BitmapHelper.releaseBackground(calendarButton);
		BitmapHelper.releaseBackground(backButton);
		BitmapHelper.releaseBackground(commentSendButton);
		BitmapHelper.releaseBackground(textToVoiceButton);
		BitmapHelper.releaseBackground(sendListButton);
		BitmapHelper.releaseBackground(enterVoiceButton);
		BitmapHelper.releaseBackground(rightButton);
		WorklogUtils.textCache.clear();
		WorklogUtils.intCache.clear();
		if (adapter != null) {
			adapter.release();
		}
		removeObserver(eventListener);
		dateListController.closeMenu();
		dateListController.release();
		if (audioPlayer != null) {
			audioPlayer.release();
		}
		if (calendarDialog != null) {
			calendarDialog.release();
		}
		if (userSelector != null) {
			userSelector.release();
		}
		if (commentSender != null) {
			commentSender.release();
		}
		if (listView != null) {
			listView.release();
		}
		// Reads the JID extra as "uid@cid", e.g. "u1@c2" gives uid u1 and cid c2, and reports a
		// close event with the MODULEID extra, 0 if absent; nothing is sent without a JID.
		Intent intent = getIntent();
		String contactName = intent.getStringExtra("JID");
		long moduleId = intent.getLongExtra("MODULEID", 0);
		if (!TextUtils.isEmpty(contactName)) {
			String[] loginUser = contactName.split("@");
			String aid = loginUser.length > 0 ? loginUser[0] : null;
			String cid = loginUser.length > 1 ? loginUser[1] : null;
			StatAgent.onEvent((byte) 7,
					new EventParams().put("aid", String.valueOf(ApiSession.getLoginUser().getUid()))
							.put("uid", aid).put("cid", cid).put("event_stamp", StatAgent.getTimestamp())
							.put("product_tag", "channel").put("event_id", "close").put("event_entrance", "app")
							.put("action_tag", "click").put("event_param1", moduleId).put("event_param2", null)
							.put("event_param3", null).put("event_param_other", null));
		}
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

	/**
	 * Starts playback only when no popup is showing and nothing is already playing.
	 */
	public void playVoiceAttachment(EventItem attachment) {
		if (!userSelector.isShowing() && !calendarDialog.isShowing() && !commentSender.isShowing()
				&& (playingAttachment == null || playingAttachment.playState != 1)) {
			playingAttachment = attachment;
			playAttachment(new File(attachment.owner), playingAttachment);
		}
	}

	public void finishWithClose() {
		finish();
		ActivityTransitions.slideDown(this);
	}

	/**
	 * Press-and-hold voice input: ACTION_DOWN stops playback, checks storage and starts recording
	 * behind a permission check, and ACTION_UP finishes it. Returning false leaves the event
	 * unconsumed.
	 */
	private class TouchHandler implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (playingAttachment != null && playingAttachment.playState == 1) {
					stopAttachment(playingAttachment);
				}
				if (WorklogUtils.account.isStorageUnavailable(WorklogUtils.maxCacheSize)) {
					ToastUtil.show(MainActivity.this, R.string.no_sdcard_input);
					return false;
				}
				Connector.startVoiceRecordingWithPermissionCheck(MainActivity.this,handler);
				break;
			case MotionEvent.ACTION_UP:
				finishRecording();
				break;
			}
			return false;
		}

		/**
		 * Stops an active recording and sends the file only if its measured duration is at least
		 * 2. Shorter clips get a toast and are not sent. The counter, the recording flag and any
		 * timer are reset whenever a recording was active, which ends the background counting
		 * loop.
		 */
		public void finishRecording() {
			if (audioPlayer.isRecording()) {
				File file = audioPlayer.stopRecording();
				if (file != null) {
					if (WorkLogState.uploader.getDuration(file
							.getPath()) >= 2) {
						UserInfo uploadFile = new UserInfo();
						uploadFile.fileName = file.getName();
						uploadFile.displayName = uploadFile.fileName;
						uploadFile.avatarUrl = file
								.getAbsolutePath();
						uploadFile.size = file.length();
						// the file task's uploader counts the bytes to send in createdAt, as the recorder's and the
						// picture's tasks give it
						uploadFile.createdAt = uploadFile.size;
						WorklogUtils.account.enqueueFileTask(
								uploadFile,
								(short) 3,
								(short) 70);
						ToastUtil.showSendSuccess(MainActivity.this);
					} else {
						ToastUtil.show(MainActivity.this, R.string.fail_voicelen_short);
					}
				}
				recordSeconds = 0;
				recording = false;
				if (recordTimer != null) {
					recordTimer.cancel();
					recordTimer = null;
				}
				enterVoiceButton.setText(R.string.enterVoice_log);
				enterVoiceButton
						.setBackgroundResource(R.drawable.voice_corner_rect_normal);
			}
		}

		/**
		 * Created with the activity's touch listener on the main thread, so the counter thread's
		 * messages run on the UI thread: 1 shows the too-long toast, 2 finishes the recording.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					String str = getResources().getString(
							R.string.fail_voicelen_lang);
					ToastUtil.show(MainActivity.this, str);
					break;
				case 2:
					finishRecording();
					break;
				}
			}
		};
	}

    /**
     * Static description of onResume's execution, built once in the static block and used by
     * onResume to make its join point.
     */
    private static final JoinPoint.StaticPart onResumeJoinPoint29;

    static {
		Factory factory = new Factory("MainActivity.java", MainActivity.class);
		onResumeJoinPoint29 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume", "com.ui.worklog.MainActivity", "", "", "", "void"), 412);
	}
}
