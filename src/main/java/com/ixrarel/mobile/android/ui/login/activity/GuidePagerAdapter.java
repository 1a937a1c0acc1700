/*
 * Pager adapter over a fixed list of prebuilt views. instantiateItem adds the view at a position
 * and returns the view itself as the page key, which is why isViewFromObject compares by identity.
 * getCount follows the list's live size, so changes to the list need the usual
 * notifyDataSetChanged.
 */
package com.ixrarel.mobile.android.ui.login.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.dalderel.nuwa.Hack;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

  private List<View> views;

  public GuidePagerAdapter(List<View> views) {
    this.views = views;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override public int getCount() {
    return views.size();
  }

  @Override public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView(views.get(position));
  }

  @Override public Object instantiateItem(ViewGroup container, int position) {
    View view = views.get(position);
    container.addView(view);
    return view;
  }
}
