/*
 * Shows a list of FriendApplyItem messages as RecyclerView rows with name, company, request text,
 * avatar, verified badge, unread marker and an action button. onBindViewHolder fills these from
 * one item and sets the button's look and clickability by item.state. updateMessage and
 * removeMessage edit the list in place and send only fine-grained notifications. The holder saves
 * its bind index, and its click methods use it to fetch the item and call a MsgItemListener. That
 * listener has no null check, so setListener must run before rows can be tapped.
 */
package com.ixrarel.mobile.android.ui.person.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.model.FriendApplyItem;
import com.ixrarel.mobile.android.model.ExtendedEntry;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.common.ImageLoader;

import java.util.List;

public class PFMsgListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<FriendApplyItem> messages;
    private MsgItemListener listener;

    public PFMsgListAdapter(Context context, List<FriendApplyItem> l) {
        this.context = context;
        this.messages = l;
        // never runs; only keeps a reference to the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setListener(MsgItemListener listener) {
        this.listener = listener;
    }

    public void setMessages(List<FriendApplyItem> l) {
        // Replaces the list reference and rebinds every visible row.
        this.messages = l;
        this.notifyDataSetChanged();
    }

    /**
     * List.set throws IndexOutOfBoundsException for an index outside the list. Only this row is
     * rebound, so its button can move to the new state without redrawing the others.
     */
    public void updateMessage(int position, FriendApplyItem item) {
        this.messages.set(position, item);
        this.notifyItemChanged(position);
    }

    /**
     * The item argument is not read; only the index decides what is removed.
     */
    public void removeMessage(int position, FriendApplyItem item) {
        this.messages.remove(position);
        this.notifyItemRemoved(position);
        // Rebinds rows from position onward so each holder's saved index matches its new place.
        // Example: removing index 1 of five moves old rows 2 to 4 up to indexes 1 to 3, and the
        // rebind stores those new indexes.
        this.notifyItemRangeChanged(position, this.getItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.pf_msg_list_item, parent, false);
        return new PFMsgListAdapter.MsgListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PFMsgListAdapter.MsgListViewHolder holder = (PFMsgListAdapter.MsgListViewHolder) viewHolder;
        FriendApplyItem aItem = this.messages.get(position);
        // A fresh ExtendedEntry that carries only the name and userId that ImageLoader needs here.
        ExtendedEntry aFriend = new ExtendedEntry();
        // Comes from the bind argument. updateMessage and removeMessage keep it current by
        // notifying the rows they shift or change.
        holder.position = position;
        // Null fields clear the view, so a recycled row shows no older text.
        if (aItem.name != null) {
            aFriend.name = aItem.name;
            holder.tv_name.setText(aItem.name);
        } else {
            holder.tv_name.setText(null);
        }
        if (aItem.companyName != null) {
            holder.tv_company_name.setText(aItem.companyName);
        } else {
            holder.tv_company_name.setText(null);
        }
        if (aItem.applyContent != null) {
            holder.tv_apply_content.setText(aItem.applyContent);

        } else {
            holder.tv_apply_content.setText(null);
        }
        // With no userId, no avatar is loaded and the previous image is cleared.
        if (aItem.userId != null) {
            aFriend.userId = aItem.userId;
            ImageLoader.getInstance().loadAvatar(context, holder.iv_friend_icon, aFriend);
        } else {
            holder.iv_friend_icon.setImageDrawable(null);
        }

        // Values other than 0 and 1 leave the badge as a recycled row left it.
        if (aItem.companyVerified == 0) {
            holder.iv_v_company.setVisibility(View.GONE);
        } else if (aItem.companyVerified == 1) {
            holder.iv_v_company.setVisibility(View.VISIBLE);
        }

        // 2 hides the unread marker and 1 shows it. Any other value keeps the recycled row's
        // visibility.
        if (aItem.readFlag == 2) {
            holder.tv_msg_read.setVisibility(View.GONE);
        }else if (aItem.readFlag == 1) {
            holder.tv_msg_read.setVisibility(View.VISIBLE);
        }

        //set ok view
        switch (aItem.state) {
            case 0:
                holder.rl_ok.setBackgroundResource(R.drawable.selector_pf_search_not_friend);
                // State 0 is the only clickable state. In the others, rl_ok ignores taps even
                // though its listener is still attached.
                holder.rl_ok.setClickable(true);
                holder.pb_loading.setVisibility(View.GONE);
                holder.tv_ok.setText(R.string.IDS_UNION_0007);
                holder.tv_ok.setVisibility(View.VISIBLE);
                holder.tv_ok.setTextColor(context.getResources().getColor(com.ralmetro.R.color.white));
                break;
            case 1:
                holder.rl_ok.setBackgroundResource(R.drawable.transparent);
                holder.rl_ok.setClickable(false);
                // State 1 swaps the text for the progress bar. The text's content and color are
                // left as they were, because they are hidden.
                holder.tv_ok.setVisibility(View.GONE);
                holder.pb_loading.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.rl_ok.setBackgroundResource(R.drawable.transparent);
                holder.rl_ok.setClickable(false);
                holder.pb_loading.setVisibility(View.GONE);
                holder.tv_ok.setVisibility(View.VISIBLE);
                // States 2 and 3 differ only in the string shown.
                holder.tv_ok.setText(R.string.IDS_PERSONALFRIEND_037);
                holder.tv_ok.setTextColor(context.getResources().getColor(R.color.vcard_null_text_color));
                break;
            case 3:
                holder.rl_ok.setBackgroundResource(R.drawable.transparent);
                holder.rl_ok.setClickable(false);
                holder.pb_loading.setVisibility(View.GONE);
                holder.tv_ok.setVisibility(View.VISIBLE);
                holder.tv_ok.setText(R.string.IDS_PERSONALFRIEND_038);
                holder.tv_ok.setTextColor(context.getResources().getColor(R.color.vcard_null_text_color));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null. The constructor and setMessages pass any list straight
        // through.
        return this.messages.size();
    }

    class MsgListViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set by onBindViewHolder and read by the click methods to find the item.
         */
        int position;
        @BindView(R.id.pf_iv_friend_icon)
        ImageView iv_friend_icon;
        @BindView(R.id.pf_tv_name)
        TextView tv_name;
        @BindView(R.id.pf_tv_company_name)
        TextView tv_company_name;
        @BindView(R.id.pf_tv_apply_content)
        TextView tv_apply_content;
        @BindView(R.id.pb_loading)
        ProgressBar pb_loading;
        @BindView(R.id.tv_ok)
        TextView tv_ok;
        @BindView(R.id.iv_v_company)
        ImageView iv_v_company;
        @BindView(R.id.rl_ok)
        RelativeLayout rl_ok;
        @BindView(R.id.tv_msg_read)
        TextView tv_msg_read;

        public MsgListViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @OnClick(R.id.rl_ok)
        void okClick() {
            // Fetches from the current list at the saved index, so the listener gets the item as
            // it is at tap time.
            PFMsgListAdapter.this.listener.onOkClick(this.position, PFMsgListAdapter.this.messages.get(position));
        }

        @OnClick(R.id.pf_rl_friend)
        void itemClick() {
            PFMsgListAdapter.this.listener.onItemClick(this.position, PFMsgListAdapter.this.messages.get(position));
        }

        @OnLongClick(R.id.pf_rl_friend)
        boolean onLongClick() {
            // Returns true whatever the listener does, so the long press is always consumed and no
            // click follows.
            PFMsgListAdapter.this.listener.onItemLongClick(this.position, PFMsgListAdapter.this.messages.get(position));
            return true;
        }
    }

    public interface MsgItemListener {
        void onOkClick(int position, FriendApplyItem friendApplyItem);

        void onItemClick(int position, FriendApplyItem friendApplyItem);

        void onItemLongClick(int position, FriendApplyItem friendApplyItem);
    }
}
