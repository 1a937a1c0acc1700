/*
 * Static shared slots for the MessageSink MgtManager installs, the network-availability flag, and
 * a bus reference.
 */
package app.event;

import cn.dalderel.nuwa.Hack;

import control.EBEventBus;

public class EventBusHolder {

    public static MessageSink listener;

    public static boolean enabled = false;

    public static EBEventBus bus = null;


    public EventBusHolder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
