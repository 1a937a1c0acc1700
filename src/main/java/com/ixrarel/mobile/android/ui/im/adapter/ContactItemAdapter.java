/*
 * Builds and refills one contact row in a list. On first use it inflates the row layout and caches
 * its child views and two listener objects in a holder stored as the view's tag; later calls reuse
 * that holder. Each call fills the avatar, names, job and signature from a MessageBase item and
 * picks which name views show from MapConstants.orgType. It then rebinds the listeners to the
 * current position and item, so taps reach the callbacks held by ChatItemBase. The holder field
 * keeps the holder last built or reused, and onRecycle releases it.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.config.MapConstants;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.pub.common.ImageLoader;

/**
 * 联系人
 */
public class ContactItemAdapter extends ChatItemBase{
	
	private boolean checkable = false;
	/**
	 * Holder of the row most recently built or rebound by buildView. It is shared across calls, so
	 * onRecycle acts on that one row only.
	 */
	ContactItemHolder holder = null;
	
	ContactItemAdapter(Context context) {
		super(context);
	}
	
	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}
	
	@Override
	public View buildView(int position, View convertView, ViewGroup parent, Object item, Object extra) {
		// A null convertView means there is no row to reuse, so the row is inflated and every
		// child view is looked up once; later binds skip findViewById.
		if (null == convertView) {
			holder = new ContactItemHolder();
			convertView = inflater.inflate(R.layout.contact_item, null);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.contact_rl);
			holder.avatar = (ImageView) convertView.findViewById(R.id.contact_imageview_icon);
			holder.stateIcon = (ImageView) convertView.findViewById(R.id.contact_imageview_icon_state);
			holder.nameView = (JVIEWTextView) convertView.findViewById(R.id.contact_textview_name);
			holder.centerNameView = (JVIEWTextView) convertView.findViewById(R.id.contact_textview_centerName);
			holder.jobView = (JVIEWTextView) convertView.findViewById(R.id.contact_textview_job);
			holder.signatureView = (JVIEWTextView) convertView.findViewById(R.id.contact_item_signature);
			
			// Listeners are created once per row and rebound on each bind instead of being
			// allocated on every call.
			holder.clickListener = new ContactClickListener();
			holder.longClickListener = new ContactLongClickListener();
			
			convertView.setTag(holder);
		} else {
			holder = (ContactItemHolder) convertView.getTag();
		}
			
		// Hidden first on every bind because a reused row may still show the previous contact's
		// signature; it is shown again below only for a non-empty note.
		holder.signatureView.setVisibility(View.GONE);
		// For a null or non-MessageBase item the row keeps whatever text and listeners it had, and
		// only the minimum height below is applied.
		if (null != item && item instanceof MessageBase) {
			MessageBase contact = (MessageBase) item;

			ImageLoader.getInstance().loadAvatar(appContext, holder.avatar, contact);
			
			// orgType 4 or 5 shows only the centred name, and 1 shows name and job. Any other
			// value leaves the three views as they were, so a reused row keeps its earlier
			// visibility.
			switch (MapConstants.orgType) {
			    case 5:
                case 4:
                    holder.centerNameView.setVisibility(View.VISIBLE);
                    holder.nameView.setVisibility(View.GONE);
                    holder.jobView.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.nameView.setVisibility(View.VISIBLE);
                    holder.jobView.setVisibility(View.VISIBLE);
                    holder.centerNameView.setVisibility(View.GONE);
                    break;
			}

			holder.nameView.setText(contact.name);
            holder.centerNameView.setText(contact.name);
			// "undefined" stands for a contact with no owner. It, or an owner whose name is
			// literally "undefined", is replaced by the IDS_CHOOSEUSER_00007 string when the job
			// text is set below.
			String jobName = "undefined";
			if(contact.owner != null){
				jobName = contact.owner.name;
			}
			//增加个性签名
			String sign=contact.note;
			//设置签名的文本
			holder.signatureView.setText(sign);
			if(sign!=null && !"".equals(sign)){
				//联系人签名 如果签名存在 就显示 不存在直接隐藏
				holder.signatureView.setVisibility(View.VISIBLE);
			}
			holder.jobView.setText(jobName.equals("undefined")?appContext.getResources().getString(R.string.IDS_CHOOSEUSER_00007):jobName);

			// An avatar tap goes to actionCallback.onItemAction, a row tap to
			// listAdapter.onItemEvent and a long press to selectCallback.onItemSelect; each is
			// skipped while its callback is null.
			holder.avatar.setClickable(true);
			holder.clickListener.bind(position, item);
			holder.avatar.setOnClickListener(holder.clickListener);
			
			holder.longClickListener.bind(position, item);
			convertView.setOnClickListener(holder.longClickListener);
			convertView.setOnLongClickListener(holder.longClickListener);
		}
		
		// Applied on every call, including items that are not contacts.
		holder.itemLayout.setMinimumHeight(DisplayUtil.dpToPx(appContext, 56));
		
		return convertView;
	}
	
	@Override
	public void onRecycle() {
		super.onRecycle();
		if (holder != null) {
            if (holder.nameView != null) {
                holder.nameView.release();
                holder.nameView = null;
            }
            if (holder.centerNameView != null) {
                holder.centerNameView.release();
                holder.centerNameView = null;
            }
			if (holder.jobView != null) {
				holder.jobView.release();
				holder.jobView = null;
			}
			if (holder.signatureView != null) {
				holder.signatureView.release();
				holder.signatureView = null;
			}
			if (holder.itemLayout != null) {
				holder.itemLayout.removeAllViews();
				holder.itemLayout = null;
			}
			holder = null;
		}
	}
	
	private class ContactClickListener implements View.OnClickListener{
		int position;
		Object data;
		@Override
		public void onClick(View v) {
			if(actionCallback != null) {
				actionCallback.onItemAction(position, data);
			}
		}
		
		public void bind(int position, Object data) {
			this.position = position;
			this.data = data;
		}
	}
	
	private class ContactLongClickListener implements View.OnClickListener, View.OnLongClickListener {
		int position;
		Object data;
		@Override
		public void onClick(View v) {
			if(listAdapter != null) {
				listAdapter.onItemEvent(position, data);
			}
		}
		@Override
		public boolean onLongClick(View v) {
			if(selectCallback != null) {
				selectCallback.onItemSelect(position, data);
			}
			return true;
		}
		
		public void bind(int position, Object data) {
			this.position = position;
			this.data = data;
		}
	}
	
	/**
	 * Caches a row's child views and its two listeners; stored as the row's tag.
	 */
	class ContactItemHolder {
		RelativeLayout itemLayout;
		ImageView avatar;
        ImageView stateIcon;
		JVIEWTextView nameView;
        JVIEWTextView centerNameView;
		JVIEWTextView jobView;
        JVIEWTextView signatureView;

		ContactClickListener clickListener;
		ContactLongClickListener longClickListener;
	}

}
