/*
 * Shows a fixed list of items in a ViewPager. Each page gets a holder, chosen by the item's class,
 * that builds the page view and is kept in that view's tag. Holders stay in a list while their
 * pages exist, so destroyItem and release can free them. Because getItemPosition returns
 * POSITION_NONE, every notifyDataSetChanged rebuilds all pages.
 */
package com.ui.pageadapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.mgt.model.MgtDetailItem;
import com.ixrarel.mobile.android.mgt.model.MgtGroupItem;
import com.ixrarel.mobile.android.mgt.model.MgtItem;
import com.ixrarel.mobile.android.mgt.model.MgtListItem;
import com.ixrarel.mobile.android.mgt.model.MgtRecordItem;
import com.ui.page.PageItem.PageItemHolder;
import com.ui.holder.ContentPageHolder;
import com.ui.holder.ListPageHolder;

import java.util.ArrayList;

public class ShowContextAdapter extends PagerAdapter {
    ArrayList<Object> items = new ArrayList<Object>();
    ArrayList<PageItemHolder> holders = new ArrayList<PageItemHolder>();

    LayoutInflater inflater = null;
    Context context = null;

    /**
     * Copies the given list, so later changes to the caller's list are not seen by the pager.
     */
    public ShowContextAdapter(Context context, ArrayList<Object> items) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items.addAll(items);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        View view = (View) object;
        PageItemHolder holder = (PageItemHolder) view.getTag();
        holder.release();
        holders.remove(holder);
        ((ViewPager) container).removeView(view);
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
        return POSITION_NONE;
    }

    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Every item must be an MgtItem. Detail items get a content page; list, group and record
        // items get a list page.
        MgtItem mitem = (MgtItem) this.items.get(position);
        PageItemHolder holder = null;
        if (mitem instanceof MgtDetailItem) {
            holder = new ContentPageHolder();
        }
        if (mitem instanceof MgtListItem || mitem instanceof MgtGroupItem || mitem instanceof MgtRecordItem) {
            holder = new ListPageHolder();
        }
        holders.add(holder);
        View view = holder.createView(this.context, this.inflater, mitem);
        // destroyItem reads this tag to find the holder it must release for the view.
        view.setTag(holder);
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == ((View) o);
    }

    @Override
    public void restoreState(Parcelable p, ClassLoader c) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    /**
     * Releases each live holder and drops both lists; no pager may use the adapter after this
     * call.
     */
    public final void release() {
        if (holders != null) {
            for (PageItemHolder holder : holders) {
                holder.release();
            }
            holders.clear();
            holders = null;
        }
        if (items != null) {
            items.clear();
            items = null;
        }
    }
}
