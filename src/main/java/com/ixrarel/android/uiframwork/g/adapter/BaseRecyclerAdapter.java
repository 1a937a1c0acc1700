/*
 * Base RecyclerView adapter that keeps a typed item list and hands per-item layout choice and
 * binding to a pluggable ItemDelegate. setData refills the list, records the first section header
 * and notifies the view. Position-based queries from a sticky-header wrapper (isSectionHeader,
 * isSectionFooter, onCreateStickyView, onBindStickyView) are answered from that list. Subclasses
 * decide what a section header is and which section an item belongs to. A delegate must be set
 * before the RecyclerView asks for types, holders or bindings, because those calls dereference it
 * directly.
 */
package com.ixrarel.android.uiframwork.g.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrarel.android.uiframwork.recycler.common.HeaderWrapperAdapter.SectionAdapter;
import com.ixrarel.android.uiframwork.recycler.common.ItemViewHolder;
import com.ixrarel.mobile.android.util.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter implements SectionAdapter {

    /**
     * Supplies a layout per view type, a view type per item and two binding callbacks;
     * bindViewHolder calls bindItem for type 0 and bindAltItem for type 1.
     */
    public interface ItemDelegate<T> {
        int getLayoutId(int itemType);

        int getItemType(T item);

        void bindItem(T data, ItemViewHolder holder, Context context);

        void bindAltItem(T data, ItemViewHolder holder, Context context);
    }

    /**
     * Stays null until setDelegate, and getItemViewType, createItemViewHolder, bindViewHolder and
     * getSpanSize all call through it.
     */
    protected ItemDelegate<T> delegate = null;

    /**
     * Index of the first section header found by setData; it is read only while hasStickyItems is
     * true.
     */
    protected int stickyStartIndex = 0;
    protected boolean stickyEnabled = true;

    protected boolean hasStickyItems = false;

    protected Context context;
    /**
     * May be the very list passed to the constructor, since setData clears and refills the
     * existing instance instead of replacing it.
     */
    protected ArrayList<T> data;
    private boolean loadingMore;

    public BaseRecyclerAdapter() {
    }

    public BaseRecyclerAdapter(Context context, ArrayList<T> data) {
        this.context = context;
        this.data = data;
    }

    abstract public T getSectionOf(T item);

    @Override
    abstract public boolean isSectionHeader(int position);

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachHolder((ItemViewHolder) holder);
    }

    /**
     * Copies the untyped objects into a new typed list and hands it to setData.
     */
    public void setObjectData(List<Object> objects) {
        List<T> list = new ArrayList<T>();
        Iterator i = objects.iterator();
        while (i.hasNext()) {
            try {
                list.add((T) i.next());
            } catch (ClassCastException e) {
                Logger.error(e.getMessage());
            }
        }
        setData(list);
    }

    /**
     * The list must be filled before the header scan, because isSectionHeader in subclasses reads
     * positions of this.data.
     */
    public void setData(List<T> data) {
        if (this.data == null) {
            this.data = new ArrayList<T>();
        } else {
            this.data.clear();
        }
        this.data.addAll(data);

        // Only the first section header is recorded; when none is found, the sticky state
        // stays cleared.
        stickyStartIndex = 0;
        hasStickyItems = false;
        for (int position = 0; position < this.data.size(); position++) {
            if (isSectionHeader(position)) {
                stickyStartIndex = position;
                hasStickyItems = true;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a copy, so callers can change it without touching the adapter; a missing list is
     * created empty first.
     */
    public ArrayList<T> getData() {
        if (data == null) {
            data = new ArrayList<T>();
        }
        return new ArrayList<T>(data);
    }

    /**
     * Lookup uses equals, so for BaseItem types any item with the same non-empty name is replaced
     * at its first match; an absent item changes nothing and notifies nothing.
     */
    public void updateItem(T entity) {
        int position = data.indexOf(entity);
        if (position >= 0) {
            data.set(position, entity);
            notifyItemChanged(position);
        }
    }

    public int getItemIndex(T entity) {
        // A null entity yields 0 rather than -1, while a non-null entity not in the list yields -1
        // from indexOf.
        return entity != null ? data.indexOf(entity) : 0;
    }

    public void setDelegate(ItemDelegate<T> delegate) {
        this.delegate = delegate;
    }

    public void setStickyEnabled(boolean enabled) {
        stickyEnabled = enabled;
    }

    /**
     * The holder's onAttached and afterAttached run in that order, after the base adapter's own
     * attach handling.
     */
    public void attachHolder(ItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onAttached();
        holder.afterAttached();
    }

    // 代理方法
    @Override
    public int getItemViewType(int position) {
        return delegate.getItemType(data.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        int layoutId = delegate.getLayoutId(i);
        // Inflates without attaching to the parent, since RecyclerView adds the item view itself.
        View view = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
        return new ItemViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemViewHolder, int i) {
        bindViewHolder((ItemViewHolder) itemViewHolder, i);
    }

    public void bindViewHolder(ItemViewHolder itemViewHolder, int i) {
        T value = data.get(i);
        // loadingMore is the flag the choose-user screens set to their multi-select state: rows show check boxes.
        itemViewHolder.bind(value, loadingMore);
        // Item types other than 0 and 1 get only the holder's own bind and no delegate binding.
        if (delegate.getItemType(data.get(i)) == 0) {
            delegate.bindItem(value, itemViewHolder, context);
        } else if (delegate.getItemType(data.get(i)) == 1) {
            delegate.bindAltItem(value, itemViewHolder, context);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public boolean isSectionFooter(int position) {
        // Once a header exists, every position from it onward reports as a section footer when
        // sticky mode is on; for example, with stickyStartIndex 3, positions 3, 4 and 5 return
        // stickyEnabled and positions 0 to 2 return false.
        return hasStickyItems && position >= stickyStartIndex ? stickyEnabled : false;
    }

    @Override
    public int getSpanSize(int position, RecyclerView recyclerView) {
        return delegate.getLayoutId(0);
    }

    @Override
    public View onCreateStickyView(int position, int layoutId, RecyclerView recyclerView) {
        return LayoutInflater.from(context).inflate(layoutId, recyclerView, false);
    }

    @Override
    public void onBindStickyView(int position, int layoutId, RecyclerView recyclerView, View view) {
        // The holder is kept in the view's tag, so a sticky view rebound many times creates its
        // holder only once.
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        if (holder == null) {
            holder = new ItemViewHolder(this, view);
            view.setTag(holder);
        }

        T entity = data.get(position);
        // The sticky view shows the item's section object through bindItem; when the item has no
        // section, the view keeps its previous content.
        if (getSectionOf(entity) != null) {
            delegate.bindItem(getSectionOf(entity), holder, context);
        }
    }

    @Override
    public boolean canMove(int fromPosition, int toPosition) {
        // Refuses every move, so a wrapper that forwards canMove here never allows reordering.
        return false;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }
}
