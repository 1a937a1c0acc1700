/*
 * A MessageBase entry with no fields of its own; its constructor presets version 10.
 */
package com.ixrarel.mobile.android.model;

public class MemberEntry extends MessageBase {
    public MemberEntry() {
        version = 10;
    }

}
