/*
 * Adds a list of IndustryBranch children to the name and code from BaseModle.
 */
package com.ixrarel.mobile.android.pubdata.config.commonbean;

import com.ixrarel.mobile.android.pubdata.config.IndustryBranch;

import java.util.ArrayList;

/**
 *	@ClassName:		IndustryGroup.java
 *  <p>
 *	@Description:	行业大分支组合model
 */
public class IndustryGroup extends BaseModle{
	/**
	 * Null until assigned, which is distinct from an empty list.
	 */
	public ArrayList<IndustryBranch> childIndustry = null;
}
