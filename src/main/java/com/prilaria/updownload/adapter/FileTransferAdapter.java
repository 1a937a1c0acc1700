/*
 * Binds transfer-task rows in a list, showing each DiskItem's name, version, source and status,
 * and turns clicks on the progress area into NetDiskManager calls. onViewCreated runs once per row
 * view and registers its progress widgets; onBindView then fills the row, calls updateButtonState
 * for the status and, when version is nonzero, calls updateErrorState, whose text and visibility
 * override the status. The click listeners call pauseTask, startUpload or showDeleteDialog, which
 * reuses a dialog built once in initDialogs. In the DiskItem, name serves as the task id, size is
 * the progress and type is the total.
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

import cn.dalderel.nuwa.Hack;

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
import com.ixrarel.android.uiframwork.util.ToastUtil;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.mobile.android.util.FileSizeFormatter;

import network.NetworkInfo2;

import java.util.ArrayList;
import java.util.List;

public class FileTransferAdapter extends BaseFileAdapter<DiskItem> {

	/**
	 * Receives every pause, start, restart, stop and error-reset call made from the row listeners
	 * and the delete dialog.
	 */
	NetDiskManager taskManager;
    /**
     * Built once in initDialogs and shared by all rows; showDeleteDialog rebinds its listeners to
     * the item it is opened for.
     */
    ConfirmDialog deleteDialog;
    ConfirmDialog localFileDialog;
	/**
	 * Kept for resource lookups and toasts at bind and click time.
	 */
	Context context;

	/**
	 * initDialogs runs here, so both dialogs exist before any row can be bound or clicked.
	 */
	public FileTransferAdapter(Handler handler, NetDiskManager taskManager, Context context, int resId, int[] cids) {
		super(handler, context, resId, cids);
		this.context = context;
		this.taskManager = taskManager;
		initDialogs();
		// Boolean.FALSE unboxes to false, so the print never runs; the block's only effect is a
		// compile-time reference to Hack.class.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

    /**
     * 刷新传输数据适配器
     */
    @Override
    public void refreshItems(OrderedCache<String, DiskItem> items) {
        super.refreshItems(items);
    }

    /**
     * 设置进度信息
     * @param taskId
     * @param value
     */
    public void setTaskProgress(String taskId, int value) {
        // Assumes taskId is already in fileMap; an unknown id throws NullPointerException. Only
        // the stored value changes; no view is rebound here.
        fileMap.get(taskId).size = value;
    }

    /**
     * Runs once when a row view is created, not on every rebind, so per-view setup such as
     * registering the widgets belongs here.
     */
    @Override
    public void onViewCreated(int position, View convertView, int viewType, DiskItem localdata, ViewHolder holder) {
        super.onViewCreated(position, convertView, viewType, localdata, holder);

        FTTaskEventProcessView npv = holder.findView(FTTaskEventProcessView.class, R.id.file_trans_item_file_progress_npv);
        FTTaskEventSizeTextView ftv = holder.findView(FTTaskEventSizeTextView.class, R.id.file_trans_item_file_progress_tv);

        // Both widgets are registered with the fragment returned by
        // EBDocuMentActivity.getPhotoListFragment(), so that fragment must exist before any row
        // view is created.
        EBDocuMentActivity.getPhotoListFragment().register(npv);
        EBDocuMentActivity.getPhotoListFragment().register(ftv);

        npv.setInitProgress(0); //设置进度初始值

        holder.findView(TextView.class, R.id.file_trans_item_file_source_title_tv).setText(R.string.IDS_FILE_TRANS_00049); //任务来源名称更新

    }
	/**
	 * 绑定文件视图数据
	 */
    @Override
	public void onBindView(int position, View convertView, int viewType, final DiskItem localdata, ViewHolder holder) {
        // The base class binds first, then this method fills the row: task ids, name, version and
        // source, then status, then error state. Because row views are recycled, every visible
        // field is set on every bind, including the hide calls.
        super.onBindView(position, convertView, viewType, localdata, holder);

		ImageView fmrIV = holder.findView(ImageView.class, R.id.file_trans_item_file_icon_imgv);

		TextView nameTV = holder.findView(TextView.class, R.id.file_trans_item_file_name_tv);
        TextView lable1TV = holder.findView(TextView.class, R.id.file_trans_item_file_vesion_tv);
        TextView lable2TX = holder.findView(TextView.class, R.id.file_trans_item_file_source_title_tv);
        TextView lable3TX = holder.findView(TextView.class, R.id.file_trans_item_file_source_tv);

        LinearLayout lable1LL = holder.findView(LinearLayout.class,  R.id.file_trans_item_file_vesion_ll);

		FTTaskEventSizeTextView ftv = holder.findView(FTTaskEventSizeTextView.class, R.id.file_trans_item_file_progress_tv);

		FTTaskEventProcessView npv = holder.findView(FTTaskEventProcessView.class, R.id.file_trans_item_file_progress_npv);
		LinearLayout progressLL = holder.findView(LinearLayout.class, R.id.file_trans_item_file_progress_ll);

        // Both progress widgets carry localdata.name as their task id, and it is reset on each
        // bind so a recycled view follows its new task.
        npv.setTaskId(localdata.name);

		ftv.setTaskId(localdata.name);
		//初始化状态进度区域不可视
		progressLL.setVisibility(View.GONE);

        CheckBox cb = holder.findView(CheckBox.class, R.id.file_trans_item_delete_cbx);

		switch (position) {
            case 2:
                cb.setVisibility(View.VISIBLE);
                break;
            default:
                cb.setVisibility(View.GONE);
                break;
        }

		// The icon is chosen from localdata.remark; the first two arguments are fixed for every
		// row.
		fmrIV.setImageDrawable(iconHelper.getFileIcon(1, null, localdata.remark));

		//更新文件名称
        if (FileIconCache.knownType) {
            // With FileIconCache.knownType set, the extension is cut at the last dot, e.g.
            // "report.v2.pdf" becomes "report.v2"; a name with no dot stays whole.
            String remark = (localdata.owner != null && localdata.owner.contains(".")) ? localdata.owner.substring(0, localdata.owner.lastIndexOf(".")) : localdata.owner;
            // A null owner also leaves remark null, so this check keeps trim() from ever being
            // called on null.
            nameTV.setText(localdata.owner == null ? "" : remark.trim());
        } else {
            nameTV.setText(localdata.owner == null ? "" : localdata.owner.trim());
        }

		//更新文件版本
        if (localdata.height > 1) { //目前localdata.height代表版本号
            // The version row appears only for values above 1. For example, height 3 shows "3",
            // while height 0 or 1 hides the row.
            lable1LL.setVisibility(View.VISIBLE);
            lable1TV.setText(localdata.height + "");
        } else {
            lable1LL.setVisibility(View.GONE);
        }

        //更新任务来源
        lable3TX.setText(localdata.thumbUrl != null ?
                TextUtils.isEmpty(localdata.thumbUrl.trim()) ? context.getResources().getString(R.string.IDS_FILE_TRANS_00051) : localdata.thumbUrl
                :context.getResources().getString(R.string.IDS_FILE_TRANS_00051));


        // The source label above falls back to IDS_FILE_TRANS_00051 when thumbUrl is null or blank
        // after trimming; otherwise it shows thumbUrl untrimmed.
        updateButtonState(localdata, progressLL, ftv, npv);

        // This must run after updateButtonState so the error text, red color and visibility
        // replace the ones the status just set. A version of 0 means the status alone decides.
        if (localdata.version != 0) {
            updateErrorState(localdata, progressLL, ftv, npv);
        }

		if (position == 2) {
			progressLL.setVisibility(View.GONE); //删除模式， 强制设置不可见
		}

        ellipsizeName(nameTV, localdata.height, npv);

	}

    @Override
    public void onItemClick(int position, View convertView, int viewType, DiskItem localdata, ViewHolder holder) {
    }

    /**
     * 状态
     */
    public void updateButtonState(final DiskItem items, LinearLayout progressLL, TextView ftv, NetProcessView npv) {
        // The color is reset on each call because updateErrorState may have turned this recycled
        // text view red for an earlier item.
        ftv.setTextColor(this.context.getResources().getColor(R.color.file_updown_bar_left_text_color));
        //添加点击事件
        switch (items.status) {
            // Waiting task: the bar is set from size out of type and shows a wait label. A click
            // calls pauseTask.
            case 0:
                npv.setBtnType(NetProcessView.TYPE_WAIT);
                ftv.setText(R.string.IDS_FILE_TRANS_00027);
                progressLL.setVisibility(View.VISIBLE);
                // setMax comes before setInitProgress so the progress is measured against this
                // task's total and not the previous row's.
                npv.setMax(items.type);
                npv.setInitProgress(items.size);

                progressLL.setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        // The view stays unclickable only while pauseTask runs and is re-enabled
                        // right after it returns.
                        v.setClickable(false);
                        taskManager.pauseTask(items.name);
                        v.setClickable(true);
                    }
                });
                break;
            // Running task: the text shows progress over total, e.g. size 524288 and type 1048576
            // are formatted by FileSizeFormatter and joined with "/".
            case 1:
                npv.setBtnType(NetProcessView.TYPE_STOP);
                ftv.setText(FileSizeFormatter.format(items.size) + "/" + FileSizeFormatter.format(items.type));
                progressLL.setVisibility(View.VISIBLE);

                npv.setMax(items.type);
                npv.setInitProgress(items.size);
                //添加点击事件

                progressLL.setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        v.setClickable(false);
                        taskManager.pauseTask(items.name);
                        v.setClickable(true);
                    }
                });
                break;
            // Paused task: a play button, and a click resumes the upload.
            case 2:
                ftv.setText(R.string.IDS_FILE_TRANS_00028);
                npv.setBtnType(NetProcessView.TYPE_PLAY);
                progressLL.setVisibility(View.VISIBLE);
                npv.setMax(items.type);
                npv.setInitProgress(items.size);

                progressLL.setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        v.setClickable(false);
                        //网络类型提示
                        switch (items.sortOrder) {
                            default:
                                // A nonzero version is first reset to "0" through
                                // updateUploadError, so the error state is gone before startUpload
                                // runs.
                                if (items.version != 0) {
                                    taskManager.updateUploadError(items.name, "0");
                                }
                                // FileFlagChecker.flagged is static and is set after the first
                                // toast, so this netType 0 notice shows at most once until
                                // something clears it. The netType 2 notice below shows on every
                                // click.
                                if (NetworkInfo2.netType == 0 && !FileFlagChecker.flagged) {
                                    ToastUtil.show(context, R.string.IDS_FILE_TRANS_00042);
                                    FileFlagChecker.flagged = true;
                                }
                                if (NetworkInfo2.netType == 2) {
                                    ToastUtil.show(context, R.string.IDS_NETWORK_00001);
                                }
                                taskManager.startUpload(items.name);
                        }
                        v.setClickable(true);
                    }
                });
                break;
            // Any other status hides the progress area and attaches no listener.
            default:
                progressLL.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Runs only for nonzero version and overrides the status display. -101 offers a retry via the
     * delete dialog. 1001 changes only the text and keeps the status color and visibility. 1000,
     * 1011 and 1012 show red text and hide the area. Any other code shows red text and leaves
     * visibility as the status set it.
     */
    public void updateErrorState(DiskItem items, LinearLayout progressLL, TextView ftv, NetProcessView npv) {
        //错误优先级高于正常状态更新
        switch (items.version) {
            case -101:
                ftv.setText(R.string.IDS_FILE_TRANS_00040);
                npv.setBtnType(NetProcessView.TYPE_PLAY);
                progressLL.setVisibility(View.VISIBLE);
                ftv.setTextColor(Color.RED);
                npv.setMax(items.type);
                npv.setInitProgress(items.size);
                // Copied into a final local so the anonymous listener below can capture it.
                final DiskItem finalItems = items;
                progressLL.setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        showDeleteDialog(finalItems);
                    }
                });
                break;
            case 1001:
                ftv.setText(R.string.IDS_FILE_TRANS_00016);
                break;
            case 1000:
                ftv.setText(R.string.IDS_FILE_TRANS_00037);
                ftv.setTextColor(Color.RED);
                progressLL.setVisibility(View.GONE);
                break;
            case 1011:
                ftv.setText(R.string.IDS_FILE_TRANS_00014);
                ftv.setTextColor(Color.RED);
                progressLL.setVisibility(View.GONE);
                break;
            case 1012:
                ftv.setText(R.string.IDS_FILE_TRANS_00013);
                ftv.setTextColor(Color.RED);
                progressLL.setVisibility(View.GONE);
                break;
            default: //未知错误
                ftv.setText(R.string.IDS_FILE_TRANS_00041);
                ftv.setTextColor(Color.RED);
                break;
        }
    }

    /**
     * 删除提示
     */
    private void initDialogs() {
        //delete dialog
        if (deleteDialog == null) {
            // The null checks make this safe to call again without rebuilding dialogs that already
            // exist.
            deleteDialog = UiConfig.dialogFactory.createMessageDialog(context, R.string.IDS_COMPAN_PAN_00018, R.string.IDS_FILE_TRANS_00017);
            deleteDialog.setOkText(R.string.IDS_FILE_TRANS_00019);
            deleteDialog.setCancelText(R.string.IDS_FILE_TRANS_00018);
            deleteDialog.setMessageTextSize(R.dimen.text_size_file_btn_textsize);
        }

        // This dialog has an OK button only, because the cancel button is hidden.
        if (localFileDialog == null) {
            localFileDialog = UiConfig.dialogFactory.createMessageDialog(context, R.string.IDS_COMPAN_PAN_00018, R.string.IDS_FILE_TRANS_00017);
            localFileDialog.setOkText(R.string.IDS_COMPAN_PAN_LOCALFILE_00006);
            localFileDialog.setCancelVisible(false); // 不显示取消按钮
        }
    }


    /**
     * OK restarts the upload of this task; Cancel stops it through stopTasks with a one-element
     * list. Both listeners are replaced on each call, so the shared dialog acts on the item it was
     * last opened for.
     */
    private void showDeleteDialog(final DiskItem items) {
        if (deleteDialog != null) {
            deleteDialog.setOkListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    taskManager.restartUpload(items.name);
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.setCancelListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    List<String> fileList = new ArrayList<String>();
                    fileList.add(items.name);
                    taskManager.stopTasks(fileList);
                    deleteDialog.dismiss();
                }
            });
            UiConfig.dialogFactory.showDialog(deleteDialog);
        }
    }

}
