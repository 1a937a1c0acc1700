/*
 * Serializable set of chooser options that travels inside an Intent as the keyExtentConfig extra;
 * ChooseIntentBuilder fills it and the chooser reads it back. Each option is a plain field with a
 * getter and a setter and no validation.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.support;

import java.io.Serializable;

public class ChooseConfig implements Serializable {
  private boolean    showGroup;
  private boolean    showColleague;
  private boolean    showOrg;
  private boolean    showSelected;
  private boolean    multiChoice;
  private int        maxCount;
  private int  pageSize;

  /**
   * Defaults: group, colleague, org and selected sections all shown, single choice, maxCount -1
   * and page size 8; the builder starts from these as soon as any option is set.
   */
  public ChooseConfig() {
    showGroup = true;
    showColleague = true;
    showOrg = true;
    showSelected = true;
    multiChoice = false;
    maxCount = -1;
    pageSize = 8;
  }

  public boolean getShowGroup() {
    return showGroup;
  }

  public void setShowGroup(boolean show) {
    showGroup = show;
  }

  public boolean getShowColleague() {
    return showColleague;
  }

  public void setShowColleague(boolean show) {
    showColleague = show;
  }

  public boolean getShowOrg() {
    return showOrg;
  }

  public void setShowOrg(boolean show) {
    showOrg = show;
  }

  public boolean getShowSelected() {
    return showSelected;
  }

  public void setShowSelected(boolean show) {
    showSelected = show;
  }

  public boolean getMultiChoice() {
    return multiChoice;
  }

  public void setMultiChoice(boolean multi) {
    multiChoice = multi;
  }

  public int getMaxCount() {
    return maxCount;
  }

  public void setMaxCount(int max) {
    maxCount = max;
  }

  public int getPageSize() {
    return pageSize;
  }
  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }
}
