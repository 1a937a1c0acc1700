/*
 * Shows a three-tab file screen (cloud folders, local files, transfers) and switches the bottom
 * action bars that appear while items are selected. selectTab adds each tab's fragment the first
 * time it is opened and hides the rest. The fragments report selection changes through
 * onSelectionChanged, which swaps the main tab bar for the matching action bar. Selection lives in
 * static collections shared with other screens, so onDestroy resets them all. Local picks are
 * uploaded to the folder of the top stacked cloud fragment, or to one chosen through
 * ChoiceNetPathActivity, after a name-clash check; cloud picks are downloaded on a background
 * task.
 */
package com.prilaria;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilaria.filebrowser.EBFileMainActivity;
import com.prilaria.filebrowser.EBFileMainActivity.FinishListener;
import com.prilaria.filebrowser.EBFileMainActivity.RefreshListener;
import com.prilaria.filebrowser.EBFileShowActivity;
import com.prilaria.filebrowser.EBFileShowActivity.SelectionCallback;
import com.prilaria.filetree.tree.TaskListenerAdapter;
import com.prilaria.model.ItemDisplayInfo;
import com.prilaria.transfer.FileFlagChecker;
import com.prilaria.transfer.FileTransferUtil.OperationType;
import com.prilaria.transfer.FileTransferHelper;
import com.prilaria.transfer.MessageCountAnimator;
import com.prilaria.transfer.NotifyBroadcaster;
import com.prilaria.updownload.fragment.EBFileDownloadFragment;
import com.prilaria.updownload.fragment.EBFileTransportHeadFragment;
import com.prilaria.updownload.fragment.EBFileUpLoadFragment;
import com.prilaria.updownload.widget.FileTransCountTextView;

import com.ixrarel.android.uiframwork.ActivityTransitions;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.activity.dialog.DefaultDialogFactory;
import com.ixrarel.android.uiframwork.activity.dialog.DialogFactory;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserListener;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.android.uiframwork.filebrowser.FileItem;
import com.ixrarel.android.uiframwork.util.ToastUtil;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.upload.model.IntPair;
import com.ixrarel.upload.model.SyncResponse;
import com.ixrarel.upload.model.TaskInfo;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import control.EBEventBus;
import control.annotation.Subcriber;

import network.NetworkInfo2;

import eb.eventbus.ThreadMode;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class EBDocuMentActivity extends EBBaseActivity implements OnClickListener, SelectionListener,
		FileItemListener, FileBrowserListener, IqHandler {
	/**
	 * Tab index used when the launching intent carries no "InitTableIndex" extra; 0 selects the
	 * cloud tab in selectTab.
	 */
	private static final int TYPE_DEFAULT = 0;

	/**
	 * Static, so the values read from the last launching intent stay visible to other classes
	 * after this activity is gone; the locals of the same names in onDestroy shadow them.
	 */
	public static String cid;
	public static String uid;
	/**
	 * Index of the tab last passed to selectTab; onBackPressed uses it to decide which fragment
	 * gets the back press.
	 */
	private int currentTab = 0;
	private FragmentManager fragmentManager;

	private ImageView cloudTabIcon;
	private ImageView localFileTabIcon;
	private ImageView transferTabIcon;

	private TextView cloudTabText;
	private TextView localFileTabText;
	private TextView transferTabText;

	private LinearLayout cloudTabLayout;
	private LinearLayout localFileTabLayout;
	private LinearLayout transferTabLayout;

	private LinearLayout panBottomLayout;
	private LinearLayout multiselectLayout;

	private RelativeLayout localFileBottomLayout;

	private View multiselectLine;

	private Button downloadButton;
	private Button deleteButton;
	private Button multiselectButton;
	private Button multiselectDelButton;

	private Button sureButton;

	private LinearLayout transDelLayout;
	private Button transDelButton;

	private TextView localFileBottomText;
	private TextView localFilePanName;
	private View bottomLine;

	private LocalFileFragment localFileFragment;
	private EBFileTransportHeadFragment transferFragment;
	private EBDocuFragment cloudFragment;

	/**
	 * Static and shared: TransportCountHandler writes it from message objects and showTransportBar
	 * reads it, so the last count survives across activity instances.
	 */
	private static Integer pendingTransportCount = 0;

	MessageDialog transferDialog;
	ConfirmDialog loginDialog;

	private LinearLayout mainBottomLayout;
	private boolean firstRun = true;

	/**
	 * Set in onStop from the process check and reset in onStart; the count events forward it so
	 * the broadcaster can tell whether the screen is hidden.
	 */
	private boolean appInBackground;
	/**
	 * Holds the activity only weakly, so a message still queued after the activity is collected is
	 * dropped instead of touching dead views.
	 */
	private static class TransportCountHandler extends Handler {
		WeakReference<EBDocuMentActivity> activityRef;
		TransportCountHandler(EBDocuMentActivity activity){
			activityRef = new WeakReference<EBDocuMentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			EBDocuMentActivity activity = activityRef.get();
			if(activity == null){
				return;
			}
			switch (msg.what) {
				// Message 2000 carries an Integer count of transfer items. A count of zero or less
				// greys out the delete button and shows the bare label; a count of 3 makes it
				// clickable with the label followed by "(3)".
				case 2000:
					pendingTransportCount = (Integer) msg.obj;
					if (pendingTransportCount == null || pendingTransportCount <= 0) {
						activity.transDelButton.setClickable(false);
						activity.transDelButton.setTextColor(activity.transDelButton.getResources()
								.getColor(R.color.activity_main_btn_pan_bottom_download_enable));
						activity.transDelButton.setText(activity.transDelButton.getResources().getString(R.string.IDS_COMPAN_TRANSPORT_00005));
					} else {
						activity.transDelButton.setClickable(true);
						activity.transDelButton.setTextColor(activity.transDelButton.getResources().
								getColorStateList(R.color.selector_main_view_bottom));
						activity.transDelButton.setText(activity.transDelButton.getResources()
								.getString(R.string.IDS_COMPAN_TRANSPORT_00005) + "(" + String.valueOf(pendingTransportCount) + ")");
					}
					// Also pushes the count into the transfer fragment's title, so this message
					// must only be sent once transferFragment exists.
					activity.transferFragment.updateTitle(true, pendingTransportCount);
					break;
			}
		}
	}
	
	/**
	 * Public so that other code can post count messages; showTransportBar posts one itself to
	 * bring the button and title in line.
	 */
	public Handler countHandler = new TransportCountHandler(this);
	/**
	 * Stack of cloud folder fragments opened on top of cloudFragment; the last entry is the folder
	 * on screen. It is static, shared with other code, and emptied in onDestroy.
	 */
	public static ArrayList<EBDocuFragment> fragments = new ArrayList<EBDocuFragment>();

	Handler thumbnailHandler = new ThumbnailHandler(this);
	/**
	 * Runs on the main thread after a download batch is queued and animates the icons that
	 * EBDocuFragment cached for the started items.
	 */
	private static class ThumbnailHandler extends Handler {
		WeakReference<EBDocuMentActivity> activityRef;
		ThumbnailHandler(EBDocuMentActivity activity){
			activityRef = new WeakReference<EBDocuMentActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			EBDocuMentActivity activity = activityRef.get();
			if(activity == null){
				return;
			}
			
			switch (msg.what) {
			case 2001:
				int currentVisibleCount;
				
				MessageCountAnimator animatorUtil = new MessageCountAnimator(activity);
				
				Iterator<Entry<Integer, ItemDisplayInfo>> iterator = EBDocuFragment.itemCache.entrySet().iterator();
				
				// Animate only the cached items that lie in the visible range (or all when no range is known)
				while (iterator.hasNext()) {
					Entry<Integer, ItemDisplayInfo> entry = iterator.next();
					currentVisibleCount = entry.getKey();
					// With firstVisible 3 and visibleCount 8, keys 3 to 7 are animated and the
					// others are skipped; when both values are 0, every cached entry is animated.
					if ((EBDocuFragment.visibleCount == 0 && EBDocuFragment.firstVisible == 0)
							|| (currentVisibleCount < EBDocuFragment.visibleCount && currentVisibleCount >= EBDocuFragment.firstVisible)) {
						
						ItemDisplayInfo displayInfo = entry.getValue();
						ImageView imageView = new ImageView(activity);
						imageView.setBackgroundDrawable(displayInfo.icon);
						animatorUtil.animateToMsgCount(imageView, displayInfo.levels);
					}
				}
				
				// The cache is emptied after every pass, so each item is animated once, whether or
				// not it was in range.
				EBDocuFragment.itemCache.clear();
				break;

			default:
				break;
			}
			
		}
		
	}

	/**
	 * Sums the sizes of the selected entries through FileTransferHelper and turns the byte total
	 * into display text.
	 */
	private String formatSelectedSize(HashMap<String, Object> map) {
		long totalSize = FileTransferHelper.totalSize(map);
		return FileSizeFormatter.format(totalSize);
	}

	/**
	 * Makes sure a shared dialog factory exists; it must run before bindViews, which builds both
	 * dialogs through UiConfig.dialogFactory.
	 */
	private void initFileCache() {
		if (UiConfig.dialogFactory == null)
			UiConfig.dialogFactory = DialogFactory.createFactory(DefaultDialogFactory.class);
	}

	/**
	 * Reads the ids and the starting tab from the launch intent. Missing string extras leave cid
	 * and uid null, and the tab falls back to TYPE_DEFAULT.
	 */
	private void loadIntentArgs() {
		Intent intent = getIntent();
		int type = TYPE_DEFAULT;
		if (intent != null) {
			cid = intent.getStringExtra("MyCid");
			uid = intent.getStringExtra("MyUid");
			type = intent.getIntExtra("InitTableIndex", TYPE_DEFAULT);
		}
		selectTab(type);
	}

	/**
	 * Highlights the chosen tab and shows its fragment in one transaction. Each fragment is
	 * created and added to R.id.content on its first visit and shown again on later visits. An
	 * index outside 0 to 2 still records currentTab and commits a transaction that only hides.
	 */
	private void selectTab(int index) {
		currentTab = index;
		resetTabIcons();

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideAllFragments(transaction);

		switch (index) {
		case 0:
			cloudTabIcon.setBackgroundResource(R.drawable.btn_tab_cloud_press);
			cloudTabText.setTextColor(getResources().getColor(R.color.activity_main_btn_pan_bottom_download));
			if (cloudFragment == null) {
				cloudFragment = new EBDocuFragment();
				cloudFragment.setSelectionListener(this);
				transaction.add(R.id.content, cloudFragment);
			} else {
				// Returning to the cloud tab shows the root fragment and every stacked folder
				// fragment. The stacked ones are given this activity as their selection listener
				// again, so their bars keep working.
				if (fragments.size() > 0) {
					for (EBDocuFragment fragment : fragments) {
						transaction.show(fragment);
					}
					if (cloudFragment != null) {
						transaction.show(cloudFragment);
					}
				}else{
					transaction.show(cloudFragment);
				}
				for (EBDocuFragment fragment : fragments) {
					fragment.setSelectionListener(this);
				}
			}
			break;
		case 1:
			localFileTabIcon.setBackgroundResource(R.drawable.btn_tab_local_file_press);
			localFileTabText.setTextColor(getResources().getColor(R.color.activity_main_btn_pan_bottom_download));
			if (localFileFragment == null) {
				localFileFragment = new LocalFileFragment();
				localFileFragment.setSelectionListener(this);
				transaction.add(R.id.content, localFileFragment);
			} else {
				transaction.show(localFileFragment);
			}
			break;
		case 2:
			transferTabIcon.setBackgroundResource(R.drawable.btn_tab_file_transfer_press);
			transferTabText.setTextColor(getResources().getColor(R.color.activity_main_btn_pan_bottom_download));
			if (transferFragment == null) {
				transferFragment = new EBFileTransportHeadFragment();
				transferFragment.setTransportListener(this);
				transaction.add(R.id.content, transferFragment);
			} else {
				transaction.show(transferFragment);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * Stacked folder fragments are hidden only when the root cloud fragment exists, since they are
	 * only ever opened above it.
	 */
	private void hideAllFragments(FragmentTransaction transaction) {
		if (cloudFragment != null) {
			transaction.hide(cloudFragment);
			for (EBDocuFragment fragment : fragments) {
				if (fragment != null) {
					transaction.hide(fragment);
				}
			}
		}
		if (localFileFragment != null) {
			transaction.hide(localFileFragment);
		}
		if (transferFragment != null) {
			transaction.hide(transferFragment);
		}
	}


	private void resetTabIcons() {
		cloudTabIcon.setBackgroundResource(R.drawable.btn_tab_cloud);
		localFileTabIcon.setBackgroundResource(R.drawable.btn_tab_local_file);
		transferTabIcon.setBackgroundResource(R.drawable.btn_tab_file_transfer);

		cloudTabText.setTextColor(getResources().getColor(R.color.comm_bottom_text));
		localFileTabText.setTextColor(getResources().getColor(R.color.comm_bottom_text));
		transferTabText.setTextColor(getResources().getColor(R.color.comm_bottom_text));
	}

	/**
	 * Creates the shared event bus the first time it is asked for and stores it in
	 * NetdiskEventPoster, so every caller gets the same instance.
	 */
	public static EBEventBus getPhotoListFragment() {
		if (NetdiskEventPoster.eventBus == null) {
			NetdiskEventPoster.eventBus = EBEventBus.createEventBus(true);
		}
		return NetdiskEventPoster.eventBus;
	}

	public static NetDiskManager getFileTransferManager(Context context) {
		return NetDiskManager.getInstance(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the platform rejects
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Clears the one-time network toast flag so that setClickListeners may show that toast
		// again for this instance.
		FileFlagChecker.flagged = false;
		initFileCache();
		bindViews();

		// Must be set before loadIntentArgs, because selectTab opens its transaction on it.
		fragmentManager = getSupportFragmentManager();
		setClickListeners();

		registerCallbacks();
		loadIntentArgs();
		appInBackground = false;
	}

	/**
	 * Registers static callbacks with the file browser screens. A refresh there redraws this
	 * screen's selection bar. Finishing or confirming there triggers the same path as tapping the
	 * sure button here. The refresh listeners are cleared again in onDestroy.
	 */
	private void registerCallbacks() {
		EBFileMainActivity.addRefreshListener(new RefreshListener() {
			@Override
			public void onRefresh() {
				EBDocuMentActivity.this.refreshSelectionUi();
			}
		});
		EBFileShowActivity.onItemClick2(new SelectionCallback() {
			@Override
			public void onSelectionDone() {
				if (sureButton != null) {
					sureButton.performClick();
				}
			}
		});
		EBFileMainActivity.setFinishListener(new FinishListener() {
			@Override
			public void onFinish() {
				if (sureButton != null) {
					sureButton.performClick();
				}
			}
		});
	}

	/**
	 * Runs on the main thread whenever the "NoticeAlreadySelectFile_key" event is posted; the
	 * string payload is ignored and only triggers a redraw of the selection bar and the local
	 * lists.
	 */
	@Subcriber(tag = "NoticeAlreadySelectFile_key", threadMode = ThreadMode.MainThread)
	public void onEvent(final String other) {
		refreshSelectionUi();
		if(localFileFragment != null){
			localFileFragment.notifyAdaptersChanged();
		}
	}

	/**
	 * With nothing selected the sure button is reset to a grey, unclickable state. Otherwise it
	 * shows the item count, for example label "(3)" for three picks, and the bottom text shows the
	 * total size.
	 */
	private void refreshSelectionUi() {
		if (FileBrowserState.selectedItems.size() == 0) {
			localFileFragment.updateSelectedCount();
			localFileBottomText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_LOCALFILE_00005));

			localFileBottomText.setTextColor(Color.BLACK);
			localFilePanName.setVisibility(View.GONE);
			sureButton.setText(R.string.IDS_CHAT_00001);
			sureButton.setClickable(false);
			sureButton.setTextColor(getResources().getColor(R.color.btn_text_gray_text));
			sureButton.setBackgroundResource(R.drawable.common_gray_blue_button_selector);
			return;
		}

		if (localFileBottomText != null) {
			localFileBottomText.setTextColor(getResources().getColor(R.color.comm_bottom_select_text));
			localFileBottomText.setText(getString(R.string.IDS_FILEBROWSER_00004)
					+ formatSelectedSize(FileBrowserState.selectedItems));
		}

		String sureText = String.format("%s(%s)",
				getString(R.string.IDS_CHAT_00001),
				FileBrowserState.selectedItems.size());

		sureButton.setText(sureText);
		sureButton.setClickable(true);
		sureButton.setTextColor(Color.WHITE);
		sureButton.setBackgroundResource(R.drawable.common_blue_button_selector);
	}

	/**
	 * Routes a selection change to the action bar for the reporting screen; the local file and the
	 * file-picking types share one bar, and any other type is ignored.
	 */
	@Override
	public void onSelectionChanged(boolean state, OperationType type) {

		if (type == OperationType.type_comp_pan) {

			showPanBottomBar(state);
		} else if (type == OperationType.type_local_file_multiselect) {
			showMultiselectBar(state);
		} else if (type == OperationType.type_local_file) {
			showLocalFileBar(state);
		} else if (type == OperationType.type_transport_del) {
			showTransportBar(state);
		} else if (type == OperationType.type_wap_choicelocalfile) {
			showLocalFileBar(state);
		}
	}

	/**
	 * Opening hides the main tab bar and shows the transfer delete bar. The slide-in plays only if
	 * the bar was hidden, so repeated calls don't replay it. The posted message then re-applies
	 * the count and updates the transfer fragment's title.
	 */
	private void showTransportBar(boolean state) {
		if (state) {
			mainBottomLayout.setVisibility(View.GONE);
			if (pendingTransportCount == 0) {
				transDelButton.setClickable(false);
				transDelButton.setTextColor(transDelButton.getResources()
						.getColor(R.color.activity_main_btn_pan_bottom_download_enable));
				transDelButton.setText(transDelButton.getResources().getString(R.string.IDS_COMPAN_TRANSPORT_00005));
			} else {
				transDelButton.setClickable(true);
				transDelButton.setTextColor(transDelButton.getResources()
						.getColorStateList(R.color.selector_main_view_bottom));
				transDelButton.setText(transDelButton.getResources()
						.getString(R.string.IDS_COMPAN_TRANSPORT_00005) + "(" + pendingTransportCount + ")");
			}
			if (transDelLayout.getVisibility() == View.GONE) {
				transDelLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom));
			}
			transDelLayout.setVisibility(View.VISIBLE);
			countHandler.obtainMessage(2000, pendingTransportCount).sendToTarget();
		} else {
			mainBottomLayout.setVisibility(View.VISIBLE);
			if (transDelLayout.getVisibility() == View.VISIBLE) {
				transDelLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom));
			}
			transDelLayout.setVisibility(View.GONE);
			// Leaving edit mode resets the transfer fragment's title with a count of 0.
			transferFragment.updateTitle(false, 0);
		}
	}

	/**
	 * When opened with a selection, the size and count are shown only while
	 * EBDocuFragment.currentDisk is set; otherwise the bar keeps its previous text. Closing the
	 * bar throws the whole local selection away.
	 */
	private void showLocalFileBar(boolean state) {
		if (state) {
			mainBottomLayout.setVisibility(View.GONE);
			if (localFileBottomLayout.getVisibility() == View.GONE) {
				localFileBottomLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom));
			}
			localFileBottomLayout.setVisibility(View.VISIBLE);
			if (FileBrowserState.selectedItems.size() == 0) {
				localFileFragment.updateSelectedCount();
				localFileBottomText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_LOCALFILE_00005));
				localFileBottomText.setTextColor(Color.BLACK);
				localFilePanName.setVisibility(View.GONE);
				sureButton.setClickable(false);
				sureButton.setText(R.string.IDS_CHAT_00001);
				sureButton.setTextColor(getResources().getColor(R.color.btn_text_gray_text));
				sureButton.setBackgroundResource(R.drawable.common_gray_blue_button_selector);
			} else {
				if (EBDocuFragment.currentDisk != null) {
					localFileFragment.updateSelectedCount();
					localFilePanName.setVisibility(View.VISIBLE);

					Object item = null;
					if(fragments.size() > 0){
						item = fragments.get(fragments.size() - 1).current;
					}

					if (localFileBottomText != null) {
						localFileBottomText.setTextColor(getResources()
								.getColor(R.color.comm_bottom_select_text));
						localFileBottomText.setText(getString(R.string.IDS_FILEBROWSER_00004)
								+ formatSelectedSize(FileBrowserState.selectedItems));
					}

					String sureText = String.format("%s(%s)",
							getString(R.string.IDS_CHAT_00001),
							FileBrowserState.selectedItems.size());

					sureButton.setText(sureText);
					sureButton.setClickable(true);
					sureButton.setTextColor(Color.WHITE);
					sureButton.setBackgroundResource(R.drawable.common_blue_button_selector);
				}
			}
		} else {
			FileBrowserState.selectedItems.clear();
			mainBottomLayout.setVisibility(View.VISIBLE);
			if (localFileBottomLayout.getVisibility() == View.VISIBLE) {
				localFileBottomLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom));
			}
			localFileBottomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Both buttons are enabled only while something is selected. Closing the bar clears
	 * FileBrowserState.selectedItems, so leaving multi-select drops every pick.
	 */
	private void showMultiselectBar(boolean state) {
		if (state) {
			mainBottomLayout.setVisibility(View.GONE);
			if (multiselectLayout.getVisibility() == View.GONE) {
				multiselectLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom));
			}
			multiselectDelButton.setVisibility(View.VISIBLE);
			multiselectLine.setVisibility(View.VISIBLE);
			multiselectLayout.setVisibility(View.VISIBLE);
			if (FileBrowserState.selectedItems.size() == 0) {
				localFileFragment.updateSelectedCount();

				multiselectDelButton.setClickable(false);
				multiselectDelButton
						.setTextColor(getResources().getColor(R.color.activity_main_btn_pan_bottom_download_enable));
				multiselectButton.setClickable(false);
				multiselectButton
				.setTextColor(getResources().getColor(R.color.activity_main_btn_pan_bottom_download_enable));
			} else {
				localFileFragment.updateSelectedCount();
				multiselectDelButton.setClickable(true);
				multiselectDelButton
						.setTextColor(getResources().getColorStateList(R.color.selector_main_view_bottom));
				multiselectButton.setClickable(true);
				multiselectButton
				.setTextColor(getResources().getColorStateList(R.color.selector_main_view_bottom));
			}
		} else {
			FileBrowserState.selectedItems.clear();
			mainBottomLayout.setVisibility(View.VISIBLE);
			if (multiselectLayout.getVisibility() == View.VISIBLE) {
				multiselectLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom));
			}
			multiselectLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the cloud action bar. Download and delete are clickable only when cloud items are
	 * selected, and delete is hidden when the current disk's title is "r". When the disk has a
	 * summary, the FileFlagChecker groups decide the final visibility of both buttons. Closing the
	 * bar empties the cloud selection.
	 */
	protected void showPanBottomBar(boolean state) {
		if (state) {
			mainBottomLayout.setVisibility(View.GONE);
			if (panBottomLayout.getVisibility() == View.GONE) {
				panBottomLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom));
			}
			if (EBDocuFragment.currentDisk != null && "r".equals(EBDocuFragment.currentDisk.title)) {
				deleteButton.setVisibility(View.GONE);
				bottomLine.setVisibility(View.GONE);
			} else {
				deleteButton.setVisibility(View.VISIBLE);
				bottomLine.setVisibility(View.VISIBLE);
			}
			panBottomLayout.setVisibility(View.VISIBLE);
			if (EBDocuFragment.selectedItems.size() == 0) {
				downloadButton.setClickable(false);
				downloadButton.setTextColor(getResources()
						.getColor(R.color.activity_main_btn_pan_bottom_download_enable));
				deleteButton.setClickable(false);
				deleteButton.setTextColor(getResources().getColor(R.color.activity_main_btn_pan_bottom_download_enable));
			} else {

				downloadButton.setClickable(true);
				downloadButton.setTextColor(getResources().getColorStateList(R.color.selector_main_view_bottom));
				deleteButton.setClickable(true);
				deleteButton.setTextColor(getResources().getColorStateList(R.color.selector_main_view_bottom));
			}

			// These checks run after the title check, so when a summary exists they overwrite its
			// choice for the delete button.
			if (EBDocuFragment.currentDisk != null && EBDocuFragment.currentDisk.summary != null) {
				boolean bRet = FileFlagChecker.matchesGroupB(EBDocuFragment.currentDisk.summary);

				if (bRet) {
					downloadButton.setVisibility(View.VISIBLE);
				} else {
					downloadButton.setVisibility(View.GONE);
				}
				bRet = FileFlagChecker.matchesGroupD(EBDocuFragment.currentDisk.summary);

				if (bRet) {
					deleteButton.setVisibility(View.VISIBLE);
				} else {
					deleteButton.setVisibility(View.GONE);
				}
			}
		} else {
			EBDocuFragment.selectedItems.clear();
			mainBottomLayout.setVisibility(View.VISIBLE);
			if (panBottomLayout.getVisibility() == View.VISIBLE) {
				panBottomLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom));
			}
			panBottomLayout.setVisibility(View.GONE);
		}
	}

	private void setClickListeners() {
		localFileBottomText.setOnClickListener(this);
		transDelButton.setOnClickListener(this);
		panBottomLayout.setOnClickListener(this);
		cloudTabLayout.setOnClickListener(this);
		localFileTabLayout.setOnClickListener(this);
		transferTabLayout.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		multiselectButton.setOnClickListener(this);
		multiselectDelButton.setOnClickListener(this);
		// Shows the network toast once per creation when NetworkInfo2.netState is 0; the flag
		// stops a second showing until onCreate or onDestroy clears it.
		if ((NetworkInfo2.netState == 0) && (!FileFlagChecker.flagged)) {
			ToastUtil.show(this, R.string.IDS_FILE_TRANS_00045);
			FileFlagChecker.flagged = true;
		}
	}

	protected LocalFileFragment getLocalFileFragment() {
		return localFileFragment;
	}

	/**
	 * Looks up every view of the layout; only after this may setClickListeners and the bar methods
	 * run. loginDialog is reused by both upload paths to confirm duplicate names, and each path
	 * replaces its OK listener before showing it.
	 */
	private void bindViews() {
		cloudTabText = (TextView) findViewById(R.id.iv_comp_pan_text);
		localFileTabText = (TextView) findViewById(R.id.iv_local_file_text);
		transferTabText = (TextView) findViewById(R.id.tv_file_transport_text);

		multiselectLayout = (LinearLayout) findViewById(R.id.ll_pan_bottom_multiselect);
		multiselectButton = (Button) findViewById(R.id.btn_pan_bottom_multiselect);
		multiselectDelButton = (Button) findViewById(R.id.btn_pan_bottom_del_multiselect);
		multiselectLine = findViewById(R.id.view_pan_bottom_multiselect_line);

		localFileBottomLayout = (RelativeLayout) findViewById(R.id.rl_pan_localfile_bottom);

		panBottomLayout = (LinearLayout) findViewById(R.id.rl_pan_bottom);
		localFileBottomText = (TextView) findViewById(R.id.tv_pan_localfile_bottom_text);
		localFilePanName = (TextView) findViewById(R.id.tv_pan_localfile_bottom_panname);
		sureButton = (Button) findViewById(R.id.btn_pan_localfile_bottom_sure);
		mainBottomLayout = (LinearLayout) findViewById(R.id.ll_pan_bottom);
		downloadButton = (Button) findViewById(R.id.btn_pan_bottom_download);
		deleteButton = (Button) findViewById(R.id.btn_pan_bottom_del);
		bottomLine = findViewById(R.id.rl_pan_bottom_line);

		transDelLayout = (LinearLayout) findViewById(R.id.ll_pan_bottom_trans_del);
		transDelButton = (Button) findViewById(R.id.btn_pan_bottom_trans_del);

		cloudTabLayout = (LinearLayout) findViewById(R.id.ll_comp_pan);
		localFileTabLayout = (LinearLayout) findViewById(R.id.ll_local_file);
		transferTabLayout = (LinearLayout) findViewById(R.id.ll_file_transport);

		cloudTabIcon = (ImageView) findViewById(R.id.iv_comp_pan_image);
		localFileTabIcon = (ImageView) findViewById(R.id.iv_local_file_image);
		transferTabIcon = (ImageView) findViewById(R.id.iv_file_transport_image);

		transferDialog = UiConfig.dialogFactory.createConfirmDialog(this, R.string.IDS_FILE_TRANS_00026);

		loginDialog = UiConfig.dialogFactory.createMessageDialog(this, R.string.IDS_VILIREPEAT_DIALOG_00003,
				R.string.IDS_VILIREPEAT_DIALOG_00001);
		loginDialog.setOkText(R.string.IDS_VILIREPEAT_DIALOG_00002);
	}

	@Override
	public void onClick(View view) {
		// Opens the list of picked files only when at least one is picked.
		if (view.getId() == R.id.tv_pan_localfile_bottom_text) {
			if (FileBrowserState.selectedItems.size() > 0) {
				startActivity(new Intent(this, EBAlreadySelectedFileActivity.class));
			}
		} else if (view.getId() == R.id.ll_comp_pan) {
			selectTab(0);
		} else if (view.getId() == R.id.ll_local_file) {
			selectTab(1);
		} else if (view.getId() == R.id.ll_file_transport) {
			selectTab(2);
		} else if (view.getId() == R.id.btn_pan_bottom_download) {
			DownloadTask downloadTask = new DownloadTask();
			downloadTask.execute();
		} else if (view.getId() == R.id.btn_pan_bottom_del) {
			// Deletes through the folder on screen: the top stacked fragment if there is one,
			// otherwise the root cloud fragment. Without a network only a toast is shown.
			if (isNetworkAvailable(this)) {
				if(fragments.size() > 0){
					fragments.get(fragments.size() - 1).performBottomAction();
				} else if (cloudFragment != null) {
					cloudFragment.performBottomAction();
				}
			} else {
				Toast.makeText(this, R.string.IDS_NETWORK_00001, Toast.LENGTH_SHORT).show();
				return;
			}

		} else if (view.getId() == R.id.btn_pan_localfile_bottom_sure) {
			// More than 10 picks shows a hint instead of uploading, so 10 is the largest batch; 11
			// picks triggers the hint.
			if (FileBrowserState.selectedItems.size() > 10) {
				localFileFragment.showHint();
			} else {
				final NetDiskManager manager = getFileTransferManager(getApplication());

				String path = null;
				int type = 0;

				Object item = null;

				if(fragments.size() > 0){
					item = fragments.get(fragments.size() - 1).current;
				}

				// The target folder comes from the top stacked fragment: a TaskInfo gives its fsid
				// with type 1, a SyncResponse its taskId with type 0. With no stacked fragment
				// nothing happens. Any other kind of item leaves the path null, and
				// sendSelectedFiles then returns without uploading.
				if (item != null) {
					if (item instanceof TaskInfo) {
						path = ((TaskInfo) item).fsid;
						type = 1;
					} else if (item instanceof SyncResponse) {
						path = ((SyncResponse) item).taskId;
						type = 0;
					}
					// Ask for confirmation first when selected files share a name
					if(hasDuplicateSelectedFiles()){
						// Captures the target so that the OK button can send the same batch later,
						// with isPan false; the direct send below passes true.
						class PanClickListener implements OnClickListener {
							NetDiskManager manager;
							String path;
							int type;

							PanClickListener(NetDiskManager manager, String path, int type) {
								this.manager = manager;
								this.type = type;
								this.path = path;
							}

							@Override
							public void onClick(View arg0) {
								loginDialog.dismiss();

								sendSelectedFiles(false, manager, path, type);
							}
						}
						final String panPath = path;
						final int panType = type;

						loginDialog.setOkListener(new PanClickListener(manager, panPath, panType));

						loginDialog.show();
					}else{
						sendSelectedFiles(true, manager, path, type);
					}

				}
			}
		} else if (view.getId() == R.id.btn_pan_bottom_multiselect) {
			// Same 10-item limit as the sure button; otherwise the folder picker opens, and its
			// choice returns through onActivityResult.
			if (FileBrowserState.selectedItems.size() > 10) {
				localFileFragment.showHint();
			} else {
				ChoiceNetPathActivity.start(self());
				ActivityTransitions.slideUp(this);
			}
		} else if (view.getId() == R.id.btn_pan_bottom_del_multiselect) {
			if (localFileFragment != null) {
				localFileFragment.refreshAll();
			}
		} else if (view.getId() == R.id.btn_pan_bottom_trans_del) {
			if (transferFragment != null) {
				transferFragment.onDeleteClick();
			}

		}
	}

	/**
	 * Queues one upload per picked item, each under a new id from StringUtils.generate().
	 * DiskItems send title and owner, FileItems path and name, and other values are skipped. An
	 * empty target path returns at once, which leaves the selection and multi-select in place with
	 * no toast. Otherwise the screen leaves multi-select, shows a toast and switches to the cloud
	 * tab by clicking its tab.
	 */
	final void sendSelectedFiles(boolean isPan, NetDiskManager manager, String panPath, int panType) {

		for (Object selectedItem : FileBrowserState.selectedItems.values()) {
			if (selectedItem instanceof DiskItem) {
				DiskItem diskItem = (DiskItem) selectedItem;
				if (!TextUtils.isEmpty(panPath)) {
					manager.uploadFile(isPan, StringUtils.generate(), diskItem.title, panPath, panType,
							((DiskItem) selectedItem).owner);

				} else {
					return;
				}
			} else if(selectedItem instanceof FileItem) {
				FileItem fileItem = (FileItem) selectedItem;
				if (!TextUtils.isEmpty(panPath)) {
					// Only FileItems that can be read are uploaded on this path. Other FileItems
					// are passed over silently.
					if (new File(fileItem.path).canRead()) {
						manager.uploadFile(isPan, StringUtils.generate(), ((FileItem) selectedItem).path,
								panPath, panType, ((FileItem) selectedItem).name);
					}
				} else {
					return;
				}
			}
		}
		localFileFragment.exitMultiSelect();

		Toast.makeText(self(), getResources().getString(R.string.IDS_COMPAN_PAN_LOCALFILE_00007),
				Toast.LENGTH_SHORT).show();
		self().findViewById(R.id.ll_comp_pan).performClick();
	}

	/**
	 * Lets outside code close the screen; this activity closes through getContainerId2, which also
	 * suppresses the transition, and any other activity through a plain finish.
	 */
	public static void closeActivity(Activity activity) {
		if (activity instanceof EBDocuMentActivity) {
			((EBDocuMentActivity) activity).getContainerId2();
		} else {
			activity.finish();
		}
	}

	/**
	 * Starts a download for every TaskInfo in the cloud selection, using its fsid for both
	 * arguments; other selected values and nulls are skipped.
	 */
	private class DownloadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			List<TaskInfo> list = new ArrayList<TaskInfo>();
			ArrayList<Object> list_temp = new ArrayList<Object>();
			// Works on a copy of the shared selection so that the background loop does not iterate
			// EBDocuFragment.selectedItems itself.
			list_temp.addAll(EBDocuFragment.selectedItems);
			for (Object object : list_temp) {
				if (object != null) {
					if (object instanceof TaskInfo) {
						list.add((TaskInfo) object);
					}
				}
			}
			for (int index = 0; index < list.size(); index++) {
				EBDocuMentActivity.getFileTransferManager(getApplication()).startTask(list.get(index).fsid, list.get(index).fsid);
			}
			list_temp.clear();
			return null;
		}

		@Override
		protected void onPostExecute(Void p1) {
			transferDialog.dismiss();
			thumbnailHandler.sendMessageDelayed(thumbnailHandler.obtainMessage(2001), 0L);

			if(fragments.size() > 0){
				fragments.get(fragments.size() - 1).clearSelectionIfActive();
			} else {
				cloudFragment.clearSelectionIfActive();
			}
			Toast.makeText(EBDocuMentActivity.this, R.string.IDS_FILE_TRANS_00011, Toast.LENGTH_SHORT).show();
			super.onPostExecute(p1);
		}
	}

	/**
	 * Finishes the activity with no exit animation.
	 */
	public void getContainerId2() {
		finish();
		ActivityTransitions.noAnimation(this);
	}

	/**
	 * On the cloud tab a back press first leaves selection mode in the top folder. Otherwise it
	 * pops that folder and re-enables refresh on the folder now on top (the root also regains
	 * loading). Another tab finishes the screen only when its fragment reports nothing to exit.
	 */
	@Override
	public void onBackPressed() {
		if (cloudFragment != null && currentTab == 0) {
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				EBDocuFragment documentFragment = null;
				if(fragments.size() > 0){
					int index = fragments.size() - 1;
					EBDocuFragment i = fragments.get(index);
					if (i.exitSelectionIfActive()) {
						return;
					}
					// Removing the entry from the static list keeps the list in step with the
					// fragment back stack that popBackStack unwinds below.
					documentFragment = fragments.get(index);
					fragments.remove(index);
					if(fragments.size() > 0) {
						EBDocuFragment f = fragments.get(fragments.size() - 1);
						f.listView.setCanRefreshable(true);
						f.restoreFragment(f);
					}else{
						cloudFragment.listView.setCanRefreshable(true);
						cloudFragment.listView.setCanLoadable(true);
						cloudFragment.restoreFragment(cloudFragment);
					}
				}else{
					getContainerId2();
				}

				if (documentFragment != null) {
					ActivityTransitions.slideBackWithResult(getSupportFragmentManager(), documentFragment);
				}
				getSupportFragmentManager().popBackStack();
			}else{
				getContainerId2();
			}

		} else if (localFileFragment != null && currentTab == 1) {
			if (!localFileFragment.exitMultiSelect()) {
				getContainerId2();
			}
		} else if (transferFragment != null && currentTab == 2) {
			if (!transferFragment.exitEditMode()) {
				getContainerId2();
			}
		}
	}

	public EBDocuFragment getCloudFragment() {
		return cloudFragment;
	}

	@Override
	protected void onDestroy() {
		if(fragments != null){
			fragments.clear();
		}

		if (EBDocuFragment.clickedItem != null) {
			EBDocuFragment.clickedItem = null;
		}
		if (EBDocuFragment.currentDisk != null) {
			EBDocuFragment.currentDisk = null;
		}
		transferFragment = null;
		EBDocuFragment.selectedItems.clear();
		EBDocuFragment.fromLocalFile = false;
		EBFileTransportHeadFragment.selectedItems.clear();
		EBFileDownloadFragment.selectedItems.clear();
		EBFileUpLoadFragment.selectedItems.clear();
		FileFlagChecker.flagged = false;
		LocalFileFragment.multiSelect = false;
		LocalFileFragment.selectMode = false;
		LocalFileFragment.choosingLocalFile = false;
		FileBrowserState.selectedItems.clear();
		if(EBFileMainActivity.refreshListeners != null){
			EBFileMainActivity.refreshListeners.clear();
		}
		Intent intent = getIntent();
		String jid = intent.getStringExtra("JID");
		long moduleId = intent.getLongExtra("MODULEID", 0L);
		// Records a close event when a JID extra exists. "a@b" yields uid "a" and cid "b"; a JID
		// without "@" leaves cid null. The locals shadow the static fields of the same names.
		if (!TextUtils.isEmpty(jid)) {
			String[] jids = jid.split("@");
			String uid = jids.length > 0 ? jids[0] : null;
			String cid = jids.length > 1 ? jids[1] : null;
			StatAgent.record((byte) 7, new EventParams().put("aid", String.valueOf(ApiSession.getInstance().getAid())).put("uid", uid).put("cid", cid).put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "channel").put("event_id",
					"close").put("event_entrance", "app").put("action_tag", "click").put("event_param1", moduleId).put("event_param2", null).put("event_param3", null).put("event_param_other", null));
		}
		// Unregisters the count view so it stops receiving updates once the screen is gone.
		FileTransCountTextView textView = (FileTransCountTextView) findViewById(R.id.mainframe_TextView_msgCount);
		if(textView != null){
			textView.unregister();
		}

		super.onDestroy();
	}

	/**
	 * Lets ChoiceNetPathActivity parse the folder picker's result. When the callback reports isPan
	 * false, a progress dialog opens and an upload starts with the name check turned on.
	 */
	@Override
	protected void onActivityResult(int i, int j, Intent data) {
		ChoiceNetPathActivity.handlePathResult(i, j, data, new TaskListenerAdapter() {
			@Override
			public void onItemUpdated(boolean isPan, String id, String path, int type) {
				if (!isPan) {
					transferDialog.show();
					UploadTask2 uploadTask = new UploadTask2(id, path, type, true);
					uploadTask.execute();
				}
			}
		});
		super.onActivityResult(i, j, data);
	}

	/**
	 * Uploads the whole local selection to a chosen folder. With the check on, a name clash stops
	 * the run before anything is queued and asks for confirmation. Confirming starts a new task
	 * with the check off.
	 */
	class UploadTask2 extends AsyncTask<Void, Void, Boolean> {
		String targetId;
		String targetPath;
		int targetType;
		boolean checkDuplicates;

		/**
		 * The first argument is kept as targetId and the second as targetPath; onActivityResult
		 * passes id then path, so each field gets its matching value.
		 */
		public UploadTask2(String path, String id, int type, boolean isPan) {
			targetId = path;
			targetPath = id;
			targetType = type;
			checkDuplicates = isPan;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (checkDuplicates && hasDuplicateSelectedFiles()) {
				return true;
			}
			// Every picked DiskItem and FileItem is queued here without the readability check that
			// sendSelectedFiles applies.
			for (Object selectedItem : FileBrowserState.selectedItems.values()) {
				if (selectedItem instanceof DiskItem) {
					DiskItem item = (DiskItem) selectedItem;
					EBDocuMentActivity.getFileTransferManager(getApplication()).uploadFile(true, StringUtils.generate(),
							item.title, targetPath, targetType, item.owner);
				} else if (selectedItem instanceof FileItem) {
					FileItem item = (FileItem) selectedItem;
					EBDocuMentActivity.getFileTransferManager(getApplication()).uploadFile(true, StringUtils.generate(),
							item.path, targetPath, targetType, item.name);
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean duplicate) {
			transferDialog.dismiss();
			if (duplicate) {
				loginDialog.setOkListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						loginDialog.dismiss();
						UploadTask2 upload = new UploadTask2(targetId, targetPath, targetType, false);
						upload.execute();
					}
				});
				UiConfig.dialogFactory.showDialog(loginDialog);
			} else {
				Toast.makeText(EBDocuMentActivity.this, R.string.IDS_FILE_TRANS_00034, Toast.LENGTH_SHORT).show();
				localFileFragment.exitMultiSelect();
			}
			super.onPostExecute(checkDuplicates);
		}
	}

	// True when two selected items carry the same name
	private boolean hasDuplicateSelectedFiles() {
		// DiskItems are counted by owner and FileItems by name. Picks named a.txt, a.txt and b.txt
		// give a set of 2 against 3 values, so the result is true. A value of any other type adds
		// nothing to the set and also makes the counts differ.
		Set<String> fileSet = new LinkedHashSet<String>();
		for (Object selectedItem : FileBrowserState.selectedItems.values()) {
			if (selectedItem instanceof DiskItem) {
				fileSet.add(((DiskItem) selectedItem).owner);
			} else if (selectedItem instanceof FileItem) {
				fileSet.add(((FileItem) selectedItem).name);
			}
		}
		return FileBrowserState.selectedItems.values().size() != fileSet.size();
	}

	/**
	 * Both count events forward the reported column and the background flag to the notification
	 * broadcaster on the main thread.
	 */
	@Subcriber(tag = "task_download_key", threadMode = ThreadMode.MainThread)
	public void onEventDownloadCount(IntPair intPair) {
		NotifyBroadcaster.getInstance().sendStatusBroadcast(this, intPair.column,
				appInBackground);
	}

	@Subcriber(tag = "task_upload_key", threadMode = ThreadMode.MainThread)
	public void onEventUploadCount(IntPair intPair){
		NotifyBroadcaster.getInstance().sendStatusBroadcast(this, intPair.column,
				appInBackground);
	}

	/**
	 * No-op: clicks on single items, path changes and selection changes from the file browser need
	 * no handling here.
	 */
	@Override
	public void onItemClick(FileItem item) {
	}

	@Override
	public void onPathChanged(String path) {
	}

	@Override
	public void onSelectionChanged() {
	}

	@Override
	protected void onStart() {
		// The screen is visible again, so count events stop being treated as background ones.
		appInBackground = false;
		super.onStart();
	}

	@Override
	protected void onStop() {
		// The screen counts as in the background unless the named process is in the foreground.
		// Pending uploads are resumed through the existing manager, or through a new one if none
		// exists.
		appInBackground = !isIxrarelProcessForeground();
		NetDiskManager netDiskManager = NetDiskManager.getExistingInstance();
		if(netDiskManager == null){
			netDiskManager = NetDiskManager.getInstance(this);
		}
		netDiskManager.resumeUploads();
		super.onStop();
	}

	/**
	 * Looks for the process with exactly this name and returns true only when its importance is
	 * exactly 100; a missing process gives false.
	 */
	public boolean isIxrarelProcessForeground() {
		ActivityManager activityManager = ((ActivityManager) getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE));
		List<RunningAppProcessInfo> pidsTask = activityManager.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcessInfo : pidsTask) {
			if (appProcessInfo.processName.equals("com.ixrarel.mobile.android.ixrarel:jingoalprocess")) {
				return appProcessInfo.importance == 100;
			}
		}
		return false;
	}

	@Override
	public void onItemClick2(DiskItem item) {
		FileBrowserState.selectedItems.clear();
		FileBrowserState.selectedItems.put(item.name, item);
		EBDocuMentActivity.this.getLocalFileFragment().refreshAll();
	}

	@Override
	public void onLocalFileDeleted(DiskItem item) {
		// a deleted file can no longer be sent
		FileBrowserState.selectedItems.remove(item.name);
		// Redraws the bar so the count and size no longer include the removed file.
		refreshSelectionUi();
	}

}
