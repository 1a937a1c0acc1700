/*
 * Shows a one-line conversation notice built from the message owner's display name, framed by a
 * prefix and a suffix that are read from resources once at construction. createView inflates the
 * row and stores a holder as its tag, and buildView always reads the holder back from that tag, so
 * new and recycled views take the same path.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ConversationInfo;

public class PersonalFriendChatAdapter extends ChatItemBase {
	String prefix = "";
	String suffix = "";

	public PersonalFriendChatAdapter(Context context) {
		super(context);
		prefix = context.getResources().getString(
				R.string.IDS_PERSONALFRIEND_075);
		suffix = context.getResources().getString(
				R.string.IDS_PERSONALFRIEND_076);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View buildView(int position, View convertView, ViewGroup parent,
			Object data, Object ui) {
	    if (convertView== null)
	    {
	        convertView = createView();
	    }
		PersonalFriendViewHolder viewHolder = (PersonalFriendViewHolder) convertView.getTag();
		
		if (data instanceof ConversationInfo){
			ConversationInfo message = (ConversationInfo)data;
			// A null display name becomes an empty string, which leaves just the prefix plus the
			// suffix; data that is not ConversationInfo leaves the previous text in place.
			viewHolder.nameView.setText(prefix + (message.owner.displayName==null?"":message.owner.displayName) + suffix);
		}
		return convertView;
	}

	public View createView() {
		View convertView = inflater.inflate(R.layout.chatitem_action_pf, null);
		convertView.setTag(new PersonalFriendViewHolder(convertView));
		return convertView;
	}
	
	@Override
	public void onRecycle() {
	    super.onRecycle();
	}

	static class PersonalFriendViewHolder {
		JVIEWTextView nameView;

		PersonalFriendViewHolder(View convertView) {
			nameView = (JVIEWTextView) convertView
					.findViewById(R.id.chatitem_textview_name);
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
}
