/*
 * Reads the length and final name component of a path through java.io.File; a missing file has
 * length 0.
 */
package com.ixrarel.attendance2;

import cn.dalderel.nuwa.Hack;

import java.io.File;

public class FileUtils
{
  public FileUtils()
  {
    // Never executed; only keeps a reference to Hack.
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  public static long getFileSize(String paramString)
  {
    return new File(paramString).length();
  }

  public static String getFileName(String paramString)
  {
    return new File(paramString).getName();
  }
}
