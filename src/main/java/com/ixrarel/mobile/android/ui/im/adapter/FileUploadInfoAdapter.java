/*
 * Renders a group-chat row that describes an uploaded file. buildView inflates the row or reuses a
 * recycled view through its tagged holder, fills the description from an ImGroupChat and always
 * hides the time label. The holder bound last is kept in a field, and onRecycle releases that
 * holder's text views before it calls the base class.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ListItem;

public class FileUploadInfoAdapter extends ChatItemBase {

    private class FileUploadViewHolder
    {
        JVIEWTextView timeView;
        JVIEWTextView descView;

        private FileUploadViewHolder()
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
    
    /**
     * This field is shared across calls: each buildView overwrites it with the holder of the view
     * being bound, so onRecycle only reaches the most recent holder.
     */
    FileUploadViewHolder holder = null;
    
    public FileUploadInfoAdapter(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View buildView(int position, View convertView, ViewGroup parent, Object data, Object ui) {
        
        if (convertView == null) {
            holder = new FileUploadViewHolder();
            convertView = inflater.inflate(R.layout.jggroupchat_upfileinfo_item, null);
            
            holder.timeView = (JVIEWTextView) convertView.findViewById(R.id.tv_jggroupchat_time);
            holder.descView = (JVIEWTextView) convertView.findViewById(R.id.tv_fileupdes);
            
            convertView.setTag(holder);
        } else {
            holder = (FileUploadViewHolder)convertView.getTag();
        }
        
        // For unsupported data or ui the view comes back untouched, so a recycled view keeps the
        // text it showed for its previous row.
        if(!(data instanceof ImGroupChat) || (ui != null && !(ui instanceof ListItem)))
        {
            return convertView;
        }
        ImGroupChat cinfo = (ImGroupChat)data;
        
        // With a key, the line reads targetUrl, a space, the resource string, a space, then key; a
        // null key hides the line instead.
        if(cinfo == null || cinfo.key == null)
        {
            holder.descView.setVisibility(View.GONE);
        }
        else
        {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(cinfo.targetUrl + " " + appContext.getResources().getString(R.string.IDS_JGGROUP_0055) + " " + cinfo.key);
        }
        
        holder.timeView.setVisibility(View.GONE);
        
        return convertView;
    }
    
    @Override
    public void onRecycle()
    {
        if(holder != null)
        {
            if(holder.descView != null)
            {
                holder.descView.release();
                holder.descView = null;
            }
            
            if(holder.timeView != null)
            {
                holder.timeView.release();
                holder.timeView = null;
            }
            
            holder = null;
        }
        
        super.onRecycle();
    }
    

}
