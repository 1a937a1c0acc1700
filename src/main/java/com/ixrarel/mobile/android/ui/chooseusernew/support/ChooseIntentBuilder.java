/*
 * Fluent builder for the Intent that starts the user chooser. Flag, filter id, mode and title go
 * straight into the Intent's extras; the section, multi-choice, page-size and count options go
 * into a ChooseConfig created on first use. build attaches that config under keyExtentConfig and
 * returns the builder's one Intent instance.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.support;

import android.content.Context;
import android.content.Intent;

public class ChooseIntentBuilder  {
  private Intent          intent;
  private ChooseConfig    config;

  public  ChooseIntentBuilder() {
    this.intent = new Intent();
  }

  /**
   * Stored as a byte extra, so the receiver must read it with a byte getter.
   */
  public  ChooseIntentBuilder setFlag(byte i) {
    intent.putExtra(ChooseExtraKeys.keyFlag, i);
    return  this;
  }

  public  ChooseIntentBuilder setFilterId(String groupId) {
    intent.putExtra(ChooseExtraKeys.keyFilterId, groupId);
    return  this;
  }

  public  ChooseIntentBuilder setFlagId(String id) {
    intent.putExtra(ChooseExtraKeys.keyFlagId, id);
    return  this;
  }

  /**
   * Marks single selection by putting the int 1 under keyMode; no setter here writes any other
   * mode.
   */
  public  ChooseIntentBuilder setSingleMode() {
    intent.putExtra(ChooseExtraKeys.keyMode, 1);
    return  this;
  }

  /**
   * Sets the explicit component to start; without it the Intent has no target class.
   */
  public  ChooseIntentBuilder setTarget(Context context, Class<?> tClass) {
    intent.setClass(context, tClass);
    return  this;
  }

  public  ChooseIntentBuilder setShowGroup(boolean showGroup) {
    if (config == null) {
      config = new ChooseConfig();
    }
    config.setShowGroup(showGroup);
    return  this;
  }

  public  ChooseIntentBuilder setShowColleague(boolean showColleague) {
    if (config == null) {
      config = new ChooseConfig();
    }
    config.setShowColleague(showColleague);
    return  this;
  }

  public  ChooseIntentBuilder setShowOrg(boolean showOrg) {
    if (config == null) {
      config = new ChooseConfig();
    }
    config.setShowOrg(showOrg);
    return  this;
  }

  public  ChooseIntentBuilder setShowSelected(boolean showSelected) {
    if (config == null) {
      config = new ChooseConfig();
    }
    config.setShowSelected(showSelected);
    return  this;
  }

  public  ChooseIntentBuilder setMultiChoice(boolean multiChoice) {
    if(config == null){
      config = new ChooseConfig();
    }
    config.setMultiChoice(multiChoice);
    return  this;
  }

  public  ChooseIntentBuilder setPageSize(int pageSize) {
    if(config == null){
      config = new ChooseConfig();
    }
    config.setPageSize(pageSize);
    return  this;
  }

  public  ChooseIntentBuilder setMaxCount(int maxCount) {
    if(config == null){
      config = new ChooseConfig();
    }
    config.setMaxCount(maxCount);
    return  this;
  }

  public  ChooseIntentBuilder setTitleRes(int res) {
    intent.putExtra(ChooseExtraKeys.keyTitle, res);
    return  this;
  }

  /**
   * A config is attached in every case, the default one if no config setter ran, so readers of
   * keyExtentConfig find a value.
   */
  public Intent build() {
    if(config == null){
      config = new ChooseConfig();
    }
    intent.putExtra(ChooseExtraKeys.keyExtentConfig, config);
    return  intent;
  }
}
