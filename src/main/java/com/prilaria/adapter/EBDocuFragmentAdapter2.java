/*
 * Drives a list whose rows are either search rows or document rows with a collapsible area. A null
 * item or the string "CO_SEARCH" is bound by zeroTypeFactory; every other item is bound by
 * oneTypeFactory, and getView then hooks up that row's expand_toggle and expandable_area. Open
 * rows are tracked in the expandedPositions BitSet. expandedPosition and expandedView name the row
 * opened last, so toggleItem can close it when another row opens. Collapsed areas are hidden with
 * a negative bottom margin equal to their first measured height. SavedState carries the last open
 * position and the BitSet through a Parcel using readBitSet and writeBitSet.
 */
package com.prilaria.adapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import cn.dalderel.nuwa.Hack;

import com.prilaria.R;
import com.ixrarel.android.uiframwork.BaseListAdapter;
import com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem.ExpandCollapseAnimation;

import java.util.ArrayList;
import java.util.BitSet;

public final class EBDocuFragmentAdapter2 extends BaseListAdapter {
    private ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Positions whose area is shown. toggleItem sets and clears bits here, and getView reads them
     * to choose VISIBLE or GONE.
     */
    BitSet expandedPositions = new BitSet();
    /**
     * Position opened last by toggleItem. It is set to -1 when that same row is collapsed.
     */
    int expandedPosition;
    /**
     * Area view of expandedPosition, so toggleItem can animate it closed. getView drops it when a
     * recycled view is rebound to another position.
     */
    View expandedView;
    boolean searchMode;

    /**
     * First measured area height per position. It is recorded once and then used as the negative
     * bottom margin of a collapsed area.
     */
    private SparseIntArray measuredHeights = new SparseIntArray();
    /**
     * Duration given to every ExpandCollapseAnimation started by animateView.
     */
    private int animationDuration;

    /**
     * Per instance, so the last bound views live no longer than this adapter instance.
     */
    private View lastTypeZeroView = null;

    private View lastTypeOneView = null;

    private static boolean initialized = false;

    /**
     * Parcel layout is lastExpandedPosition as an int, then the BitSet as a count followed by each
     * set index. The constructor must read in the same order writeToParcel writes.
     */
    static class SavedState extends android.view.View.BaseSavedState {
        public BitSet expandedItems;

        public int lastExpandedPosition;

        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        /**
         * The byte argument only selects this overload; all reading happens in the private
         * constructor.
         */
        SavedState(final Parcel parcel, byte paramByte) {
            this(parcel);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        private SavedState(final Parcel parcel) {
            super(parcel);
            this.expandedItems = null;
            this.lastExpandedPosition = -1;

            // Overwrites the defaults above, so the int must come first in the parcel.
            this.lastExpandedPosition = parcel.readInt();
            this.expandedItems = EBDocuFragmentAdapter2.readBitSet(parcel);

            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void writeToParcel(final Parcel parcel, final int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeInt(lastExpandedPosition);
            EBDocuFragmentAdapter2.writeBitSet(parcel, expandedItems);
        }
    }

    SearchItemBinder zeroTypeFactory;

    DocumentItemBinder oneTypeFactory;

    /**
     * Reads the count written by writeBitSet, then sets that many indices. A count of 0 gives an
     * empty BitSet.
     */
    static BitSet readBitSet(final Parcel parcel) {
        int size = parcel.readInt();
        BitSet bitSet = new BitSet();
        for (int i = 0; i < size; i++) {
            bitSet.set(parcel.readInt());
        }
        return bitSet;
    }

    /**
     * Writes the cardinality, then each set index in ascending order. For bits {2,5} it writes 2,
     * 2, 5.
     */
    static void writeBitSet(final Parcel parcel, final BitSet bitSet) {
        parcel.writeInt(bitSet.cardinality());
        int n = -1;
        while (true) {
            // Incrementing before nextSetBit starts each search just past the index found last; -1
            // from nextSetBit means no bits remain.
            n++;
            n = bitSet.nextSetBit(n);
            if (n == -1) {
                return;
            }
            parcel.writeInt(n);
        }
    }

    /**
     * Declares three view types, though getItemViewType returns only 0 or 1.
     */
    @Override
    public final int getViewTypeCount() {
        return 3;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return 0L;
    }

    /**
     * Null and strings equal to "CO_SEARCH" become search rows (type 0); anything else becomes a
     * document row (type 1).
     */
    @Override
    public final int getItemViewType(final int position) {
        Object object = items.get(position);
        if (object == null) {
            return 0;
        } else {
            if (object.equals("CO_SEARCH")) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final Object item = this.getItem(position);
        View view = convertView;
        switch (this.getItemViewType(position)) {
            // getItemViewType yields only 0 or 1, so this branch hands back convertView as given.
            default: {
                return view;
            }
            case 0: {
                return lastTypeZeroView = this.zeroTypeFactory.bindView(position, convertView, item);
            }
            case 1: {
                // The document binder receives a null and false besides the item, plus the current
                // searchMode.
                view = this.oneTypeFactory.bindView(position, convertView, item, null, false, this.searchMode);
                lastTypeOneView = view;
                final View viewById = view.findViewById(R.IdRes.expand_toggle);
                final View viewById2 = view.findViewById(R.IdRes.expandable_area);
                // Rows lacking either the toggle or the area get no expand handling.
                if (viewById == null || viewById2 == null) {
                    return view;
                }
                viewById2.measure(view.getWidth(), view.getHeight());
                // A recycled view that held the open area but now shows another position is no
                // longer the open one. Without this, toggleItem would animate the wrong row
                // closed.
                if ((viewById2 == this.expandedView) && (position != this.expandedPosition)) {
                    this.expandedView = null;
                }
                if (position == this.expandedPosition) {
                    this.expandedView = viewById2;
                }
                // The height is stored only on the first bind of a position, so later size changes
                // are not picked up.
                if (this.measuredHeights.get(position, -1) == -1) {
                    this.measuredHeights.put(position, viewById2.getMeasuredHeight());
                }
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewById2.getLayoutParams();
                // Open rows get zero margin. Closed rows are GONE with bottomMargin set to minus
                // the recorded height; for example, a 120 px area gets -120.
                if (this.expandedPositions.get(position)) {
                    viewById2.setVisibility(View.VISIBLE);
                    layoutParams.bottomMargin = 0;
                } else {
                    viewById2.setVisibility(View.GONE);
                    layoutParams.bottomMargin = 0 - this.measuredHeights.get(position);
                }
                // A new listener on each bind carries the area and position this view now shows.
                viewById.setOnClickListener((View.OnClickListener) new ExpandToggleClickListener(this, viewById2, position));
                return view;
            }
        }
    }

    /**
     * n is the type chosen in toggleItem: 0 expands the view, 1 collapses it.
     */
    final void animateView(final View view, final int n) {
        final ExpandCollapseAnimation animation = new ExpandCollapseAnimation(view, n);
        animation.setDuration(this.animationDuration);
        view.startAnimation((Animation) animation);
    }

    /**
     * If the target's animation is still running, this only attaches a ToggleAnimationListener and
     * changes no state.
     */
    static void toggleItem(final EBDocuFragmentAdapter2 adapter, final View target, final int position) {
        final Animation animation = target.getAnimation();
        if (animation != null && animation.hasStarted() && !animation.hasEnded()) {
            animation.setAnimationListener(new ToggleAnimationListener(adapter));
        } else {
            // Clears the finished animation before a new one is started on the same view.
            target.setAnimation(null);
            // 0 expands the target, 1 collapses it
            int type;
            if (target.getVisibility() == View.VISIBLE) {
                type = 1;
            } else {
                type = 0;
            }
            if (type == 0) {
                adapter.expandedPositions.set(position, true);
            } else {
                adapter.expandedPositions.set(position, false);
            }
            if (type == 0) {
                // Only one row is kept open. For example, with row 2 open, tapping row 5 animates
                // row 2 closed, clears bit 2, and sets expandedPosition to 5.
                if (adapter.expandedPosition != -1 && adapter.expandedPosition != position) {
                    if (adapter.expandedView != null) {
                        adapter.animateView(adapter.expandedView, 1);
                    }
                    adapter.expandedPositions.set(adapter.expandedPosition, false);
                }
                adapter.expandedView = target;
                adapter.expandedPosition = position;
            } else if (adapter.expandedPosition == position) {
                adapter.expandedPosition = -1;
            }
            adapter.animateView(target, type);
        }
    }
}
