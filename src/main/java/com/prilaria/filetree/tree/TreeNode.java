/*
 * Contract NodeTree relies on: key indexes a node, title names its parent's key, and depth orders
 * building.
 */
package com.prilaria.filetree.tree;

public interface TreeNode<V> {

    String getKey();

    void setParent(V node);

    String getTitle();

    NodeMap<Integer, V> getChildren();

    void setChildren(NodeMap<Integer, V> children);

    int getDepth();

}
