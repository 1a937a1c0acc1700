/*
 * Binds DiskItem rows that have no progress bar. Each row shows an icon from the item's remark and
 * the name, with the extension cut off when the icon cache knows the type. It also shows a version
 * badge when height is above 1, a source line, and the size with the modification time. The source
 * title label is set once when a row view is created. A tap on any row outside position 2 opens
 * the local file preview with type 1 through BaseFileAdapter.openLocalFile.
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

public class FinishedFileAdapter extends BaseFileAdapter<DiskItem> {

    public FinishedFileAdapter(Handler mHandler, Context context, int mLayoutResourceId,
            int[] DEFAULT_VIEW_IDS) {
        super(mHandler, context, mLayoutResourceId, DEFAULT_VIEW_IDS);
    }

    
    @Override
    public void refreshItems(OrderedCache<String, DiskItem> fileMap) {
        super.refreshItems(fileMap);
    }

    @Override
    public void onViewCreated(int position, View v, int type, DiskItem item, ViewHolder holder) {
        super.onViewCreated(position, v, type, item, holder);
         // The label is the same for every row, so it is set once per created view, not on each
         // bind.
         holder.findView(TextView.class, R.id.file_trans_item_file_source_title_tv)
            .setText(R.string.IDS_FILE_TRANS_00049);
    }

    @Override
    public void onBindView(int position, View v, int type, DiskItem item, ViewHolder holder) {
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
        
        // The bar is hidden here and again below. Because it is GONE when ellipsizeName runs,
        // names in this list are always cut at the 26 and 31 limits.
        file_trans_item_file_progress_npv.setVisibility(View.GONE);
       
        CheckBox file_trans_item_delete_cbx = holder.findView(CheckBox.class,
                R.id.file_trans_item_delete_cbx);
        // The delete checkbox shows only at position 2, the same position where BaseFileAdapter
        // makes a tap toggle the check.
        switch (position) {
            case 2://多选框限制条件
                file_trans_item_delete_cbx.setVisibility(View.VISIBLE);
                break;
            default:
                file_trans_item_delete_cbx.setVisibility(View.GONE);
                break;
        }
        file_trans_item_file_icon_imgv.setImageDrawable(iconHelper.getFileIcon(1, null, item.remark));   
        // knownType is read right after getFileIcon, so it gives the cache's state after the
        // lookup for this remark. The cut drops the remark plus one character: owner report.pdf
        // with remark pdf keeps 10-3-1=6 characters, report.
        if(FileIconCache.knownType){
            file_trans_item_file_name_tv.setText(item.owner.substring(
                    0, 
                    item.owner.length()-item.remark.length()-1));
        }else{
            file_trans_item_file_name_tv.setText(item.owner);
        }
        // The badge shows the height number only when it is above 1. ellipsizeName gets the same
        // value as its status, so the shorter badge limit applies to these same rows.
        if (item.height > 1) {
            file_trans_item_file_vesion_ll.setVisibility(View.VISIBLE);
            file_trans_item_file_vesion_tv.setText(item.height + "");
        } else {
            file_trans_item_file_vesion_ll.setVisibility(View.GONE);
        }
        file_trans_item_file_progress_npv.setVisibility(View.GONE);
        // A null or blank thumbUrl falls back to a fixed string; any other value is shown as it
        // is.
        file_trans_item_file_source_tv
                .setText(item.thumbUrl != null ? TextUtils.isEmpty(item.thumbUrl.trim()) ? context
                        .getResources().getString(R.string.IDS_FILE_TRANS_00051) : item.thumbUrl : context
                        .getResources().getString(R.string.IDS_FILE_TRANS_00051));
        
        // item.type is formatted as a file size, then two spaces, then modifiedTime as date and
        // time.
        file_trans_item_file_progress_tv.setText(FileSizeFormatter.format(item.type) + "  " + DateUtils.formatDateTime(context, item.modifiedTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        
      //文件名 超出来 ...
        ellipsizeName(file_trans_item_file_name_tv, item.height, file_trans_item_file_progress_npv);
    }
    

   

    @Override
    public void onItemClick(int position, View v, int type, DiskItem item, ViewHolder holder) {
        
        // Type 1 ends up in the preview's static previewType.
        openLocalFile(item, 1);
        
    }

}
