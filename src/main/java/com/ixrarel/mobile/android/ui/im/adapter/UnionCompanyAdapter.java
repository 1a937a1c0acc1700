/*
 * Shows a paged list of company entries in a RecyclerView, one name per row. Pages are appended
 * with addItems, entries leave through removeItem or removeItemById with a removal notification,
 * and updateItemState changes an entry's request status in place. Taps report the entry and its
 * current adapter position to the ItemClickListener.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.apiframework.model.enc.EncCorpPage;

import java.util.ArrayList;
import java.util.List;

public class UnionCompanyAdapter extends RecyclerView.Adapter<UnionCompanyAdapter.UnionCompanyHolder> {
    private List<EncCorpPage.CorpItem> items = new ArrayList<>();

    /**
     * Out-of-range positions are ignored. No change is announced to the RecyclerView, and the row
     * displays only the company name.
     */
    public void updateItemState(int position, int requestState) {
        if (position >= 0 && position < items.size()) {
            items.get(position).setRequestStatus(requestState);
        }
    }

    /**
     * Only the first entry with a matching company id is removed; with no match, nothing happens.
     */
    public void removeItemById(long encId) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getCompanyId() == encId) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            removeItem(index);
        }
    }

    public void addItems(List<EncCorpPage.CorpItem> items){
        // Null or empty pages return early, so no empty range is announced. For example, 10 stored
        // entries plus 5 new make 15, so rows 10 to 14 are reported as inserted.
        if (null == items || items.size() == 0){
            return;
        }
        this.items.addAll(items);
        notifyItemRangeInserted(this.items.size() - items.size(), items.size());
    }

    public void removeItem(int position) {
        // The position must be in range, because List.remove throws otherwise; removeItemById
        // passes only indexes it has found.
        items.remove(position);
        notifyItemRemoved(position);
    }

    private ItemClickListener clickListener;

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static interface ItemClickListener {
        void onClick(EncCorpPage.CorpItem item, int position);
    }

    @Override
    public UnionCompanyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_more_union_company_item, parent, false);
        return new UnionCompanyHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final UnionCompanyHolder holder, final int position) {
        final EncCorpPage.CorpItem item = items.get(position);
        holder.textView.setText(item.getCompanyName());
        // Clears any compound drawables the reused TextView may still hold, so each row shows text
        // only.
        holder.textView.setCompoundDrawables(null, null, null, null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = holder.getAdapterPosition();
                if (null != clickListener && currentPosition != RecyclerView.NO_POSITION) {
                    // The position is read at click time, so it stays correct after a removal
                    // without rebinding.
                    clickListener.onClick(item, currentPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class UnionCompanyHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public UnionCompanyHolder(View convertView) {
            super(convertView);
            textView = (TextView)convertView.findViewById(R.id.single_text_content);
        }
    }
}
