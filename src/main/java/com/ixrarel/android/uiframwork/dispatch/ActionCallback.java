package com.ixrarel.android.uiframwork.dispatch;

import android.content.Context;

import com.ixrarel.mobile.android.config.link.DeepLinkData;

/**
 * <p>处理点击URI操作的回调</p>
 * 
 */

public interface ActionCallback {
	    
	    /***
	     * 
	     * <p>点击URI后的业务回调</p>
	     * @param parameters 从URI产生的参数模型
	     *
	     */
	    void invoke(DeepLinkData parameters, Context cont);
}
