/*
 * An OrgEntry whose only own behaviour is setting rank to 5 in its constructor.
 */
package com.ixrarel.mobile.android.model;

public class ImImageMessage extends OrgEntry {
	public ImImageMessage() {
		this.rank = 5;
	}

}
