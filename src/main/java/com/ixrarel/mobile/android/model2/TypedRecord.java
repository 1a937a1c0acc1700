package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.config.DeepCopyable;

/**
 * Base for the typed records. title and content start empty rather than null, unlike most fields
 * in its subclasses.
 */
public class TypedRecord extends DeepCopyable {
    public int type = 0;

    public String title = "";

    public String content = "";

    public TypedRecord() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
