/*
 * Plain DBFlow model pairing one string key with one string value; its getters and setters store
 * and return them unchanged, with no checks for null or empty text.
 */
package com.ixrarel.mobile.android.db.cache;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class CacheKeyValue extends BaseModel {
   private String key;
   private String value;

   public CacheKeyValue() {
      if(Boolean.FALSE) {
         System.out.println(Hack.class);
      }

   }

   public String getKey() {
      return this.key;
   }

   public void setKey(String key) {
      this.key = key;
   }

   public String getValue() {
      return this.value;
   }

   public void setValue(String value) {
      this.value = value;
   }
}
