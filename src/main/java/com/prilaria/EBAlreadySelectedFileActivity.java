/*
 * Lists the items held in the shared FileBrowserState.selectedItems map and lets the user remove
 * them one at a time. An empty view replaces the list when nothing is selected. The local list is
 * a copy of the map's values, rebuilt after each removal and handed back to the adapter. Each
 * removal posts an empty string on the shared event bus with the tag
 * "NoticeAlreadySelectFile_key".
 */
package com.prilaria;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilaria.adapter.AlreadySelectedAdapter;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.android.uiframwork.filebrowser.FileItem;
import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.c.a.model.DiskItem;

import java.util.ArrayList;

/**
 * 展示已经被选择的文件列表,可以进行单个文件的删除
 */
public class EBAlreadySelectedFileActivity extends EBBaseActivity implements View.OnClickListener {

	private TextView titleText;// 标题

	private LinearLayout backLayout;// 返回按钮

	private JUIBaseCustomListView listView;// 文件列表

	private AlreadySelectedAdapter adapter;

	private LinearLayout emptyLayout;
	
	private ImageView emptyIcon;
	
	private TextView emptyFirstText;
	
	private TextView emptySecondText;
	
	/**
	 * Copy of the map's values given to the adapter; it must be rebuilt whenever the map changes.
	 */
	private ArrayList<Object> selectedItems = new ArrayList<Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ebalreadyselectedfile);

		initViews();
		// Runs after initViews because it sets the adapter on listView and toggles the empty
		// views.
		initData();

		// Must follow initData, which creates the adapter that receives the delete listener.
		setupListeners();
	}
	
	/*
	 * 设置数据和适配器
	 */
	private void initData(){
		
		adapter = new AlreadySelectedAdapter(this);
		selectedItems.clear();
		// Item order follows the iteration order of the map's values.
		selectedItems.addAll(FileBrowserState.selectedItems.values());
		updateEmptyView();
		adapter.setItems(selectedItems);
		listView.setAdapter(adapter);
		
	}

	private void setupListeners() {
		backLayout.setOnClickListener(this);// 返回按钮
		adapter.setOnDeleteListener(new AlreadySelectedAdapter.OnDeleteListener() {

			@Override
			public void onDelete(int position, Object item) {//单个文件的删除

				// A DiskItem is removed by its name and a FileItem by its key. Other types remove
				// nothing but still refresh the list and post the event.
				if (item instanceof DiskItem) {
					DiskItem diskItem = (DiskItem) item;
					FileBrowserState.selectedItems.remove(diskItem.name);
					selectedItems.clear();
					selectedItems.addAll(FileBrowserState.selectedItems.values());
				} else if (item instanceof FileItem) {
					FileItem fileItem = (FileItem) item;
					FileBrowserState.selectedItems.remove(fileItem.key);
					selectedItems.clear();
					selectedItems.addAll(FileBrowserState.selectedItems.values());
				}
				updateEmptyView();
				adapter.setItems(selectedItems);
				NetdiskEventPoster.eventBus.post("", "NoticeAlreadySelectFile_key");// 发送通知
			}
		});

	}

	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		
		emptyLayout = (LinearLayout) findViewById(R.id.ll_alreadyselected_nopan);
		emptyIcon = (ImageView) findViewById(R.id.iv_alreadyselected_empty);
		emptyFirstText = (TextView) findViewById(R.id.tv_alreadyselected_empty_first);
		emptySecondText = (TextView) findViewById(R.id.tv_alreadyselected_empty_second);

		listView = (JUIBaseCustomListView) findViewById(R.id.lv_alreadyselect);
		listView.setCanLoadable(false);// 设置是否可以在底部加载
		listView.setCanRefreshable(false);// 设置是否可以在上部刷新

		titleText = (TextView) findViewById(R.id.eb_title_title_tv);
		titleText.setText(getResources().getString(R.string.IDS_ALREADYSELECTED_FILELIST_00001));
		backLayout = (LinearLayout) findViewById(R.id.eb_title_left_ll_shutdown);// 返回按钮
	}
	
	/**
	 * A null list changes nothing. An empty list hides the list view and shows the empty icon with
	 * one line of text.
	 */
	public void updateEmptyView() {//没有已选文件时显示空视图
		if (selectedItems != null) {
			if (selectedItems.size() == 0) {
				listView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				emptyIcon.setBackgroundResource(R.drawable.ico_list_empty);
				emptyFirstText.setText(getResources().getString(R.string.IDS_COMPAN_PAN_00042));
				emptySecondText.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
			}
		}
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


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.eb_title_left_ll_shutdown) {// 返回按钮
			finish();
		}
	}


}
