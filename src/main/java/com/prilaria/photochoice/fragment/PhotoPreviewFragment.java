/*
 * Shows a pager of photos, with a select toggle, an index label, and activity-level controls for
 * the send text, file size and "original" checkbox. setData must run before the view is created,
 * because showPhotos reads photos.get(position) straight away. State changes for the selection,
 * original flag and file path are posted as handler messages with codes 2, 4 and 5, plus 1 on each
 * view creation. returnToList writes the adapter's photos and the current page back into the list
 * fragment through the host activity, then swaps that fragment into the shared container.
 */
package com.prilaria.photochoice.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.prilaria.R;
import com.prilaria.comm.EBBaseFragment;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.GalleryPagerAdapter;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.GalleryViewPager;
import com.ixrarel.android.uiframwork.photochoice.ui.photolist.widget.PhotoChioceView;
import com.ixrarel.android.uiframwork.util.ToastUtil;
import com.ixrarel.mobile.android.pubdata.FileSizeFormatter;

import java.io.File;
import java.util.List;

public class PhotoPreviewFragment extends EBBaseFragment {
	View rootView;
	GalleryPagerAdapter adapter;
	GalleryViewPager pager;
	List<PhotoItem> photos;
	int position;
	ImageView backButton;
	TextView indexText;
	ImageView selectButton;
	String title = null;
	CheckBox checkBox;
	FragmentManager supportManager;
	/**
	 * Messages posted from this fragment are processed by this handler on its looper, not inside
	 * the posting call.
	 */
	Handler handler = new PreviewHandler(this);
	TextView sizeText;
	TextView sendText;
	/**
	 * Static, so one value is shared by every instance and outlives recreation of the fragment.
	 */
	public static boolean original = false;
	View.OnClickListener checkListener;
	View.OnClickListener selectOnClick;
	View.OnClickListener unselectOnClick;
	PhotoHost host;

	public PhotoPreviewFragment() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here; returnToList looks the manager up again if this is still null.
		supportManager = getActivity().getSupportFragmentManager();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			// Inflated without a parent, which the lint suppression above covers; onDestroyView
			// detaches it so the cached tree can be shown again.
			rootView = inflater.inflate(R.layout.photo_preview, null);
			pager = (GalleryViewPager) rootView
					.findViewById(R.id.gallery_pager);
			backButton = (ImageView) rootView
					.findViewById(R.id.preview_back);
			indexText = (TextView) rootView
					.findViewById(R.id.preview_index);
			selectButton = (ImageView) rootView
					.findViewById(R.id.preview_select);
			
			// These three views are looked up in the activity, not in rootView, so they may be
			// null when the activity layout lacks them.
			checkBox = (CheckBox) getActivity().findViewById(R.id.original_check);
		    sizeText = (TextView) getActivity().findViewById(R.id.original_size);
		    sendText = (TextView) getActivity().findViewById(R.id.send_text);
			// 设置监听
			backButton.setOnClickListener(new PreviewBackListener(this));
			bindCheckListener();
		}
		handler.sendEmptyMessage(1);
		return rootView;
	}

	public final void setTitle(String name) {
		title = name;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((ViewGroup) rootView.getParent()).removeView(rootView);
	}

	// 设置数据
	final void setData(final List<PhotoItem> photos, final int position) {
		this.photos = photos;
		this.position = position;
	}

	// 绑定适配器并显示当前图片的状态
	private void showPhotos() {
		// On first use the adapter is created and attached before it gets the photos. Later calls
		// clear the adapter's list, reload it, and set the adapter again so the pager redraws.
		if (adapter == null) {
			adapter = new GalleryPagerAdapter(getActivity());
			adapter.setItemListener(new PreviewItemListener(this));
			pager.setAdapter(adapter);
			adapter.setPhotos(photos);
			updateSendText(0);
		} else {
			adapter.getPhotos().clear();
			adapter.setPhotos(photos);
			pager.setAdapter(adapter);
			updateSendText(countChecked(photos));
		}
		adapter.setOriginal(original);
		// Concatenation runs left to right, so position + 1 is added first; position 0 of 5 photos
		// shows "1/5".
		indexText.setText(position + 1 + "/" + photos.size());
		sendOriginalState(Boolean.valueOf(original));
		sendFilePath(photos.get(position).getEditPath());
		sendSelectState(photos.get(position).isChecked());
		pager.setCurrentItem(position);
		// The send text always ends up matching the number of checked photos, whichever branch ran
		// above.
		updateSendText(countChecked(photos));
	}

	private void showFileSize(String path) {
		File file = new File(path);
		// When the path is not an existing regular file, the size text keeps its previous value.
		if (file.isFile() && file.exists()) {
			String size = FileSizeFormatter.format(file.length());
			// The label is followed by the formatted length in parentheses.
			String text = getResources().getString(R.string.size_label) + "(" + size + ")";
			sizeText.setText(text);
		}
	}

	// 已选数量达到上限时提示并返回false
	private boolean canSelectMore() {
		if (countChecked(photos) >= PhotoChioceView.getMaxCount()) {
			// Builds the message from the prefix (or title when set), the limit, and the suffix;
			// with an empty title and a limit of 10, that is the default prefix, "10", then the
			// suffix.
			ToastUtil.show(getActivity(),
					new StringBuilder()
					.append(TextUtils.isEmpty(title) ? getActivity().getResources().getString(R.string.max_count_prefix)
					: title).append(PhotoChioceView.getMaxCount())
					.append(getActivity().getResources().getString(R.string.max_count_suffix)).toString());
			return false;
		}
		return true;
	}

	private void updateSendText(int sendCount) {
		// Both branches set the same label; only clickability and colour depend on whether any
		// photo is checked.
		if (sendCount == 0) {
			sendText.setClickable(false);
			sendText.setTextColor(this.getResources().getColor(R.color.disabled_text));
			sendText.setText(getResources().getString(R.string.send));
		} else {
			sendText.setClickable(true);
			sendText.setText(getResources().getString(R.string.send));
			sendText.setTextColor(this.getResources().getColor(R.color.preview_send_enabled));
		}
	}
	private void sendSelectState(final boolean select) {
		Message message = handler.obtainMessage();
		message.what = 2;
		// The boolean is boxed into message.obj for the handler.
		message.obj = select;
		handler.sendMessage(message);
	}

	public final FragmentManager getSupportManager() {
		return supportManager;
	}

	/**
	 * Returns true after scheduling the swap back to the list when the activity implements
	 * PhotoHost, and false with nothing done otherwise. Needs showPhotos to have run, since pager
	 * and adapter are read.
	 */
	public final boolean returnToList() {
		if (supportManager == null) {
			supportManager = getActivity().getSupportFragmentManager();
		}
		if (getActivity() instanceof PhotoHost) {
			PhotoHost fragmentHost = (PhotoHost) getActivity();
			FragmentTransaction transaction = supportManager
					.beginTransaction();
			int index = pager.getCurrentItem();
			List<PhotoItem> items = adapter.getPhotos();
			// The list receives the adapter's full list and the current page before the
			// transaction, so it holds the data before it is shown again.
			fragmentHost.getListFragment().updateSelection(items, index);
			transaction.replace(fragmentHost.getContainerId(), fragmentHost.getListFragment());
			transaction.commit();
			return true;
		}
		return false;
	}
	final void bindSelectOnClick() {
		// Each listener is created once and reused on later rebinds.
		if (selectOnClick == null) {
			selectOnClick = new PreviewSelectListener(this);
		}
		selectButton.setOnClickListener(selectOnClick);
	}

	final void bindSelectOffClick() {
		if (selectButton != null) {
			if (unselectOnClick == null) {
				unselectOnClick = new PreviewUnselectListener(this);
			}
			selectButton.setOnClickListener(unselectOnClick);
		}
	}
	/**
	 * Counts in one pass; an empty list gives 0.
	 */
	private static int countChecked(final List<PhotoItem> items) {
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isChecked()) {
				count++;
			}
		}
		return count;
	}
	public final List<PhotoItem> getAdapterPhotos() {
		// Returns the adapter's checked photos, so showPhotos must have created the adapter first.
		return adapter.getCheckedPhotos();
	}
	public final PhotoHost getPhotoHost() {
		if (host == null && getActivity() instanceof PhotoHost) {
			host = (PhotoHost)  getActivity() ;
		}
		return host;
	}
	private void sendOriginalState(final Boolean iOriginal) {
		// Code 4 carries the original flag, and code 5 below carries the edit path.
		Message message = handler.obtainMessage(4);
		message.obj = iOriginal;
		handler.sendMessage(message);
	}
	final void sendFilePath(final String editPath) {
		Message message = handler.obtainMessage(5);
		message.obj = editPath;
		handler.sendMessage(message);
	}
	final void bindCheckListener() {
		if (checkBox != null) {
			if (checkListener == null) {
				checkListener = new PreviewCheckListener(this);
			}
			checkBox.setOnClickListener(checkListener);
		}
	}

	private void updateSelectButton(boolean checked) {
		if (checked) {
			selectButton.setBackgroundResource(R.drawable.select_checked);
		} else {
			selectButton.setBackgroundResource(R.drawable.select_unchecked);
		}
	}

	// 0: 不可点击, 1: 取消选择, 2: 选择
	private void updateSelectMode(int mode) {
		switch (mode) {
			case 0:
				selectButton.setClickable(false);
				break;
			case 1:
				selectButton.setClickable(true);
				// Mode 1 installs the unselect listener and mode 2 the select listener, so the
				// next click undoes the current state; any other value changes nothing.
				bindSelectOffClick();
				break;
			case 2:
				selectButton.setClickable(true);
				bindSelectOnClick();
				break;
			default:
				break;
		}
	}
}
