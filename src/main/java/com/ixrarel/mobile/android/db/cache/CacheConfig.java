/*
 * Plain DBFlow model for one cache_config row, holding an integer id with a text value and a
 * description; CacheConfigTable reads and writes it.
 */
package com.ixrarel.mobile.android.db.cache;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class CacheConfig extends BaseModel {
   /**
    * Kept as a primitive, so it starts at 0 and getConfigId never returns null.
    */
   private int configId;
   private String configValue;
   private String description;

   public CacheConfig() {
      if(Boolean.FALSE) {
         System.out.println(Hack.class);
      }

   }

   public Integer getConfigId() {
      return Integer.valueOf(this.configId);
   }

   public void setConfigId(Integer configId) {
      // The argument is unboxed, so passing null throws NullPointerException.
      this.configId = configId.intValue();
   }

   public String getConfigValue() {
      return this.configValue;
   }

   public void setConfigValue(String configValue) {
      this.configValue = configValue;
   }

   public String getDescription() {
      return this.description;
   }

   public void setDescription(String description) {
      this.description = description;
   }
}
