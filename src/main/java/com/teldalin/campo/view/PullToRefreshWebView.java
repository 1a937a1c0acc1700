/*
 * Wraps the WebView of the hosting CampoActivity in a pull-to-refresh container. A pull can start
 * at the top or bottom edge of the page. A refresh reloads the page and closes the refresh
 * indicator one second later.
 */
package com.teldalin.campo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.ixrarel.android.uiframwork.gridview.PullToRefreshBase;
import com.ixrarel.mobile.android.ac.thread.MainThreadHelper;

/**
 * A WebView specialization of {@link com.ixrarel.android.uiframwork.gridview.PullToRefreshBase} which
 * can be used in your Activities and Fragments.
 */
public class PullToRefreshWebView extends PullToRefreshBase
{

    public PullToRefreshWebView(Context context)
    {
        super(context);

        // refreshListener is already set here, because field initializers run before the
        // constructor body that follows super.
        setOnRefreshListener(refreshListener);
    }

    public PullToRefreshWebView(Context context, int mode)
    {
        super(context, mode);

        setOnRefreshListener(refreshListener);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setOnRefreshListener(refreshListener);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs)
    {
        return createWebView(context, attrs);
    }

    protected WebView createWebView(Context context, AttributeSet attrs)
    {
        // Uses the WebView that the CampoActivity's app view already owns instead of building a
        // new one. Any other context gets null.
        if (context instanceof CampoActivity) {
            return (WebView) ((CampoActivity) context).getAppView().getView();
        }
        return null;
    }

    @Override
    protected boolean isReadyForPullStart()
    {
        // A pull from the start is allowed only while the page is scrolled exactly to the top.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd()
    {
        // Pull from the end is allowed once the scroll reaches scaled content height minus view height,
        // e.g. content 3000, view 1000, scrollY 2000.
        return getRefreshableView().getScrollY() >= (int) Math.floor(((WebView) getRefreshableView()).getContentHeight() * ((WebView) getRefreshableView()).getScale()) - getRefreshableView().getHeight();
    }

    public Bitmap bitmap = null;

    private final OnRefreshListener refreshListener = new OnRefreshListener()
    {

        @Override
        public void onRefresh()
        {
            ((WebView) getRefreshableView()).reload();
            // Completion is timed rather than tied to the reload: the indicator closes after 1000
            // ms whether or not the page has loaded.
            MainThreadHelper.getHandler(true).postDelayed(new Runnable()
            {
                public void run()
                {
                    onRefreshComplete();
                }
            }, 1000L);
        }
    };

}
