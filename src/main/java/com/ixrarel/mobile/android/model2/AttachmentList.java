/*
 * Wraps a list of Attachment records; the list stays null until a caller assigns one.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

import java.util.ArrayList;

public class AttachmentList extends DeepCopyable {

	public AttachmentList() {
	}

	public ArrayList<Attachment> attachments = null;
}
