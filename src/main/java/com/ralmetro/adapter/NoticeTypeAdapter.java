/*
 * Supplies the rows of a notice type list dialog, one per entry of a string array resource, and
 * marks at most one selected row with an icon. The constructor loads the array but leaves the list
 * empty until refresh builds one ResultInfo per entry. A visibility callback decides whether rows
 * get the dialog's item backgrounds.
 */
package com.ralmetro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetro.R;
import com.ralmetro.model.ResultInfo;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.activity.VisibilityListener;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.ArrayList;

public class NoticeTypeAdapter extends BaseInflaterAdapter implements VisibilityListener{

	String[] noticeTypes = null;
	ArrayList<ResultInfo> notices = null;
	/**
	 * -1 means no row is marked, and any index outside the list has the same effect.
	 */
	private int selectedIndex = -1;
	private boolean showDivider = true;

	public NoticeTypeAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = this.obtainInflater(context);
		notices = new ArrayList<ResultInfo>();

		noticeTypes = context.getResources().getStringArray(R.array.atte_notice_type);
	}
	
	public boolean getShowDivider() {
		return showDivider;
	}

	@Override
	public void onVisibilityChanged(boolean visiable) {
		showDivider = visiable;
	}
	
	/**
	 * After release the list is null, so getCount, getView and refresh must not be called again.
	 */
	public void release(){
		if(notices!=null){
			notices.clear();
			notices = null;
		}
		noticeTypes = null;
	}

	/**
	 * Rebuilds from the resource each time, so each code equals its array index; the third entry,
	 * for example, gets code 2.
	 */
	public void refresh(){
		notices.clear();

		noticeTypes = context.getResources().getStringArray(R.array.atte_notice_type);
		for (int i = 0; i < noticeTypes.length; i++)
		{
			ResultInfo info = new ResultInfo();
			info.code = i;
			info.message = noticeTypes[i];
			notices.add(info);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * notifyDataSetChanged redraws the visible rows, so the icon moves to the new index.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.attedialoglistitem, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.dialog_imageView);
			holder.title = (TextView)convertView.findViewById(R.id.dialog_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// Reset first because convertView may be a recycled row that showed the icon for another
		// position.
		holder.icon.setVisibility(View.INVISIBLE);

		if(selectedIndex == position){
			holder.icon.setVisibility(View.VISIBLE);
		}

		ResultInfo info = notices.get(position);
		holder.title.setText(info.message);
		// When dividers are off the background is left alone, so a recycled row keeps whatever
		// background it had before.
		if(getShowDivider()){
			ListDialog.setItemBackground(convertView, this.getCount(), position);
		}
		// Sets a floor of 46 dp in pixels; taller content still makes the row grow.
		convertView.setMinimumHeight(DisplayUtil.dpToPx(context, 46.0F));

		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
	}
}
