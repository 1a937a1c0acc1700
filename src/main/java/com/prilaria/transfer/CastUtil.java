/*
 * Returns obj cast to clazz, or null when obj is null or another type.
 */
package com.prilaria.transfer;

public class CastUtil {
  public static <T> T castTo(Class<T> clazz, Object obj) {
    if (obj == null || !clazz.isInstance(obj)) {
      return null;
    }
    return clazz.cast(obj);
  }
}
