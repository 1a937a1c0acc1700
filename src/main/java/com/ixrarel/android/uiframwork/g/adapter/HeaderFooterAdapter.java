/*
 * Wraps another RecyclerView adapter and places extra views around its items, in the order:
 * optional single header view, cached header item views, inner items, cached footer item views,
 * optional single footer view. Each position query first works out which band a position falls in.
 * Only inner positions are shifted back by the leading counts and forwarded to the inner adapter
 * or, for sticky-section queries, to it as a SectionAdapter. Extra views are prebuilt and wrapped
 * in ExtraViewHolder without binding. A registered observer shifts the inner adapter's change
 * notifications forward by the same leading offset, so both adapters report matching positions.
 */
package com.ixrarel.android.uiframwork.g.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixrarel.android.uiframwork.recycler.common.HeaderWrapperAdapter.SectionAdapter;

import java.util.AbstractMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HeaderFooterAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SectionAdapter {

    // view types reserved for the single header view and the single footer view
    private static final int HEADER_MARKER = 715827882;
    private static final int FOOTER_MARKER = -715827882;

    /**
     * The wrapped adapter; it is reassigned only through setInnerAdapter, which keeps the observer
     * registration in step.
     */
    private RecyclerView.Adapter innerAdapter;
    /**
     * Header and footer item views keyed by caller-chosen ints, which also serve as their view
     * types.
     */
    private ViewCache headers = null;
    private ViewCache footers = null;
    /**
     * The inner adapter cast to SectionAdapter, or null when it does not implement it; section
     * queries then report false, 0 or null.
     */
    private SectionAdapter sectionAdapter = null;

    private View headerView = null;
    private View footerView = null;

    private boolean hasHeaderView = false;
    private boolean hasFooterView = false;

    private boolean footerItemsEnabled = true;
    private boolean headerItemsEnabled = true;

    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            HeaderFooterAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            // Inner positions sit after the header view and header items; for example, with a
            // header view and 2 header items, an inner change at 3 is reported at 3 + 2 + 1 = 6.
            HeaderFooterAdapter.this.notifyItemRangeChanged(getHeaderItemCount() + positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            HeaderFooterAdapter.this.notifyItemRangeInserted(getHeaderItemCount() + positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            notifyItemRangeRemoved(getHeaderItemCount() + positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            // The same leading offset is added to both ends of the move.
            int offset = getHeaderItemCount() + getHeaderCount();
            HeaderFooterAdapter.this.notifyItemMoved(fromPosition + offset, toPosition + offset);
        }
    };


    /**
     * setInnerAdapter runs before the caches exist, so it must not read header or footer counts.
     */
    public HeaderFooterAdapter(RecyclerView.Adapter adapter, boolean headerItemsEnabled, boolean footerItemsEnabled) {
        setInnerAdapter(adapter);
        this.headerItemsEnabled = headerItemsEnabled;
        this.footerItemsEnabled = footerItemsEnabled;

        headers = new ViewCache();
        footers = new ViewCache();
    }

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        this(adapter, true, true);
    }

    public void setInnerAdapter(RecyclerView.Adapter adapter) {
        // Unregistering from the previous adapter stops it from still forwarding its changes into
        // this wrapper.
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        innerAdapter = adapter;
        // sectionAdapter is cleared when the new adapter is not a SectionAdapter.
        sectionAdapter = null;
        if (innerAdapter != null && innerAdapter instanceof SectionAdapter) {
            sectionAdapter = (SectionAdapter) innerAdapter;
        }
        if (innerAdapter != null) {
            innerAdapter.registerAdapterDataObserver(dataObserver);
        }
    }

    /**
     * For example, with a header view and 2 header items, position 3 maps to inner 0. Positions
     * past the inner items, or any position with no inner adapter, give -1, and positions inside
     * the leading band give a negative value.
     */
    public int getInnerPosition(int position) {
        int innerPosition = position - getHeaderCount() - getHeaderItemCount();
        return innerAdapter == null || innerPosition >= innerAdapter.getItemCount() ? -1 : innerPosition;
    }

    /**
     * The key becomes the item's view type; the view replaced under the same key is returned, or
     * null if there was none.
     */
    public View swapHeaderView(int position, View view) {
        return headers.putView(position, view);
    }

    @Override
    public int getItemViewType(int position) {
        // The bands are tested in a fixed order, so the single header and footer views win over
        // the item bands and only what remains goes to the inner adapter.
        return isHeaderView(position)
                ? HEADER_MARKER
                : isFooterView(position)
                    ? FOOTER_MARKER
                    : isInHeaderItems(position)
                        ? headers.getPosition(position - getHeaderCount())
                        : isInFooterItems(position)
                            ? footers.getPosition(getFooterPosition(position))
                            : innerAdapter.getItemViewType(getInnerPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer keys are checked before header keys, so a key present in both caches creates a
        // holder for the footer view.
        return viewType == HEADER_MARKER
                ? new ExtraViewHolder(headerView)
                : viewType == FOOTER_MARKER
                    ? new ExtraViewHolder(footerView)
                    : footers.hasPosition(viewType)
                        ? new ExtraViewHolder(footers.getView(viewType))
                        : headers.hasPosition(viewType)
                            ? new ExtraViewHolder(headers.getView(viewType))
                            : innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Extra views come prebuilt, so only inner positions are bound, after the leading offset
        // is removed.
        if (!isHeaderView(position) && !isFooterView(position) && !isInHeaderItems(position) && !isInFooterItems(position)) {
            innerAdapter.onBindViewHolder(holder, position - getHeaderCount() - getHeaderItemCount());
        }
    }

    @Override
    public int getItemCount() {
        // Counts all five bands; the inner adapter must be set, since its count is read without a
        // null check.
        return getHeaderCount() + getFooterCount() + getHeaderItemCount() + getFooterItemCount() + innerAdapter.getItemCount();
    }

    private boolean isInHeaderItems(int position) {
        boolean result = false;
        if (headerItemsEnabled) {
            int headerCount = getHeaderCount();
            int headerItemCount = getHeaderItemCount();
            // Header items fill the range just after the optional header view; with a header view
            // and 2 items, that is positions 1 and 2.
            result = position >= headerCount && position < (headerCount + headerItemCount);
        }
        return result;
    }

    private boolean isInFooterItems(int position) {
        boolean result = false;
        if (footerItemsEnabled) {
            // Footer items end just before the footer view; with 10 positions in total and a
            // footer view, itemCount is 9, and 2 footer items occupy positions 7 and 8.
            int itemCount = getItemCount() - getFooterCount();
            int footerItemCount = getFooterItemCount();
            result = position >= (itemCount - footerItemCount) && position < itemCount;
        }
        return result;
    }

    private boolean isHeaderView(int position) {
        // The single header view, when present, is always position 0.
        return getHeaderCount() != 0 && position == 0;
    }

    private boolean isFooterView(int position) {
        return getFooterCount() != 0 && position == getItemCount() - 1;
    }

    private int getFooterCount() {
        // The footer view counts only when the flag is set and a view is present; getHeaderCount
        // applies the same rule.
        return hasFooterView && footerView != null ? 1 : 0;
    }

    private int getHeaderCount() {
        return hasHeaderView && headerView != null ? 1 : 0;
    }

    private int getFooterPosition(int position) {
        // Index within the footer cache; with no header view, 2 header items and 5 inner items,
        // position 7 gives footer index 0.
        return position - getHeaderCount() - getHeaderItemCount() - innerAdapter.getItemCount();
    }

    private int getHeaderItemCount() {
        // Disabling header or footer items makes their band empty even when views are cached.
        return headerItemsEnabled ? headers.size() : 0;
    }

    private int getFooterItemCount() {
        return footerItemsEnabled ? footers.size() : 0;
    }

    @Override
    public boolean isSectionHeader(int position) {
        // Every band outside the inner items is excluded first, so the inner adapter is asked only
        // about real inner positions.
        return !isFooterView(position) && !isHeaderView(position) && !isInHeaderItems(position)
                && !isInFooterItems(position) && sectionAdapter != null
                && sectionAdapter.isSectionHeader(getInnerPosition(position));
    }

    @Override
    public boolean isSectionFooter(int position) {
        return !isFooterView(position) && !isHeaderView(position) && !isInHeaderItems(position)
                && !isInFooterItems(position) && sectionAdapter != null
                && sectionAdapter.isSectionFooter(getInnerPosition(position));
    }

    @Override
    public int getSpanSize(int position, RecyclerView recyclerView) {
        // Falls back to 0 when the inner adapter has no section support; no band check is made, so
        // wrapper-only positions arrive as out-of-range inner positions.
        return sectionAdapter != null ? sectionAdapter.getSpanSize(getInnerPosition(position), recyclerView) : 0;
    }

    @Override
    public View onCreateStickyView(int position, int layoutId, RecyclerView recyclerView) {
        return sectionAdapter != null ? sectionAdapter.onCreateStickyView(getInnerPosition(position), layoutId, recyclerView) : null;
    }

    @Override
    public void onBindStickyView(int position, int layoutId, RecyclerView recyclerView, View view) {
        if (sectionAdapter != null) {
            sectionAdapter.onBindStickyView(getInnerPosition(position), layoutId, recyclerView, view);
        }
    }

    @Override
    public boolean canMove(int fromPosition, int toPosition) {
        // Both the header view and header items are subtracted here, as in getInnerPosition.
        int offset = getHeaderItemCount() + getHeaderCount();
        return sectionAdapter != null && sectionAdapter.canMove(fromPosition - offset, toPosition - offset);
    }

    /**
     * Looks up a cached header view by its key, not by its adapter position.
     */
    public View getHeaderView(int position) {
        return headers.getView(position);
    }

    /**
     * Plain holder around a prebuilt header or footer view, because RecyclerView only accepts
     * views wrapped in a ViewHolder.
     */
    public static class ExtraViewHolder extends RecyclerView.ViewHolder {
        public ExtraViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Stores views in insertion order in entries and maps each key to its entry index in
     * positions; the key then doubles as the view type.
     */
    public static class ViewCache {
        private List<Map.Entry<Integer, View>> entries;
        private Map<Integer, Integer> positions;

        public ViewCache() {
            entries = new LinkedList<>();
            positions = new android.support.v4.util.ArrayMap<>();
        }

        public int size() {
            // Reports zero whenever the list and the key map differ in size.
            return entries.size() == positions.size() ? entries.size() : 0;
        }

        /**
         * Takes an index into insertion order and returns the key stored there.
         */
        public int getPosition(int index) {
            return entries.get(index).getKey();
        }

        public View getView(int position) {
            // Takes a key, not an index; the key map gives the entry index.
            int index = positions.get(position);
            return entries.get(index).getValue();
        }

        public boolean hasPosition(int position) {
            return positions.containsKey(position);
        }

        /**
         * Trace: on an empty cache, putView(7, a) stores (7, a) at index 0 and returns null;
         * putView(7, b) then removes (7, a), inserts (7, b) at index 0 and returns a. A null view
         * changes nothing and returns null.
         */
        public View putView(int position, View view) {
            View oldView = null;
            if (view != null) {
                Integer oldPos = null;
                int index = 0;
                if (hasPosition(position)) {
                    oldPos = positions.get(position);
                    index = oldPos;
                } else {
                    index = entries.size();
                    positions.put(position, index);
                }

                Map.Entry<Integer, View> oldEntry = null;
                if (oldPos != null && oldPos < entries.size()) {
                    oldEntry = entries.remove(oldPos.intValue());
                }
                oldView = oldEntry == null ? null : oldEntry.getValue();
                entries.add(index, new AbstractMap.SimpleEntry<Integer, View>(Integer.valueOf(position), view));
                positions.put(position, index);
            }
            return oldView;
        }
    }
}
