/*
 * Holds one account row: a member ID, short ID, name, phone number, email, sex code and avatar
 * file path, read and written through plain getters and setters. AccountTable maps each field to a
 * column of `MS_Account`. It fills instances from a cursor through the setters and binds them into
 * statements through the getters, with imId serving as the table's primary key.
 */
package com.ixrarel.mobile.android.db.account;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class Account extends BaseModel {

  /**
   * Primary key of `MS_Account`, declared NOT NULL there; AccountTable binds it as the WHERE value
   * for update and delete and compares it for existence checks.
   */
  private String imId;         // 成员ID
  private String shortId;      // 短ID
  private String userName;     // 用户姓名
  private String mobile;       // 用户手机号码
  private String email;        // 电子邮箱
  /**
   * Stored in an INTEGER column; when AccountTable loads a row whose Sex is NULL or absent, this
   * becomes the cursor's default 0.
   */
  private int sex;             // 性别
  private String photoPath;    // 头像文件路径

  public Account() {
    // 永不执行，仅引用 Hack 类
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public String getImId() {
    return imId;
  }

  public void setImId(String imId) {
    this.imId = imId;
  }

  public String getShortId() {
    return shortId;
  }

  public void setShortId(String shortId) {
    this.shortId = shortId;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public int getSex() {
    return sex;
  }

  public void setSex(int sex) {
    this.sex = sex;
  }

  public String getPhotoPath() {
    return photoPath;
  }

  public void setPhotoPath(String photoPath) {
    this.photoPath = photoPath;
  }

  /**
   * String fields print in quotes and sex without them; a null field prints as the text null, for
   * example imId='null'.
   */
  @Override public String toString() {
    return "Account{"
        + "imId='"
        + imId
        + '\''
        + ", shortId='"
        + shortId
        + '\''
        + ", userName='"
        + userName
        + '\''
        + ", mobile='"
        + mobile
        + '\''
        + ", email='"
        + email
        + '\''
        + ", sex="
        + sex
        + ", photoPath='"
        + photoPath
        + '\''
        + '}';
  }
}
