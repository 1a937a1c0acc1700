/*
 * Binds a list of file messages to rows that show name, owner, time, size, icon and a download
 * progress control. setFiles copies the list and calls notifyDataSetChanged. getView inflates or
 * recycles a row, fills it, subscribes the row's progress view to the entity's property changes,
 * and records the pair in viewFileMap so that a recycled view is taken off its previous entity.
 * notifyDataSetChanged and release undo every recorded subscription. setFiles must run before the
 * list calls getCount, and both listeners must be set before rows are clicked.
 */
package com.ixrarel.mobile.android.ui.jggroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.networkdisk.widget.NetProcessView;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ui.adapter.FileIconLoader;
import com.ui.worklog.presenter.WorklogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class GroupFileAdapter
    extends BaseInflaterAdapter
    implements View.OnClickListener
{
    /**
     * Holder of the row bound most recently; getView overwrites it for every row, and bindProgress
     * sets the button on it.
     */
    GroupFileAdapter.FileViewHolder holder;
    private FileActionListener actionListener = null;
    private ArrayList<ImEntity> files;
    /**
     * Replaced with a new loader each time getView inflates a row.
     */
    private FileIconLoader iconCache = null;
    private GroupFileAdapter.ItemClickListener itemListener = null;
    /**
     * Keyed by a row's progress view, valued by the entity that view currently listens to.
     */
    public HashMap<View, ImEntity> viewFileMap = new HashMap();
    
    public GroupFileAdapter(Context context)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    /**
     * Shows the progress control and, unless the network is known to be down, picks its button
     * from the entity's flag and fills the bar from getDownloadProgress. With the network down the
     * view stays visible but is not updated.
     */
    private void bindProgress(GroupFileAdapter.FileViewHolder paramFileViewHolder, View paramView, ImEntity paramImEntity)
    {
        paramFileViewHolder.progressView.setVisibility(View.VISIBLE);
        // Passes for TRUE and for null.
        if (!Boolean.FALSE.equals(AppState.networkAvailable))
        {
            long[] arrayOfLong = getDownloadProgress(paramImEntity);
        	// Flag 0 shows loading, 1 and 6 stop, 2 and 4 play, 3 finished, and 5 hides the
        	// control; other values leave the button as it was.
        	switch (paramImEntity.flag)
            {
            default:
            	break;
            case 0:
            	this.holder.progressView.setBtnType(NetProcessView.TYPE_LOADING);
            	break;
            case 1:
            case 6:
            	this.holder.progressView.setBtnType(NetProcessView.TYPE_STOP);
                break;
            case 2:
            	this.holder.progressView.setBtnType(NetProcessView.TYPE_PLAY);
                break;
            case 3:
            	this.holder.progressView.setBtnType(NetProcessView.TYPE_FINISHED);
                File localFile = new File(paramImEntity.detail.name);
                // A finished download whose local file is gone is set back to flag 0, saved
                // through the service, and shown as loading again.
                if (!localFile.exists())
                {
                	paramImEntity.flag = 0;
                	IxrarelService.getInstance().updateMessage(paramImEntity);
                	this.holder.progressView.setBtnType(NetProcessView.TYPE_LOADING);
                }
                break;
            case 4:
            	this.holder.progressView.setBtnType(NetProcessView.TYPE_PLAY);
                break;
            case 5:
            	this.holder.progressView.setVisibility(View.GONE);
            }
            // The max is set only for a non-zero total; otherwise the bar keeps its previous max.
            if (arrayOfLong[1] != 0L) {
                paramFileViewHolder.progressView.setMax((int) arrayOfLong[1]);
            }
            paramFileViewHolder.progressView.setProgress((int) arrayOfLong[0]);
        }
    }
    
    /**
     * Returns {done, total} in KB by dividing updateTime and detail.createTime by 1024: 5,242,880
     * and 10,485,760 give {5120, 10240}. A null entity gives {0, 0}.
     */
    private long[] getDownloadProgress(ImEntity paramImEntity)
    {
        long[] arrayOfLong = new long[2];
        if (paramImEntity != null)
        {
            ImContactDetail localImContactDetail = paramImEntity.detail;
            // When no ".temp" file sits next to the local path, the stored progress is reset to 0
            // on the entity itself.
            if ((paramImEntity.updateTime != 0L) && (!new File(paramImEntity.detail.name + ".temp").exists())) {
            	paramImEntity.updateTime = 0L;
            }
            arrayOfLong[0] = (paramImEntity.updateTime / 1024L);
            arrayOfLong[1] = (localImContactDetail.createTime / 1024L);
        }
        return arrayOfLong;
    }
    
    /**
     * Reads files without a null check, so it needs setFiles to have run.
     */
    public int getCount()
    {
        return this.files.size();
    }
    
    /**
     * Null-safe count: 0 before setFiles and after release.
     */
    public int getFileCount()
    {
        int i;
        if (this.files != null) {
            i = this.files.size();
        } else {
            i = 0;
        }
        return i;
    }
    
    public Object getItem(int paramInt)
    {
        return this.files.get(paramInt);
    }
    
    public long getItemId(int paramInt)
    {
        // Positions double as ids, so ids change when the list changes.
        return paramInt;
    }
    
    public View getView(final int position, View view, ViewGroup parent)
    {
        // Before setFiles or after release, no row view is produced.
        if (this.files == null) {
            view = null;
        } else {
            final ImEntity file = this.files.get(position);
            if (view == null)
            {
                this.iconCache = new FileIconLoader(this.context);
                this.holder = new GroupFileAdapter.FileViewHolder();
                view = this.inflater.inflate(R.layout.jggroup_filelist_item, null);
                this.holder.icon = ((ImageView)view.findViewById(R.id.iv_view));
                this.holder.progressView = ((NetProcessView)view.findViewById(R.id.jggroup_filelist_item_proview));
                this.holder.fileName = ((TextView)view.findViewById(R.id.tv_filename));
                this.holder.fileSize = ((JVIEWTextView)view.findViewById(R.id.tv_filesize));
                this.holder.ownerName = ((JVIEWTextView)view.findViewById(R.id.tv_name));
                this.holder.time = ((JVIEWTextView)view.findViewById(R.id.tv_time));
                view.setTag(this.holder);
            }
            else
            {
                this.holder = (GroupFileAdapter.FileViewHolder)view.getTag();
            }
            // Text fields are blanked first, so a recycled row shows nothing old when the entity
            // is null.
            this.holder.fileName.setText("");
            this.holder.fileSize.setText("");
            this.holder.ownerName.setText("");
            this.holder.time.setText("");
            // the shared holder field changes as other rows bind, so keep this row's holder
            final GroupFileAdapter.FileViewHolder rowHolder = this.holder;
            // The handler captures this row's position, entity and holder; actionListener must be
            // set before the control is clicked.
            this.holder.progressView.setOnClickListener(new View.OnClickListener()
            {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                public void onClick(View paramView)
                {
                	GroupFileAdapter.this.actionListener.onProgressClick(position, file, rowHolder.progressView);
                }
            });
            // Every row is forced to full width and 84 dp high.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, 84.0F)));
            view.setBackgroundResource(R.drawable.vcarditemcompany);
            if (file != null)
            {
                file.addPropertyChangeListener(this.holder.progressView);
                // A recycled progress view may still listen to the entity it showed before; that
                // entity is looked up in the map and the view is removed from it before the map is
                // repointed.
                if (!this.viewFileMap.containsKey(this.holder.progressView))
                {
                	this.viewFileMap.put(this.holder.progressView, file);
                }
                else
                {
                	this.viewFileMap.get(this.holder.progressView).removePropertyChangeListener(this.holder.progressView);
                	this.viewFileMap.put(this.holder.progressView, file);
                }
                // detail.jid is shown as the file name, phone truncated to 4 as the owner, and
                // detail.createTime, formatted, as the size.
                this.holder.fileName.setText(file.detail.jid);
                this.holder.ownerName.setText(CommonUtils.truncateText(file.phone, 4));
                this.holder.time.setText(TimeFormatter.format(file.createTime));
                this.holder.fileSize.setText(AppUtils.formatFileSize(file.detail.createTime));
                this.holder.icon.setBackgroundDrawable(WorklogUtils.getFileIcon(this.iconCache, 1, file.id, file.detail.jid));
                bindProgress(this.holder, view, file);
            }
            view.setOnClickListener(new View.OnClickListener()
            {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                public void onClick(View paramView)
                {
                	// itemListener must be set before a row is clicked.
                	GroupFileAdapter.this.itemListener.onItemClick(position, file);
                }
            });
        }
        return view;
    }
    
  /**
   * Unsubscribing before super.notifyDataSetChanged lets the rows bound afterwards start from an
   * empty map and subscribe again in getView. After release the map is null and only the base
   * notification runs.
   */
  public void notifyDataSetChanged()
  {
      // Old subscriptions are removed from their entities before the map is cleared.
      if (this.viewFileMap != null) {
    	  unsubscribeViews();
      }
      super.notifyDataSetChanged();
  }

    /** Removes every mapped progress view from its entity and empties the map. */
    private void unsubscribeViews()
    {
        for (View v : this.viewFileMap.keySet()) {
            // Every key was put in as a holder's progress view, so the cast holds.
            this.viewFileMap.get(v).removePropertyChangeListener((NetProcessView) v);
        }
        this.viewFileMap.clear();
    }
    
    public void onClick(View paramView)
    {
    
    }
    
    /**
     * The files are unsubscribed from the last bound holder's progress view only when a row was
     * built; every mapped progress view is unsubscribed in any case.
     */
    public void release()
    {
        if (this.holder != null)
        {
            // Only the icon of the last bound row is recycled.
            BitmapHelper.recycleImageView(this.holder.icon);
            int i;
            if (this.files == null) {
                i = 0;
            }else {
            	i = this.files.size();
            }
            for (int j = 0; j < i; j++)
            {
                this.files.get(j).removePropertyChangeListener(this.holder.progressView);
            }
            if (this.files != null) {
            	this.files.clear();
            }
            // After this, getCount cannot be used until setFiles builds a new list.
            this.files = null;
            this.holder = null;
        }
        if (this.viewFileMap != null)
        {
        	unsubscribeViews();
        	// With the map gone, notifyDataSetChanged skips the unsubscribe step.
        	this.viewFileMap = null;
        }
    }
    
    public void setActionListener(FileActionListener paramFileActionListener)
    {
    	this.actionListener = paramFileActionListener;
    }
    
    /**
     * Entries are copied into the adapter's own list, so later changes to the caller's list are
     * not seen; a null argument fails in addAll.
     */
    public void setFiles(ArrayList<ImEntity> paramArrayList)
    {
        if (this.files == null) {
        	this.files = new ArrayList();
        }
    	this.files.clear();
    	this.files.addAll(paramArrayList);
        notifyDataSetChanged();
    }
    
    public void setItemClickListener(GroupFileAdapter.ItemClickListener paramItemClickListener)
    {
    	this.itemListener = paramItemClickListener;
    }
    
    private class FileViewHolder
    {
        ImageView icon;
        TextView fileName;
        JVIEWTextView fileSize;
        JVIEWTextView ownerName;
        NetProcessView progressView;
        JVIEWTextView time;
        
        private FileViewHolder()
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
    
    public static abstract interface ItemClickListener
    {
        public abstract void onItemClick(int paramInt, Object paramObject);
    }
    
    public static abstract interface FileActionListener
    {
        public abstract void onProgressClick(int paramInt, Object paramObject, NetProcessView paramNetProcessView);
    }
}
