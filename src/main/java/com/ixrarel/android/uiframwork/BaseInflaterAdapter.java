/*
 * Abstract list adapter base that keeps a public inflater and context for subclasses and has a
 * helper that gets a LayoutInflater from a context's application context, or null when the context
 * is null.
 */
package com.ixrarel.android.uiframwork;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import cn.dalderel.nuwa.Hack;

public abstract class BaseInflaterAdapter extends BaseAdapter {
  public LayoutInflater inflater = null;
  public Context context = null;

  public BaseInflaterAdapter() {
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public LayoutInflater obtainInflater(Context context) {
    return context != null ? ((LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)) : null;
  }
}
