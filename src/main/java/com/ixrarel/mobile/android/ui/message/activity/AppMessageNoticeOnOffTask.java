/*
 * Wraps an AppMessageNoticeOnOff instance and its JoinPoint as an AspectJ AroundClosure; run()
 * ignores its arguments and hands the stored pair to AppMessageNoticeOnOff.onResumeBody, returning
 * null.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AppMessageNoticeOnOffTask
        extends AroundClosure
{
  public AppMessageNoticeOnOffTask(Object[] state)
  {
    super(state);
  }
  
  public Object run(Object[] args)
  {
    AppMessageNoticeOnOff target = (AppMessageNoticeOnOff)this.state[0];
    AppMessageNoticeOnOff.onResumeBody(target, (org.aspectj.lang.JoinPoint) this.state[1]);
    return null;
  }
}
