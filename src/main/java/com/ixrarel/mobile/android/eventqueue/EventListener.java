/*
 * Receives an event's kind, two objects and two ints through dispatch.
 */
package com.ixrarel.mobile.android.eventqueue;

public abstract interface EventListener
{
  public abstract void dispatch(short paramShort, Object paramObject1, int paramInt1, int paramInt2, Object paramObject2);
}
