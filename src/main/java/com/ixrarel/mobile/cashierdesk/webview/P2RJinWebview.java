package com.ixrarel.mobile.cashierdesk.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixrarel.android.uiframwork.gridview.PullToRefreshBase;

/**
 * Pull-to-refresh container around a {@link JinWebView}; pulling is disabled.
 */
public class P2RJinWebview extends PullToRefreshBase
{
    
    /** Completes the refresh as soon as it is triggered. */
    private final PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener()
    {
        
        @Override
        public void onRefresh()
        {
            onRefreshComplete();
        }
    };
    
    /** 
     * 
     * @see com.ixrarel.android.uiframwork.gridview.PullToRefreshBase#createRefreshableView(android.content.Context, android.util.AttributeSet)
     */
    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs)
    {
        return createWebView(context, attrs);
    }
    
    /**
     * Creates the web view used as refreshable view.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     * @return the web view
     */
    protected JinWebView createWebView(Context context, AttributeSet attrs)
    {
        return new JinWebView(context, attrs);
    }
    
    /** 
     * 
     * @see com.ixrarel.android.uiframwork.gridview.PullToRefreshBase#isReadyForPullEnd()
     */
    @Override
    protected boolean isReadyForPullEnd()
    {
        return false;
    }
    
    /** 
     * @see com.ixrarel.android.uiframwork.gridview.PullToRefreshBase#isReadyForPullStart()
     */
    @Override
    protected boolean isReadyForPullStart()
    {
        return false;
    }
    
    /**
     * Instantiates a new p2 r jin view.
     * 
     * @param context
     *            the context
     */
    public P2RJinWebview(Context context)
    {
        this(context, null);
    }
    
    /**
     * Instantiates a new p2 r jin view.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public P2RJinWebview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        getHeaderLayout().getHeaderView().setVisibility(View.INVISIBLE);
        setPullToRefreshEnabled(false);
    }
    
    /**
     * Binds the web view to the given fragment.
     * 
     * @param fragment
     *            the fragment
     */
    public void setContentFragment(CashierWebFragment fragment)
    {
    	final JinWebView wv = (JinWebView) this.getRefreshableView();
    	if (wv != null)
    	{
    		wv.bindFragment(fragment);	
    	}
    }
    
}
