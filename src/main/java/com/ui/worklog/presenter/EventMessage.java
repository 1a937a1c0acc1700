/*
 * Mutable holder for one bus event: an int type, two int arguments and two untyped payloads.
 * EventDispatcher fills every field through the setters before posting it. A receiver reads them
 * back through the getters.
 */
package com.ui.worklog.presenter;

import cn.dalderel.nuwa.Hack;

public class EventMessage {
    private Object data = null;
    /**
     * Defaults to -1 so that a message whose type was never set differs from any real type. The
     * arguments default to 0 and the payloads to null.
     */
    private int eventType = -1;
    private int arg1 = 0;
    private int arg2 = 0;
    private Object extra = null;

    public EventMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Object getData() {
        return data;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getArg1() {
        return arg1;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    public int getArg2() {
        return arg2;
    }

    public void setArg2(int arg2) {
        this.arg2 = arg2;
    }

}
