/*
 * Plain DBFlow model with three values: a company id, a file name and an int icon.
 * CropIconInfoAdapter stores them in `wapp_entercircle_corpicon`, keyed by companyId, and fills
 * them back through the setters when loading.
 */
package com.ixrarel.mobile.android.db.circle;

import cn.dalderel.nuwa.Hack;

public class CropIconInfo extends com.raizlabs.android.dbflow.structure.BaseModel {
  private String companyId;

  private String ioFileName;
  private int    icon;

  public CropIconInfo() {
    // never runs; only keeps a reference to the hotfix Hack class
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public String getCompanyId() {
    return companyId;
  }

  public void setCompanyId(String companyId) {
    this.companyId = companyId;
  }

  public String getIoFileName() {
    return ioFileName;
  }

  public void setIoFileName(String ioFileName) {
    this.ioFileName = ioFileName;
  }

  public int getIcon() {
    return icon;
  }

  public void setIcon(int icon) {
    this.icon = icon;
  }

  /**
   * Strings are wrapped in single quotes, but a null still prints as 'null'.
   */
  @Override public String toString() {
    return "CropIconInfo{"
        + "companyId='"
        + companyId
        + '\''
        + ", ioFileName='"
        + ioFileName
        + '\''
        + ", icon="
        + icon
        + '}';
  }
}
