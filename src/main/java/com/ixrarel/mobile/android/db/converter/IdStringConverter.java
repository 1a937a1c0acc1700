/*
 * Converts between a Long in a model and a String in the database through DBFlow's TypeConverter.
 * getDBValue formats the number with DateUtils2.formatMillis, and getModelValue reads either a
 * digit string or formatted text back into a Long. The other public methods delegate to these two.
 */
package com.ixrarel.mobile.android.db.converter;

import android.text.TextUtils;

import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.raizlabs.android.dbflow.converter.TypeConverter;

public class IdStringConverter extends TypeConverter<String, Long> {
  @Override
  public String getDBValue(Long aLong) {
    return aLong == null? null : DateUtils2.formatMillis(aLong);
  }

  public String toDbString(Long aLong) {
    return getDBValue(aLong);
  }

  public String toDbValue(Long aLong) {
    return getDBValue(aLong);
  }

  public String toText(Long aLong) {
    return getDBValue(aLong);
  }

  public String fromLong(Long aLong) {
    return getDBValue(aLong);
  }

  public Long toLong(String s) {
    return getModelValue(s);
  }

  @Override
  public Long getModelValue(String s) {
    // Null or empty text becomes 0, not null, so a null written by getDBValue reads back as 0. A
    // digit string such as 1500 is taken as the number itself, and digits too long for a long make
    // Long.valueOf throw.
    if (TextUtils.isEmpty(s)) return 0L;
    if (TextUtils.isDigitsOnly(s)) {
      return Long.valueOf(s);
    } else {
      return Long.valueOf(DateUtils2.parseMillis(s));
    }
  }
}
