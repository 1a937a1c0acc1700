/*
 * Lays out a list as an optional header row at position 0, the item rows, and an optional footer
 * row at the last position, plus three extra row kinds whose positions the subclass decides.
 * getItemViewType turns a position into a fixed negative code, onCreateViewHolder maps that code
 * back to the matching create hook, and onBindViewHolder picks the bind hook from the position
 * alone. All three check header, footer, then extra1 to extra3 in the same order, so a header or
 * footer position wins over any extra. The header follows headerEnabled, while the footer needs
 * both a footer object and footerVisible.
 */
package com.ixrarel.android.uiframwork.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.dalderel.nuwa.Hack;

import java.util.List;

public abstract class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder, H, T, F> extends RecyclerView.Adapter<VH> {

    /**
     * Stays null until a subclass assigns it; while null, getItemCount counts only the header.
     */
    protected List<T> items = null;

    private H header;
    private F footer;

    private boolean footerVisible = true;

    private boolean headerEnabled = true;

    public HeaderFooterAdapter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * No notification is sent, so the caller has to refresh the adapter for the change to show.
     */
    public void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return isHeaderViewType(viewType) ? createHeaderViewHolder(parent, viewType)
               : isFooterViewType(viewType) ? createFooterViewHolder(parent, viewType)
               : isExtra1ViewType(viewType) ? createExtra1ViewHolder(parent, viewType)
               : isExtra2ViewType(viewType) ? createExtra2ViewHolder(parent, viewType)
               : isExtra3ViewType(viewType) ? createExtra3ViewHolder(parent, viewType)
               : createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (isHeaderPosition(position)) {
            bindHeaderViewHolder(holder, position);
        } else if (isFooterPosition(position)) {
            bindFooterViewHolder(holder, position);
        } else if (isExtra1Position(position)) {
            bindExtra1ViewHolder(holder, position);
        } else if (isExtra2Position(position)) {
            bindExtra2ViewHolder(holder, position);
        } else if (isExtra3Position(position)) {
            bindExtra3ViewHolder(holder, position);
        } else {
            bindItemViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // -1 marks ordinary items, and every item row shares it, so createItemViewHolder gets the
        // same view type for all of them.
        int viewType = -1;
        if (isHeaderPosition(position)) {
            viewType = -2;
        } else if (isFooterPosition(position)) {
            viewType = -3;
        } else if (isExtra1Position(position)) {
            viewType = -4;
        } else if (isExtra2Position(position)) {
            viewType = -5;
        } else if (isExtra3Position(position)) {
            viewType = -6;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        int count;
        // A footer is counted only when items is non-null. Example: header on, 3 items and a shown
        // footer give 3 + 1 + 1 = 5 rows.
        if (items == null) {
            count = (hasHeader() ? 1 : 0);
        } else {
            count = items.size() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
        }
        return count;
    }

    //Getter
    public H getHeader() {
        return header;
    }

    public T getItem(int position) {
        // With a header and at least one item, adapter positions run one ahead of list indexes:
        // positions 1 and 2 map to indexes 0 and 1. items must be non-null here.
        int index = (hasHeader() && hasItems()) ? position - 1 : position;
        return items.get(index);
    }

    public F getFooter() {
        return footer;
    }

    //Setters
    public void setHeader(H header) {
        // Sends no notification; the adapter has to be refreshed for a new header to be bound.
        this.header = header;
    }

    public void showFooter() {
        footerVisible = true;
        // The whole list is refreshed because the footer row can appear or disappear at the end,
        // changing getItemCount by one.
        notifyDataSetChanged();
    }

    public void hideFooter() {
        footerVisible = false;
        notifyDataSetChanged();
    }

    public boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    public boolean isFooterPosition(int position) {
        // Uses getItemCount, so the footer stays last as items change: with 5 rows it is position
        // 4.
        final int last = (getItemCount() - 1);
        return hasFooter() && position == last;
    }

    protected boolean isHeaderViewType(int viewType) {
        return viewType == -2;
    }

    protected boolean isFooterViewType(int viewType) {
        return viewType == -3;
    }

    protected boolean isExtra1ViewType(int viewType) {
        return viewType == -4;
    }

    protected boolean isExtra2ViewType(int viewType) {
        return viewType == -5;
    }

    protected boolean isExtra3ViewType(int viewType) {
        return viewType == -6;
    }

    protected abstract VH createHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindHeaderViewHolder(VH holder, int position);

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItemViewHolder(VH holder, int position);

    protected abstract VH createFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindFooterViewHolder(VH holder, int position);

    protected abstract VH createExtra1ViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindExtra1ViewHolder(VH holder, int position);

    protected abstract VH createExtra2ViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindExtra2ViewHolder(VH holder, int position);

    protected abstract VH createExtra3ViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindExtra3ViewHolder(VH holder, int position);

    protected abstract boolean isExtra1Position(int position);

    protected abstract boolean isExtra2Position(int position);

    protected abstract boolean isExtra3Position(int position);

    public boolean hasHeader() {
        // True when headerEnabled is set even if no header object exists; setHeaderEnabled(false)
        // disables it whether or not a header object is set.
        return headerEnabled;
    }

    public boolean hasFooter() {
        // A footer object alone isn't enough; after hideFooter it stays hidden until showFooter is
        // called.
        return getFooter() != null && footerVisible;
    }

    private boolean hasItems() {
        // Throws NullPointerException when items is null, so getItem can't be used before items is
        // set.
        return items.size() > 0;
    }

}
