package com.ixrarel.mobile.android.model;

import java.util.List;

/**
 * Group chat; the constructor sets kind to 6 and state to 0.
 */
public class ImGroupChat extends ChatMessageBase {
	public String subject = null;
	public GeoLocation location;
	public List<ImRecord> members;
	public FileInfo callback = null;
	public int size = 0;

	public ImGroupChat() {
		this.kind = 6;
		this.state = 0;
	}
}
