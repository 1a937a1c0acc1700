/*
 * Shows a list of ContactDetail entries as RecyclerView rows, each with an avatar, a name and a
 * status button. It passes row taps, long presses and status-button taps on to a
 * ContactItemListener. onCreateViewHolder inflates pf_contact_item, and the holder's ButterKnife
 * binding fills its view fields. onBindViewHolder then sets the name, avatar, column width and
 * status styling, and saves the row index on the holder. The holder's click methods use that saved
 * index to look up the contact and call the listener. The listener is called without a null check,
 * so setListener must run before a row can be tapped.
 */
package com.ixrarel.mobile.android.ui.person.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.model.ContactDetail;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.person.cache.PersonListCache;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.ArrayList;

/**
 * Lists ContactDetail rows with a status button whose look, text size, width and clickability
 * depend on status. The list is held by reference, not copied, so later edits by the caller show
 * on the next bind.
 */
public class PFContactAdapter extends RecyclerView.Adapter {
    private Context context ;
    private ArrayList<ContactDetail> contacts;
    private ContactItemListener listener;
    /**
     * Width of the status column in dp for every status except 4. It goes through
     * DisplayUtil.dpToPx on each bind.
     */
    private int itemWidth = 70;
    /**
     * Used only for status 4, which also takes smallTextSize.
     */
    private int expandedWidth = 125;
    private int rightMargin = 12;
    /**
     * TextView.setTextSize(float) reads its value as sp. Status text is therefore 12sp, and 11sp
     * for status 4.
     */
    private int statusTextSize = 12;
    private int smallTextSize = 11;
    /**
     * The holder's click methods call this listener without a null check, so a tap before this
     * call throws NullPointerException.
     */
    public void setListener(ContactItemListener listener) {
        this.listener = listener;
    }

    /**
     * A null list makes getItemCount throw when the RecyclerView first asks for the item count.
     */
    public PFContactAdapter(ArrayList<ContactDetail> c, Context context) {
        this.contacts = c;
        this.context = context;
        // never runs; only keeps a reference to the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    /**
     * Replaces the list reference and rebinds every visible row, because notifyDataSetChanged does
     * not say which rows changed.
     */
    public void setContacts(ArrayList<ContactDetail> c) {
        this.contacts = c;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView attaches the row itself, while the parent
        // still supplies the right layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.pf_contact_item, parent, false);
        return new PFContactAdapter.ContactViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PFContactAdapter.ContactViewHolder holder = (PFContactAdapter.ContactViewHolder) viewHolder;
        // Reads the row through holder.getLayoutPosition() rather than the position argument, so the holder's own
        // index must stay within contacts.
        ContactDetail aItem = this.contacts.get(holder.getLayoutPosition());
        // An empty or null contactName shows as an empty name, which also clears any name left from
        // a recycled row.
        String realName = "";
        if (!TextUtils.isEmpty(aItem.contactName)) {
            realName = aItem.contactName;
        }
        // The click handlers look up the contact by this saved index. If the list changes without
        // a notify call, a tap reaches whatever entry now sits at that index.
        holder.position = holder.getLayoutPosition();
        holder.tv_name.setText(realName);
        //avatar
        PersonListCache.showAvatar(aItem.mobile, realName, context, holder.iv_icon);

        // Width and margin are reset on every bind because holders are recycled; without the
        // reset, a row once shown as status 4 would keep the wide layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rl_match_view.getLayoutParams();
        // addRule writes a fixed slot for each verb, so setting the same rules on every bind does
        // not pile them up.
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = DisplayUtil.dpToPx(context, rightMargin);
        params.width = DisplayUtil.dpToPx(context, itemWidth);
        holder.rl_match_view.setLayoutParams(params);
        // A status outside 0 to 4 changes nothing, so the status view keeps whatever a recycled
        // row last set.
        switch (aItem.status) {
            case 0:
                holder.tv_status.setBackgroundResource(R.drawable.selector_pf_invite);
                holder.tv_status.setTextColor(context.getResources().getColor(com.ralmetro.R.color.white));
                holder.tv_status.setTextSize(statusTextSize);
                holder.tv_status.setText(R.string.IDS_PERSONALFRIEND_047);
                holder.tv_status.setClickable(true);
                break;
            case 1:
                holder.tv_status.setBackgroundResource(R.drawable.selector_pf_search_not_friend);
                holder.tv_status.setTextColor(context.getResources().getColor(com.ralmetro.R.color.white));
                holder.tv_status.setTextSize(statusTextSize);
                holder.tv_status.setText(R.string.IDS_PERSONALFRIEND_052);
                holder.tv_status.setClickable(true);
                break;
            case 2:
                // Alpha 0 makes the background fully transparent, which replaces any selector left
                // by a recycled status 0 or 1 row.
                holder.tv_status.setBackgroundColor(Color.argb(0,0,255,0));
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.vcard_null_text_color));
                holder.tv_status.setTextSize(statusTextSize);
                holder.tv_status.setText(R.string.IDS_PERSONALFRIEND_051);
                // The binding's setOnClickListener made tv_status clickable when the holder was
                // built. Turning clickable off here stops okClick for this status, and statuses 0
                // and 1 turn it back on.
                holder.tv_status.setClickable(false);
                break;
            case 3:
                holder.tv_status.setBackgroundColor(Color.argb(0,0,255,0));
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.vcard_null_text_color));
                holder.tv_status.setTextSize(statusTextSize);
                holder.tv_status.setText(R.string.IDS_PERSONALFRIEND_050);
                holder.tv_status.setClickable(false);
                break;
            case 4:
                holder.tv_status.setBackgroundColor(Color.argb(0,0,255,0));
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.vcard_null_text_color));
                holder.tv_status.setTextSize(smallTextSize);
                holder.tv_status.setText(R.string.IDS_PERSONALFRIEND_049);
                holder.tv_status.setClickable(false);
                // Overrides the 70dp width set above. Example: a status 4 row ends up 125dp wide,
                // and the next row bound to this holder is first reset to 70dp.
                params.width = DisplayUtil.dpToPx(context, expandedWidth);
                holder.rl_match_view.setLayoutParams(params);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Reads the current list on each call, so it follows the list the caller passed in or set
        // last.
        return this.contacts.size();
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        /**
         * Written on each bind from getLayoutPosition. Read only by the click methods below.
         */
        int position;
        @BindView(R.id.pf_contact_rl)
        RelativeLayout root_view;
        @BindView(R.id.pf_rl_match_contact)
        RelativeLayout rl_match_view;
        @BindView(R.id.pf_contact_imageview_icon)
        ImageView iv_icon;
        @BindView(R.id.pf_contact_textview_name)
        TextView tv_name;
        @BindView(R.id.tv_ok)
        TextView tv_status;

        public ContactViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @OnClick(R.id.pf_contact_rl)
        void itemClick() {
            // Looks up the contact in the adapter's current list, not a copy taken at bind time.
            PFContactAdapter.this.listener.onItemClick(this.position, PFContactAdapter.this.contacts.get(this.position));
        }

        @OnClick(R.id.tv_ok)
        void okClick() {
            PFContactAdapter.this.listener.onOkClick(this.position, PFContactAdapter.this.contacts.get(this.position));
        }

        @OnLongClick(R.id.pf_contact_rl)
        boolean itemLongClick() {
            // Returns true whatever the listener returns, so the long press is always consumed and
            // no click follows it.
            PFContactAdapter.this.listener.onItemLongClick(this.position);
            return true;
        }
    }

    public interface ContactItemListener {
        void onItemClick(int position, ContactDetail contactDetail);

        boolean onItemLongClick(int position);

        void onOkClick(int position, ContactDetail contactDetail);
    }

}
