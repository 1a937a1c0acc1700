package com.ixrarel.attendance2;

import cn.dalderel.nuwa.Hack;

/**
 * Mutable holder for one int state, starting at 0.
 */
public class ReportState
{
  public int value = 0;

  public ReportState()
  {
    // Never executed; only keeps a reference to Hack.
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }
}
