/*
 * Raw Envelope subclass that can only be built with a label, leaving flags at -1.
 */
package com.ixrarel.mobile.android.envelope;

import cn.dalderel.nuwa.Hack;

public class LabeledEnvelope extends Envelope {

    public LabeledEnvelope(Object body, int id, int index, Object extra, String label) {
        super(body, id, index, extra, label);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
