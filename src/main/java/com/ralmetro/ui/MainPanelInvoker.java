/*
 * Wraps a call to AttendanceMainPanelActivity.invokeAroundBody as an AspectJ around-closure, so
 * the advised body can be run later through run.
 */
package com.ralmetro.ui;

import cn.dalderel.nuwa.Hack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainPanelInvoker extends AroundClosure {

    public MainPanelInvoker(Object[] ajc$args) {
        super(ajc$args);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object run(Object[] ajc$args) {
        // The state array must hold the target activity at index 0 and the JoinPoint at index 1.
        // The casts fail on anything else.
        Object[] ajc$state = this.state;
        AttendanceMainPanelActivity.invokeAroundBody((AttendanceMainPanelActivity) ajc$state[0], (JoinPoint) ajc$state[1]);
        return null;
    }
}
