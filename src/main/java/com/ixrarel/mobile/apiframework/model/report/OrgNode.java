package com.ixrarel.mobile.apiframework.model.report;

import cn.dalderel.nuwa.Hack;
import com.c.a.a.c_2;

import java.util.List;

/**
 * Recursive tree node; children may be null for leaves, and isParent is read separately.
 */
public class OrgNode {
  @c_2(a = "children")
  private List<OrgNode> children;

  @c_2(a = "id")
  private int id;

  /**
   * The key is camelCase isParent, matching the field name exactly.
   */
  @c_2(a = "isParent")
  private boolean isParent;

  @c_2(a = "name")
  private String name;

  @c_2(a = "nec")
  private int nec;

  @c_2(a = "type")
  private int type;

  @c_2(a = "userStatus")
  private int userStatus;

  public OrgNode() {
    // never true; only keeps a reference to Hack
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public boolean isParent() {
    return this.isParent;
  }

  public int getId() {
    return this.id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return this.name;
  }

  public int getType() {
    return this.type;
  }

  public List<OrgNode> getChildren() {
    return this.children;
  }

  public int getUserStatus() {
    return this.userStatus;
  }
}
