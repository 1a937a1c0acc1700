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

    public CanvasParams() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
