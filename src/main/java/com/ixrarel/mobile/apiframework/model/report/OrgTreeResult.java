/*
 * Gson-mapped wrapper whose data key holds the list of top-level OrgNode entries; getData returns
 * that list itself, or null when the JSON lacks data.
 */
package com.ixrarel.mobile.apiframework.model.report;

import cn.dalderel.nuwa.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrgTreeResult {

  @SerializedName("data")
  private List<OrgNode> data;

  public OrgTreeResult() {
    // never true; only keeps a reference to Hack
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public List<OrgNode> getData()
  {
    return this.data;
  }
}
