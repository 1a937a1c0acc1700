/*
 * Turns the two upload models into nodes for NodeTree. A SyncResponse becomes a depth-0 node of
 * type 0 keyed by its taskId. A TaskInfo becomes a node keyed by fsid whose title holds its
 * taskId, so NodeTree.add attaches it under the node with that key. path supplies the text
 * FolderListAdapter shows, and source keeps the wrapped model for later instanceof checks.
 */
package com.prilaria.filetree.model;

import android.text.TextUtils;

import com.prilaria.filetree.tree.NodeMap;
import com.prilaria.filetree.tree.TreeNode;
import com.ixrarel.upload.model.SyncResponse;
import com.ixrarel.upload.model.TaskInfo;

public class FileNode implements TreeNode<FileNode> {
    public FileNode parent;

    public String key;

    public String title;

    public NodeMap<Integer, FileNode> children;

    public int type;

    Object source;

    int depth;

    boolean checkable;

    String path;

    public FileNode(SyncResponse item) {
        key = item.taskId;
        source = item;
        path = item.chatId;
        depth = 0;
        checkable = true;
        if (item.finishedAt > 0L) {
            checkable = true;
        } else {
            checkable = true;
        }
        type = 0;
        children = new NodeMap<Integer, FileNode>();
    }

    public FileNode(TaskInfo item) {
        key = item.fsid;
        // title is the parent lookup key for NodeTree.add, so a TaskInfo with taskId "t1" hangs
        // under the SyncResponse node keyed "t1" if that node is already indexed.
        title = item.taskId;
        source = item;
        path = item.title;
        String remoteUrl = item.remoteUrl;
        if (!TextUtils.isEmpty(remoteUrl)) {
            // split drops trailing empty strings, so "a/b/c" gives 3 segments and depth 2, "a/b/"
            // gives depth 1, and a null or empty remoteUrl leaves depth at 0.
            String[] urlSegments = remoteUrl.split("/");
            depth = urlSegments.length - 1;
        }
        if (item.retryCount > 0) {
            checkable = true;
        } else {
            checkable = false;
        }

        if (item.finished) {
            type = 2;
        } else {
            type = 1;
        }
        children = new NodeMap<Integer, FileNode>();
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setParent(FileNode node) {
        parent = node;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public NodeMap<Integer, FileNode> getChildren() {
        return children;
    }

    @Override
    public void setChildren(NodeMap<Integer, FileNode> children) {
        this.children = children;
    }

    @Override
    public int getDepth() {
        return depth;
    }

    public Object getSource() {
        return source;
    }

    public String getPath() {
        return path;
    }
}
