package com.ixrarel.mobile.android.model;

/**
 * Settings; the constructor sets rank to 1 and starts with an empty preference list.
 */
public class ImSettings extends CompanyInfo {
	public ItemList preferences;

	public ImSettings() {
		this.rank = 1;
		this.preferences = new ItemList();
	}
}
