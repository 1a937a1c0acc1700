/*
 * Closure that JUIBaseActivity.onResume passes to the tracker; its state holds the activity and
 * the join point, and run passes both to dispatchOnResume and returns null.
 */
package com.ixrarel.android.uiframwork;

import cn.dalderel.nuwa.Hack;

public class OnResumeClosure extends org.aspectj.runtime.internal.AroundClosure {
  public OnResumeClosure(Object[] args) {
    super(args);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    JUIBaseActivity.dispatchOnResume((JUIBaseActivity) state[0], (org.aspectj.lang.JoinPoint) state[1]);
    return null;
  }
}
