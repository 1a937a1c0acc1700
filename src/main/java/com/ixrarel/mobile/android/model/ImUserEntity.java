/*
 * An ImEntity for users, whose constructor sets category 2; it adds title, width, height and a
 * rule tag.
 */
package com.ixrarel.mobile.android.model;

public class ImUserEntity extends ImEntity {
	public String title = null;
	public int width = 0;
	public int height = 0;

	public ImUserEntity() {
		category = 2;
	}

    public int ruleTag;
}
