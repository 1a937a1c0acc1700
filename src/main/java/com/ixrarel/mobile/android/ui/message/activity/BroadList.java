/*
 * Shows the broadcast message list, keeps it in step with live message events and pages older
 * items in as the user scrolls. onCreate registers a MessageCallback, binds the views, fills
 * broadList with the first page and wires click, long-click and scroll listeners. broadList and
 * the adapter are updated together so that both keep the same order, with the newest or most
 * recently touched item at index 0. The public static selectedItem holds the row the user last
 * clicked or long-pressed, and the menu and delete dialogs act on it. onDestroy releases views,
 * dialogs and list items and clears selectedItem.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ixrarel.track.aspect.TrackManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.manager.MessageManager;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.TreeItem;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.message.adapter.BroadcastAdapter;
import com.ixrarel.mobile.android.ui.message.adapter.DialogListAdapter;
import com.ixrarel.mobile.android.util.BitmapHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BroadList extends BaseActivity implements OnClickListener,
		OnScrollListener {
	private Button operButton = null;
	private Button returnButton = null;
	private JVIEW_ListView listView = null;
	/**
	 * Static, so it outlives this activity; each menu and dialog path sets it back to null when it
	 * is done, and onDestroy clears it too.
	 */
	public static TreeItem selectedItem = null;
	private BroadcastAdapter adapter = null;
	private ConfirmDialog dialog = null;
	private ListDialog menuDialog = null;
	private DialogListAdapter menuAdapter = null;
	private ConfirmDialog deleteDialog = null;
	private ConfirmDialog replyDialog = null;
	private ConfirmDialog extraDialog = null;
	private String replyText = null;
	private String forwardText = null;
	private int lastVisibleItem;
	/**
	 * True while a page load is pending or blocked; onScroll starts no new load until the handler
	 * sets it back to false.
	 */
	private boolean loadingMore = false;
	private RelativeLayout emptyLayout = null;
	private TextView emptyTextView = null;
	private TextView emptySmallTextView = null;
	private ImageView emptyImageView = null;
	private TextView titleText;

	/**
	 * Holds the same items in the same order as the adapter. Every insert or move is done on both,
	 * and onDestroy sets it to null.
	 */
	private ArrayList<TreeItem> broadList = new ArrayList<TreeItem>();
	/**
	 * Set only in onStart; onDestroy reads it to decide whether to post the event-bus notice.
	 */
	private boolean fromNotify = false;

	/**
	 * Receives message events through a weak activity listener and applies each one, keyed by
	 * msg.what, to broadList and the adapter.
	 */
	public class MessageCallback extends WeakActivityListener {

		public MessageCallback(Activity activity) {
			super(activity);

		}

		@Override
		public void onEvent2(WeakActivityListener activity, Object object) {
			Message msg = (Message) object;
			switch (msg.what) {
			// Prepends the new item only while the adapter exists, so that list and adapter stay
			// the same length.
			case 50: {
				if (null != msg.obj) {
					TreeItem bg = (TreeItem) msg.obj;
					if (null != adapter) {
						adapter.prependItem(bg);
						broadList.add(0, bg);
					}
				}
				break;
			}
			// Finds the item whose sessionId equals the bundle's "data" string, marks it unread
			// and moves it to the top.
			case 52: {
				if (null == broadList || null == adapter) {
					return;
				}

				Bundle b = msg.getData();
				String gid = b.getString("data");
				for (TreeItem group : broadList) {
					if (group.sessionId != null && group.sessionId.equals(gid)) {
						group.unread = 1;
						// The break two lines down is required: removing from broadList inside the
						// for-each and then iterating on would throw
						// ConcurrentModificationException.
						broadList.remove(group);
						broadList.add(0, group);
						adapter.refreshItem(0, group);
						break;
					}
				}
				break;
			}
			// Files an incoming item bm under the list item whose sessionId equals bm.detail.id,
			// or adds it as a new row when none matches.
			case 53: {
				if (null != msg.obj) {
					TreeItem bm = (TreeItem) msg.obj;
					boolean matched = false;
					if (null != bm.detail && null != bm.detail.id) {
						// An item whose sessionId is null never matches here.
						for (TreeItem item : broadList) {
							if (bm.detail.id.equals(item.sessionId)) {
								// The count of the item that is currently selected is left as it
								// is; every other matched item gets count 1.
								if (null != selectedItem
										&& bm.detail.id
												.equals(selectedItem.sessionId)) {

								} else {
									item.count = 1;
								}
								if (null == item.children) {
									item.children = new ArrayList<TreeItem>();
								}
								item.children.add(0, bm);
								// For example, a matched item with type2 2 that receives a bm with
								// type2 1 becomes unread; other combinations leave unread
								// unchanged.
								if (item.type2 == 2 && bm.type2 == 1)
									item.unread = 1;
								broadList.remove(item);
								broadList.add(0, item);
								matched = true;
								if (null != adapter)
									adapter.refreshItem(0, item);
								break;
							}
						}
					}
					if (!matched && null != adapter) {
						// For kind 3, a fresh TreeItem is filled by loadItemDetail from
						// bm.detail.id and inserted in place of bm itself.
						if (bm.kind == 3) {
							TreeItem ti = new TreeItem();
							MessageManager.getInstance()
									.loadItemDetail(bm.detail.id, ti);
							adapter.prependItem(ti);
							broadList.add(0, ti);
						} else {
							adapter.prependItem(bm);
							broadList.add(0, bm);
						}
					}
				}
				break;
			}
			// Sets state 2 on the first item whose non-empty sessionId equals that of the item in
			// msg.obj.
			case 260: {
				if (msg.obj != null) {
					String currentGroupId = ((TreeItem) msg.obj).sessionId;
					if (null != broadList && null != currentGroupId) {
						for (int i = 0; i < broadList.size(); ++i) {
							TreeItem item = broadList.get(i);
							if (!TextUtils.isEmpty(item.sessionId)
									&& item.sessionId.equals(currentGroupId)) {
								item.state = 2;

								if (adapter != null)
									adapter.notifyDataSetChanged();
								break;
							}
						}
					}
				}
				break;
			}
			// Looks the item up by the int in the bundle's "data". When arg1 is 1 it gets state 5;
			// otherwise it gets state 6 and takes its sessionId from msg.obj.
			case 100: {
				int pos = msg.getData().getInt("data");
				TreeItem ti = MessageManager.getInstance()
						.findItemById(pos, broadList);
				if (ti != null) {
					if (msg.arg1 == 1) {
						ti.state = 5;

					} else {
						ti.state = 6;

						ti.sessionId = msg.obj != null ? msg.obj.toString()
								: null;
					}
				}
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			}

			// Removes the item in msg.obj from both the list and the adapter, then refreshes the
			// adapter even when obj is null.
			case 193: {
				if (msg.obj != null) {
					if (broadList != null) {
						broadList.remove(msg.obj);
					}
					if (adapter != null) {
						adapter.removeItem((TreeItem) msg.obj);
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
			default:
				break;
			}
		}
	}

	private Handler handler = new MessageHandler(this);

	/**
	 * Static with a weak reference, so queued messages don't keep a finished activity alive;
	 * messages that arrive after the activity is collected are dropped.
	 */
	private static class MessageHandler extends android.os.Handler {
		WeakReference<BroadList> activityRef;

		MessageHandler(BroadList s) {
			activityRef = new WeakReference<BroadList>(s);
		}

		@Override
		public void handleMessage(Message msg) {
			BroadList activity = activityRef.get();
			if (null == activity)
				return;
			switch (msg.what) {
			case -20:
				activity.listView.addFooterView(activity.refreshHeader);
				break;
			// Posted by requestMore after a page load. Both branches take away the loading footer.
			// An arg1 of 0 pushes broadList into the adapter and allows further loads, while 1
			// keeps loadingMore true, so onScroll starts no more loads.
			case -30: {
				if (msg.arg1 == 0) {
					activity.adapter.setItems(activity.broadList);
					activity.listView.removeFooterView(activity.refreshHeader);
					activity.loadingMore = false;
				} else {
					activity.listView.removeFooterView(activity.refreshHeader);
					activity.loadingMore = true;
				}
				break;
			}
			default:
				break;
			}

		}

	}

	public JUIBaseActivity getActivityHost() {
		return self();
	}

	private MessageCallback listener;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.brtmsg_layout);
		listener = new MessageCallback(this);

		// Views, the adapter and listeners are set up only when registration succeeds.
		if (registerListener(listener)) {
			this.getPhotoListFragment();
			this.getContainerId2();
			this.getContainer();
		}
	}

	/**
	 * Binds the title bar, the list and the empty-state views. The list stays hidden until onStart
	 * shows it.
	 */
	public void getPhotoListFragment() {
		this.titleText = (TextView) this.findViewById(R.id.title_textview_name);
		this.operButton = (Button) this.findViewById(R.id.title_button_oper);
		this.operButton.setBackgroundDrawable(getResources().getDrawable(
				com.prilaria.R.drawable.ic_public_top_add));
		this.returnButton = (Button) this.findViewById(R.id.title_button_return);
		this.listView = (JVIEW_ListView) this
				.findViewById(R.id.mess_sys_listview);
		this.listView.setVisibility(View.GONE); 
		this.titleText.setText(R.string.IDS_MESSAGE_00009); 
		emptyLayout = (RelativeLayout) this.findViewById(R.id.brt_empty_ll);
		emptyTextView = (TextView) this.findViewById(R.id.message_empty_tv); 
		this.emptySmallTextView = (TextView) this
				.findViewById(R.id.message_empty_small_tv);
		emptyTextView.setText(getResources().getString(
				R.string.IDS_MESSAGE_00065));
		this.emptySmallTextView.setText(getResources().getString(
				R.string.j_brt_empty_snmall));
		emptyImageView = (ImageView) this.findViewById(R.id.center_imageview);
		emptyImageView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ic_empt_broadcast));
		// The list shows emptyLayout on its own whenever the adapter has no items.
		this.listView.setEmptyView(emptyLayout);
		// The footer starts out detached; onScroll adds it only while a page is loading.
		listView.removeFooterView(refreshHeader);
	}

	/**
	 * Creates the adapter, clears the "brt" unread state and loads the first page of
	 * AppState.pageLimit items into broadList before handing it to the adapter.
	 */
	public void getContainerId2() {
		adapter = new BroadcastAdapter(this);
		listView.setAdapter(adapter);
		adapter.setViewMode(this.screenWidth);
		MessageManager.getInstance().clearUnread("brt");
		MessageManager.getInstance().loadMoreItems(
				AppState.pageLimit, broadList);

		adapter.setItems(broadList);

	}

	/**
	 * Builds the long-press menu dialog once and reuses it. Later calls only reload its items.
	 */
	private void showMenuDialogInit() {
		if (menuDialog == null) {
			menuAdapter = new DialogListAdapter(BroadList.this);
			menuDialog = ActionSheetController.createListDialog(this, 0);
			menuDialog.setAdapter(menuAdapter);
			OnItemClickListener menuItemContextListener = new android.widget.AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long arg3) {
					com.ixrarel.mobile.android.ui.im.model.ListItem dialogMenuItem =
							(com.ixrarel.mobile.android.ui.im.model.ListItem) parent.getItemAtPosition(position);
					// The item handler acts only when the dialog type is 4, the type showMenuFor
					// loads.
					switch (menuAdapter.getDialogType()) {

					case 4: {
						// The accountCode is split, and its first two parts, together with
						// domainId, identify the user that the actions work on.
						String[] ss = StringUtils
								.split(BroadList.selectedItem.accountCode);
						MessageBase tmpPlayer = ChatDataManager.getInstance()
								.loadUser(ss[0], ss[1],
										BroadList.selectedItem.domainId, false);
						switch (dialogMenuItem.index) {
						case 0: {
							// When type2 is 1, the first entry asks to confirm deletion and keeps
							// selectedItem for the delete dialog; otherwise it opens the user's
							// info.
							if (selectedItem.type2 == 1) {
								ensureDeleteDialog();
								deleteDialog
										.setMessage(getResources()
												.getString(
														R.string.IDS_MESSAGE_00045));
								deleteDialog
										.setTitleText(getResources()
												.getString(
														R.string.IDS_MESSAGE_00009));
								ActionSheetController
										.showDialog(deleteDialog);
							} else {
								CommonUtils.openUserInfo(BroadList.this,
										tmpPlayer);
								selectedItem = null;
							}
							break;
						}
						case 1: {
							CommonUtils.openChat(BroadList.this, tmpPlayer);
							selectedItem = null;
							break;
						}
						// When the user's subject is non-empty, the reply dialog is built or
						// reused with the subject as its title, and its OK button calls callPhone
						// with that text.
						case 2: {
							if (tmpPlayer.subject != null
									&& !tmpPlayer.subject.equals("")) {
								replyText = tmpPlayer.subject;
								hideEmptyView();
								replyDialog.setTitleText(replyText);
								ActionSheetController.showDialog(replyDialog);
							} else {
								showMessage(R.string.IDS_MESSAGE_00062);
							}
							selectedItem = null;
							break;
						}
						// Hands a non-empty subject to sendSms; an empty or null one shows a
						// message instead.
						case 3: {
							if (tmpPlayer.subject != null
									&& !tmpPlayer.subject.equals("")) {
								forwardText = tmpPlayer.subject;
								sendSms(forwardText);
							} else {
								showMessage(R.string.IDS_MESSAGE_00062);
							}
							selectedItem = null;
							break;
						}
						/* Delete */
						case 4: {
							// selectedItem is not cleared here, because the delete dialog's OK
							// handler still needs it and clears it afterwards.
							ensureDeleteDialog();
							deleteDialog
									.setMessage(getResources()
											.getString(
													R.string.IDS_MESSAGE_00045));
							deleteDialog
									.setTitleText(getResources()
											.getString(
													R.string.IDS_MESSAGE_00009));
							ActionSheetController.showDialog(deleteDialog);
							break;
						}
						default: {
							break;
						}
						}
						break;
					}
					default: {
					}
					}
					// The menu is dismissed after every pick, whatever its type or index.
					ActionSheetController.dismissDialog(menuDialog);
				}

			};
			// Back clears selectedItem; returning false still lets the dialog handle the key and
			// close itself.
			DialogInterface.OnKeyListener menuKeyListener = new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						selectedItem = null;
					}
					return false;
				}

			};
			menuDialog.setItemClickListener(menuItemContextListener);
			menuDialog.setOnKeyListener(menuKeyListener);
		}
	}

	/**
	 * Creates the delete confirmation once. Callers set its message and title again before each
	 * show, because the instance is reused.
	 */
	private void ensureDeleteDialog() {
		if (deleteDialog == null) {
			deleteDialog = ActionSheetController.createConfirmDialog(this, 0, 0);
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View view) {
					// OK dismisses the dialog and passes selectedItem to
					// MessageManager.handleMessage; cancel only dismisses. Either way selectedItem
					// is cleared afterwards.
					switch (view.getId()) {
					case com.teldalin.campo.R.id.dialog_button_ok: {
						ActionSheetController.dismissDialog(deleteDialog);
						MessageManager
								.getInstance()
								.handleMessage(
										selectedItem);
						break;
					}
					case com.teldalin.campo.R.id.dialog_button_cancal: {
						ActionSheetController.dismissDialog(deleteDialog);
						break;
					}
					}
					selectedItem = null;
				}
			};
			deleteDialog.setOkListener(listener);
			deleteDialog.setCancelListener(listener);
			deleteDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						selectedItem = null;
					}
					return false;
				}
			});
		}
	}

	/**
	 * Builds the reply confirmation once, its OK button calling callPhone with the current
	 * replyText.
	 */
	private void hideEmptyView() {
		if (replyDialog == null) {
			replyDialog = ActionSheetController.createConfirmDialog(this, 0,
					R.string.IDS_VCARD_00031);
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					case com.teldalin.campo.R.id.dialog_button_ok: {
						ActionSheetController.dismissDialog(replyDialog);
						callPhone(replyText);
						break;
					}
					case com.teldalin.campo.R.id.dialog_button_cancal: {
						ActionSheetController.dismissDialog(replyDialog);
						break;
					}
					}
				}
			};
			replyDialog.setOkListener(listener);
			replyDialog.setCancelListener(listener);
		}
	}

	/**
	 * Wires the title buttons, scrolling, long-press menus and item clicks.
	 */
	public void getContainer() {
		operButton.setOnClickListener(this);
		returnButton.setOnClickListener(this);
		listView.setOnScrollListener(this);
		OnItemLongClickListener itemLongListener = new OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> adapterView,
					View view, int i, long l) {

				Object o = adapterView.getItemAtPosition(i);
				if (o instanceof TreeItem) {
					selectedItem = (TreeItem) o;
					showMenuFor(selectedItem);
				}
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}

		};
		this.listView.setOnItemLongClickListener(itemLongListener);
		// Item Click
		OnItemClickListener itemClickListener = new OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
		Object o = adapterView.getItemAtPosition(i);
				if (o instanceof TreeItem) {
					// selectedItem is set before the next activity starts. Items with state 5 and
					// type2 1 open AddBroadCast, and all others open BroadInfo.
					selectedItem = (TreeItem) o;
					Intent intent = new Intent();
					if (selectedItem.state == 5
							&& selectedItem.type2 == 1)
						intent.setClass(BroadList.this, AddBroadCast.class);
					else {
						
						intent.setClass(BroadList.this, BroadInfo.class);
					}
					startActivity(intent);
				}
			}
		};
		this.listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Loads menu type 4 for the item and uses its domainId as the title, or an empty string when
	 * that is null.
	 */
	public void showMenuFor(TreeItem item) {
		showMenuDialogInit();
		String title = item.domainId;
		menuAdapter.loadDialogItems(4,item);
		if (title == null)
			title = "";
		menuDialog.setTitleText(title);
		ActionSheetController.showDialog(menuDialog);

	}

	private static JoinPoint.StaticPart onResumeStaticPart;

	static {
		// Builds, once per class, the static join-point description of onResume that every
		// onResume call passes to the tracker.
		Factory factory = new Factory("BroadList.java", BroadList.class);
		onResumeStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume",
				"com.ixrarel.mobile.android.ui.message.activity.BroadList", "", "", "", "void"), 590);
	}

	// onResume runs through the page-tracking advice (TrackManager), which runs its body (resumeSelf) through BroadListTask.
	@Override
	protected void onResume() {
		// The closure carries this activity and the join point, so the tracker can run resumeSelf
		// at the point it chooses.
		JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
		try {
			TrackManager.aspectOf().trackPage(new BroadListTask(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
		} catch (RuntimeException e) {
			throw e;
		} catch (Throwable thrown) {
			throw new RuntimeException(thrown);
		}
	}

	/**
	 * The entry point the tracking closure calls; it forwards to resumeBody on the target.
	 */
	static final void resumeSelf(BroadList target, JoinPoint joinPoint) {
		target.resumeBody();
	}

	/**
	 * The real resume work: it runs the base onResume and then redraws the rows so that state
	 * changes made while paused show up.
	 */
	private void resumeBody() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStart() {
		Intent intent = getIntent();
		// A launch from a notification closes any open ChatActivity instances before this screen
		// starts, and it is remembered for onDestroy.
		if (null != intent && intent.getBooleanExtra("NOTIFY_TAG", false)) {
			fromNotify = true;
			getActivityHelper().finishAllOfType(ChatActivity.class);
		}

		super.onStart();
		emptyTextView.setText(getResources().getString(
				R.string.IDS_MESSAGE_00065));
		this.listView.setVisibility(View.VISIBLE);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a notification launch posts 0 with the "BUNISESS_TYPE" tag, and only while the
		// event bus exists.
		if (fromNotify && NetdiskEventPoster.eventBus != null) {
			NetdiskEventPoster.eventBus.post(Integer.valueOf(0),
					"BUNISESS_TYPE");
		}
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}

		if (menuAdapter != null) {
			this.menuAdapter.release();
			this.menuAdapter = null;
		}

		BitmapHelper.recycleButton(operButton);
		BitmapHelper.recycleButton(returnButton);
		ActionSheetController.recycleDialog(dialog);
		ActionSheetController.recycleDialog(replyDialog);
		ActionSheetController.recycleDialog(extraDialog);
		ActionSheetController.recycleDialog(deleteDialog);
		ActionSheetController.recycleDialog(menuDialog);
		if (listView != null) {
			listView.release();
			listView = null;
		}
		// Cleared because it is static and would otherwise keep a row of this finished screen.
		selectedItem = null;

		if (null != emptyLayout) {
			emptyLayout.removeAllViews();
			emptyLayout = null;
		}
		BitmapHelper.recycleImageView(emptyImageView);
		emptyImageView = null;
		emptyTextView = null;

		// Each item's children are cleared through MessageManager before the list is emptied and
		// set to null. The callback cases that check broadList for null then do nothing.
		if (null != broadList) {
			for (TreeItem ti : broadList) {
				MessageManager.getInstance().clearChildren(ti);
			}
			broadList.clear();
			broadList = null;
		}
	}

	public BaseActivity self() {
		return this;
	}

	@Override
	public void onBeforeLayout() {
	}

	/**
	 * The return button finishes the activity, and the add button opens AddBroadCast.
	 */
	public void onClick(View view) {
		switch (view.getId()) {

		/* Return */
		case R.id.title_button_return: {
			finish();
			break;
		}
		case R.id.title_button_oper: {
			Intent intent = new Intent(this, AddBroadCast.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	
	}

	@Override
	public String getPageTag() {
		return null;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with rows 12 to 19 on screen, firstVisibleItem is 12 and visibleItemCount
		// is 8, giving 19.
		lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		// A load starts only when the list holds at least a full page and its last row is visible.
		// With a page limit of 20 and 20 rows, seeing row 19 triggers it, while 15 rows never do.
		if (totalItemCount >= AppState.pageLimit
				&& lastVisibleItem == totalItemCount - 1) {
			if (this.loadingMore) {
			} else {
				listView.addFooterView(this.refreshHeader);
				this.loadingMore = true;
				requestMore();
			}
		}
	}

	/**
	 * Loads the next page into broadList on the calling thread, then reports the outcome through
	 * the handler.
	 */
	private void requestMore() {
		boolean noMoreData =  MessageManager.getInstance()
				.loadMoreItems(AppState.pageLimit, broadList);
		Message msg = new Message();
		msg.what = -30;

		// A true result from loadMoreItems becomes arg1 0 and a false result becomes 1, which the
		// -30 branch of the handler reads.
		msg.arg1 = noMoreData ? 0 : 1;
		handler.sendMessage(msg);
	}
}
