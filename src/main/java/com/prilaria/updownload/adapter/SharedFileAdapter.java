/*
 * Binds DiskItem rows like FinishedFileAdapter but handles the name more carefully. A null owner
 * shows as empty, and when the icon cache knows the type, the name is cut at its last dot instead
 * of by the remark's length. The size and modification time, version badge and source line follow
 * the same rules, and the progress bar stays hidden. The source title label is set once per
 * created view, and a tap on any row outside position 2 opens the local preview with type 1.
 */
package com.prilaria.updownload.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilaria.R;
import com.prilaria.filetree.model.OrderedCache;
import com.prilaria.transfer.FileIconCache;
import com.ixrarel.android.uiframwork.networkdisk.widget.NetProcessView;
import com.ixrarel.android.uiframwork.networkdisk.widget.adapter.ViewHolder;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.mobile.android.util.FileSizeFormatter;

public class SharedFileAdapter extends BaseFileAdapter<DiskItem> {
    public SharedFileAdapter(Handler mHandler, Context context, int mLayoutResourceId,
            int[] DEFAULT_VIEW_IDS) {
        super(mHandler, context, mLayoutResourceId, DEFAULT_VIEW_IDS);
    }
    
    @Override
    public void refreshItems(OrderedCache<String, DiskItem> fileMap) {
        super.refreshItems(fileMap);
    }
    
    @Override
    public void onViewCreated(int position, View v, int type,DiskItem item, ViewHolder holder) {
        // super.onViewCreated is not called, but it is empty in BaseFileAdapter, so nothing is
        // skipped.
        holder.findView(TextView.class, R.id.file_trans_item_file_source_title_tv)
            .setText(R.string.IDS_FILE_TRANS_00048);
   }
 
    @Override
    public void onBindView(int position, View v, int type,DiskItem item, ViewHolder holder) {
        super.onBindView(position, v, type, item, holder);
        ImageView file_trans_item_file_icon_imgv = holder.findView(ImageView.class,
                R.id.file_trans_item_file_icon_imgv);
        TextView file_trans_item_file_name_tv = holder.findView(TextView.class,
                R.id.file_trans_item_file_name_tv);
        TextView file_trans_item_file_vesion_tv = holder.findView(TextView.class,
                R.id.file_trans_item_file_vesion_tv);
        TextView file_trans_item_file_source_title_tv = holder.findView(TextView.class,
                R.id.file_trans_item_file_source_title_tv);
        TextView file_trans_item_file_source_tv = holder.findView(TextView.class,
                R.id.file_trans_item_file_source_tv);
        LinearLayout file_trans_item_file_vesion_ll = holder.findView(LinearLayout.class,
                R.id.file_trans_item_file_vesion_ll);
        TextView file_trans_item_file_progress_tv = holder.findView(TextView.class,
                R.id.file_trans_item_file_progress_tv);
        NetProcessView file_trans_item_file_progress_npv = holder.findView(NetProcessView.class,
                R.id.file_trans_item_file_progress_npv);
        
        // The bar is hidden before ellipsizeName runs, so names here are cut at the 26 and 31
        // limits.
        file_trans_item_file_progress_npv.setVisibility(View.GONE);
        CheckBox file_trans_item_delete_cbx = holder.findView(CheckBox.class,
                R.id.file_trans_item_delete_cbx);
        // Only position 2 shows the delete checkbox; case 0 and default both hide it.
        switch (position) {
            case 0:
                file_trans_item_delete_cbx.setVisibility(View.GONE);
                break;
            case 2:
                file_trans_item_delete_cbx.setVisibility(View.VISIBLE);
                break;
            default:
                file_trans_item_delete_cbx.setVisibility(View.GONE);
                break;
        }
       
        // item.type is shown as a formatted size, then modifiedTime as date and time.
        file_trans_item_file_progress_tv.setText(
                FileSizeFormatter.format(item.type) + "  " + DateUtils.formatDateTime(context, item.modifiedTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        file_trans_item_file_icon_imgv.setImageDrawable(iconHelper.getFileIcon(1, null, item.remark));
       
        // For a known type the extension is cut at the last dot; a name with no dot stays whole.
        if(FileIconCache.knownType){
            String temp;
            // Only the text after the last dot is dropped, so a.b.txt shows as a.b, not a.
            if(item.owner != null && item.owner.contains(".")){
                temp = item.owner.substring(
                  0,
                  item.owner.lastIndexOf("."));
            }else{
                temp = item.owner;
            }
            // temp is null exactly when owner is null, and this check turns that case into an
            // empty string.
            file_trans_item_file_name_tv.setText(item.owner == null ? "" : temp);
        }else{
            file_trans_item_file_name_tv.setText(item.owner == null ? "" : item.owner);
        }
        //文件名 超出来 ...
        ellipsizeName(file_trans_item_file_name_tv, item.height, file_trans_item_file_progress_npv);
         
        // Setting the badge after ellipsizing changes nothing, since ellipsizeName reads height
        // directly and not the badge view.
        if (item.height > 1) {
            file_trans_item_file_vesion_ll.setVisibility(View.VISIBLE);
            file_trans_item_file_vesion_tv.setText(item.height + "");
        } else {
            file_trans_item_file_vesion_ll.setVisibility(View.GONE);
        }
        // A null or blank thumbUrl falls back to a fixed string; any other value is shown as it
        // is.
        file_trans_item_file_source_tv
                .setText(item.thumbUrl != null ? TextUtils.isEmpty(item.thumbUrl.trim()) ? context
                        .getResources().getString(R.string.IDS_FILE_TRANS_00051) : item.thumbUrl : context
                        .getResources().getString(R.string.IDS_FILE_TRANS_00051));
   
    }
   
    @Override
    public void onItemClick(int position, View v, int type, DiskItem item, ViewHolder holder) {
        // Type 1 is stored as previewType before the preview starts.
        openLocalFile(item, 1);
    }

}
