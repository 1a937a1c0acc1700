/*
 * Gson request body that pairs a jid with a new_awoke value. The class has no setters, so both are
 * fixed when it is constructed, and toString renders both.
 */
package com.ixrarel.mobile.apiframework.model.log;

import cn.dalderel.nuwa.Hack;

public class SetReviewAwokeBody {
    private String jid = null;
    @com.google.gson.annotations.SerializedName("new_awoke")
    private int newAwoke = 1;

    public SetReviewAwokeBody(final String jid, final int newAwoke) {
        this.jid = jid;
        // Always replaces the field's initial value of 1, so that default never reaches
        // serialization.
        this.newAwoke = newAwoke;
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "SetReviewAwokeBody{" +
            "jid='" + jid + '\'' +
            ", newAwoke=" + newAwoke +
            '}';
    }
}
