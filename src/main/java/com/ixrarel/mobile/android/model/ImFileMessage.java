package com.ixrarel.mobile.android.model;

/**
 * File message node; the constructor sets rank to 3.
 */
public class ImFileMessage extends TreeNode {
	public ImFileMessage() {
		this.rank = 3;
	}
}
