package com.ixrarel.mobile.android.pubdata.config;

import com.ixrarel.mobile.android.pubdata.config.commonbean.BaseModle;

/**
 *	@ClassName:		IndustryBranch.java
 *  <p>
 *	@Description:	某行业分支model
 */
public class IndustryBranch extends BaseModle{
}
