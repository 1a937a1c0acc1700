package com.ixrarel.mobile.android.ui.im.model;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWAtoEditText;

import java.util.List;

/**
 * Holds an unsent chat draft: its text, mention spans, and modified and pending flags.
 */
public class DraftInfo {

    public boolean modified = false;

    public boolean pending = false;

    public String text = null;

    public List<JVIEWAtoEditText.MentionData> mentions;
    /** The text holds face codes (shown as faces when the draft is restored). */
    public boolean hasFaces;
    /** A voice draft: text is the recorded file's path. */
    public boolean isVoice;

    public DraftInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
