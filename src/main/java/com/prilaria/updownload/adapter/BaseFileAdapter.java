/*
 * Base adapter for lists of DiskItem rows. setFileMap hands the cache's list to the parent as the
 * item list. setSelection then finds each selected item's row by name in that cache, so setFileMap
 * must run before any non-empty selection is passed in. onBindView sets each row's tap and
 * long-press actions, and subclasses fill in the row views and onItemClick. openLocalFile puts the
 * item and preview type into static fields before it starts the preview activity. ellipsizeName
 * shortens the shown name to a limit picked by the progress view's visibility and the version
 * status.
 */
package com.prilaria.updownload.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prilaria.EBLocalfilePreviewActivity;
import com.prilaria.LocalFileFragment;
import com.prilaria.R;
import com.prilaria.filetree.model.OrderedCache;
import com.prilaria.transfer.FileIconCache;
import com.prilaria.updownload.fragment.EBFileTransportHeadFragment.TransportChangeListener;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.networkdisk.widget.adapter.BaseListAdapter;
import com.ixrarel.android.uiframwork.networkdisk.widget.adapter.ViewHolder;
import com.ixrarel.android.uiframwork.toast.ToastUtil;
import com.ixrarel.c.a.model.DiskItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract  class BaseFileAdapter<T> extends BaseListAdapter<T>{
    /**
     * Context the adapter was built with; openLocalFile starts the preview only when this is a
     * JUIBaseActivity.
     */
    Context context;
    FileIconCache iconHelper;
    /**
     * setFileMap passes this cache's list to the parent as its items, and setSelection looks up
     * items here by name to find their row index.
     */
    public OrderedCache<String, DiskItem> fileMap;
    /**
     * When true, rows get no long-press action, and the preview is started with this flag as an
     * extra.
     */
    boolean onlyDeleteMode = false;
    /**
     * Held by reference from setSelection, so clearSelection empties the caller's own cache in
     * place.
     */
    OrderedCache<String, DiskItem> selection;
    /**
     * Told on each long press, before the row's check state flips; may stay null.
     */
    TransportChangeListener listener;
    
    public BaseFileAdapter(Handler mHandler, Context context, int mLayoutResourceId,
            int[] DEFAULT_VIEW_IDS) {
        super(mHandler, context, mLayoutResourceId, DEFAULT_VIEW_IDS);
        this.context = context;
        // Built once here and used by subclasses for row icons.
        iconHelper = new FileIconCache(context);
    }
    public void setOnlyDeleteMode(boolean onlyDeleteMode) {
        this.onlyDeleteMode = onlyDeleteMode;
    }
    /**
     * Must run before setSelection gets a non-empty selection, because that method reads fileMap.
     * The raw cast passes the cache's list to the parent as its items.
     */
    public void setFileMap(OrderedCache<String, DiskItem> fileMap) {
        this.fileMap = fileMap;
        super.setItems((List) fileMap.list);
    }

    public void setListener(TransportChangeListener listener) {
        this.listener = listener;
    }
    @Override
    public void clearSelection() {
        super.clearSelection();
        if (selection != null) {
            selection.clear();
        }
    }
    
    
    /**
     * Stores the selection even when it is null or empty, but then returns without touching the
     * parent's checked positions. Otherwise each selected item is matched by name against fileMap
     * and its index there is selected, and names not found are skipped. For example, selected
     * names b and d in a map ordered a, b, c, d select positions 1 and 3.
     */
    public void setSelection(OrderedCache<String, DiskItem> selection) {
        
        this.selection = selection;
        if (selection == null || selection.size() == 0) {
            return;
        }
        super.clearSelection();
        List<Integer> positions = new ArrayList<Integer>();
        List<DiskItem> deletes = new ArrayList<DiskItem>();
       
        for (DiskItem item : selection.getList()) {
            DiskItem target = fileMap.get(item.name);
            if (target != null) {
               
                int pos = this.fileMap.indexOf(target);
                if(pos >-1 && pos< fileMap.size()){
                    positions.add(pos);
                }
            }
        }
        for (DiskItem item : deletes) {
            selection.remove(item.name);
        }
        selectPositions(positions);
        
    }
    public abstract void onItemClick(int position, View v, int type, T item, ViewHolder holder);

    /**
     * Unlike setFileMap, this leaves the fileMap field unchanged, so setSelection and
     * updateProgress keep looking up names in the earlier cache. getList must return an ArrayList
     * or the cast throws.
     */
    public void refreshItems(OrderedCache<String, DiskItem> fileMap) {
        super.replaceItems((ArrayList<T>) fileMap.getList());
    }
   @Override
   public void notifyDataSetChanged() {       
       super.notifyDataSetChanged();
    }
    
    @Override
    public void onViewCreated(int position, View v, int type, T item, ViewHolder holder) {
    }
    
    @Override
    public void onBindView(final int position, final View v, final int type, final T item, final ViewHolder holder) {
        // The branch follows the row position: at position 2 a tap toggles the row's check, and at
        // every other position, 0 included, the tap goes to onItemClick.
        switch (position) {
            case 0:
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemClick(position, v, type, item, holder);
                        }
                    });
                break;
            case 2://多选框限制条件
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleItemChecked(holder, type);
                    }
                });
                break;
            default:
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClick(position, v, type, item, holder);
                    }
                });
                break;
        }  
        
        // Long-press selection is only wired outside delete-only mode. Returning true consumes the
        // event so no click follows it.
        if (!onlyDeleteMode) {// 单选模式下多长按多选
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onTransportChanged();
                    }
                    // The listener is told first, then the check flips, then the whole list
                    // redraws so the change shows.
                    toggleItemChecked(holder, type);
                    BaseFileAdapter.this.notifyDataSetChanged();
                    return true;
                }
            });
        }

    }
    
    /**
     * item.title is used as a local file path. A null item or an empty title does nothing, and a
     * path that does not exist shows a toast instead.
     */
    protected void openLocalFile(DiskItem item,int type) {
        
        if(item == null || TextUtils.isEmpty(item.title)){
            return;
        }
        
        File f = new File(item.title);
        if (!f.exists()) {
            ToastUtil.show(context, R.string.IDS_FILE_TRANS_00050);
            return;
        }
        // Type and item go into static fields, not the intent. They are set even when the context
        // is not a JUIBaseActivity and no preview starts.
        EBLocalfilePreviewActivity.previewType = type;
        LocalFileFragment.sFileItem = item;
        if (context instanceof JUIBaseActivity) {
            Intent intent = new Intent((Activity) context, EBLocalfilePreviewActivity.class);
            intent.putExtra("isOnlyDeleteWhat", onlyDeleteMode);
            ((JUIBaseActivity) context).startActivityAnimated(intent);
        }
    }
    /**
     * Cuts long names and adds "...". The limit is 20 when the progress view is visible and 26
     * when it is not, or 25 and 31 without a version badge. For a 30-character name with the view
     * visible and no badge, 25 characters are kept.
     */
    protected void ellipsizeName(TextView textView, int status,
            View progress_layout) {
        final int MAX_LENGTH_6LINE = 25;
        final int MAX_LENGTH_AND_ICO = 20;
        final int MAX_LENGTH_2LINE = 31;
        String text = textView.getText().toString();
        if (progress_layout.getVisibility() == View.VISIBLE) {
            // The first test is only against 20 (or 26 below). So with the view visible and no
            // badge, a 23-character name passes this test but stays whole, because it is not over
            // 25.
            if (text.length() > MAX_LENGTH_AND_ICO) {
                if (status > 1) {// 带版本角标
                    textView.setText(text.substring(0, 20) + "...");
                } else {
                    // 不带有版本角标
                    textView.setText(textView.length() > MAX_LENGTH_6LINE
                            ? text.substring(0, MAX_LENGTH_6LINE) + "..." : text);
                }
            }
        } else {// 没有图标
            if (text.length() > 26) {
                if (status > 1) {
                    // 有版本角标
                    textView.setText(text.substring(0, 26) + "...");
                } else {
                    // 不带有版本角标
                    textView.setText(
                            textView.length() > MAX_LENGTH_2LINE
                                    ? text.substring(0, MAX_LENGTH_2LINE) + "..."
                                    : text);
                }
            }
        }
    }
}
