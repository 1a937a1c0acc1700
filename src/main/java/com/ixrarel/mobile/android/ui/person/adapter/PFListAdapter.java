/*
 * Shows a list of ExtendedEntry friends as RecyclerView rows with a name, an avatar and an avatar
 * state image. It passes row taps, icon taps and long presses on to a FriendItemListener.
 * onCreateViewHolder inflates pf_friend_item, and the holder's binding fills its view fields.
 * onBindViewHolder sets the name, hands avatar loading to ImageLoader, and saves the row index on
 * the holder. The click methods use that index to fetch the entry from the current list. The
 * listener is called without a null check, so it must be set before rows can be tapped.
 */
package com.ixrarel.mobile.android.ui.person.adapter;

import android.content.Context;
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

import com.ixrarel.mobile.android.model.ExtendedEntry;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.common.ImageLoader;

import java.util.List;

public class PFListAdapter extends RecyclerView.Adapter {
    private Context context ;
    private List<ExtendedEntry> friends;

    /**
     * The holder's click methods call the listener without a null check, so set it before the list
     * can be touched.
     */
    public void setListener(FriendItemListener listener) {
        this.listener = listener;
    }

    private FriendItemListener listener;

    /**
     * Keeps the caller's list by reference. Later changes to it show on the next bind, but only
     * once the caller also notifies the adapter.
     */
    public PFListAdapter(List<ExtendedEntry> l, Context context) {
        this.friends = l;
        this.context = context;
        // never runs; only keeps a reference to the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Swaps in a new list and rebinds every visible row.
     */
    public void setFriends(List<ExtendedEntry> l) {
        this.friends = l;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the row itself and the parent supplies its
        // layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.pf_friend_item, parent, false);
        return new PFListAdapter.ContactViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PFListAdapter.ContactViewHolder holder = (PFListAdapter.ContactViewHolder) viewHolder;
        // Reads by the bind argument, while holder.position comes from holder.getLayoutPosition(); the clicks use
        // the latter.
        ExtendedEntry aItem = friends.get(position);
        // The click handlers read this index. If the list changes without a notify call, a tap
        // reaches whatever entry now holds that index.
        holder.position = holder.getLayoutPosition();
        // An empty name clears the text, so a recycled row does not keep the previous
        // friend's name.
        if (!TextUtils.isEmpty(aItem.name)) {
            holder.tv_name.setText(aItem.name);
        } else {
            holder.tv_name.setText("");
        }
        // ImageLoader gets both the avatar view and the state view, along with the whole entry, so
        // each bind overwrites what a recycled row showed.
        ImageLoader.getInstance().loadAvatarWithState(context, holder.iv_icon, holder.iv_icon_state, aItem);
    }

    @Override
    public int getItemCount() {
        // A null list here throws, so the constructor and setFriends need a non-null list.
        return friends.size();
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        int position;
        @BindView(R.id.pf_rl_friend)
        RelativeLayout contact_rl;
        @BindView(R.id.pf_tv_Name)
        TextView tv_name;
        @BindView(R.id.pf_iv_friend_icon)
        ImageView iv_icon;
        @BindView(R.id.pf_iv_friend_icon_state)
        ImageView iv_icon_state;

        public ContactViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @OnClick(R.id.pf_rl_friend)
        void itemClick() {
            // Fetches the entry from the current list at the saved index, so the listener sees the
            // list's contents at tap time.
            PFListAdapter.this.listener.onItemClick(this.position, PFListAdapter.this.friends.get(this.position));
        }

        @OnClick(R.id.pf_iv_friend_icon)
        void iconClick() {
            // An icon tap goes only to onIconClick. Its own listener handles it, apart from the
            // row's.
            PFListAdapter.this.listener.onIconClick(this.position, PFListAdapter.this.friends.get(this.position));
        }

        @OnLongClick(R.id.pf_rl_friend)
        boolean itemLongClick() {
            // Returns true whatever the listener returns, so the long press is always consumed.
            PFListAdapter.this.listener.onItemLongClick(this.position, PFListAdapter.this.friends.get(this.position));
            return true;
        }
    }

    public interface FriendItemListener {
        void onItemClick(int position, ExtendedEntry extendedEntry);

        void onIconClick(int position, ExtendedEntry extendedEntry);

        boolean onItemLongClick(int position, ExtendedEntry extendedEntry);
    }
}
