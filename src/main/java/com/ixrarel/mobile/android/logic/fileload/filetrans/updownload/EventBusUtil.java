/*
 * Static wrapper around one shared EBEventBus that posts every event with the tag
 * "eimFTEventBusTag"; register, unregister and post silently do nothing while the bus field is
 * null.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans.updownload;

import cn.dalderel.nuwa.Hack;

import control.EBEventBus;

public class EventBusUtil {
    /**
     * Assigned from outside this class; until then every call is skipped.
     */
    public static EBEventBus bus;

    public EventBusUtil() {
        // never runs; only references the hot-patch Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void register(Object subject) {
        if (bus != null)
            bus.register(subject);
    }

    public static void unregister(Object subject) {
        if (bus != null)
            bus.unregister(subject);
    }

    public static void post(Object event) {
        if (bus != null){
            bus.post(event, "eimFTEventBusTag");
        }
    }
}
