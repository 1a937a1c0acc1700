/*
 * Base for page layouts. Each constructor inflates the subclass's layout resource and adds it as a
 * child that fills this LinearLayout. Subclasses supply the setup steps and a refresh.
 */
package com.ixrarel.android.uiframwork.filebrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class FilePageParentLayout extends LinearLayout {

    Context context;
    protected LayoutInflater inflater;
    ViewGroup contentLayout;

    public FilePageParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // getLayoutResId runs from the superclass constructor, before subclass fields are set, so
        // implementations must return a value that does not depend on their own fields.
        contentLayout = (ViewGroup) inflater.inflate(getLayoutResId(), null);
        Log.i("FilePageParentLayout", "contentLl-----" + contentLayout);
        // Both constructors repeat these steps so the content exists whether the view is built
        // from XML or in code.
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
    
    public FilePageParentLayout(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        contentLayout = (ViewGroup) inflater.inflate(getLayoutResId(), null);
        Log.i("FilePageParentLayout", "contentLl-----" + contentLayout);
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract void initViews();
    protected abstract void initData();
    protected abstract void bindEvents();
    protected abstract int getLayoutResId();
    
    public abstract void refreshData();
}
