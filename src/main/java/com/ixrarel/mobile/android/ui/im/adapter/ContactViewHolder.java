/*
 * Binds one contact-list row whose data is a MessageBase. The row shows the item's name and,
 * depending on its concrete type, a badge icon and a company subtitle in parentheses. The
 * constructor looks up the row's views into fields inherited from BaseAdapterHolder and wires the
 * shared click handler. bind then fills those views, passes the icon to ImageLoader, and sizes the
 * name and subtitle so both fit within the adapter's displayMode, which serves as the row width.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ExtendedEntry;
import com.ixrarel.mobile.android.model.FolderEntry;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.ixrarel.R;

public class ContactViewHolder extends BaseAdapterHolder {
	private Context context;
	/**
	 * Row width in pixels, copied from the adapter's displayMode; every text-width budget starts
	 * from it.
	 */
	private int parentWidth;
	/**
	 * Pixel budget for the name. It is recomputed at the start of each bind, so the 20dp badge
	 * deduction never builds up across rebinds.
	 */
	int textWidth = 0;

	public ContactViewHolder(View itemView, ChatItemBase listAdapter) {
		super(itemView, listAdapter);

		context = itemView.getContext();
		parentWidth = listAdapter.displayMode;
		orgLayout = (RelativeLayout) itemView
				.findViewById(R.id.contact_rl);
		iconTypeView = (ImageView) itemView
				.findViewById(R.id.contact_imageview_icon);
		arrowView = (ImageView) itemView
				.findViewById(R.id.contact_imageview_icon_state);
		orgNameView = (TextView) itemView
				.findViewById(R.id.contact_textview_name);
		// 多选项
		checkView = (ImageView) itemView
				.findViewById(R.id.comm_listview_contacts_item);
		// 角标
		badgeView = (ImageView) itemView
				.findViewById(R.id.contact_imageview_flag_icon);
		// 名字后小标题
		titleView = (TextView) itemView
				.findViewById(R.id.contact_textview_company_name);

		// 设置点击事件
		initClickHandler();
		// Subtracts 22dp, 44dp and 26dp, 92dp in all, each converted by DisplayUtil.dpToPx. For
		// example, with parentWidth 1080 and 3px per dp, 1080 - 276 = 804px.
		textWidth = parentWidth
				- DisplayUtil.dpToPx(context, 22)
				- DisplayUtil.dpToPx(context, 20 + 24)
				- DisplayUtil.dpToPx(context, 12 + 12 + 2);
		// references the hotfix hack class; never runs
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void bind(int position, Object data) {
		// Resets the budget to the constructor's value before the badge check further down
		// subtracts from it.
		textWidth = parentWidth
				- DisplayUtil.dpToPx(context, 22)
				- DisplayUtil.dpToPx(context, 20 + 24)
				- DisplayUtil.dpToPx(context, 12 + 12 + 2);
		if (data != null) {

			MessageBase msgEntity = (MessageBase) data;
			// Badge and subtitle start hidden so a reused row never keeps them; only the branches
			// below turn them back on.
			badgeView.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);

			// Each branch shows the name itself; a MessageBase type matching no branch changes
			// neither the name view nor the icon's clickability.
			if (data instanceof ImLocContact) {

				orgNameView.setVisibility(View.VISIBLE);
				orgNameView.setText(msgEntity.name);

				iconTypeView.setClickable(true);
			} else if (data instanceof FolderEntry) {

				orgNameView.setVisibility(View.VISIBLE);
				orgNameView.setText(msgEntity.name);

				iconTypeView.setClickable(true);

				badgeView.setVisibility(View.VISIBLE);
				badgeView.setImageResource(R.drawable.ic_contact_q);
				titleView.setVisibility(View.VISIBLE);
				String companyName = "";
				if (msgEntity.sender != null && msgEntity.sender.companyName != null) {
					companyName = "(" + msgEntity.sender.companyName + ")";
					titleView.setText(companyName);

					// A company name of 30 or more characters keeps only its first 30 characters
					// and ends in "...)", so a 35-character name becomes "(" + 30 characters +
					// "...)". A shorter name is wrapped whole in parentheses.
					if (msgEntity.sender.companyName.length() >= 30) {
						companyName = "(" + msgEntity.sender.companyName.substring(0, 30)
								+ "...)";
						titleView.setText(companyName);
					}
				}
			} else if (data instanceof ExtendedEntry) {
				orgNameView.setVisibility(View.VISIBLE);
				orgNameView.setText(msgEntity.name);

				iconTypeView.setClickable(true);

				badgeView.setVisibility(View.VISIBLE);
				badgeView.setImageResource(R.drawable.ic_contact_y);
			}
		}
		// Runs on every bind, including when data is null, and receives the arrow view as well as
		// the icon view.
		ImageLoader.getInstance().loadIcon(context, iconTypeView, arrowView,
				(MessageBase) data);
		// A visible badge takes 20dp from the name's budget, e.g. 804 - 60 = 744px at 3px per dp.
		if (badgeView.getVisibility() == View.VISIBLE) {
			textWidth = textWidth - DisplayUtil.dpToPx(context, 20);
		}
		orgNameView.setMaxWidth(textWidth);
		if (titleView.getVisibility() == View.VISIBLE) {
			// The subtitle gets whatever the name's full measured text leaves of the budget: a
			// 500px name in a 744px budget leaves 244px.
			int textWidth2 = (int) orgNameView.getPaint().measureText(
					orgNameView.getText().toString());

			int remainingWidth = textWidth - textWidth2;
			titleView.setMaxWidth(remainingWidth);
		}
		// The shared handler is pointed at this row's position and data before being attached, so
		// a tap on the icon reports the item last bound to this row.
		clickHandler.setItem(position, data);
		iconTypeView.setOnClickListener(clickHandler);

		// Minimum height is 12 + 40 = 52dp, converted with the application context.
		orgLayout.setMinimumHeight(DisplayUtil.dpToPx(AppHelper.getContext(),
				12 + 40));
	}

	@Override
	public void recycle() {
		super.recycle();
	}
}
