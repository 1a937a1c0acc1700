/*
 * A chat history result: a long total next to a list of ChatHistoryItem entries, each holding a
 * kind byte and id, text and time strings.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

import java.util.ArrayList;

public final class ChatHistory extends DeepCopyable {

	public ChatHistory() {
	}

	public long total = 0;

	public static final class ChatHistoryItem extends DeepCopyable {

		public ChatHistoryItem() {
		}

		public byte kind = 0;

		public String id = null;

		public String text = null;

		public String time = null;
	}

	/**
	 * Starts null, so readers must check it before iterating.
	 */
	public ArrayList<ChatHistoryItem> items = null;
}
