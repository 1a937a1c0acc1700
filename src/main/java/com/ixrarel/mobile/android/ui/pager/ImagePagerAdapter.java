/*
 * Pages a list of drawables for a ViewPager, one ImageView per page, and reports taps through an
 * OnItemClickListener. setImages replaces the list and triggers a refresh. Because getItemPosition
 * returns POSITION_NONE, every existing page is rebuilt on each refresh. saveState returns null,
 * so no page state is kept.
 */
package com.ixrarel.mobile.android.ui.pager;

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

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ui.pager.listener.OnItemClickListener;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
	
	Context context;
	LayoutInflater inflater = null;
	/**
	 * Holds the very list passed to setImages; null until then, which gives zero pages.
	 */
	ArrayList<Drawable> images;
	
	OnItemClickListener listener;
	
	public ImagePagerAdapter(Context context) {
		this.context = context;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Stores the list and calls notifyDataSetChanged, so the pager reloads its pages from it.
	 */
	public void setImages(ArrayList<Drawable> drawables) {
		this.images = drawables;
		notifyDataSetChanged();
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		ImageView imageView = (ImageView) object;
		((ViewPager) container).removeView(imageView);
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes ViewPager destroy and recreate each one after
		// notifyDataSetChanged, so a new list always shows.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		// Builds one transparent WRAP_CONTENT ImageView per page, showing the drawable at
		// position. position must be below getCount or images.get throws.
		ImageView imageView = new ImageView(context);
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		imageView.setBackgroundColor(Color.TRANSPARENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setImageDrawable(images.get(position));
		imageView.setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// position is captured when the page is built; resId is always 0.
					listener.onItemClick(position, 0);
				}
			}
		});
		((ViewPager) container).addView(imageView, 0);
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable p, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View view) {
	}
}
