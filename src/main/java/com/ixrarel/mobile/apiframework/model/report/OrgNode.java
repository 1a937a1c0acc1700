/*
 * Gson-mapped node of a tree: each node has an id, name, type, two int values and a list of child
 * nodes of the same class, so Gson builds the whole tree recursively from nested JSON. Only id has
 * a setter, and nec has no getter. children is null, not empty, when the JSON omits it.
 */
package com.ixrarel.mobile.apiframework.model.report;

import cn.dalderel.nuwa.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrgNode {
  @SerializedName("children")
  private List<OrgNode> children;

  @SerializedName("id")
  private int id;

  @SerializedName("isParent")
  private boolean isParent;

  @SerializedName("name")
  private String name;

  @SerializedName("nec")
  private int nec;

  @SerializedName("type")
  private int type;

  @SerializedName("userStatus")
  private int userStatus;

  public OrgNode() {
    // never true; only keeps a reference to Hack
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  /**
   * Returns the stored isParent flag from the JSON; it is not derived from children.
   */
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
