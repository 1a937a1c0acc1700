/*
 * String keys for the Intent extras of the user chooser, shared by the code that builds the Intent
 * and the code that reads its extras or results; both sides must use the same field.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.support;

public class ChooseExtraKeys {
  public static String keyFlag = "NEWCHOOSEFLAG";
  public static String keyFilterId = "NEWCHOOSEFILTERID";
  public static String keySelectJid = "NEWCHOOSESELECTJID";
  public static String keyToHere = "NEWCHOOSETOHERE";
  public static String keyFlagId = "NEWCHOOSEFLAGID";
  public static String keyGroupBaseIds = "NEWCHOOSEGROUPBASEIDS";
  public static String keyMode = "NEWCHOOSEMODE";
  public static String keyExtentConfig = "EXTENT_CHOOSE_CONFIG";
  public static String keyTitle = "CHOOSE_USER_TITLE";
  public static String keySearchJidList ="SEARCH_USER_JID_LIST";

  public ChooseExtraKeys() {
  }
}
