/*
 * Runs a keyword search over the user's stored files and shows the matches in a list that pages in
 * 20 at a time. search() and the list's load listener both build a TaskState and pass it to
 * searchRequester.updateTaskState; the "filesearchlist_ui" subscriber then fills the shared items
 * list and updates offset and total, which the load listener reads to decide whether another page
 * exists. The "file_delete" subscriber removes deleted entries from the same list. Visibility of
 * the hint layout, the result list and the no-result text is switched together in several places,
 * so those places must stay in step.
 */
package com.prilaria;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilaria.adapter.SearchResultAdapter;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.dialog.LoadingDialog;
import com.ixrarel.android.uiframwork.networkdisk.widget.JUIBasePanListView;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.c.a.config.TaskState;
import com.ixrarel.upload.model.FileTaskInfo;
import com.ixrarel.upload.model.TaskInfo;
import com.ixrarel.upload.model.TaskListResponse;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class EBDocuSearchActivity extends EBBaseActivity implements View.OnClickListener {
	private EditText searchEdit;
	private JUIBasePanListView resultList;
	private Button searchButton;
	private TextView hideText, resultText;
	private ImageView cancelImage, userImage;
	private RelativeLayout searchBgLayout, titleLayout;
	private SearchResultAdapter resultAdapter;
	/**
	 * Holds TaskInfo rows and, after every row has been deleted, a single placeholder String,
	 * which is why the element type is Object.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	private NetDiskManager searchRequester = null;
	private String keyword;
	private LoadingDialog loadingDialog;
	/**
	 * offset is the start index for the next page and total the bound it is compared against, both
	 * copied from the last successful response.
	 */
	private int offset = 0 ,total=0;
	private LinearLayout findLayout;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_docu_search);
		initViews();
		initAdapter();
		setListeners();
		showInputLater();
	}

	/**
	 * Waits 300 ms before asking for the keyboard, since showSoftInput may be ignored until the
	 * window is laid out; the null check covers a field that is not yet set.
	 */
	private void showInputLater() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (searchEdit != null) {
					showKeyboard(searchEdit);
				}
			}
		}, 300);
	}

	@Subcriber(tag = "filesearchlist_ui", threadMode = ThreadMode.MainThread)
	public void onEvent(TaskListResponse response) {
		resultList.finishLoadMore();
		resultList.showRefreshResult();
		if (loadingDialog != null)
			loadingDialog.dismiss();
		if (response != null && response.code == 0 && response.tasks != null) {
			// Example: loaded 20 and hasMore 45 make the next load request start at 20, and
			// loading stops once offset reaches 45.
			offset = response.loaded;
			total=response.hasMore;
			if (((TaskState) response.data).start == 0) {
				items.clear();
				resultList.setCanLoadable(true);
			}
			if (((TaskState) response.data).start == 0 && response.tasks.size() == 0) {// 搜索没有结果
				resultText.setVisibility(View.VISIBLE);
				resultList.setVisibility(View.GONE);
				findLayout.setVisibility(View.GONE);
				searchBgLayout.setBackgroundResource(R.color.activity_ebdocu_search_bg);
			} else {
				resultText.setVisibility(View.GONE);
				resultList.setVisibility(View.VISIBLE);
				findLayout.setVisibility(View.GONE);
				for (TaskInfo taskInfo : response.tasks) {
					items.add(taskInfo);
				}
				searchBgLayout.setBackgroundResource(R.drawable.bgcolor);
				resultAdapter.setItems(items);
				resultList.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initAdapter() {
		searchRequester = EBDocuMentActivity.getFileTransferManager(getApplication());
		resultAdapter = new SearchResultAdapter(this);
		resultList.setAdapter(resultAdapter);
	}

	@Subcriber(tag = "file_delete", threadMode = ThreadMode.MainThread)
	public void onEvent(FileTaskInfo response) {
		if (response != null) {
			String path = response.thumb;
			if (response.code == 0) {
				removeFilesById(path);
			} else if (response.code == 1070) {
				removeFilesById(path);
			}
		}
	}

	/**
	 * Despite the parameter name, this takes a comma-separated string of fsid values, such as
	 * "a,b", and drops every TaskInfo whose fsid matches one of them.
	 */
	private void removeFilesById(String taskInfo) {
		ArrayList<Object> removeItems = new ArrayList<Object>();
		String[] ids = taskInfo.split(",");
		for (int i = 0; i < ids.length; i++) {
			for (Object object : items) {
				if (object instanceof TaskInfo) {
					if (((TaskInfo) object).fsid.equals(ids[i])) {
						removeItems.add(object);
					}
				}
			}
		}
		// Matches are collected first and removed after the loops, because removing from items
		// while iterating it with for-each would throw ConcurrentModificationException.
		items.removeAll(removeItems);
		resultAdapter.setItems(items);
		if (items.size() == 0) {
			// An emptied list shows a message string as its only row instead of a blank list.
			items.add(getResources().getString(R.string.IDS_COMPAN_PAN_00024));
			resultAdapter.setItems(items);
			resultList.setVisibility(View.VISIBLE);
		}
	}

	private void setListeners() {
		cancelImage.setOnClickListener(this);
		titleLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		userImage.setOnClickListener(this);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the text returns the screen to its initial hint layout; typing text
				// alone never starts a search.
				if ("".equals(searchEdit.getText().toString())) {
					findLayout.setVisibility(View.VISIBLE);
					resultText.setVisibility(View.GONE);
					resultList.setVisibility(View.GONE);
					searchBgLayout.setBackgroundResource(R.color.activity_ebdocu_search_bg);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		searchEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					hideKeyboard(searchEdit);
					search();
				}
				// Returning false leaves the key event unconsumed, so the EditText still handles
				// it as usual.
				return false;
			}
		});
		resultList.setCanLoadable(true);
		resultAdapter.setOnItemClickListener(new SearchResultAdapter.ItemClickListener() {

			@Override
			public void onItemClick(View view, int position, Object data) {
				if (data instanceof TaskInfo) {
					TaskInfo model = (TaskInfo) data;
					// Only finished entries open the preview. The chosen entry is handed over
					// through a static field as well as the "fileid" extra.
					if (model.finished) {
						hideKeyboard(searchEdit);
						EBDocuFragment.previewFile = model;
						Intent intent = new Intent(self(), EBFilePreViewActivity.class);
						intent.putExtra("fileid", model.fsid);
						startActivity(intent);
					}
				}
			}
		});

		resultList.setOnLoadListener(new JUIBasePanListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// Another page is requested with the same keyword and a start of offset. Once
				// offset reaches total, loading is turned off until the next new search turns it
				// back on.
				if (offset < total) {
					TaskState state = new TaskState();
					state.parentId = "";
					state.start = offset;
					state.count = 20;
					state.recursive = true;
					state.keyword = keyword;
					resultAdapter.setKeyword(keyword);
					searchRequester.updateTaskState(state);
				}else{
					resultList.finishLoadMore();
					resultList.setCanLoadable(false);
				}
			}
		});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// A tap anywhere that reaches the activity hides the keyboard for whichever view has
		// focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 隐藏软键盘
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);

	}

	private void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.rl_docu_search_rl_title);
		hideText = (TextView) findViewById(R.id.tv_search_hide);
		cancelImage = (ImageView) findViewById(R.id.iv_search_cancel);
		userImage = (ImageView) findViewById(R.id.iv_docu_searchuser_img);
		searchBgLayout = (RelativeLayout) findViewById(R.id.rl_search_bg);
		findLayout = (LinearLayout) findViewById(R.id.ll_docu_search_find);
		searchEdit = (EditText) findViewById(R.id.et_docu_searchuser_edittext);
		searchEdit.requestFocus();
		searchEdit.setFocusable(true);
		resultList = (JUIBasePanListView) findViewById(R.id.lv_docu_docupan_search);
		// Pull-to-refresh is disabled; results come only from search() and load-more.
		resultList.setCanRefreshable(false);
		searchButton = (Button) findViewById(R.id.btn_docu_search_button);
		resultText = (TextView) findViewById(R.id.tv_docu_search_find_result);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_docu_search_button) {// 搜索
			hideKeyboard(searchEdit);
			search();
		} else if (id == R.id.iv_docu_searchuser_img) {// 取消
			hideKeyboard(searchEdit);
			finish();
		} else if (id == R.id.iv_search_cancel) {
			searchEdit.setText("");
			findLayout.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.GONE);
			resultText.setVisibility(View.GONE);
			searchBgLayout.setBackgroundResource(R.color.activity_ebdocu_search_bg);
		}

	}

	private void search() {
		if (!isNetworkAvailable(self())) {
			Toast.makeText(self(), R.string.IDS_NETWORK_00001, Toast.LENGTH_SHORT).show();
		} else {
			// The dialog is created once and reused; a dialog that is still showing is dismissed
			// before it is shown again.
			if (loadingDialog == null)
				loadingDialog = new LoadingDialog(this);

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			keyword = searchEdit.getText().toString().trim();
			// A blank or whitespace-only keyword sends no request and leaves the screen as it is.
			if (!"".equals(keyword)) {
				loadingDialog.show();
				hideKeyboard(searchEdit);
				findLayout.setVisibility(View.GONE);
				TaskState state = new TaskState();
				state.parentId = "";
				state.start = 0;
				state.count = 20;
				state.recursive = true;
				state.keyword = keyword;
				resultAdapter.setKeyword(keyword);
				searchRequester.updateTaskState(state);
			}
		}
	}

	protected void hideKeyboard(View v) {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	protected void showKeyboard(View v) {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
		manager.showSoftInput(v, 0);
	}

	@Override
	protected void onDestroy() {
		EBDocuMentActivity.getPhotoListFragment().unregister(this);
		// Removing pending callbacks stops the delayed keyboard runnable from running after the
		// activity is gone.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		if (items != null) {
			items.clear();
			items = null;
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

}
