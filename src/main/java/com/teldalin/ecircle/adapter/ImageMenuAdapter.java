/*
 * Backs a list dialog of image actions. loadItems fills an item list from a numeric dialog type,
 * and the adapter callbacks then draw one text row per item from that list. Labels are read from
 * resources once, in the constructor, and reused on every reload. One view holder field is shared
 * across rows. release empties and then drops the list, so it must be the last call; getCount and
 * getView cannot run after it.
 */
package com.teldalin.ecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalin.ecircle.R;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.ArrayList;

public class ImageMenuAdapter extends BaseInflaterAdapter {
	private ArrayList<ImageMenuItem> items = null;
	private Context context;
    private LayoutInflater inflater = null;
    private String[] labels = null;
    private String saveLabel = null;
    private String originalLabel = null;
    private String deleteLabel = null;
    
    public ImageMenuAdapter(Context context) {
    	items = new ArrayList<ImageMenuItem>();
    	this.context = context;
    	if (this.context != null) {
    		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	}
    	this.labels = context.getResources().getStringArray(R.array.imageupload_dialog);
    	this.saveLabel = context.getResources().getString(R.string.ecircle_img_save);
    	this.originalLabel = context.getResources().getString(R.string.ecircle_img_original);
    	this.deleteLabel = context.getResources().getString(R.string.ecircle_img_delete);
    }
    
    /**
     * Replaces the items for a dialog type. 0 gives save and view original, 1 save only, 3 save
     * and delete, and 4 all three. 2 gives one item per string in the imageupload_dialog array,
     * with its index as type. Any other value leaves the list empty. Nothing here tells the list
     * to redraw.
     */
    public void loadItems(int dialogType) {
    	items.clear();
    	// item types: 0 save, 1 view original, 2 delete
    	switch (dialogType) {
	    	case 0:
	    		items.add(new ImageMenuItem(0, saveLabel));	    		
	    		items.add(new ImageMenuItem(1, originalLabel));
	    		break;
	    	case 1:
	    		items.add(new ImageMenuItem(0, saveLabel));
	    		break;
	    	case 3:
	    		items.add(new ImageMenuItem(0, saveLabel));	    		
	    		items.add(new ImageMenuItem(2, deleteLabel));
	    		break;
	    	case 4:
	    		items.add(new ImageMenuItem(0, saveLabel));	    		
	    		items.add(new ImageMenuItem(1, originalLabel));	    		
	    		items.add(new ImageMenuItem(2, deleteLabel));
	    		break;
	    	case 2:
	    		for (int i=0; i<labels.length; i++) {
	    			ImageMenuItem item = new ImageMenuItem();
	    			item.type = i;
	    			item.label = labels[i];
	    			items.add(item);
	    		}
	    		break;
			default:
				break;
    	}

    } 

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so the same id can name a different item after loadItems
		// runs again.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is no view to recycle; a recycled view carries its
		// holder in its tag.
		if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ecircledialoglistitem, null);
            holder.text = (TextView)convertView.findViewById(R.id.circledialog_text);
            convertView.setTag(holder);
		} else {
           holder = (ViewHolder) convertView.getTag();           
		}
		final ImageMenuItem item = items.get(position);
		holder.text.setText(item.label);
		// Count and position are passed so the background can depend on where the row sits in the
		// list.
		ListDialog.setItemBackground(convertView, getCount(), position);
		convertView.setMinimumHeight(DisplayUtil.dpToPx(context, 46.0f));
		return convertView;
	}
	
	public void release() {
		items.clear();
		items = null;
		if (holder != null) {
			holder.text = null;
		}
	}
	
	ViewHolder holder = null;

	class ViewHolder {
   	 	TextView text;
	}

}
