/*
 * Raw Envelope subclass whose body and extra are plain Objects; the no-argument form leaves every
 * field unset and flags at -1.
 */
package com.ixrarel.mobile.android.envelope;

import cn.dalderel.nuwa.Hack;

public class DefaultEnvelope extends Envelope {

    public DefaultEnvelope() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DefaultEnvelope(Object body, int id, int index, Object extra, String label) {
        super(body, id, index, extra, label);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
