/*
 * Shows the photo grid through a choice view, configures it only on the first view creation, and
 * reuses the same view tree whenever the fragment is shown again. The view is set up once in
 * onCreateView and detached from its parent in onDestroyView so it can be re-added later. The
 * preview fragment returns the photos it showed and its current index through updateSelection,
 * which replaces or merges them into the grid's list. replaceWithPreview goes the other way:
 * through the hosting activity's container, it hands the currently selected photos to the preview
 * fragment.
 */
package com.prilaria.photochoice.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dalderel.nuwa.Hack;

import com.prilaria.R;
import com.prilaria.comm.EBBaseFragment;
import com.ixrarel.android.uiframwork.photochoice.listener.PhotoChoiceListener;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.photochoice.ui.photolist.widget.PhotoChioceView;

import java.util.ArrayList;
import java.util.List;

public class PhotoListFragment extends EBBaseFragment {
	View rootView;
	PhotoChioceView choiceView;
	String title = null;
	// Fragment切换使用
	FragmentManager fragmentManager;
	Handler handler = new ListHandler(this);
	int maxCount = 10;
	// 上次选择的图片集和角标
	List<PhotoItem> selectedPhotos;
	int selectedIndex;
	PhotoChoiceListener callback;
	PhotoHost host;

	public PhotoListFragment() {
		// Boolean.FALSE unboxes to false, so this body never runs; it only keeps a reference to
		// Hack in the constructor's code.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public final void setTitle(String name) {
		title = name;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated tree is kept in rootView, so on later calls this setup is skipped and only
		// the handler message below is sent.
		if (rootView == null) {
			// 提取引用常量,在返回的时候不再加载
			rootView = inflater.inflate(R.layout.photo_list, container,
					false);
			choiceView = (PhotoChioceView) rootView
					.findViewById(R.id.photo_choice_view);
			// The widget starts with maxCount, which is 10 unless changed before the first view
			// creation.
			choiceView.setMaxCount(maxCount);
			choiceView.getActionButton().setVisibility(View.VISIBLE);
			// 设置按钮点击事件
			choiceView.getActionButton().setOnClickListener(new ListButtonListener(this));
			// 将choiceView的发送按钮隐藏
			choiceView.getSendButton().setVisibility(View.GONE);
			choiceView.getSendButton().setOnClickListener(new ListSendListener(this));
			choiceView.getSendButton().setClickable(false);
			choiceView.getSendButton().setTextColor(this.getResources().getColor(R.color.disabled_text));
			choiceView.setSelectionListener(new ListSelectionListener(this));
			choiceView.setCountListener(new ListCountListener(this));
			// Resets the host's counter to 0 only when the activity implements PhotoHost and
			// provides a counter.
			if (getPhotoHost() != null && getPhotoHost().getSelectionCounter() != null) {
				getPhotoHost().getSelectionCounter().setCount(0);
			}
		}
		// Posted on every creation, including when the cached view is reused.
		handler.sendEmptyMessage(1);
		return rootView;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((ViewGroup) rootView.getParent()).removeView(rootView);
	}

	/**
	 * Requires the view to exist, since choiceView is read. Lists of equal size are taken as-is
	 * without updating the widget. Otherwise each incoming item that indexOf (equals) cannot find
	 * replaces the entry with the same edit path, and the merged list is pushed to the widget.
	 */
	public final void updateSelection(List<PhotoItem> selections, final int index) {
		if (selectedPhotos == null) {
			selectedPhotos = choiceView.getPhotos();
		}
		if (selectedPhotos.size() == selections.size()) {
			selectedPhotos = selections;
			selectedIndex = index;
		} else {
			List<PhotoItem> all = selectedPhotos;
			// An empty or null current list becomes a new empty list, so the merge below adds
			// nothing to it.
			if (all == null || all.size() == 0) {
				all = new ArrayList<PhotoItem>();
			}
			int count = selections.size();
			for (int i = 0; i < count; i++) {
				PhotoItem item = selections.get(i);
				if (all.indexOf(item) < 0) {
					all = mergePhoto(all, item);
				}
			}
			choiceView.setPhotos(all);
		}
	}

	/**
	 * Mutates and returns the same list. It replaces only the first entry whose edit path equals
	 * the merged item's and never appends. For example, with [A, B, C], an item B2 sharing B's
	 * edit path gives [A, B2, C]. An item with a null edit path, or with no match, leaves the list
	 * unchanged.
	 */
	private static List<PhotoItem> mergePhoto(final List<PhotoItem> all,
			final PhotoItem merge) {
		if (all == null || all.size() == 0) {
			return all;
		}
		int size = all.size();
		for (int i = 0; i < size; i++) {
			String editPath = merge.getEditPath();
			if (editPath == null) {
				return all;
			}
			if (editPath.equals(all.get(i).getEditPath())) {
				all.set(i, merge);
				return all;
			}
		}
		return all;
	}

	// 重新设置图片并刷新发送按钮
	private void refreshPhotos() {
		// Setting the widget's own list back on it is done only once a selection has come back
		// from the preview.
		if (selectedPhotos != null) {
			List<PhotoItem> list = choiceView.getPhotos();
			choiceView.setPhotos(list);
		}
		updateSendButton(choiceView.getSelectedPhotos().size());
	}

	// 更新发送按钮
	private void updateSendButton(int count){
		if(choiceView.getSendButton() != null){
			// With zero selected photos the button stops taking clicks and turns grey; any other
			// count enables it.
			if (count == 0) {
				choiceView.getSendButton().setClickable(false);
				choiceView.getSendButton().setTextColor(this.getResources().getColor(R.color.disabled_text));
			} else {
				choiceView.getSendButton().setClickable(true);
				choiceView.getSendButton().setTextColor(this.getResources().getColor(R.color.list_send_enabled));
			}
		}
	}
	public final void replaceWithPreview() {
		// 切换Fragment
		if (fragmentManager == null) {
			// The manager is looked up once and cached for later switches.
			fragmentManager = getActivity().getSupportFragmentManager();
		}
		if (getActivity() instanceof PhotoHost) {
			PhotoHost fragmentHost = (PhotoHost) getActivity();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.replace(fragmentHost.getContainerId(), fragmentHost.getPreviewFragment());
			// The data is set before commit, because the preview reads it when its view is
			// created; it starts at index 0 of the selected photos.
			fragmentHost.getPreviewFragment().setData(choiceView.getSelectedPhotos(), 0);
			transaction.commit();
		}
	}
	
	public final void setCallback(PhotoChoiceListener photoChoiceListener) {
		callback = photoChoiceListener;
	}
	
	public final List<PhotoItem> getSelectedPhotos() {
		return choiceView.getSelectedPhotos();
	}
	public final PhotoHost getPhotoHost() {
		// Cached on the first call where the activity implements PhotoHost; otherwise returns
		// null.
		if (host == null && getActivity() instanceof PhotoHost) {
			host = (PhotoHost)  getActivity() ;
		}
		return host;
	}
}
