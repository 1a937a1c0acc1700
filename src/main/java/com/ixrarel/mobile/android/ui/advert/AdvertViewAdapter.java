/*
 * Feeds a ViewPager one ImageView per Drawable, creating pages in instantiateItem and removing
 * them in destroyItem. Because getItemPosition returns POSITION_NONE, each notifyDataSetChanged
 * makes the pager drop and rebuild every page. Taps go through AdvertClickListener to the listener
 * from setClickListener, reporting the page index. Paging state is neither saved nor restored.
 */
package com.ixrarel.mobile.android.ui.advert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrarel.mobile.android.ui.advert.listener.OnAdvertItemClickListener;

import java.util.ArrayList;

public class AdvertViewAdapter extends PagerAdapter {

	Context context;
	LayoutInflater inflater = null;

	ArrayList<Drawable> drawables;

	OnAdvertItemClickListener clickListener;

	public AdvertViewAdapter(Context context) {
		this.context = context;
	}

	public final void setDrawables(ArrayList<Drawable> drawables) {
		// Keeps the caller's list by reference; later changes to it need notifyDataSetChanged
		// before the pager shows them.
		this.drawables = drawables;
		notifyDataSetChanged();
	}

	public final void setClickListener(OnAdvertItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void destroyItem(View container, int position, Object objectValue) {
		ImageView imageView = (ImageView) objectValue;

		ViewPager pager = (ViewPager) container;
		pager.removeView(imageView);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the pager can be attached before setDrawables.
		return drawables == null ? 0 : drawables.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView imageView = new ImageView(context);

		// A freshly built ImageView has no params yet, so new ones are made; both sizes end up as
		// wrap content.
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		imageView.setBackgroundColor(Color.TRANSPARENT);
		imageView.setLayoutParams(params);

		imageView.setImageDrawable(drawables.get(position));
		// Each page captures its index when created; since every page is rebuilt on data change,
		// the index stays in step with the list.
		imageView.setOnClickListener(new AdvertClickListener(position));

		((ViewPager) container).addView(imageView, 0);
		return imageView;
	}

	class AdvertClickListener implements View.OnClickListener {

		protected int position = -1;

		public AdvertClickListener(int position){
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Taps made before setClickListener are silently dropped.
			if(clickListener != null){
				clickListener.onAdvertViewItemClick(position);
			}
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the ImageView itself, so identity comparison
		// suffices.
		return view == ((View) object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
