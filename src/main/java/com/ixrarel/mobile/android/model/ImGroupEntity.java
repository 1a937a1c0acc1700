/*
 * An ImEntity for groups, whose constructor sets category 3; it adds url, rank, grade, file path
 * and send type.
 */
package com.ixrarel.mobile.android.model;

public class ImGroupEntity extends ImEntity {
	public String url;
	public short rank = 0;
	public short grade = 0;

	public ImGroupEntity() {
		category = 3;
	}

    public String filePath;
    public int sendType;
}
