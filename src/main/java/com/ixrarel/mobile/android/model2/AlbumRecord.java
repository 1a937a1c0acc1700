package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.config.DeepCopyable;

import java.util.ArrayList;

public final class AlbumRecord extends DeepCopyable {

    /**
     * A photo starts unselected with a null url.
     */
    public static final class Photo extends DeepCopyable {
        public String url = null;

        public boolean selected = false;

        public Photo() {
            // never runs; keeps a reference to Nuwa's Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public String name = null;

    public String cover = null;

    /**
     * photos starts null rather than empty, so callers must check for null before use.
     */
    public ArrayList<Photo> photos = null;

    public AlbumRecord() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String roomId;
}
