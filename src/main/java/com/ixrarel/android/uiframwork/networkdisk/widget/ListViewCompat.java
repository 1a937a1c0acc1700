package com.ixrarel.android.uiframwork.networkdisk.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.util.LongSparseArray;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.android.uiframwork.networkdisk.widget.adapter.BindLayoutListener;
import com.ixrarel.android.uiframwork.photochoice.ui.photolist.widget.PhotoChoiceState;

/**
 * List view that keeps its own choice mode, checked positions and checked ids.
 */
public class ListViewCompat extends JUIBaseCustomListView {

    /**
     * This flag is false and nothing shown sets it, so the saved-state overrides fall through to
     * the superclass.
     */
    private static boolean usePhotoListState = false;

    public ListViewCompat(Context context) {
        super(context);
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPhotoListState(attrs);
    }

    public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPhotoListState(attrs);
    }

    boolean fixedHeight = false;

    public void setIsfixedHight(boolean is) {
        this.fixedHeight = is;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedHeight) {
            // 若设定了AT_MOST或EXACTLY中之一，则这时view所设的实际值不是负数
            int specMode = MeasureSpec.AT_MOST;
            // 536870911 is 2^29 - 1, the largest size that fits the 30 size bits of a MeasureSpec;
            // with AT_MOST the list may grow to show every row instead of being cut to the
            // parent's height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(536870911, specMode);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void initPhotoListState(AttributeSet attrs) {
        photoListState = new PhotoChoiceState();
    }

    public int getListViewChoiceMode() {
        return choiceMode;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!usePhotoListState) {
            super.setAdapter(adapter);
        } else {
            super.setAdapter(adapter);
        }
        // checkedIds is created only for a non-null adapter with stable ids while a choice
        // mode is set; if checkedIds already exists it is reused and cleared below.
        if (adapter != null && choiceMode != CHOICE_MODE_NONE && getAdapter().hasStableIds()
                && checkedIds == null) {
            checkedIds = new LongSparseArray<Integer>();
        }

        // A new adapter has its own positions and ids, so old selections are dropped.
        if (checkedItems != null) {
            checkedItems.clear();
        }
        if (checkedIds != null) {
            checkedIds.clear();
        }
        checkedCount = 0;

    }

    public long[] getCheckedIds() {
        long[] idStates;
        // If there is no adapter, or no choice mode, an empty array is returned rather than null.
        if (choiceMode != CHOICE_MODE_NONE && checkedIds != null && getAdapter() != null) {
            LongSparseArray<Integer> ids = checkedIds;
            final int count = ids.size();
            idStates = new long[count];
            for (int i = 0; i < count; i++) {
                idStates[i] = ids.keyAt(i);
            }
        } else {
            idStates = new long[0];
        }
        return idStates;
    }

    /**
     * Returns the checked state of the specified position. The result is only
     * valid if the choice mode has been set to single or multiple choice.
     *
     * @param position The item whose checked state to return
     * @return The item's checked state or <code>false</code> if choice mode
     * is invalid
     * @see #setChoiceMode(int)
     */
    public boolean isItemChecked(int position) {
        if (choiceMode != CHOICE_MODE_NONE && checkedItems != null) {
            return checkedItems.get(position);
        }

        return false;
    }

    /**
     * Returns the currently checked item. The result is only valid if the choice
     * mode has been set to single choice.
     *
     * @return The position of the currently checked item or
     * -1 if nothing is selected
     * @see #setChoiceMode(int)
     */
    public int getCheckedPosition() {
        // If the mode is not single choice, or there is not exactly one entry, the result is -1.
        return choiceMode == CHOICE_MODE_SINGLE
                && checkedItems != null && checkedItems.size() == 1
                ? checkedItems.keyAt(0)
                : -1;
    }

    /**
     * Returns the set of checked items in the list. The result is only valid if
     * the choice mode is not none.
     *
     * @return A SparseBooleanArray which will return true for each call to
     * get(int position) where position is a checked position in the
     * list and false otherwise, or <code>null</code> if the choice
     * mode is none.
     */
    public SparseBooleanArray getCheckedPositions() {
        // The live array is returned, not a copy, so callers see and can change later updates.
        return choiceMode != CHOICE_MODE_NONE ? checkedItems : null;
    }

    /**
     * Clear any previous item selections
     */
    public void onTouchDown() {
        if (checkedItems != null) {
            checkedItems.clear();
        }
        if (checkedIds != null) {
            checkedIds.clear();
        }
        // The count is reset with the maps so that getCheckedCount stays equal to what is stored.
        checkedCount = 0;
    }

    public void setItemChecked(int position, boolean value) {
        if (choiceMode == CHOICE_MODE_NONE) {
            return;
        }

        if (choiceMode == CHOICE_MODE_MULTIPLE) {
            // Multiple choice mode also expects checkedItems to have been created by
            // setChoiceMode.
            boolean oldValue = checkedItems.get(position);
            checkedItems.put(position, value);
            // Ids are tracked only when the adapter has stable ids; every id is stored with its
            // position so it can be saved with the instance state.
            if (checkedIds != null && getAdapter().hasStableIds()) {
                if (value) { //this对象加入集合
                    checkedIds.put(getAdapter().getItemId(position), position);
                } else {//剔除这个对象
                    checkedIds.delete(getAdapter().getItemId(position));
                }
            }
            // checkedCount changes only on a real state change, so checking the same row twice
            // counts it once.
            if (oldValue != value) {
                if (value) {
                    checkedCount++;
                } else {
                    checkedCount--;
                }
            }
        } else {
            // In single choice mode checkedItems is used directly, so setChoiceMode must have run
            // with a non-NONE mode first, or this throws a NullPointerException.
            boolean updateIds = checkedIds != null && getAdapter().hasStableIds();
            // Clear all values if we're checking something, or unchecking the currently
            // selected item
            if (value || isItemChecked(position)) {
                checkedItems.clear();

                if (updateIds) {
                    checkedIds.clear();
                }
            }
            if (value) {
                checkedItems.put(position, true);
                if (updateIds) {
                    checkedIds.put(getAdapter().getItemId(position), position);
                }
                checkedCount = 1;
            } else if (checkedItems.size() == 0 || !checkedItems.valueAt(0)) {
                checkedCount = 0;
            }
        }
    }

    int choiceMode = CHOICE_MODE_NONE;

    /**
     * @see #setChoiceMode(int)
     */
    private static final int CHOICE_MODE_NONE = 0;

    /**
     * @see #setChoiceMode(int)
     */
    private static final int CHOICE_MODE_SINGLE = 1;

    /**
     * @see #setChoiceMode(int)
     */
    private static final int CHOICE_MODE_MULTIPLE = 2;

    PhotoChoiceState photoListState;

    SparseBooleanArray checkedItems;
    public LongSparseArray<Integer> checkedIds;
    int checkedCount;

    @Override
    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
        // The maps are created lazily and kept when the mode goes back to NONE; the getters check
        // choiceMode before they use them.
        if (this.choiceMode != CHOICE_MODE_NONE) {
            if (checkedItems == null) {
                checkedItems = new SparseBooleanArray();
            }
            // If no adapter is set yet, checkedIds is created later in setAdapter(ListAdapter).
            if (checkedIds == null && getAdapter() != null &&
                    getAdapter().hasStableIds()) {
                checkedIds = new LongSparseArray<Integer>();
            }
        }
        // The adapter and the listener are told about every mode change, even one to NONE.
        if (choiceModeAdapter != null) {
            choiceModeAdapter.setBindLayoutId(choiceMode);
        }
        if (choiceModelListener != null) {
            choiceModelListener.onValueChanged(choiceMode);
        }
    }

    @Override
    public int getChoiceMode() {
        return choiceMode;
    }

    BindLayoutListener choiceModeAdapter;

    /**
     * Remembers the adapter when it reacts to choice mode changes.
     *
     * @param adapter The adapter to show in this list.
     */
    @Override
    public void setAdapter(BaseAdapter adapter) {
        // The adapter is remembered only when it implements BindLayoutListener, and an earlier one
        // is kept if the new one does not.
        if (adapter != null && adapter instanceof BindLayoutListener) {
            choiceModeAdapter = (BindLayoutListener) adapter;
        }

        super.setAdapter(adapter);
    }

    private SparseBooleanArray copyCheckedItems(SparseBooleanArray checkedItems) {
        SparseBooleanArray checkStates2 = new SparseBooleanArray();
        final int count = checkedItems.size();
        for (int i = 0; i < count; i++) {
            final int key = checkedItems.keyAt(i);
            checkStates2.put(key, checkedItems.get(key));
        }
        return checkStates2;
    }


    @Override
    public Parcelable onSaveInstanceState() {
        if (!usePhotoListState) {
            return super.onSaveInstanceState();
        }
        Parcelable superState = super.onSaveInstanceState();
        PhotoChoiceState.SavedState ss = new PhotoChoiceState.SavedState(superState);

        if (checkedItems != null) {
            // A copy is saved so that later checks on the live array do not change the saved
            // state.
            ss.checkStates = copyCheckedItems(checkedItems);
        }

        if (checkedIds != null) {
            final LongSparseArray<Integer> idSet = new LongSparseArray<Integer>();
            final int count = checkedIds.size();
            for (int i = 0; i < count; i++) {
                idSet.put(checkedIds.keyAt(i), checkedIds.valueAt(i));
            }
            ss.idPositions = idSet;
        }
        // The position field carries checkedCount here, and it is read back the same way on
        // restore.
        ss.position = checkedCount;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!usePhotoListState) {
            super.onRestoreInstanceState(state);
        } else {
            // The state must have been made by onSaveInstanceState with the flag set, or this cast
            // fails.
            PhotoChoiceState.SavedState ss = (PhotoChoiceState.SavedState) state;

            super.onRestoreInstanceState(ss.getSuperState());
            if (ss.checkStates != null) {
                checkedItems = ss.checkStates;
            }
            if (ss.idPositions != null) {
                checkedIds = ss.idPositions;
            }
            checkedCount = ss.position;
            invalidateViews();
        }
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    ValueListener choiceModelListener;

    public void setiChoiceModelChangeLisener(ValueListener lisener) {
        this.choiceModelListener = lisener;
    }
}
