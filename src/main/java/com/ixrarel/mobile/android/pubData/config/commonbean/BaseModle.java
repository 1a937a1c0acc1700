package com.ixrarel.mobile.android.pubdata.config.commonbean;

/**
 *	@ClassName:		BaseModle.java
 *  <p>
 *	@Description:	基础Model,用以统一结构,其他基础数据结构继承它
 */
public class BaseModle {
	/**
	 * 当前名称
	 */
    public String name = null;
    /**
     * 当前代码
     */
    public String code = null;
}
