/*
 * Callback that receives each event's type, source, two ints and extra object.
 */
package com.ixrarel.mobile.android.event;

public interface ProgressListener{
  
  public void onEvent(
          short event,
          Object source,
          int arg1,
          int arg2,
          Object extra);
  
}
