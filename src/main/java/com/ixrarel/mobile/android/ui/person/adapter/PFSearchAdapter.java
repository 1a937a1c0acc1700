/*
 * Lists contact search results in a RecyclerView, each row showing a contact's name and an avatar
 * loaded from the name and mobile number. updateData swaps in a new list and keyword and redraws
 * all rows. Every row is inflated from one layout and bound from a ContactDetail. A tap on a row
 * passes the position recorded at bind time and the item at that position to the listener set by
 * setListener.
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

import com.ixrarel.mobile.android.model.ContactDetail;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.person.cache.PersonListCache;

import java.util.ArrayList;

public class PFSearchAdapter extends RecyclerView.Adapter {
    private OnItemClickListener listener;
    private ArrayList<Object> items = new ArrayList<>();
    private String keyword = "";
    private Context context;

    public PFSearchAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The caller's items are copied into the adapter's own list, so later changes to the caller's
     * list show only after the next call.
     */
    public void updateData(ArrayList<Object> itemArrayList, String keyword) {
        items.clear();
        this.keyword = "";
        this.keyword = keyword;
        items.addAll(itemArrayList);
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pf_search_adapter_item, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactViewHolder contactHolder = (ContactViewHolder) holder;
        // Recorded so itemClick can look up this row's item.
        contactHolder.position = holder.getLayoutPosition();
        // Every item must be a ContactDetail; any other type throws ClassCastException.
        ContactDetail contactDetail = (ContactDetail) items.get(position);
        // key takes the contact name and name the mobile number, each left empty when blank.
        String key = "", name = "";
        if (!TextUtils.isEmpty(contactDetail.contactName)) {
            key = contactDetail.contactName;
        }
        if (!TextUtils.isEmpty(contactDetail.mobile)) {
            name = contactDetail.mobile;
        }
        contactHolder.tv_name.setText(key);
        PersonListCache.showAvatar(name, key, context, contactHolder.iv_icon);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.pf_rl_friend)
        RelativeLayout contact_rl;
        @BindView(R.id.pf_tv_Name)
        TextView tv_name;
        @BindView(R.id.pf_iv_friend_icon)
        ImageView iv_icon;

        int position;

        public ContactViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.pf_rl_friend)
        void itemClick() {
            // Throws NullPointerException if no listener has been set.
            listener.onItemClick(position, items.get(position));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Object key);
    }
}
