/*
 * Backs a photo grid for a location report: setItems replaces the list with the given objects plus
 * a trailing "NULL" string, and getView draws each BitmapEntry's bitmap and draws that sentinel as
 * the camera button. Taps on any cell, including the sentinel, go to the registered
 * OnItemClickListener with the position and the raw item.
 */
package com.ralmetro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralmetro.R;
import com.ralmetro.model.BitmapEntry;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;

import java.util.ArrayList;

public class ReportLocationAdapter extends BaseInflaterAdapter{
	public OnItemClickListener listener = null;
	private ArrayList<Object> items;
	private Drawable cameraIcon = null;

	public ReportLocationAdapter(Context context){
		this.context = context;
		inflater = obtainInflater(context);
		items = new ArrayList<Object>();
		cameraIcon = this.context.getResources().getDrawable(R.drawable.btn_list_camera);
	}

	/**
	 * Always appends the "NULL" sentinel after copying, so the count is at least 1 even for null
	 * or empty input; two bitmaps give a count of 3, with the camera cell at position 2.
	 */
	public void setItems(ArrayList<Object> implObj){
		items.clear();
		if(implObj != null && implObj.size() > 0){
			items.addAll(implObj);
		}
		items.add("NULL");
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	ImageHolder holder = null;
	@Override
	public View getView(final int position, View implObj, ViewGroup parent) {
		final Object item;
		if(implObj == null){
			holder = new ImageHolder();
			implObj = inflater.inflate(R.layout.layout_report_location_gridview_item, null);
			holder.imageView = (ImageView) implObj.findViewById(R.id.iv_gridview_rp_loca);
			implObj.setTag(holder);
		}else {
			holder = (ImageHolder) implObj.getTag();
		}

		item = items.get(position);
		// The sentinel check matches by string value, so any other "NULL" string in the list also
		// renders as the camera icon.
		if("NULL".equals(item)){
			Bitmap bitmap = ((BitmapDrawable) cameraIcon).getBitmap();
			holder.imageView.setTag("");
			holder.imageView.setImageBitmap(bitmap);
		}

		else if(item instanceof BitmapEntry){
			BitmapEntry s = (BitmapEntry) item;

			if(s.bitmap != null){
				holder.imageView.setImageBitmap(s.bitmap);
			}
		}

		else{
			holder.imageView.setImageBitmap(new BitmapDrawable().getBitmap());
		}

		// A new listener is attached on every bind, so a recycled cell reports its current
		// position and item.
		implObj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onItemClick(position,item);
				}
			}
		});

		return implObj;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener{
		public void onItemClick(int position, Object item);
	}

	class ImageHolder {
		ImageView imageView;
	}
}
