/*
 * Builds the header row shown above each letter group, or above the top contacts group. It
 * inflates the letter layout once per row and keeps the text view in a holder stored as the tag.
 * On each call it sets the indented title, the background and a 27 dp height. The letterHolder
 * field keeps the holder last used, and onRecycle releases it.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.ixrarel.R;

public class LetterItemAdapter  extends ChatItemBase {
	
	private LetterHeaderMarker headerMarker = null;
	private LetterViewHolder letterHolder = null;
	
	public LetterItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View buildView(int position, View convertView, ViewGroup parent, Object contacts, Object extra) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.j_list_letter_item, null);
			letterHolder = new LetterViewHolder();
			letterHolder.nameView = (JVIEWTextView) convertView.findViewById(R.id.ceimorg_textview_orgname);
			convertView.setTag(letterHolder);
		}else{
			letterHolder = (LetterViewHolder)convertView.getTag();
		}
		// The item must be a non-null String. "TopContacts" is shown as the j_contacts_03 string,
		// and any other string is shown as it is.
		String string = ((String)contacts);
		if(string.equals("TopContacts")){
			letterHolder.nameView.setText("   "+ convertView.getResources().getString(R.string.j_contacts_03));
		}else{
			letterHolder.nameView.setText("   "+ string);
		}
		
		int color = Color.parseColor("#fff4f4f4");
		convertView.setBackgroundColor(color);
		// Reuses the row's existing layout params when it has them; otherwise it gives the row
		// full-width list params so the 27 dp height applies.
		if(convertView.getLayoutParams() != null){
			convertView.getLayoutParams().height = DisplayUtil.dpToPx(convertView.getContext(), 27);
		}else{
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(convertView.getContext(), 27)));
		}
		
		convertView.setClickable(true);
		convertView.setMinimumHeight(DisplayUtil.dpToPx(appContext, 30));
		return convertView;
	}
	
	@Override
	public void onRecycle() {
		super.onRecycle();
		// buildView fills only nameView, so the other views are normally null here and their
		// checks skip them; the holder is then dropped.
		if (letterHolder != null) {
			BitmapHelper.recycleImageView(letterHolder.icon);
			letterHolder.icon = null;
			
			if (letterHolder.nameView != null) {
				letterHolder.nameView.release();
				letterHolder.nameView = null;
			}
			if (letterHolder.titleView != null) {
				letterHolder.titleView.release();
				letterHolder.titleView = null;
			}
			if (letterHolder.subView1 != null) {
				letterHolder.subView1.release();
				letterHolder.subView1 = null;
			}
			if (letterHolder.subView2 != null) {
				letterHolder.subView2.release();
				letterHolder.subView2 = null;
			}
			letterHolder.progressBar = null;
			
			if (letterHolder.itemLayout != null) {
				letterHolder.itemLayout.removeAllViews();
				letterHolder.itemLayout = null;
			}
			
			letterHolder = null;
		}
	}

	/**
	 * Views for a letter row, of which buildView fills nameView alone.
	 */
	class LetterViewHolder {
		RelativeLayout itemLayout;
		ImageView icon;
		ProgressBar progressBar;
		JVIEWTextView titleView;
		JVIEWTextView nameView;
		JVIEWTextView subView1;
		JVIEWTextView subView2;
	}
	
	public interface LetterHeaderMarker {
		
	}

}
