/*
 * Result holder for an account control response: a code, a DNS map, URLs, account and sub-account
 * data, and an upgrade marker. The code is read through getCode and dnsMap is a public field. Both
 * toString methods build a readable dump of every field.
 */
package com.ixrarel.mobile.android.logincheck.model;

import java.util.ArrayList;

public class ControlAccountResultInfo
{
  private int code;
  public android.support.v4.util.ArrayMap<String, String> dnsMap;
  
  public int getCode()
  {
    return this.code;
  }
  
  private String mgwUrl;
  private ControlAccountResultInfo.AccountInfo account;
  private ArrayList<Object> subAccountList;
  private String info;
  private String downloadUrl;
  private String productLink;
  private String winMustUpgrade;
  
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    
    buffer.append("ControlAccountResultInfo{code=").append(this.code);
    buffer.append(", dnsMap=").append(this.dnsMap);
    // String fields are wrapped in single quotes, so a null shows as 'null'.
    buffer.append(", mgwUrl='").append(this.mgwUrl).append('\'');
    buffer.append(", account=").append(this.account);
    buffer.append(", subAccountList=").append(this.subAccountList);
    buffer.append(", info='").append(this.info).append('\'');
    buffer.append(", downloadUrl='").append(this.downloadUrl).append('\'');
    buffer.append(", productLink='").append(this.productLink).append('\'');
    buffer.append(", winMustUpgrade='").append(this.winMustUpgrade).append('\'');
    buffer.append('}');
    return buffer.toString();
  }
  
  public static class AccountInfo {
    private String imId;
    private String accountId;
    private String jinCode;
    
    public String toString() {
      StringBuffer buffer = new StringBuffer();
      // Prints accountId under the key id, then imId and jinCode, each quoted.
      buffer.append("AccountInfo{").append("id='").append(this.accountId).append('\'');
      buffer.append(", imId='").append(this.imId).append('\'');
      buffer.append(", jinCode='").append(this.jinCode).append('\'');
      buffer.append('}');
      return buffer.toString();
    }
  }
}
