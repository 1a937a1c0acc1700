/*
 * Shows received group notifications as ListView rows, each backed by an ImRemoteContact. getView
 * chooses the binding by event style. Normal-style rows get a name, an avatar and event text, and
 * state 10 also gets action controls. Other styles get the sender name and a built message, plus
 * action controls when the state is 1. The item's type drives the action area's button, spinner
 * and status text, and a button tap goes to the ItemActionListener with position and item. The
 * private helpers read the holder field set by the latest getView, so they only run inside that
 * call.
 */
package com.ixrarel.mobile.android.ui.jggroup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImRemoteContact;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.ui.jggroup.notice.GroupNotificationBuilder;
import com.ixrarel.mobile.android.util.BitmapHelper;

import java.util.ArrayList;

public class RecvMsgListAdapter extends BaseInflaterAdapter {
	
	/**
	 * A marker type with no methods; the adapter only keeps a reference in selectionMarker, which
	 * release clears.
	 */
	static public interface ItemMarker {}
	static public interface ItemActionListener {
		/**
		 * Called with the row's position and item when the action button of a type 0 row is
		 * tapped.
		 */
		public void onItemAction(int position, Object data);
	}	
	
	private class ViewHolder {

        ImageView dotView;

        ImageView iconView;
        TextView nameView, messageView;
        TextView descView;

        TextView timeView;
        TextView statusView;
        ProgressBar loadingBar;
        TextView actionButton;

        /**
         * getView shows the full fill view only on the last row and the partial one on every other
         * row.
         */
        View partFillView;
        View fullFillView;
        
        LinearLayout rootLayout;
    }
	
	private ItemMarker selectionMarker = null;
	private ItemActionListener actionListener = null;
	
	private int viewWidth, viewHeight;
	/**
	 * Typed as Object although setItems only adds ImRemoteContact; getView and removeItem cast
	 * each entry back.
	 */
	private ArrayList<Object> items = null;
	/**
	 * Overwritten on every getView; applyItemBackground and showLoadFailed, which take no holder
	 * parameter, read this field.
	 */
	ViewHolder holder;

    public RecvMsgListAdapter(Context ctxt) {
        this.context = ctxt;
        this.inflater = LayoutInflater.from(ctxt);
        this.items = new ArrayList<Object>();
    }
    
    public void setItems( ArrayList<ImRemoteContact> items ) {
    	// The caller's entries are copied into this adapter's own list, so later changes to the
    	// caller's list don't affect the rows.
    	this.items.clear();
    	this.items.addAll( items );
    	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem( int position ) {
        return items.get(position);
    }

    public void setActionListener( ItemActionListener listener ) {
		this.actionListener = listener;
	}
    
	@Override
	public long getItemId( int position ) {
        return position;
    }
	
	// Removes the message, or the first one with the same version.
	public void removeItem( ImRemoteContact msg ) {
		if(msg!=null) {
			// indexOf relies on ImRemoteContact equality; when that finds nothing, the loop
			// compares the version field instead.
			int indexOf = this.items.indexOf(msg);
			if(indexOf<0) {
				for(Object obj:this.items) {
					ImRemoteContact item = (ImRemoteContact)obj;
					if(msg.version==item.version) {
						this.items.remove(item);
						// Breaking right after the removal stops the for-each before it can
						// iterate over the changed list.
						break;
					}
				}
			} else {
				this.items.remove(msg);
			}
			// The change notice is sent even when no entry matched.
			notifyDataSetChanged();
		}
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.jggroup_recvmsglist_item, null);
            
            holder.dotView = (ImageView)convertView.findViewById(R.id.iv_dot);
            holder.actionButton = (TextView)convertView.findViewById(R.id.jggroup_recvmsg_item_btn);
            holder.loadingBar = (ProgressBar)convertView.findViewById(R.id.jggroup_recvmsg_item_pb_loading);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_jggroupname);
            holder.messageView = (TextView)convertView.findViewById(R.id.jggroup_recvmsg_item_tv);
            holder.statusView = (TextView)convertView.findViewById(R.id.tv_jggrouptext);
            // This status text is set once at inflation; bindButtonState and showLoadFailed
            // overwrite it later as needed.
            holder.statusView.setText(context.getResources().getString(R.string.IDS_JGGROUP_0049));
            holder.timeView = (TextView)convertView.findViewById(R.id.jggroup_recvmsg_item_time_tv);
            holder.iconView = (ImageView)convertView.findViewById(R.id.jggroup_icon);
            holder.partFillView = convertView.findViewById(R.id.part_fill_view);
            holder.fullFillView = convertView.findViewById(R.id.full_fill_view);
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.jggroup_bg_rl);
            holder.descView = (TextView)convertView.findViewById(R.id.jggroup_recvmsg_des_tv);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }

        // For example, with 5 items, position 4 is the last row and gets the full fill view.
        if(position + 1 == getCount()) {
            holder.partFillView.setVisibility(View.GONE);
            holder.fullFillView.setVisibility(View.VISIBLE);
        } else {
            holder.partFillView.setVisibility(View.VISIBLE);
            holder.fullFillView.setVisibility(View.GONE);
        }

        // The recycled view's previous click handler is dropped; only a type 0 binding in
        // bindButtonState sets a new one.
        holder.actionButton.setOnClickListener(null);
        final ImRemoteContact item = (ImRemoteContact)items.get(position);
        if (GroupNotificationBuilder.getInstance().getEventStyle(item) 
        		== GroupNotificationBuilder.getInstance().normalStyle) {
            // bindJoinedItem hides the action controls through applyItemBackground; for state 10,
            // bindInvitedItem then shows them again.
            bindJoinedItem(holder, item);
            switch (item.state){
                case 10:
                	bindInvitedItem(holder, item, position);
                    break;
                default:
                    break;
            }
        } else {
            bindPendingItem(holder, item, position);
        }
        
        // Only state 10 shows the description line.
        if (item.state == 10 && !TextUtils.isEmpty(item.description)) {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(item.description);
        } else {
            holder.descView.setVisibility(View.GONE);
        }
        
        return convertView;
    }
	
    /**
     * Avatar lookup needs both mobile and email, and a mobile that yields a domain and user id;
     * otherwise the group icon is shown.
     */
    private void bindJoinedItem(ViewHolder holder, ImRemoteContact item) {
        if (!TextUtils.isEmpty(item.email)) {
            holder.nameView.setText(item.email);
        } else {
            // An empty email shows a fixed placeholder string as the name.
            holder.nameView.setText(R.string.IDS_MULTI_000024);
        }
        // The group icon is set first, so it stays whenever the avatar conditions below are not
        // met.
        ImageLoader.getInstance().displayResource( context, holder.iconView, R.drawable.ic_contact_group );
        if (!TextUtils.isEmpty(item.mobile) && !TextUtils.isEmpty(item.email)) {
            String company = CommonUtils.getAccountDomain(item.mobile);
            String user = CommonUtils.getAccountUserId(item.mobile);
            String m2 = item.email;
            if (!TextUtils.isEmpty(company) && !TextUtils.isEmpty(user)) {
                MessageBase message = ChatDataManager.getInstance().loadUser(user, company, m2, false);
                ImageLoader.getInstance().displayAvatar(holder.iconView, message);
            }
        }


        applyItemBackground(item);

        // The photo field is preferred as the sender's display name, and name is used when photo
        // is empty.
        String senderName = TextUtils.isEmpty(item.photo) ? item.name : item.photo;


        // The message line is the event text, a space, then the sender name.
        holder.messageView.setText(GroupNotificationBuilder.getInstance().getEventText(context, item) + " " + senderName);

    }

    private void bindPendingItem(ViewHolder holder, ImRemoteContact item, int position) {

        if ( TextUtils.isEmpty( item.photo )) {
        	holder.nameView.setText( item.name );
        } else {
        	holder.nameView.setText( item.photo );
        }
        
        ImageLoader.getInstance().displayResource( context, holder.iconView, R.drawable.ic_contact_group );
        
        holder.messageView.setText(GroupNotificationBuilder.getInstance().buildNotificationTextWithMsg(context.getApplicationContext(), item.state, item.mobile, item.email, item.photo));

        // Only state 1 gets action controls; every other state hides them and only sets the
        // background.
        switch (item.state){
            case 1:
                bindButtonState(holder, item, position );
                break;
            default:
                applyItemBackground(item);
                break;
        }    	
    }
    
    /**
     * Hides the action button, spinner and status text, then sets the background: a yellow
     * highlight color for flag 1, otherwise the selector drawable.
     */
    private void applyItemBackground(ImRemoteContact item) {
        holder.actionButton.setVisibility(View.GONE);
        holder.loadingBar.setVisibility(View.GONE);
        holder.statusView.setVisibility(View.GONE);
        holder.statusView.setVisibility(View.GONE);
        if (item.flag == 1) {
            holder.rootLayout.setBackgroundResource(R.color.jggroup_notify_item_yellow);
        } else {
            holder.rootLayout.setBackgroundResource(R.drawable.contact_selector);
        }
    }
    
	private void bindInvitedItem(ViewHolder holder, ImRemoteContact item, int position) {
		// The lookup is by the item's name; with no notification item found, the row shows the
		// load-failed status instead of controls.
		Object groupNotifyItem = ChatDataManager.getInstance().getNotifyItem( item.name );
		if ( groupNotifyItem == null ){ // no notification item found for this group
			showLoadFailed();
		} else { 
			bindButtonState(holder, item, position );
		}
	}
	
	private void bindButtonState(ViewHolder holder, final ImRemoteContact item, final int position) {
        // The background follows the same flag rule as applyItemBackground, but the controls are
        // chosen by type below.
        if (item.flag == 1) {
            holder.rootLayout.setBackgroundResource(R.color.jggroup_notify_item_yellow);
        } else {
            holder.rootLayout.setBackgroundResource(R.drawable.contact_selector);
        }

        holder.actionButton.setClickable(true);

        // Type 0 shows the button, types 1 and 2 show the spinner, types 3 and 4 show fixed status
        // texts, and type 5 shows the failed status; values outside 0 to 5 leave the controls
        // unchanged.
        switch ((int)item.type){
            case 0:
                holder.actionButton.setText(context.getResources().getString(R.string.IDS_JGGROUP_0058));
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.loadingBar.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);

                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position and item captured when this row was bound.
                        actionListener.onItemAction(position, item);
                    }
                });
                break;
            case 1:
            case 2:
                holder.actionButton.setVisibility(View.GONE);
                holder.loadingBar.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.GONE);
                break;
            case 3:
                holder.actionButton.setVisibility(View.GONE);
                holder.loadingBar.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText(context.getResources().getString(R.string.IDS_JGGROUP_0049));
                break;
            case 4:
                holder.actionButton.setVisibility(View.GONE);
                holder.loadingBar.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText(context.getResources().getString(R.string.IDS_JGGROUP_0050));
                break;
            case 5:
                showLoadFailed();
                break;
            default:
                break;
        }
	}
	
    private void showLoadFailed() {
        // Used for a state 10 item that has no notification item, and for type 5.
        holder.actionButton.setVisibility(View.GONE);
        holder.loadingBar.setVisibility(View.GONE);
        holder.statusView.setVisibility(View.VISIBLE);
        holder.statusView.setText(context.getResources().getString(R.string.IDS_JGGROUP_0067));
    }
	
	public void release(){
		selectionMarker = null;
		if( holder != null ) {
			// Only the dot image of the most recently bound holder is recycled.
			BitmapHelper.recycleImageView( (holder.dotView) );
			holder = null;
		}
		if( items != null ) {
			items.clear();
			// Nulling the list means the adapter must not be bound again after release.
			items = null;
		}
		actionListener = null;
		
	}

	public void setSize(int viewWidth, int viewHeight) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;		
	}
}
