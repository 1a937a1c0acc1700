/*
 * Builds a forest of TreeNode values. Every added node is recorded in index by its key and placed
 * either in roots or in the children of the indexed node whose key equals its title. build feeds
 * nodes in rising depth order so parents are indexed before their children look them up. toString
 * prints the forest indented by depth.
 */
package com.prilaria.filetree.tree;

import java.util.ArrayList;
import java.util.List;

public class NodeTree<V> {

    public NodeMap<String, V> roots = new NodeMap<String, V>();

    public NodeMap<String, V> index = new NodeMap<String, V>();
    
    /*** 将节点node加入当前树,node的parent属性必须为title值
     * @param node 新节点
     * @return 加入树中的节点
     */
    @SuppressWarnings("unchecked")
    public TreeNode<V> add(TreeNode<V> node) {
        if (node == null) {
            return null;
        }
        // A title with no indexed match leaves parent null and makes the node a root.
        V parent = index.get(node.getTitle());

        if (parent == null) {
            roots.put(node.getKey(), (V)node);
        } else {
            node.setParent(parent);
            if (((TreeNode<V>)parent).getChildren() == null) {
                ((TreeNode<V>)parent).setChildren(new NodeMap<Integer, V>());
            }
            ((TreeNode)parent).getChildren().put(node.getKey(), node);
        }
        // A later node with the same key replaces the earlier index entry in place, while the
        // earlier node stays in whichever roots or children map held it.
        index.put(node.getKey(), (V)node);
        return node;
    }
    

    /***生成一颗树
     */
    public NodeTree<V> build(List<V> nodes) {
        return attachLevel(this, nodes, null, 0);
    }

    /*** 将depth级的node加入树中并从nodes中移除,再递归处理下一级,直到nodes为空.
     * @param tree 目标树
     * @param nodes 待加入的节点
     * @param attatchedLevel 已加入的节点
     * @param depth 当前级别
     * @return 目标树
     */
    @SuppressWarnings("unchecked")
    private NodeTree<V> attachLevel(NodeTree<V> tree, List<V> nodes, List<TreeNode> attatchedLevel, int depth) {
        if(attatchedLevel == null){
            attatchedLevel = new ArrayList<TreeNode>();
        }
        for (int i = 0; i < nodes.size(); i++) {
            // Each pass attaches the nodes of one depth. For example, depths {0, 2} take three
            // passes, with the depth-1 pass adding nothing, before nodes is empty and the tree is
            // returned.
            if (((TreeNode)nodes.get(i)).getDepth() == depth) {
                tree.add((TreeNode)nodes.get(i));
                attatchedLevel.add((TreeNode)nodes.get(i));
            }
        }
        // attatchedLevel accumulates across passes, and removeAll takes those nodes out of the
        // list passed to build, so the caller's list ends up empty.
        nodes.removeAll(attatchedLevel);
        if (nodes.size() != 0) {
            return attachLevel(tree, nodes, attatchedLevel, depth + 1);
        } else {
            return tree;
        }
    }


    @Override
    public String toString() {
        return appendTo(new StringBuffer(), this.roots).toString();
    }

    @SuppressWarnings("unchecked")
    private StringBuffer appendTo(StringBuffer sf, NodeMap<String, V> nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            TreeNode<V> c = (TreeNode<V>)nodes.valueAt(i);
            
            // One "----" is added per depth level, so a depth-2 node is prefixed "--------".
            for(int j=0;j<c.getDepth();j++){
                sf.append("----");
            }
            sf.append(c.toString());
            sf.append("\n");

            if (c.getChildren() != null && c.getChildren().size() > 0) {
                appendTo(sf, (NodeMap)c.getChildren());
            }
        }
        return sf;
    }


    /**
     * Both maps are emptied before being replaced, so root or index lists fetched earlier through
     * getList end up empty rather than holding stale nodes.
     */
    public void clear() {
        roots.clear();
        index.clear();
        roots = new NodeMap<String, V>();
        index = new NodeMap<String, V>();
    }
}
