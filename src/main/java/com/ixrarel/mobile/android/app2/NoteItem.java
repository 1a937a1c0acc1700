package com.ixrarel.mobile.android.app2;

import com.ixrarel.mobile.android.model.MessageBase;

/**
 * A row that the web container's contact bridge (CampoDataBridge) hands to its pages: a department
 * (kind 1) or a title (kind 2) with its id, name and pinyin, or a phone contact with its name and
 * number.
 */
public class NoteItem extends MessageBase {
}
