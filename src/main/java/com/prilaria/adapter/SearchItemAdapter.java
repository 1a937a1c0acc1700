/*
 * Binds the search header row, whose layout holds a search box, a clickable item area, an upload
 * button and an empty-state panel. Its state comes from the setters: keyword and parentFolderId
 * steer the upload button, and the flag, type and folder from setEmptyState steer the empty panel,
 * so they must be set before the row is bound. Taps on the item area, the upload button and the
 * empty panel go to the click, select and action listeners inherited from AdapterListeners, each
 * with the position passed to bindView.
 */
package com.prilaria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilaria.R;
import com.prilaria.transfer.FileFlagChecker;
import com.ixrarel.c.a.config.FolderQuery;
import com.ixrarel.mobile.android.util.DisplayUtil;

public class SearchItemAdapter extends AdapterListeners {

	private String keyword;
	private String parentFolderId;

	private LinearLayout emptyLayout = null;
	boolean enabled = false;

	private boolean showEmpty;
	private short emptyType;
	private FolderQuery folderInfo;

	/**
	 * showEmpty false and emptyType -1 keep the empty panel hidden until setEmptyState is called.
	 */
	public SearchItemAdapter(Context context) {
		super(context);
		this.showEmpty = false;
		this.emptyType = -1;
	}
	
	/**
	 * Set only by setPosition. bindView's parameter of the same name shadows it, so the click
	 * handlers report the parameter.
	 */
	private int position;
	View rootView;

	private SearchViewHolder holder;

	public View bindView(final int position, View convertView, ViewGroup parent, Object item, Object arg, boolean enabled, boolean hidden) {
		if (convertView == null) {
			holder = new SearchViewHolder();

			convertView = inflater.inflate(R.layout.eb_pan_chooselistsearch, null);
			holder.uploadButton = (Button) convertView.findViewById(R.id.btn_search_upload);

			if ("CO_SEARCH".equals(item)) {
				holder.uploadButton.setVisibility(View.GONE);
			} else if ("CO_FILE_SEARCH".equals(item)) {
				holder.uploadButton.setVisibility(View.VISIBLE);
			}

			holder.searchBox = (RelativeLayout) convertView.findViewById(R.id.rl_pan_search);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.eb_search_item_ll);
			holder.emptyLayout = (RelativeLayout) convertView.findViewById(R.id.rl_docupan_nopan);
			holder.emptyIcon = (ImageView) convertView.findViewById(R.id.iv_eb_docu_empty);
			holder.emptyTextFirst = (TextView) convertView.findViewById(R.id.tv_docu_empty_first);
			holder.emptyTextSecond = (TextView) convertView.findViewById(R.id.tv_docu_empty_second);

			convertView.setTag(holder);
		} else {
			holder = (SearchViewHolder) convertView.getTag();
		}

		// Converts 400 dp to pixels for the current screen and applies it on every bind.
		holder.emptyLayout.setMinimumHeight(DisplayUtil.dpToPx(context, 400.0F));

		// An item that matches neither string leaves the upload button as the reused view had it.
		if ("CO_SEARCH".equals(item)) {
			holder.uploadButton.setVisibility(View.GONE);
		} else if ("CO_FILE_SEARCH".equals(item)) {
			if ("r".equals(keyword) || keyword == null) {
				holder.uploadButton.setVisibility(View.GONE);
			} else {
				holder.uploadButton.setVisibility(View.VISIBLE);
			}
			
			// For CO_FILE_SEARCH rows, the button's final state follows
			// FileFlagChecker.matchesGroupC(parentFolderId).
			if (FileFlagChecker.matchesGroupC(parentFolderId)) {
				holder.uploadButton.setVisibility(View.VISIBLE);
			} else {
				holder.uploadButton.setVisibility(View.GONE);
			}
		}
		
		// The click handlers report the view bound in this call; rootView keeps the last bound view.
		rootView = convertView;
		final View boundView = convertView;
		
		// New listeners are set on every bind so that a recycled view reports its current position
		// and view.
		holder.itemLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null)
					clickListener.onClick(position, boundView);
			}
		});
		
		holder.uploadButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectListener != null)
					selectListener.onSelect(position, boundView);
			}
		});
		
		holder.emptyLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// emptyType and folderInfo are read from the fields at tap time, so a
				// setEmptyState call after binding changes what this reports.
				if (actionListener != null)
					actionListener.onAction(position, emptyType, folderInfo);
			}
		});


		if (showEmpty) {
			holder.emptyLayout.setVisibility(View.VISIBLE);
			// Type 0 sets one fixed icon and message and hides the second line, and type 1 depends
			// on folderInfo.type. Any other type shows the panel with whatever icon and text it
			// held before.
			switch (emptyType) {
			case 0:
				holder.emptyIcon.setBackgroundResource(R.drawable.ico_list_invisible);
				holder.emptyTextFirst.setText(context.getResources().getString(R.string.IDS_COMPAN_PAN_00033));
				holder.emptyTextSecond.setVisibility(View.GONE);
				break;
			case 1:
				// folderInfo must not be null for type 1. A type other than cabinet or folder
				// leaves the icon and texts unchanged, and calling equals on the literals also
				// accepts a null type.
				if ("cabinet".equals(folderInfo.type)) {

					holder.emptyIcon.setBackgroundResource(R.drawable.ico_list_not);
					holder.emptyTextFirst.setText(context.getResources().getString(R.string.IDS_COMPAN_PAN_00029));
					holder.emptyTextSecond.setText(context.getResources().getString(R.string.IDS_COMPAN_PAN_00030));
					holder.emptyTextSecond.setVisibility(View.VISIBLE);
				} else if ("folder".equals(folderInfo.type)) {
					holder.emptyIcon.setBackgroundResource(R.drawable.ico_list_empty);
					holder.emptyTextFirst.setText(context.getResources().getString(R.string.IDS_COMPAN_PAN_00031));
					holder.emptyTextSecond.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}

		} else {
			holder.emptyLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setParentId(String id) {
		this.parentFolderId = id;
	}

	public void setEmptyState(boolean show, short emptyType, FolderQuery folder) {
		this.showEmpty = show;
		this.emptyType = emptyType;
		this.folderInfo = folder;
	}

	public void setPosition(int value) {
		this.position = value;
	}

	private class SearchViewHolder {
		RelativeLayout searchBox;
		RelativeLayout itemLayout;
		Button uploadButton;
		RelativeLayout emptyLayout;
		ImageView emptyIcon;
		TextView emptyTextFirst;
		TextView emptyTextSecond;
	}
}
