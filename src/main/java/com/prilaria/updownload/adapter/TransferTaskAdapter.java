/*
 * Binds transfer task rows whose progress bar and size text follow a task by id, and whose
 * progress area stops or starts that task through NetDiskManager. Each created row registers its
 * two progress widgets with the fragment from EBDocuMentActivity.getPhotoListFragment, and each
 * bind points them at item.name. bindTaskState picks the button, text and tap action from
 * item.status. When item.version is nonzero, bindErrorState runs after it and replaces the text
 * with a red message. updateProgress writes new values into the cached DiskItem, which show on the
 * next bind; a tap on the row itself does nothing.
 */
package com.prilaria.updownload.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilaria.EBDocuMentActivity;
import com.prilaria.R;
import com.prilaria.filetree.model.OrderedCache;
import com.prilaria.transfer.FileFlagChecker;
import com.prilaria.transfer.FileIconCache;
import com.prilaria.updownload.widget.FTTaskEventProcessView;
import com.prilaria.updownload.widget.FTTaskEventSizeTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.networkdisk.widget.NetProcessView;
import com.ixrarel.android.uiframwork.networkdisk.widget.adapter.ViewHolder;
import com.ixrarel.android.uiframwork.toast.ToastUtil;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.mobile.android.util.FileSizeFormatter;

import network.NetworkInfo2;

public class TransferTaskAdapter extends BaseFileAdapter<DiskItem>   {
    /**
     * Same context as the base class field, used here for dialogs, strings and toasts.
     */
    Context mContext;
    /**
     * Gets the stop, start and error-reset calls, each keyed by item.name.
     */
    NetDiskManager taskController;
    ConfirmDialog progressDialog;

    public TransferTaskAdapter(Handler mHandler,NetDiskManager controller, Context context, int mLayoutResourceId,
            int[] DEFAULT_VIEW_IDS) {
        super(mHandler, context, mLayoutResourceId, DEFAULT_VIEW_IDS);
        mContext = context;
        taskController = controller;
        // Called once from the constructor.
        initDialog();
    }

    private void initDialog() {
        // The null check keeps a second call from building another dialog; the dialog has only an
        // OK button.
        if (progressDialog == null) {
            progressDialog = UiConfig.dialogFactory.createMessageDialog(mContext, R.string.IDS_COMPAN_PAN_00018, R.string.IDS_FILE_TRANS_00017);
            progressDialog.setOkText(R.string.IDS_COMPAN_PAN_LOCALFILE_00006);
            progressDialog.setCancelVisible(false);
        }

    }

    /**
     * Looks up the cached item by path as its key, and does nothing if the map is unset or the
     * path is unknown. The first int goes to item.type and the second to item.size, which
     * bindTaskState reads as the bar's maximum and its current progress. Nothing is redrawn here.
     */
    public void updateProgress(String path, int size, int type) {
        if(fileMap == null || fileMap.get(path) == null){
            return;
        }
        fileMap.get(path).type = size;
        fileMap.get(path).size = type;
        
    }
    
    @Override
    public void refreshItems(OrderedCache<String, DiskItem> fileMap) {
        super.refreshItems(fileMap);
        
    }  
   
    @Override
    public void onViewCreated(int position, View v, int type,
            DiskItem item, ViewHolder holder) {       
        super.onViewCreated(position, v, type, item, holder);
        FTTaskEventProcessView file_trans_item_file_progress_npv = holder
                .findView(FTTaskEventProcessView.class,
                        R.id.file_trans_item_file_progress_npv);
        
        FTTaskEventSizeTextView file_trans_item_file_progress_tv = holder
                .findView(FTTaskEventSizeTextView.class,
                        R.id.file_trans_item_file_progress_tv);
        // Both widgets are registered once per created view; which task they follow is set later,
        // on each bind, through setTaskId.
        EBDocuMentActivity.getPhotoListFragment().register(file_trans_item_file_progress_tv);
        EBDocuMentActivity.getPhotoListFragment().register(file_trans_item_file_progress_npv);
        
        file_trans_item_file_progress_npv.setInitProgress(0);
        holder.findView(TextView.class, R.id.file_trans_item_file_source_title_tv)
            .setText(R.string.IDS_FILE_TRANS_00048);
        
    }
    

    @Override
    public void onBindView(int position, View v, int type, final DiskItem item, ViewHolder holder) {      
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
        FTTaskEventSizeTextView file_trans_item_file_progress_tv = holder.findView(FTTaskEventSizeTextView.class,
                R.id.file_trans_item_file_progress_tv);
        FTTaskEventProcessView file_trans_item_file_progress_npv = holder.findView(FTTaskEventProcessView.class,
                R.id.file_trans_item_file_progress_npv);
        LinearLayout file_trans_item_file_progress_ll = holder.findView(LinearLayout.class,
                R.id.file_trans_item_file_progress_ll);
        // Task ids are set on every bind so these widgets follow the item bound now. Progress
        // starts at 0 until bindTaskState sets the stored value.
        file_trans_item_file_progress_npv.setTaskId(item.name);
        file_trans_item_file_progress_npv.setInitProgress(0);
        file_trans_item_file_progress_tv.setTaskId(item.name);
       
        file_trans_item_file_icon_imgv.setImageDrawable(iconHelper
                .getFileIcon(1, null, item.remark));
        // Drops the remark plus one character from the end of owner, as in FinishedFileAdapter.
        // Only the other branch trims spaces.
        if(FileIconCache.knownType){
            file_trans_item_file_name_tv.setText(item.owner.substring(
                    0,
                    item.owner.length() - item.remark.length() - 1));
        }else{
           file_trans_item_file_name_tv.setText(item.owner.trim());
        }
        CheckBox file_trans_item_delete_cbx = holder.findView(CheckBox.class,
                R.id.file_trans_item_delete_cbx);
        // Hidden first, then shown only at position 2 by the switch.
        file_trans_item_delete_cbx.setVisibility(View.GONE);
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
        //设置进度条与进度信息的状态
        bindTaskState(item, file_trans_item_file_progress_ll, file_trans_item_file_progress_tv,
                file_trans_item_file_progress_npv);
        // Error binding runs after state binding, so its red text and visibility override what
        // bindTaskState set.
        if (item.version != 0) {
            bindErrorState(item, file_trans_item_file_progress_ll,
                    file_trans_item_file_progress_tv, file_trans_item_file_progress_npv);
        }       
        if (item.height > 1) {
            file_trans_item_file_vesion_ll.setVisibility(View.VISIBLE);
            file_trans_item_file_vesion_tv.setText(item.height + "");
        } else {
            file_trans_item_file_vesion_ll.setVisibility(View.GONE);
        }

        file_trans_item_file_source_tv
                .setText(item.thumbUrl != null ? TextUtils.isEmpty(item.thumbUrl.trim()) ? mContext
                        .getResources().getString(R.string.IDS_FILE_TRANS_00051) : item.thumbUrl : mContext
                        .getResources().getString(R.string.IDS_FILE_TRANS_00051));
        
        //文件名 超出来 ...
        ellipsizeName(file_trans_item_file_name_tv, item.height, file_trans_item_file_progress_npv);
        // Runs last, so at position 2 the progress area is hidden whatever the task state or
        // error.
        if (position == 2) {
            file_trans_item_file_progress_ll.setVisibility(View.GONE);
        }
    }

    /**
     * The text color is reset first so a row that showed a red error before gets its normal color
     * back. In every case item.type is the bar maximum and item.size the amount done.
     */
    public void bindTaskState(final DiskItem item, LinearLayout file_trans_item_file_progress_ll,
            TextView process_text, NetProcessView processView) {
        process_text.setTextColor(mContext.getResources().getColor(R.color.file_updown_bar_left_text_color));
        switch (item.status) {
            case 0:
                process_text.setText(R.string.IDS_FILE_TRANS_00009);
                processView.setBtnType(NetProcessView.TYPE_WAIT);
                file_trans_item_file_progress_ll.setVisibility(View.VISIBLE);
                processView.setMax(item.type);
                processView.setInitProgress(item.size);
                file_trans_item_file_progress_ll.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // 重新设置任务状态的触发事件         
                        v.setClickable(false);
                        // A tap on a waiting task calls stopDownload with its name. The view is
                        // unclickable only while this call runs.
                        taskController.stopDownload(item.name);
                        v.setClickable(true);
                    }
                });
                break;
            case 1:
                // The bar is made visible here and in case 2, so ellipsizeName uses its shorter 20
                // and 25 limits for these rows. The text shows formatted size done, a slash, then
                // formatted total.
                processView.setBtnType(NetProcessView.TYPE_STOP);
                processView.setVisibility(View.VISIBLE);
                process_text.setText(FileSizeFormatter.format(item.size) + "/" + FileSizeFormatter.format(item.type));
                file_trans_item_file_progress_ll.setVisibility(View.VISIBLE);
                processView.setMax(item.type);
                processView.setInitProgress(item.size);
                file_trans_item_file_progress_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // 重新设置任务状态的触发事件         
                        v.setClickable(false);
                        taskController.stopDownload(item.name);
                        v.setClickable(true);
                    }
                });
                break;
            // Play button state: the layout is made clickable, and a tap starts the task again
            // through startTask with its name and parentId.
            case 2:
                file_trans_item_file_progress_ll.setClickable(true);
                processView.setBtnType(NetProcessView.TYPE_PLAY);
                process_text.setText(R.string.IDS_FILE_TRANS_00010);
                file_trans_item_file_progress_ll.setVisibility(View.VISIBLE);
                processView.setMax(item.type);
                processView.setInitProgress(item.size);
                processView.setVisibility(View.VISIBLE);
                file_trans_item_file_progress_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // 重新设置任务状态的触发事件
                        v.setClickable(false);
                        // A stored error code is reset to "0" before the restart.
                        if (item.version != 0) {
                            taskController.updateDownloadError(item.name, "0");
                        } 
                        // The netType 0 toast shows only while FileFlagChecker.flagged is false,
                        // then sets the flag, so later taps at netType 0 skip it while the flag
                        // stays true. netType 2 shows its toast on every tap. Neither toast stops
                        // startTask.
                        if (NetworkInfo2.netType == 0 && !FileFlagChecker.flagged) {
                            ToastUtil.show(mContext,
                                    R.string.IDS_FILE_TRANS_00042);
                            FileFlagChecker.flagged = true;
                        }
                        if(NetworkInfo2.netType == 2){
                            ToastUtil.show(mContext,
                                    R.string.IDS_NETWORK_00001);
                        }                     
                        taskController.startTask(item.name,item.parentId);
                        v.setClickable(true);
                    }
                });
                break;
            // Any other status hides the progress area and sets no new tap action.
            default:
                file_trans_item_file_progress_ll.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Runs only for a nonzero item.version. Codes 1000 and 1070 get their own messages and hide
     * the progress area. Any other code shows a general message and keeps the area visible, so the
     * tap action bindTaskState set stays reachable.
     */
    public void bindErrorState(final DiskItem item, LinearLayout file_trans_item_file_progress_ll,
            TextView process_text, NetProcessView processView) {

        switch (item.version) {
            case 1000:
                process_text.setText(R.string.IDS_FILE_TRANS_00038);
                process_text.setTextColor(Color.RED);
                file_trans_item_file_progress_ll.setVisibility(View.GONE);
                break;
            case 1070:
                process_text.setText(R.string.IDS_COMPAN_PAN_00025);
                process_text.setTextColor(Color.RED);
                file_trans_item_file_progress_ll.setVisibility(View.GONE);
                break;
            default:
                process_text.setText(R.string.IDS_FILE_TRANS_00041);
                process_text.setTextColor(Color.RED);
                file_trans_item_file_progress_ll.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * Empty, so a row tap opens nothing; at position 2, BaseFileAdapter's listener still toggles
     * the check.
     */
    @Override
    public void onItemClick(int position, View v, int type, DiskItem item, ViewHolder holder) {
    }
  
}
