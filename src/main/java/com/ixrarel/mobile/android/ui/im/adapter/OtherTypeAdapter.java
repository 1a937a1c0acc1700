/*
 * Renders fixed entries of a contact list, each keyed by a String. The keys MUC, JGGROUP, COMPANY
 * and GROUP show an icon and a name, while CO_NAME and CO_RECENT hide the entry and show a styled
 * header text instead. The header's text size and minimum height are captured when a row is
 * inflated and restored on each bind, so a header's styling never leaks into a reused row. Taps go
 * to the inherited listAdapter and long presses to selectCallback, both with the position and key.
 * onRecycle recycles the four icon bitmaps and releases the last-bound row's views.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.ixrarel.R;

public class OtherTypeAdapter extends ChatItemBase {

	/**
	 * Icons decoded once and shared by every row, one for each entry key.
	 */
	Bitmap mucBitmap = null;
	Bitmap companyBitmap = null;
	Bitmap groupBitmap = null;
	Bitmap jgGroupBitmap = null;
	/**
	 * Holder of the row most recently built or rebound; onRecycle releases only this one.
	 */
	OtherTypeViewHolder holder = null;

	public OtherTypeAdapter(Context activity) {
		super(activity);
		mucBitmap = BitmapHelper.decodeResource(activity, R.drawable.comm_muc,
				1);
		companyBitmap = BitmapHelper.decodeResource(activity,
				R.drawable.comm_company, 1);
		groupBitmap = BitmapHelper.decodeResource(activity,
				R.drawable.comm_group, 1);
		jgGroupBitmap = BitmapHelper.decodeResource(activity,
				R.drawable.comm_jggroup, 1);
		// references the hotfix hack class; never runs
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View buildView(final int position, View convertView,
			ViewGroup parent, Object data, Object data3) {
		if (convertView == null) {
			holder = new OtherTypeViewHolder();
			convertView = inflater.inflate(R.layout.comm_othertype, null);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.comm_othertype_img);
			holder.nameView = (JVIEWTextView) convertView
					.findViewById(R.id.comm_othertype_name_tv);
			holder.companyNameView = (JVIEWTextView) convertView
					.findViewById(R.id.comm_companyname_tv);
			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.comm_othertype_rl);
			holder.headerLayout = convertView
					.findViewById(R.id.comm_companyname_ll);
			// Read from the freshly inflated layout before any key can change them; getTextSize
			// returns pixels.
			holder.defaultTextSize = holder.companyNameView.getTextSize();
			holder.defaultHeaderMinHeight = holder.headerLayout.getMinimumHeight();
			convertView.setTag(holder);
		} else {
			holder = (OtherTypeViewHolder) convertView.getTag();
		}
		// The container's height and visibility are reset because the header keys hide it.
		holder.container.setMinimumHeight(DisplayUtil.dpToPx(appContext, 55));
		holder.container.setVisibility(View.VISIBLE);
		// Black is restored because CO_NAME and CO_RECENT recolour the header text.
		holder.companyNameView.setTextColor(appContext.getResources().getColor(
				com.teldalin.ecircle.R.color.black));
		// Restored in px units because the saved size is in pixels, whereas setTextSize(12) in the
		// CO_RECENT branch uses scaled sp units.
		holder.companyNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				holder.defaultTextSize);
		holder.headerLayout.setMinimumHeight(holder.defaultHeaderMinHeight);
		// data must be a non-null key, since equals is called on it.
		if (data.equals("MUC")) {
			holder.iconView.setImageBitmap(mucBitmap);
			holder.nameView.setText(appContext.getResources().getString(
					R.string.IDS_CHAT_00010));
		} else if (data.equals("JGGROUP")) {
			holder.iconView.setImageBitmap(jgGroupBitmap);
			holder.nameView.setText(appContext.getResources().getString(
					R.string.IDS_JGGROUP_001));
		} else if (data.equals("COMPANY")) {
			holder.iconView.setImageBitmap(companyBitmap);
			holder.nameView.setText(appContext.getResources().getString(
					R.string.IDS_UNORG_00001_1));
		} else if (data.equals("GROUP")) {
			holder.iconView.setImageBitmap(groupBitmap);
			holder.nameView.setText(appContext.getResources().getString(
					R.string.IDS_GROUP_00001));
		} else if (data.equals("CO_NAME")) {
			// CO_NAME hides the entry part and shows only the header text in its own colour, at
			// the default size.
			holder.container.setVisibility(View.GONE);
			holder.companyNameView.setTextColor(appContext.getResources()
					.getColor(R.color.common_co_name));
			holder.companyNameView.setText(appContext.getResources().getString(
					R.string.j_contacts_03));
		} else if (data.equals("CO_RECENT")) {
			// 共享最近
			holder.container.setVisibility(View.GONE);
			holder.companyNameView.setText(appContext.getResources().getString(
					com.prilaria.R.string.IDS_SHARE_0002));
			// Text size and the 27dp header height set here are restored at the start of each
			// bind.
			holder.companyNameView.setTextSize(12);
			holder.companyNameView.setTextColor(appContext.getResources()
					.getColor(R.color.shart_recent_text_color));
			// Same view as holder.headerLayout, found again by id.
			convertView.findViewById(R.id.comm_companyname_ll)
					.setMinimumHeight(DisplayUtil.dpToPx(appContext, 27));
		}
		convertView.setClickable(true);
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public boolean onLongClick(View v) {
				if (selectCallback != null) {
					selectCallback.onItemSelect(position, data);
				}
				// Returning false leaves the long press unconsumed, so the click listener below
				// can still fire when the finger lifts.
				return false;
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				// Forwards the position and the key string itself to the owning list adapter, if
				// one is set.
				if (listAdapter != null) {
					listAdapter.onItemEvent(position, data);
				}
			}
		});
		return convertView;
	}

	@Override
	public void onRecycle() {
		super.onRecycle();
		if (null != mucBitmap) {
			BitmapHelper.recycleBitmapAndDrawable(mucBitmap, (Drawable) null);
		}
		if (null != companyBitmap) {
			BitmapHelper.recycleBitmapAndDrawable(companyBitmap, (Drawable) null);
		}
		if (null != groupBitmap) {
			BitmapHelper.recycleBitmapAndDrawable(groupBitmap, (Drawable) null);
		}
		if (null != jgGroupBitmap) {
			BitmapHelper.recycleBitmapAndDrawable(jgGroupBitmap, (Drawable) null);
		}
		// Only the holder of the row last built or rebound is released: its text views are
		// released, its icon view recycled, its container emptied and its references nulled.
		if (null != holder) {
			if (holder.nameView != null) {
				holder.nameView.release();
				holder.nameView = null;
			}
			if (holder.companyNameView != null) {
				holder.companyNameView.release();
				holder.companyNameView = null;
			}
			BitmapHelper.recycleImageView(holder.iconView);
			holder.iconView = null;
			if (holder.container != null) {
				holder.container.removeAllViews();
				holder.container = null;
			}
			holder = null;
		}
	}

	/**
	 * Views of one row, plus the header defaults captured when the row is inflated.
	 */
	class OtherTypeViewHolder {

		RelativeLayout container;
		View headerLayout;
		float defaultTextSize;
		int defaultHeaderMinHeight;
		ImageView iconView;
		JVIEWTextView nameView;
		JVIEWTextView companyNameView;

		OtherTypeViewHolder() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
}
