/*
 * Lets the user pick a folder from a network-disk tree and hands the choice back to the activity
 * that launched this one. onCreate binds the views first. initFolderPath then builds the empty
 * tree, the path view's root entry and the list adapter, and starts a background load of the
 * nodes. Only after that does initListeners attach clicks to that adapter, so these calls must
 * stay in this order. Tapping an item descends into it, while checking a path-view entry either
 * selects that folder or returns to the root, and sets the confirm flag to match. Confirm returns
 * the choice under request code 273, which start sends and handlePathResult decodes.
 */
package com.prilaria;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.prilaria.filetree.model.FileNode;
import com.prilaria.filetree.tree.FolderListAdapter;
import com.prilaria.filetree.tree.NodeTree;
import com.prilaria.filetree.tree.TaskListener;
import com.prilaria.updownload.bean.ProgressRecord;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.networkdisk.widget.FolderPathView;
import com.ixrarel.android.uiframwork.networkdisk.widget.ListViewCompat;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.c.a.config.FileMeta;
import com.ixrarel.upload.model.SyncResponse;
import com.ixrarel.upload.model.TaskInfo;
import com.ixrarel.upload.model.TaskListResponse;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChoiceNetPathActivity extends EBBaseActivity implements View.OnClickListener {

	private TextView titleText;
	private TextView cancelText;
	TextView confirmText;
	ListViewCompat netPathList;
	TextView bottomLeftText;
	TextView bottomContentText;
	ImageView backIcon;
	FolderPathView folderPathView;
	FolderListAdapter folderAdapter;
	NetDiskManager fileService;
	/**
	 * Set when a folder entry in the path view is checked and cleared at the root;
	 * returnSelectedPath produces a result only while this is non-null.
	 */
	FileNode selectedFolder;

	/**
	 * Gates the confirm click; setConfirmEnabled changes this flag and the confirm text colour
	 * together.
	 */
	private boolean confirmEnabled = false;
	private LinearLayout coverLayout;
	private ImageView coverImage;
	private TextView coverText;

	public ChoiceNetPathActivity() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choice_net_path);
		// Obtained before initFolderPath, because both the adapter and the background load use it.
		fileService = EBDocuMentActivity.getFileTransferManager(getApplication());
		initViews();
		initFolderPath();
		initListeners();
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.eb_title_title_tv);
		titleText.setText(getResources().getString(R.string.IDS_CHOICE_NETPATH_00002));
		findViewById(R.id.eb_title_left_ll_shutdown).setVisibility(View.GONE);
		TextView rightTv = (TextView) findViewById(R.id.eb_title_right_tv);
		rightTv.setText("　　　");
		rightTv.setVisibility(View.INVISIBLE);
		cancelText = (TextView) findViewById(R.id.eb_title_left_tv);
		cancelText.setVisibility(View.VISIBLE);
		findViewById(R.id.eb_targ_pre_bottom).setVisibility(View.GONE);
		backIcon = (ImageView) findViewById(R.id.eb_title_left_iv_back);
		bottomLeftText = (TextView) findViewById(R.id.eb_bottom_left_tv);
		bottomContentText = (TextView) findViewById(R.id.eb_bottom_content_tv);
		folderPathView = (FolderPathView) findViewById(R.id.net_path_view);
		netPathList = (ListViewCompat) findViewById(R.id.net_path_list_lv);
		confirmText = (TextView) findViewById(R.id.eb_bottom_right_tv);
		coverLayout = (LinearLayout) findViewById(R.id.choice_path_cover_ll);
		coverImage = (ImageView) findViewById(R.id.choice_path_cover_imgv);
		coverText = (TextView) findViewById(R.id.choice_path_cover_tv);

		netPathList.setCanLoadable(false);
		netPathList.setCanRefreshable(false);
		setConfirmEnabled(false);
	}

	private void initFolderPath() {
		bottomLeftText.setText(R.string.IDS_FOLDER_CHOICE_00001);
		// This one tree instance is the path view's root object and is also given to the adapter,
		// so checking the root entry later hands this tree to the NodeTree branch of
		// onFolderChecked.
		NodeTree<FileNode> nodeTree = new NodeTree<FileNode>();
		this.folderPathView.addFolder(getResources().getString(R.string.IDS_FOLDER_CHOICE_00003),
				getResources().getString(R.string.IDS_FOLDER_CHOICE_00003), nodeTree);
		bottomContentText.setText(R.string.IDS_FOLDER_CHOICE_00002);
		folderPathView.setOnCurrentFolderCheckListener(new FolderPathView.OnCurrentFolderCheckListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onFolderChecked(String key, String value, Object object) {
				// A null object is ignored. A FileNode shows that folder's children one level
				// deeper and selects it. The tree root shows the top-level nodes and clears the
				// selection. Any other object only clears the selection.
				if (object == null) {
					// do nothing
				} else {
					if (object instanceof FileNode) {
						// 当前选中文件夹
						@SuppressWarnings("unchecked")
						List<FileNode> items = (List<FileNode>) ((FileNode) object).getChildren().getList();
						folderAdapter.setItems(items);
						folderAdapter.setPageIndex(((FileNode) object).getDepth() + 1);
						Object sourObj = ((FileNode) object).getSource();
						if (sourObj != null) {
							if (sourObj instanceof SyncResponse) {
								SyncResponse dataNode = (SyncResponse) sourObj;
								// The label comes from chatId for a SyncResponse source and from
								// title for a TaskInfo source; any other source leaves the
								// previous label in place.
								bottomContentText.setText(dataNode.chatId);
							} else if (sourObj instanceof TaskInfo) {
								TaskInfo dataNode = (TaskInfo) sourObj;
								bottomContentText.setText(dataNode.title);
							}
						}
						selectedFolder = (FileNode) object;
						setConfirmEnabled(true);
						if (folderAdapter.getCount() > 0) {
							setCoverLayoutVisibility(View.GONE);
						} else {
							setCoverLayoutVisibility(View.VISIBLE);
						}
					} else if (object instanceof NodeTree) {
						folderAdapter.setPageIndex(0);
						// 返回顶层
						@SuppressWarnings("unchecked")
						List<FileNode> items = (List<FileNode>) ((NodeTree<FileNode>) object).roots.getList();
						folderAdapter.setItems(items);
						bottomContentText.setText(R.string.IDS_FOLDER_CHOICE_00002);
						setConfirmEnabled(false);
						selectedFolder = null;
						if (folderAdapter.getCount() > 0) {
							setCoverVisibility(View.GONE);
						} else {
							setCoverVisibility(View.VISIBLE);
						}
					} else {
						selectedFolder = null;
					}
					netPathList.onTouchDown();
				}
			}
		});
		// Must exist before initListeners runs, because that method attaches the item click
		// listener to it.
		folderAdapter = new FolderListAdapter(this, fileService, nodeTree, R.layout.list_item_folder_path, new int[] {
				R.id.net_folder_item_cbx, R.id.net_folder_item_icon_imgv, R.id.net_folder_item_path_name_tv,
				R.id.net_folder_item_hasfolder_imgv });
		folderAdapter.setPathView(folderPathView);
		netPathList.setAdapter(folderAdapter);
		folderAdapter.bindCheckBox(R.id.net_folder_item_cbx, netPathList);
		netPathList.setChoiceMode(ListView.CHOICE_MODE_NONE);
		// The cover stays hidden until the load finishes; showFolders shows it if nothing came
		// back.
		setCoverVisibility(View.GONE);
		FolderLoadTask task = new FolderLoadTask();
		task.execute();
	}

	/**
	 * doInBackground fetches all nodes from fileService on a worker thread. onPostExecute then
	 * runs showFolders on the main thread, where the adapter and views may be touched.
	 */
	class FolderLoadTask extends AsyncTask<Void, Void, ArrayList<SyncResponse>> {
		FolderLoadTask() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		protected ArrayList<SyncResponse> doInBackground(Void... params) {
			return fileService.getAllNodes();
		}

		@Override
		protected void onPostExecute(ArrayList<SyncResponse> result) {
			showFolders(result);
		}

		protected void showFolders(ArrayList<SyncResponse> result) {
			// A null result and an empty result are both treated as "no folders" and show the
			// cover.
			if (result != null && result.size() > 0) {
				folderAdapter.loadItems(result, false);
				setCoverVisibility(View.GONE);
			} else {
				setCoverVisibility(View.VISIBLE);
			}
		}

	}

	private void initListeners() {
		FolderListAdapter.ItemClickListener clickListener = new FolderListAdapter.ItemClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onItemClick(int pos, Object object) {
				// Assumes the adapter passes a FileNode. The node is stored as the path-view
				// entry's object, so checking that entry later reaches the FileNode branch of
				// onFolderChecked. Descending here neither sets selectedFolder nor enables
				// confirm.
				FileNode dataNode = (FileNode) object;
				folderPathView.addFolder(dataNode.getKey(), dataNode.getPath(), dataNode);
				@SuppressWarnings("unchecked")
				List<FileNode> items = (List<FileNode>) dataNode.getChildren().getList();
				folderAdapter.setItems(items);
				Object sourObj = dataNode.getSource();
				folderAdapter.setPageIndex(dataNode.getDepth() + 1);
				// The metadata request depends on the source type. A SyncResponse sends its taskId
				// as both name and checksum, with fileId "cabinet". A TaskInfo sends its filePath
				// and fsid, with fileId "folder".
				if (sourObj != null) {
					if (sourObj instanceof SyncResponse) {
						SyncResponse nodeData = (SyncResponse) sourObj;
						FileMeta fareq = new FileMeta();
						fareq.fileName = nodeData.taskId;
						fareq.fileId = "cabinet";
						fareq.checksum = nodeData.taskId;
						fileService.fetchFileMeta(fareq);
					} else if (sourObj instanceof TaskInfo) {
						TaskInfo nodeData = (TaskInfo) sourObj;
						FileMeta fareq = new FileMeta();
						fareq.fileName = nodeData.filePath;
						fareq.fileId = "folder";
						fareq.checksum = nodeData.fsid;
						fileService.fetchFileMeta(fareq);
					}
				}
			}
		};
		folderAdapter.setListener(clickListener);

		confirmText.setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				// The colour change does not block the click, so the flag is checked here.
				if (confirmEnabled) {
					returnSelectedPath();
				}
			}
		});
		cancelText.setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setConfirmEnabled(boolean enabled) {
		confirmEnabled = enabled;
		if (enabled) {
			this.confirmText.setTextColor(getResources().getColorStateList(R.color.btn_bottom_send_selector));
		} else {
			this.confirmText.setTextColor(getResources().getColor(R.color.photo_choice_btn_unclick_text_color));
		}
	}

	/**
	 * Runs on the main thread for the "folderfilelist_all" tag. It always ends the list's refresh
	 * and load states, but only a response with code 0 updates the cover and appends its tasks to
	 * the adapter.
	 */
	@Subcriber(tag = "folderfilelist_all", threadMode = ThreadMode.MainThread)
	public void handlerReq(TaskListResponse result) {
		this.netPathList.onRefreshComplete();
		this.netPathList.onLoadComplete();
		if (result != null && result.code == 0) {
			if (result.tasks.size() > 0) {
				setCoverLayoutVisibility(View.GONE);
			} else {
				setCoverLayoutVisibility(View.VISIBLE);
			}
			folderAdapter.appendItems(1, result.tasks);
		}
	}

	private void returnSelectedPath() {
		Intent result = new Intent();
		// Without a selection no result is set, so the caller receives the platform default
		// RESULT_CANCELED. With a selection, its type and source go back as a ProgressRecord under
		// "PathChoiceResultWhat".
		if (selectedFolder != null) {
			ProgressRecord reCode = new ProgressRecord();
			reCode.code = selectedFolder.type;
			reCode.payload = selectedFolder.getSource();
			result.putExtra("PathChoiceResultWhat", reCode);
			setResult(Activity.RESULT_OK, result);
		}
		ChoiceNetPathActivity.this.finish();
	}

	/**
	 * Same body as setCoverLayoutVisibility: only the layout follows the argument, and its image
	 * and text are always hidden.
	 */
	private void setCoverVisibility(int visibility) {
		coverLayout.setVisibility(visibility);
		coverImage.setVisibility(View.GONE);
		coverText.setVisibility(View.GONE);
	}

	private void setCoverLayoutVisibility(int visibility) {
		coverLayout.setVisibility(visibility);
		coverImage.setVisibility(View.GONE);
		coverText.setVisibility(View.GONE);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Finishes only for the back icon's id; all other view ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.eb_title_left_iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Decodes the result of start. Only request code 273 with RESULT_OK calls the listener, and it
	 * passes null when the intent or its "PathChoiceResultWhat" extra is missing, so the listener
	 * must accept null.
	 */
	public static void handlePathResult(int requestCode, int resultCode, Intent pathChoiceResult, TaskListener listener) {
		switch (requestCode) {
		case 273:
			// 资源保存位置
			switch (resultCode) {
			case Activity.RESULT_OK:
				ProgressRecord recode = null;
				if (pathChoiceResult != null) {
					Serializable serializable = pathChoiceResult.getSerializableExtra("PathChoiceResultWhat");
					if (serializable != null) {
						recode = (ProgressRecord) serializable;
					}
				}
				listener.onTransferChanged(recode);
				break;
			default:
				// do nothing
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Uses request code 273 in both branches, so handlePathResult recognises the reply.
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, ChoiceNetPathActivity.class);
		if (activity instanceof JUIBaseActivity) {
			((JUIBaseActivity) activity).startActivityForResultReversed(intent, 273);
		} else {
			activity.startActivityForResult(intent, 273);
		}
	}
}
