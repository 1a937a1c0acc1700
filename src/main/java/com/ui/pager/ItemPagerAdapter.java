/*
 * Shows one record per ViewPager page, building each page view through the creator that
 * ViewFactory picks for that record. The creator is kept both in holders and as the page view's
 * tag, so destroyItem can release it and drop it from the list. clear releases every creator still
 * live and empties the item list.
 */
package com.ui.pager;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.ixrarel.mobile.android.management.model.BaseRecord;
import com.ui.adapter.ViewFactory;

import java.util.ArrayList;

public class ItemPagerAdapter extends PagerAdapter {
    /**
     * Separate list filled from the caller's list, so later adds or removes there do not change
     * the adapter.
     */
    ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Creators of pages currently instantiated; instantiateItem adds them, and destroyItem or
     * clear removes them.
     */
    ArrayList<ViewFactory.ViewCreator> holders = new ArrayList<ViewFactory.ViewCreator>();
    LayoutInflater inflater = null;
    Context context;
	public ItemPagerAdapter(Context context, ArrayList<Object> items) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.items.addAll(items);
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		View v = (View) object;
		ViewFactory.ViewCreator holder = (ViewFactory.ViewCreator)v.getTag();
		holder.release();
		holders.remove(holder);
		((ViewPager)container).removeView(v);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public int getItemPosition(Object object) {  
        // POSITION_NONE makes the pager rebuild all pages on notifyDataSetChanged, for example
        // after clear.
        return POSITION_NONE;  
    }  

	public Object getItem(int index){
		return items.get(index);
	}
	@Override
	public Object instantiateItem(View container, int position) {
		// Every item must be a BaseRecord, or this cast throws ClassCastException.
		BaseRecord item = (BaseRecord) items.get(position);
		ViewFactory.ViewCreator holder = ViewFactory.createViewCreator(item);
		holders.add(holder);
		View view = holder.createView(context,inflater,item);
		view.setTag(holder);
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
	
	/**
	 * After clear getCount returns 0 and no creator is left holding page resources.
	 */
	public void clear(){
		if(holders!=null){
			for(ViewFactory.ViewCreator holder : holders){
				holder.release();
			}
			holders.clear();
		}
		items.clear();
	}

}
