/*
 * Shows a NodeTree of FileNode rows in a list. loadItems rebuilds the tree from a mixed batch of
 * SyncResponse and TaskInfo results and hands its root list to the base adapter. appendItems grows
 * the existing tree, and bindItem draws each row from its node's type and source model. Checked
 * rows are kept in a map keyed by fsid, which toggleSelection flips and bindItem reads back.
 * Clicks are forwarded to an ItemClickListener with the item at that row.
 */
package com.prilaria.filetree.tree;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaria.R;
import com.prilaria.filetree.model.FileNode;
import com.prilaria.transfer.FileFlagChecker;
import com.prilaria.transfer.FileIconCache;
import com.ixrarel.android.uiframwork.networkdisk.widget.FolderPathView;
import com.ixrarel.android.uiframwork.networkdisk.widget.adapter.BaseListAdapter;
import com.ixrarel.android.uiframwork.networkdisk.widget.adapter.ViewHolder;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.upload.model.SyncResponse;
import com.ixrarel.upload.model.TaskInfo;
import com.ixrarel.mobile.android.util.BitmapHelper;

import java.util.ArrayList;
import java.util.List;

public class FolderListAdapter extends BaseListAdapter {
    private FileIconCache thumbLoader;

    private int pageIndex = 0;

    @Override
    public void onViewCreated(int position, View convertView, int groupPosition, Object item, ViewHolder vh) {
        recycleItem(position, convertView, groupPosition, (FileNode)item, vh);
    }

    @Override
    public void onBindView(int position, View convertView, int groupPosition, Object item, ViewHolder vh) {
        bindItem(position, convertView, groupPosition, (FileNode)item, vh);
    }

    NetDiskManager client;

    FolderPathView pathView;

    int mode;

    private ItemClickListener listener = null;

    private Bitmap cloudIcon = null;

    private Bitmap folderIcon = null;

    private NodeMap<String, Object> selected = null;

    NodeTree<FileNode> tree;

    private boolean singleChoice = false;

    public FolderListAdapter(Context context, NetDiskManager client, NodeTree<FileNode> tree, int resId, int[] bindIds) {
        super(null, context, resId, bindIds);
        // The base adapter receives the tree's current root list, the same object that later
        // tree.add calls extend.
        super.setItems(tree.roots.getList());
        this.tree = tree;
        this.client = client;
        thumbLoader = new FileIconCache(context);
        this.cloudIcon = BitmapHelper.decodeResource(context, R.drawable.ico_list_cloud, 1);
        this.folderIcon = BitmapHelper.decodeResource(context, R.drawable.ico_list_folder, 1);
    }

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    public void setPathView(FolderPathView view) {
        this.pathView = view;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void loadItems(ArrayList resultList, boolean isAppendMode) {
        this.pageIndex = 0;
        this.mode = 1;
        List<FileNode> nodeList = new ArrayList<FileNode>();
        for (Object o : resultList) {
            if (o instanceof SyncResponse) {
                String flag = ((SyncResponse)o).summary;
                // Only SyncResponse entries whose summary passes one of the two FileFlagChecker
                // groups become nodes; TaskInfo entries are always kept and other types are
                // dropped.
                boolean isPrimary = FileFlagChecker.matchesGroupC(flag);
                boolean isSecondary = FileFlagChecker.matchesGroupE(flag);
                if (isPrimary || isSecondary) {
                    nodeList.add(new FileNode((SyncResponse)o));
                }
            } else {
                if (o instanceof TaskInfo) {
                    nodeList.add(new FileNode((TaskInfo)o));
                }
            }
        }
        // clear empties and then replaces the root and index maps, so the list given to the
        // adapter earlier is now empty and detached; setItems below must receive the rebuilt root
        // list.
        tree.clear();
        // build returns this same tree and attaches nodes from depth 0 upward, so shallower
        // parents are indexed before deeper nodes look them up; within one depth, list order
        // decides.
        tree = tree.build(nodeList);
        setItems(tree.roots.getList());
    }

    public void appendItems(int mode, ArrayList o) {
        this.mode = mode;
        // Nodes are added one at a time in arrival order, so a TaskInfo whose parent key is not
        // yet indexed becomes a root; no flag filtering is applied here.
        for (Object t : o) {
            if (t instanceof SyncResponse) {
                tree.add(new FileNode((SyncResponse)t));
            } else if (t instanceof TaskInfo) {
                TaskInfo task = (TaskInfo)t;
                tree.add(new FileNode((TaskInfo)t));
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<TaskInfo> getChildFiles(String pathKey) {
        ArrayList<TaskInfo> taskInfoList = new ArrayList<TaskInfo>();
        // An unknown key yields an empty list; only direct children whose source is a TaskInfo are
        // returned.
        FileNode node = tree.index.get(pathKey);
        if(node != null){
            for(FileNode child : node.getChildren().getList()){
                Object object = child.getSource();
                if(object instanceof TaskInfo){
                    taskInfoList.add((TaskInfo)object);
                }
            }
        }
        return taskInfoList;
    }

    public void toggleSelection(TaskInfo taskInfo) {
        if (selected == null) {
            selected = new NodeMap<String, Object>();

        }

        // A second call with the same fsid removes the entry, and the redraw below updates the
        // checkboxes.
        if (selected.containsKey(taskInfo.fsid)) {
            selected.remove(taskInfo.fsid);
        } else {
            selected.put(taskInfo.fsid, taskInfo);
        }

        notifyDataSetChanged();
    }

    public void bindItem(int position, View convertView, int groupPosition, FileNode file, ViewHolder vh) {
        final CheckBox cbx = vh.findView(CheckBox.class, R.id.net_folder_item_cbx);
        final ImageView fileThumb = vh.findView(ImageView.class, R.id.net_folder_item_icon_imgv);
        final TextView fileName = vh.findView(TextView.class, R.id.net_folder_item_path_name_tv);
        final ImageView nextLevel = vh.findView(ImageView.class, R.id.net_folder_item_hasfolder_imgv);
        // Every view is reset first because rows are reused and would otherwise keep the previous
        // node's icon, checkbox state and arrow.
        nextLevel.setVisibility(View.GONE);

        Object source = file.getSource();

        cbx.setVisibility(View.GONE);
        cbx.setChecked(false);

        fileThumb.setImageBitmap(null);

        fileName.setText(file.getPath());
        // type sets a default icon that the source check below can override: an unfinished
        // TaskInfo keeps the folder icon, while a finished one gets a file icon chosen from its
        // title.
        if (file.type == 0) {
            fileThumb.setImageBitmap(cloudIcon);
        } else if (file.type == 1) {
            fileThumb.setImageBitmap(folderIcon);
        }

        if (source instanceof SyncResponse) {
            fileThumb.setImageBitmap(cloudIcon);
        } else if (source instanceof TaskInfo) {
            TaskInfo taskInfo = (TaskInfo)source;
            if (taskInfo.finished) {
                fileThumb.setImageDrawable(thumbLoader.getFileIcon(1, null, taskInfo.title));
                cbx.setVisibility(View.VISIBLE);
                if (selected != null && selected.containsKey(taskInfo.fsid)) {
                    cbx.setChecked(true);
                }
            }
        }

        if (singleChoice) {
            cbx.setButtonDrawable(R.drawable.selector_fragment_single_checkbox);
        } else {
            cbx.setButtonDrawable(R.drawable.selector_fragment_checkbox);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is re-read at click time from groupPosition; listener must be set
                // before any row is clicked because it is called without a null check.
                FileNode selectedItem = (FileNode)getItem(groupPosition);
                listener.onItemClick(groupPosition, selectedItem);
            }
        });
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void recycleItem(int position, View convertView, int groupPosition, FileNode file, ViewHolder vh) {
    }

    public interface ItemClickListener {
        void onItemClick(int itemIndex, Object item);

    }
}
