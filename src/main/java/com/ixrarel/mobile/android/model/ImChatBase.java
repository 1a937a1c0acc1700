package com.ixrarel.mobile.android.model;

import java.util.List;

/**
 * Base for chat items; the constructor sets kind to 2 and state to 0.
 */
public class ImChatBase extends ChatMessageBase {
	public String title = null;
	public boolean pinned = false;
	public FileInfo handler = null;
	public DetailFields listener = null;
	public int count = 0;
	public List<ImRecord> records;
	public GeoLocation location;

	public ImChatBase() {
		this.kind = 2;
		this.state = 0;
	}
}
