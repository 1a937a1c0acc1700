package com.ixrarel.mobile.android.ui.im.model;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable parameters for an image canvas screen; fields must stay serializable for it to pass
 * through a Bundle.
 */
public class CanvasParams implements Serializable {

    public String title = null;

    public String path = null;

    public String sendPath = null;

    public String label = null;

    public byte flags = 0;

    public boolean enabled = false;

    public String[] files;

    public List<PhotoItem> photos;

    public int maxCount;
    /** What the review screen is opened for: "REVIEW_SEND" (pictures to send) or "REVIEW_CLICK" (a picture of the chat). */
    public String action;
    /** The chat: "SUC" single or "MUC" group, and its target (the contact's or the room's id). */
    public String chatType;
    public String chatGuid;
    /** The reviewed chat picture: its message and the record type it is stored under. */
    public String messageId;
    public int recordType;
    public boolean simpleMode;
    /** The pictures under review (paths of new ones, or the chosen items) and the page shown. */
    public String[] paths;
    public List<PhotoItem> photoList;
    public int currentIndex;

    public CanvasParams() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
