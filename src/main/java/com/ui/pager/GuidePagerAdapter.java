/*
 * Supplies the guide ViewPager's pages, one PageShowView per title entry, each with a fixed
 * background image, and only the last page shows its button. Pages are built in instantiateItem
 * and released in destroyItem. release drops every reference, after which the adapter can no
 * longer serve pages.
 */
package com.ui.pager;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.ui.widget.PageShowView;
import com.ui.worklog.R;

public class GuidePagerAdapter extends PagerAdapter {

	LayoutInflater inflater = null;
    String titles[] = null;
    String desc[] = null;
    /**
     * Indexed by page position, so the title array may hold at most these four entries, or
     * instantiateItem throws ArrayIndexOutOfBoundsException.
     */
    int images[] = new int[]{R.drawable.show_view_1,R.drawable.show_view_2,R.drawable.show_view_3,R.drawable.show_view_4};
    Context context;
	public GuidePagerAdapter(Context context) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
        titles = context.getResources().getStringArray(R.array.show_view_title);
        desc = context.getResources().getStringArray(R.array.show_view_describe);
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		PageShowView v = (PageShowView) object;
		((ViewPager)container).removeView(v);
		// Releases the page only after removing it from the pager.
		v.release();
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return this.titles.length;
	}
	
	/**
	 * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
	 */
	@Override
	public int getItemPosition(Object object) {  
        return POSITION_NONE;  
    }  

	@Override
	public Object instantiateItem(View container, int position) {
		
		PageShowView view = new PageShowView(context);

		// The last index picks the button page; with four titles only position 3 shows it.
		if(position == titles.length-1){
			view.setImgBackgroundResource(images[position]);
			view.setButtonVisible(true);
		} else {
			view.setImgBackgroundResource(images[position]);
			view.setButtonVisible(false);
		}
		 
		((ViewPager)container).addView(view, 0);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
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
	
	public void release(){
			titles = null;
			desc = null;
			images = null;
			inflater = null;
			context = null;
	}
}
