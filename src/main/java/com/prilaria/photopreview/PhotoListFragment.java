/*
 * Photo selection screen built around a PhotoChioceView. It wires the cancel and preview buttons,
 * forwards bottom-bar visibility to an optional listener, and reports page index changes to the
 * hosting activity when that activity implements PhotoPickerHost. The root view is inflated once
 * and reused, and each onCreateView posts a message that refreshes the grid and the preview button
 * state. Tapping an item or the preview button puts the host's preview fragment in the host's
 * second container, handing it either the folder list and tapped position or the chosen photos
 * from index 0. updatePhotoList lets the host push back a changed list, merged by path into the
 * kept one.
 */
package com.prilaria.photopreview;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilaria.R;
import com.prilaria.base.DocumentBaseFragment;
import com.ixrarel.android.uiframwork.photochoice.callback.FragmentCallback;
import com.ixrarel.android.uiframwork.photochoice.callback.VisibilityListener;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.photochoice.ui.photolist.widget.PhotoChioceView;
import com.ixrarel.android.uiframwork.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoListFragment extends DocumentBaseFragment {
	PhotoPickerHost host;
	/**
	 * Read only in initViews, where it is handed to the photo view when the root view is first
	 * built.
	 */
	int maxSelectNum=10;
	int currentIndex;
	/**
	 * When null or empty, onMaxChanged falls back to a string resource; otherwise this is the
	 * format pattern, with the maximum count as its argument.
	 */
	String maxSelectHint=null;

	public void setMaxSelectHint(String maxSelectHint){
		this.maxSelectHint=maxSelectHint;
	}

	/**
	 * Only message 1 is acted on; posting it rather than calling refreshSelection directly defers
	 * the refresh until after onCreateView has returned.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				refreshSelection();
				break;

			default:
				break;
			}
		};
	};

	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	};
	PhotoChioceView photoView;
	View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept across view destruction, so inflation, initViews and bindListeners
		// run once per fragment instance and later calls return the same view.
		if(rootView==null){
			rootView = inflater.inflate(R.layout.framgent_photolist_layout, container, false);
			initViews(rootView);
			bindListeners();
		}
		handler.sendEmptyMessage(1);
		return rootView;
	};

	@Override
	public void onDestroyView() {
		// The kept root view must be detached from its old container, or adding it to a new
		// container on the next onCreateView would fail, since a view can have only one parent.
		super.onDestroyView();
		((ViewGroup)rootView.getParent()).removeView(rootView);
	}
	List<PhotoItem> photoList;
	FragmentManager fragmentManager;
	//外界需要刷新图片列表时调用
	public void updatePhotoList(List<PhotoItem> photos,int index){
		// photoList is first taken from the view's folder list. An incoming list of the same size
		// replaces the kept reference and records index without redrawing; otherwise the incoming
		// items are merged into the kept list by path and the view is reset with the result.
		if(photoList==null)
			photoList=photoView.getFolderPhotoList();
		if(photoList.size()==photos.size()){
			photoList=photos;
			this.currentIndex=index;
		}else{
			List<PhotoItem> list =mergeSelection(photoList,photos);
			photoView.setPhotos(list, false);
		}
	}
	private void updatePreviewButton(int count) {
		if (photoView.getPreView() != null) {
			// A count of zero disables the preview button and greys its text; any other count
			// enables it with the normal title color.
			if (count == 0) {
				photoView.getPreView().setClickable(false);
				photoView.getPreView().setTextColor(
						getResources().getColor(
								R.color.photo_choice_btn_unclick_text_color));
			} else {
				photoView.getPreView().setClickable(true);
				photoView.getPreView().setTextColor(
						getResources().getColor(R.color.title_right_text_normal));

			}
		}
	}
	public void commitSelection(){
		// The fragment manager is fetched lazily and cached for later swaps.
		if(fragmentManager==null)
			fragmentManager = getActivity().getSupportFragmentManager();
		// When the activity does not implement PhotoPickerHost, nothing happens.
		if (getActivity() instanceof PhotoPickerHost) {
			PhotoPickerHost picker2 = (PhotoPickerHost) getActivity();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(picker2.getContainerId2(),
					picker2.getPickerCallback());
			// The preview fragment receives the chosen photos, starting at index 0, before the
			// transaction is committed.
			picker2.getPickerCallback().setPhotos(photoView.getChoicePhotoList(),
					0);
			transaction.commit();
		}
	}
	private VisibilityListener bottomListener;
	public void setBottomListener(VisibilityListener listener){
		bottomListener=listener;
	}
	private void initViews(View view) {
		photoView = (PhotoChioceView) view.findViewById(R.id.photo_list_view);
		photoView.setMaxSelectNum(maxSelectNum);
		photoView.getTitleCancelTV().setVisibility(View.VISIBLE);
		photoView.getTitleCancelTV().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel closes the whole activity, not just this fragment.
						getActivity().finish();
					}
				});
		// The preview button starts hidden and disabled; updatePreviewButton later enables it once
		// photos are chosen.
		photoView.getPreView().setVisibility(View.GONE);
		photoView.getPreView().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						commitSelection();
					}
				});
		photoView.getPreView().setClickable(false);
		photoView.getPreView().setTextColor(
				getResources().getColor(
						R.color.photo_choice_btn_unclick_text_color));
	}

	private void refreshSelection(){
		// photoList is non-null only after updatePhotoList has run, and only then is the view
		// reloaded from its own folder list; the button state always follows the number of chosen
		// photos.
		if(photoList!=null){
			List<PhotoItem> list = photoView.getFolderPhotoList();
			photoView.setPhotos(list, false);
		}
		updatePreviewButton(photoView.getChoicePhotoList().size());
	}

	private void bindListeners() {
		photoView
		.setIPhotoBottomViewShowHide(new VisibilityListener() {

			@Override
			public void onShown() {
				// Forwarded only when a listener was set through setBottomListener.
				if(bottomListener!=null)
					bottomListener.onShown();
			}

			@Override
			public void onHidden() {
				if(bottomListener!=null)
					bottomListener.onHidden();
			}

			@Override
			public void onReset() {
				getActivity().finish();
			}
		});
		photoView
		.setIPhotoChiceDataChangeListener(new FragmentCallback() {

			@Override
			public void onSubmit() {
				// Resets the host's index to 0 and posts the refresh message, so the grid and
				// button update after the current callback returns.
				if (getPickerHost() != null
						&& getPickerHost().getIndexListener() != null)
					getPickerHost().getIndexListener().onIndexChanged(0);
				handler.sendEmptyMessage(1);

			}

			@Override
			public void onItemChecked(List<PhotoItem> paramList,
					PhotoItem paramPhotoItem, int position, boolean selected) {
				// Same swap as commitSelection, but it passes the full folder list and the tapped
				// position, so the preview opens at the tapped photo.
				if (fragmentManager == null)
					fragmentManager = getActivity().getSupportFragmentManager();
				if (getActivity() instanceof PhotoPickerHost) {
					PhotoPickerHost picker2 = (PhotoPickerHost) getActivity();
					FragmentTransaction transaction = fragmentManager
							.beginTransaction();
					transaction.replace(picker2.getContainerId2(),
							picker2.getPickerCallback());
					picker2.getPickerCallback().setPhotos(photoView.getFolderPhotoList(),
							position);
					transaction.commit();
				}

			}

			@Override
			public void onScrolled(int position) {
				// The scroll position goes to the host's index listener and also into
				// updatePreviewButton, so position 0 greys the preview button and any other
				// position enables it.
				if (getPickerHost() != null
						&& getPickerHost().getIndexListener() != null)
					getPickerHost().getIndexListener().onIndexChanged(position);

				updatePreviewButton(position);
			}

			@Override
			public void onClear() {
				getActivity().finish();
			}

			@Override
			public void onMaxChanged(int maxNum) {
				// With a hint such as "At most %d" and a maximum of 10, the toast reads "At most
				// 10"; the maximum comes from the view's static getter.
				String str=String.format(TextUtils.isEmpty(maxSelectHint)?getActivity().getResources().getString(
						R.string.IDS_PHOTO_102):maxSelectHint, PhotoChioceView
						.getMaxSelectNum());
				ToastUtil.show(getActivity(),str);
			}

			@Override
			public void onPositionChanged(int position) {
			}
		});
		// Reports index 0 once when the listeners are first bound.
		if (getPickerHost() != null && getPickerHost().getIndexListener() != null) {
			getPickerHost().getIndexListener().onIndexChanged(0);
		}
	}
	public List<PhotoItem> getChoicePhotos(){
		return photoView.getChoicePhotoList();
	}

	public PhotoPickerHost getPickerHost() {
		// Cached after the first successful cast; stays null while the activity is not a
		// PhotoPickerHost.
		if (host == null && getActivity() instanceof PhotoPickerHost)
			host = (PhotoPickerHost) getActivity();
		return host;
	}

	/**
	 * 合并外界两个列表的选择情况
	 * 
	 * @param oldList
	 * @param newList
	 * @return
	 */
	private List<PhotoItem> mergeSelection(List<PhotoItem> oldList,
			List<PhotoItem> newList) {
		// A null or empty old list yields a fresh empty list, whatever newList holds.
		if (oldList == null || oldList.size() == 0)
			return new ArrayList<PhotoItem>();
		int newListSize = newList.size();
		// retVal is oldList itself, so each replacement modifies the caller's list in place.
		List<PhotoItem> retVal = oldList;
		for (int i = 0; i < newListSize; i++) {
			PhotoItem item = newList.get(i);
			// indexOf relies on PhotoItem.equals. With old [A(p1), B(p2)] and new [A, C(p2)],
			// where C is not equal to B, C replaces B at index 1, giving [A, C]. New items whose
			// path is absent are dropped.
			int oldIndex = retVal.indexOf(item);
			if (oldIndex < 0) {
				retVal = replacePhotoByName(retVal, item);
			}
		}

		return retVal;
	}

	/**
	 * 通过路径是否相同，替换列表中的项
	 * 
	 * @param list
	 * @param replacePhoto
	 * @return
	 */
	private List<PhotoItem> replacePhotoByName(List<PhotoItem> list,
			PhotoItem replacePhoto) {
		// Only the first entry with the same path is replaced before returning; a null path on the
		// replacement, or no match, leaves the list unchanged.
		if (list == null || list.size() == 0)
			return list;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			String path = replacePhoto.getPath();
			if (path == null)
				return list;
			if (path.equals(list.get(i).getPath())) {
				list.set(i, replacePhoto);
				return list;
			}
		}
		return list;
	}
}
