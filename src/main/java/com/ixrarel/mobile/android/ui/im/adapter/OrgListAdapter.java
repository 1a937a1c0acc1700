/*
 * Renders rows of an organisation list where each item is an OrgInfo of one of three kinds: an
 * ImFileMessage carrying a nesting level, an ImDeptInfo or a CompanyRecord. Every optional view in
 * a row is first hidden. The branch for the item's kind, and for departments and companies its
 * loadStatus, then decides which of the name, count, load prompt, progress bar and folder icon
 * appear. The three icon bitmaps are decoded once in the constructor and shared by all rows until
 * onRecycle. Taps go to the OnOrgClickListener set through setActionCallback, and long presses go
 * to the inherited selectCallback.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.model.ImFileMessage;
import com.ixrarel.mobile.android.model.OrgInfo;
import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.model.ImDeptInfo;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ui.worklog.R;

public class OrgListAdapter extends ChatItemBase {

	private RelativeLayout placeholderLayout;
	/**
	 * Shared by every row. The open and closed icons mark a loaded item according to its enabled
	 * flag, and unselectedBitmap marks an item not yet loaded.
	 */
	Bitmap openBitmap = null;
	Bitmap closedBitmap = null;
	Bitmap unselectedBitmap = null;
	/**
	 * Holder of the row most recently built or rebound; onRecycle tears down only this one.
	 */
	OrgViewHolder holder = null;
	/**
	 * Layout params of the current row's icon container and progress bar, fetched and mutated in
	 * place on each bind.
	 */
	RelativeLayout.LayoutParams contentParams = null;
	RelativeLayout.LayoutParams progressParams = null;
	OnOrgClickListener itemClickListener = null;

	public OrgListAdapter(Context activity) {
		super(activity);
		openBitmap = BitmapHelper.decodeResource(activity, R.drawable.btn_choice_open, 1);
		closedBitmap = BitmapHelper.decodeResource(activity, R.drawable.btn_choice_down, 1);
		unselectedBitmap = BitmapHelper.decodeResource(activity, com.prilaria.R.drawable.ic_un_unclick, 1);
		// references the hotfix hack class; never runs
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public void setActionCallback(OnOrgClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public View buildView(final int position, View convertView, ViewGroup parent, Object data, Object data2) {
		// A new row inflates the layout and looks up its views once, keeping them in the tag for
		// reuse.
		if (convertView == null) {
			holder = new OrgViewHolder();
			convertView = inflater.inflate(com.ixrarel.mobile.android.ixrarel.R.layout.ceimorg_item, null);
			holder.iconContainer = (LinearLayout) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.ceimorg_imageview_ll);
			holder.container = (RelativeLayout) convertView.findViewById(com.prilaria.R.id.ceimorg_rl);
			holder.iconView = (ImageView) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.ceimorg_imageview);
			holder.orgNameView = (JVIEWTextView) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.ceimorg_textview_orgname);
			holder.countView = (JVIEWTextView) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.ceimorg_textview_count);
			holder.unloadNameView = (JVIEWTextView) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.ceimorg_textview_unloadname);
			holder.clickLoadView = (JVIEWTextView) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.ceimorg_textview_clickload);
			holder.progressBar = (ProgressBar) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.ceimorg_pb_load);
			placeholderLayout = new RelativeLayout(appContext);
			convertView.setTag(holder);
		} else {
			holder = (OrgViewHolder) convertView.getTag();
		}
		contentParams = (RelativeLayout.LayoutParams) holder.iconContainer.getLayoutParams();
		progressParams = (RelativeLayout.LayoutParams) holder.progressBar.getLayoutParams();
		// These views start hidden so nothing from the row's previous item shows through; the
		// branches below switch on only what they need.
		holder.unloadNameView.setVisibility(View.GONE);
		holder.clickLoadView.setVisibility(View.GONE);
		holder.orgNameView.setVisibility(View.GONE);
		holder.countView.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.GONE);
		// Null data passes the cast but matches no branch, leaving every optional view hidden.
		OrgInfo info = (OrgInfo) data;
		if (info instanceof ImFileMessage) {
			ImFileMessage treeNode = (ImFileMessage) data;
			holder.iconContainer.setVisibility(View.VISIBLE);
			holder.orgNameView.setText(treeNode.name);
			// The left margin grows by 14dp per level beyond the first: level 1 gets 0 and level 3
			// gets 28dp. Top and bottom margins are 15dp.
			contentParams.setMargins(
					DisplayUtil.dpToPx(appContext, 0) + DisplayUtil.dpToPx(appContext, 14) * (treeNode.level - 1),
					DisplayUtil.dpToPx(appContext, 15), 0, DisplayUtil.dpToPx(appContext, 15));
			// the department's counts, online/total, as the list's pinned header shows them
			holder.countView.setText(treeNode.onlineCount + "/" + treeNode.totalCount);
			// The name gets 70% of the row width after removing 4dp per level and 12dp. With
			// displayMode 1000, 2px per dp and level 2, (1000 - 16 - 24) * 7 / 10 = 672px.
			int maxWidth = (displayMode - DisplayUtil.dpToPx(appContext, 4) * treeNode.level - DisplayUtil.dpToPx(appContext, 12)) * 7 / 10;
			holder.orgNameView.setMaxWidth(maxWidth);
			holder.orgNameView.setVisibility(View.VISIBLE);
			holder.countView.setVisibility(View.VISIBLE);
			if (info.enabled) {
				holder.iconView.setImageBitmap(openBitmap);
			} else {
				holder.iconView.setImageBitmap(closedBitmap);
			}
		} else if (info instanceof ImDeptInfo) {
			// loadStatus 0 and 3 show the not-loaded prompt, 1 shows the loading state and 2 shows
			// the loaded name with counts; any other value switches nothing on.
			switch (info.loadStatus) {
			case 0:
			case 3:
				holder.iconContainer.setVisibility(View.VISIBLE);
				holder.iconView.setImageBitmap(unselectedBitmap);
				contentParams.setMargins(DisplayUtil.dpToPx(appContext, 0), DisplayUtil.dpToPx(appContext, 15), 0,
						DisplayUtil.dpToPx(appContext, 15));
				// INVISIBLE rather than GONE hides the bar but keeps its space in the layout.
				holder.progressBar.setVisibility(View.INVISIBLE);
				progressParams.setMargins(DisplayUtil.dpToPx(appContext, 12), DisplayUtil.dpToPx(appContext, 12), 0,
						DisplayUtil.dpToPx(appContext, 12));
				holder.clickLoadView.setText(appContext.getResources().getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_UNORG_00002));
				holder.clickLoadView.setVisibility(View.VISIBLE);
				holder.orgNameView.setVisibility(View.GONE);
				holder.unloadNameView.setVisibility(View.VISIBLE);
				// In the not-loaded and loading states the name goes in unloadNameView instead of
				// orgNameView.
				holder.unloadNameView.setText(info.name);
				break;
			case 1:
				// The icon is hidden only here; statuses 0, 2 and 3 show it again.
				holder.iconContainer.setVisibility(View.GONE);
				holder.clickLoadView.setText(appContext.getResources().getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_UNORG_00003));
				holder.clickLoadView.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.VISIBLE);
				progressParams.setMargins(DisplayUtil.dpToPx(appContext, 12), DisplayUtil.dpToPx(appContext, 12), 0,
						DisplayUtil.dpToPx(appContext, 12));
				holder.orgNameView.setVisibility(View.GONE);
				holder.unloadNameView.setVisibility(View.VISIBLE);
				holder.unloadNameView.setText(info.name);
				break;
			case 2:
				holder.iconContainer.setVisibility(View.VISIBLE);
				holder.countView.setVisibility(View.VISIBLE);
				holder.orgNameView.setVisibility(View.VISIBLE);
				holder.orgNameView.setText(info.name);
				contentParams.setMargins(DisplayUtil.dpToPx(appContext, 0), DisplayUtil.dpToPx(appContext, 15), 0,
						DisplayUtil.dpToPx(appContext, 15));
				holder.clickLoadView.setVisibility(View.GONE);
				int allCount = info.contactCount;
				int onLineCount = info.onlineContactCount;
				// Online count comes first, so 3 online out of 12 reads "3/12".
				holder.countView.setText(onLineCount + "/" + allCount);
				if (info.enabled) {
					holder.iconView.setImageBitmap(openBitmap);
				} else {
					holder.iconView.setImageBitmap(closedBitmap);
				}
				break;
			}
			// Departments and companies get 70% of the row width with no level indent, e.g. 1080 *
			// 7 / 10 = 756px.
			holder.orgNameView.setMaxWidth(displayMode * 7 / 10);
		} else if (info instanceof CompanyRecord) {
			// Company rows follow the same status cases as departments but show companyName and
			// the company's own counts.
			CompanyRecord le = (CompanyRecord) info;
			switch (info.loadStatus) {
			case 0:
			case 3:
				holder.iconContainer.setVisibility(View.VISIBLE);
				holder.iconView.setImageBitmap(unselectedBitmap);
				contentParams.setMargins(DisplayUtil.dpToPx(appContext, 0), DisplayUtil.dpToPx(appContext, 15), 0,
						DisplayUtil.dpToPx(appContext, 15));
				holder.progressBar.setVisibility(View.INVISIBLE);
				progressParams.setMargins(DisplayUtil.dpToPx(appContext, 12), DisplayUtil.dpToPx(appContext, 12), 0,
						DisplayUtil.dpToPx(appContext, 12));
				holder.clickLoadView.setText(appContext.getResources().getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_UNORG_00002));
				holder.clickLoadView.setVisibility(View.VISIBLE);
				holder.orgNameView.setVisibility(View.GONE);
				holder.unloadNameView.setVisibility(View.VISIBLE);
				holder.unloadNameView.setText(le.companyName);
				break;
			case 1:
				holder.iconContainer.setVisibility(View.GONE);
				holder.clickLoadView.setText(appContext.getResources().getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_UNORG_00003));
				holder.clickLoadView.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.VISIBLE);
				progressParams.setMargins(DisplayUtil.dpToPx(appContext, 12), DisplayUtil.dpToPx(appContext, 12), 0,
						DisplayUtil.dpToPx(appContext, 12));
				holder.orgNameView.setVisibility(View.GONE);
				holder.unloadNameView.setVisibility(View.VISIBLE);
				holder.unloadNameView.setText(le.companyName);
				break;
			case 2:
				holder.countView.setVisibility(View.VISIBLE);
				holder.orgNameView.setVisibility(View.VISIBLE);
				holder.orgNameView.setText(le.companyName);
				holder.iconContainer.setVisibility(View.VISIBLE);
				contentParams.setMargins(DisplayUtil.dpToPx(appContext, 0), DisplayUtil.dpToPx(appContext, 15), 0,
						DisplayUtil.dpToPx(appContext, 15));
				holder.clickLoadView.setVisibility(View.GONE);
				int allCount = le.contactCount;
				int onLineCount = le.onlineContactCount;
				holder.countView.setText(onLineCount + "/" + allCount);
				if (info.enabled) {
					holder.iconView.setImageBitmap(openBitmap);
				} else {
					holder.iconView.setImageBitmap(closedBitmap);
				}
				break;
			}
			holder.orgNameView.setMaxWidth(displayMode * 7 / 10);
		}
		// Setting the params again makes the margins changed above take effect through a new
		// layout request.
		holder.iconContainer.setLayoutParams(contentParams);
		convertView.setClickable(true);
		// Each bind attaches fresh listeners that capture this row's info and position, replacing
		// those of the view's earlier item.
		convertView.setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					// Passes the OrgInfo itself; with no listener set, the tap is ignored.
					itemClickListener.onSelect(info);
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public boolean onLongClick(View v) {
				if (selectCallback != null) {
					selectCallback.onItemSelect(position, info);
				}
				// Returning true consumes the long press, so the tap listener does not also fire
				// on release.
				return true;
			}
		});
		convertView.setMinimumHeight(DisplayUtil.dpToPx(appContext, 43));
		return convertView;
	}

	@Override
	public void onRecycle() {
		super.onRecycle();
		// The three shared bitmaps are handed to BitmapHelper for recycling before the holder is
		// torn down.
		BitmapHelper.recycleBitmapAndDrawable(closedBitmap, (Drawable) null);
		BitmapHelper.recycleBitmapAndDrawable(openBitmap, (Drawable) null);
		BitmapHelper.recycleBitmapAndDrawable(unselectedBitmap, (Drawable) null);
		// Only the holder of the last row built or rebound is torn down here: its icon view is
		// recycled, its text views released, its container emptied and its references nulled.
		if (null != holder) {
			BitmapHelper.recycleImageView(holder.iconView);
			holder.iconView = null;
			if (holder.orgNameView != null) {
				holder.orgNameView.release();
				holder.orgNameView = null;
			}
			if (holder.countView != null) {
				holder.countView.release();
				holder.countView = null;
			}
			if (holder.unloadNameView != null) {
				holder.unloadNameView.release();
				holder.unloadNameView = null;
			}
			if (holder.clickLoadView != null) {
				holder.clickLoadView.release();
				holder.clickLoadView = null;
			}
			holder.progressBar = null;
			if (holder.container != null) {
				holder.container.removeAllViews();
				holder.container = null;
			}
			holder = null;
		}
	}

	/**
	 * Views of one row, looked up once when the row is inflated.
	 */
	class OrgViewHolder {

		RelativeLayout container;
		ImageView iconView;
		JVIEWTextView orgNameView;
		JVIEWTextView countView;
		JVIEWTextView unloadNameView;
		JVIEWTextView clickLoadView;
		ProgressBar progressBar;
		/**
		 * Wraps the folder icon; its left margin sets the indent.
		 */
		LinearLayout iconContainer;

		OrgViewHolder() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	/**
	 * Callback for a row tap; obj is the row's OrgInfo.
	 */
	public interface OnOrgClickListener {
		public void onSelect(Object obj);
	}

}
