/*
 * A TreeNode whose constructor sets rank 3, adding counts, load and leaf flags, parent id, sort
 * order and two ImSettings references for company and org.
 */
package com.ixrarel.mobile.android.model;

public class ImFileMessage extends TreeNode {
	public ImFileMessage() {
		this.rank = 3;
	}

    public int activeCount;
    public ImSettings company;
    public String fileInfo;
    public boolean isDefault;
    public boolean isLeaf;
    public boolean loaded;
    public int memberCount;
    public int memberFlag;
    public ImSettings org;
    public String parentId;
    public int sortOrder;
    public String thumbnail;
}
