/*
 * Supplies a ViewPager with one stretched ImageView per HeaderImage in the list it was given. Each
 * page's image comes from either a drawable resource or a file path, and a tap goes to a
 * HeaderClickListener bound to that item. Each page is added to the container when created and
 * removed when destroyed, and the ImageView itself serves as the page key.
 */
package com.ixrarel.mobile.android.ui.mgt.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrarel.mobile.android.pubdata.header.HeaderImage;

import java.util.ArrayList;

public class HeaderViewPagerAdapter extends PagerAdapter {

	
	private ArrayList<HeaderImage> items;
 	Context context ;

	public HeaderViewPagerAdapter(Context context, ArrayList<HeaderImage> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null or empty list yields zero pages, so the pager asks instantiateItem for no
		// positions.
		return items != null && !items.isEmpty() ? items.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the ImageView itself, so identity comparison is
		// enough.
		return view == object;
	}
	
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		final HeaderImage item = items.get(position);
		// Each page gets its own listener, which holds this adapter and the HeaderImage at that
		// position.
		iv.setOnClickListener(new HeaderClickListener(this, item));
		// source type 2 means a bundled resource, otherwise a local file path
		iv.setImageDrawable(item.sourceType == 2 ? context.getResources().getDrawable(item.resourceId) : Drawable.createFromPath(item.filePath));
		if (iv.getParent() == null) {
			container.addView(iv);
		}
		return iv;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object instanceof View) {
			container.removeView((View)object);
		}
	}
	
	@Override
	public Parcelable saveState() {
		return super.saveState();
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		super.restoreState(state, loader);
	}
	
}
