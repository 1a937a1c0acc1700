/*
 * Supplies intro pages for a ViewPager. The page count is the length of the title array loaded
 * from resources. Each page is a new PageWidget showing the icon for its position, with the final
 * page flagged as last. A page's widget is released when the pager removes it.
 */
package com.ui.pageadapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import cn.dalderel.nuwa.Hack;

import com.ui.widget.PageWidget;
import com.ui.worklog.WorkLogIds;

public class ShowViewAdapter extends PagerAdapter {
    LayoutInflater inflater = null;
    Context context = null;
    String[] titles = null;
    String[] subtitles = null;
    /**
     * Indexed by page position, so the title array must hold no more than these four entries.
     */
    int[] iconIds = { WorkLogIds.Images.PAGE_1, WorkLogIds.Images.PAGE_2, WorkLogIds.Images.PAGE_3, WorkLogIds.Images.PAGE_4 };

    public ShowViewAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.titles = context.getResources().getStringArray(WorkLogIds.Arrays.PAGE_TITLES);
        this.subtitles = context.getResources().getStringArray(WorkLogIds.Arrays.PAGE_SUBTITLES);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        PageWidget pw = (PageWidget) object;
        ((ViewPager) container).removeView(pw);
        pw.release();
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return this.titles.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged recreate every page.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        PageWidget pw = new PageWidget(this.context);
        // Only the final position is flagged as last; with four titles, that is position 3.
        if (position == (this.titles.length - 1)) {
            pw.setImage(iconIds[position]);
            pw.setLastPage(true);
        } else {
            pw.setImage(iconIds[position]);
            pw.setLastPage(false);
        }
        ((ViewPager) container).addView(pw, 0);
        return pw;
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
     * Only drops references. Call it once the pager no longer uses this adapter, since getCount
     * and instantiateItem read titles.
     */
    public final void release() {
        titles = null;
        subtitles = null;
        iconIds = null;
        inflater = null;
        context = null;
    }
}
