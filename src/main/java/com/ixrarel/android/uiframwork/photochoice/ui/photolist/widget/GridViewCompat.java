/*
 * Keeps a GridView's selection state in three fields: checkStates maps positions to checked flags,
 * checkedIds maps stable item ids to positions when the adapter has stable ids, and checkedCount
 * counts checked items. A static probe looks up the framework's choice methods by reflection and
 * sets useFallback. That flag only decides how setAdapter resets state; selection reads and writes
 * always go through the local fields. setSelectionMode must be called with a mode other than none
 * before setPositionSelected, because it creates checkStates. The state survives configuration
 * changes through SavedState, with LongSparseMap as a small sorted long-keyed map.
 */
package com.ixrarel.android.uiframwork.photochoice.ui.photolist.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.lang.reflect.Method;

/**
 * 自定义GridView: 系统提供选择模式接口时使用系统实现, 否则使用自身的回退实现.<br>
 * 功能:多选模式, 同时支持保存状态. <br>
 */
public class GridViewCompat extends GridView {

  private static final String TAG = GridViewCompat.class.getSimpleName();
  /**
   * True when any one of the probed GridView methods is missing.
   */
  private static boolean useFallback = false;
  private static Method getChoiceModeMethod;
  private static Method getCheckedItemIdsMethod;
  private static Method isItemCheckedMethod;
  private static Method getCheckedItemPositionMethod;
  private static Method getCheckedItemPositionsMethod;
  private static Method clearChoicesMethod;
  private static Method setItemCheckedMethod;
  private static Method setChoiceModeMethod;
  private static Method getCheckedItemCountMethod;

  /**
   * check状态的本地变量.
   */
  SparseBooleanArray checkStates;

  /** Checked item ids mapped to their positions. */
  LongSparseMap<Integer> checkedIds;

  /** Number of checked items in the fallback implementation. */
  int checkedCount;

  /**
   * In CHOICE_MODE_NONE, isPositionSelected returns false, getSelectedPositions returns null, and
   * setPositionSelected does nothing.
   */
  int choiceMode = CHOICE_MODE_NONE;

  // 检查系统是否提供选择模式接口, 否则使用回退实现
  static {
    // getMethod throws at the first missing method, and the catch nulls every Method field, so
    // after this block either all nine are found or all are null.
    try {
      useFallback = false;
      getChoiceModeMethod = GridView.class.getMethod("getChoiceMode");
      getCheckedItemIdsMethod = GridView.class.getMethod("getCheckedItemIds");
      isItemCheckedMethod = GridView.class.getMethod("isItemChecked", int.class);
      getCheckedItemPositionMethod = GridView.class.getMethod("getCheckedItemPosition");
      getCheckedItemPositionsMethod = GridView.class.getMethod("getCheckedItemPositions");
      clearChoicesMethod = GridView.class.getMethod("clearChoices");
      setItemCheckedMethod = GridView.class.getMethod("setItemChecked", int.class,
          boolean.class);
      setChoiceModeMethod = GridView.class.getMethod("setChoiceMode", int.class);
      getCheckedItemCountMethod = GridView.class.getMethod("getCheckedItemCount");
    } catch (NoSuchMethodException e) {
      useFallback = true;
      getCheckedItemIdsMethod = null;
      isItemCheckedMethod = null;
      getCheckedItemPositionMethod = null;
      getCheckedItemPositionsMethod = null;
      clearChoicesMethod = null;
      setItemCheckedMethod = null;
      setChoiceModeMethod = null;
      getChoiceModeMethod = null;
      getCheckedItemCountMethod = null;
    }
  }



  public GridViewCompat(final Context context) {
    super(context);
  }

  public GridViewCompat(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public GridViewCompat(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Both branches reset the selection after setting the adapter. The fallback branch also creates
   * checkedIds when a choice mode is active and the new adapter has stable ids.
   */
  @Override
  public void setAdapter(final ListAdapter adapter) {
    // Use the framework implementation when available.
    if (!useFallback) {
      super.setAdapter(adapter);
      clearSelections();
      return;
    }
    // Fallback implementation.
    super.setAdapter(adapter);
    if (adapter != null && choiceMode != CHOICE_MODE_NONE && this.getAdapter().hasStableIds()
        && checkedIds == null) {
      checkedIds = new LongSparseMap<Integer>();
    }
    if (checkStates != null) {
      checkStates.clear();
    }
    if (checkedIds != null) {
      checkedIds.clear();
    }
    checkedCount = 0;
  }

  /**
   * Returns false in mode none or before checkStates exists; otherwise SparseBooleanArray.get,
   * which yields false for positions never stored.
   */
  public final boolean isPositionSelected(int position) {
    return choiceMode == CHOICE_MODE_NONE || checkStates == null ? false : checkStates
        .get(position);
  }

  /**
   * Returns the live array, not a copy, so the caller sees later changes.
   */
  public final SparseBooleanArray getSelectedPositions() {
    return choiceMode == CHOICE_MODE_NONE ? null : checkStates;
  }

  public final void clearSelections() {
    if (checkStates != null) {
      checkStates.clear();
    }
    if (checkedIds != null) {
      checkedIds.clear();
    }
    this.checkedCount = 0;
  }

  public final void setPositionSelected(int position, boolean value) {
    if (choiceMode == CHOICE_MODE_NONE) {
      return;
    }
    // 多选
    if (choiceMode == CHOICE_MODE_MULTIPLE) {
      // The old value is read before the put, so checkedCount moves only on a real change;
      // selecting position 3 twice still counts one.
      boolean oldValue = checkStates.get(position);
      checkStates.put(position, value);
      // Ids are tracked only for stable-id adapters; a deselect removes the item's id entry.
      if (checkedIds != null && this.getAdapter().hasStableIds()) {
        if (value) {
          checkedIds.put(this.getAdapter().getItemId(position), position);
        } else {
          checkedIds.delete(this.getAdapter().getItemId(position));
        }
      }
      if (oldValue != value) {
        if (value) {
          checkedCount++;
        } else {
          checkedCount--;
        }
      }
    } else {// 单选 Single choice.
      // A single-choice change is recorded only when checkedIds exists and the adapter has stable
      // ids.
      boolean hasIds = checkedIds != null && this.getAdapter().hasStableIds();
      // Clear all other selections when we are changing the selection
      if (value || isPositionSelected(position)) {
        checkStates.clear();
        if (hasIds) {
          checkedIds.clear();
        }
      }
      // If this is a new selection, check it
      if (value) {
        checkStates.put(position, true);
        if (hasIds) {
          checkedIds.put(this.getAdapter().getItemId(position), position);
        }
        checkedCount = 1;
      } else if (checkStates.size() == 0 || !checkStates.valueAt(0)) {
        checkedCount = 0;
      }
    }
  }

  /**
   * Switching to mode none keeps the existing state, but the read methods then report nothing
   * selected.
   */
  public final void setSelectionMode(int selectionMode) {
    choiceMode = selectionMode;
    if (choiceMode != CHOICE_MODE_NONE) {
      if (checkStates == null) {
        checkStates = new SparseBooleanArray();
      }
      if (checkedIds == null && this.getAdapter() != null && this.getAdapter().hasStableIds()) {
        checkedIds = new LongSparseMap<Integer>();
      }
    }
  }

  @Override
  public Parcelable onSaveInstanceState() {
    /* 把选择状态一并保存, 以便恢复 */
    // Copies are saved, so later selection changes do not alter the saved state.
    Parcelable superState = super.onSaveInstanceState();
    SavedState ss = new SavedState(superState);
    if (checkStates != null) {
      SparseBooleanArray stateCopy = new SparseBooleanArray();
      final int stateCount = checkStates.size();
      for (int i = 0; i < stateCount; i++) {
        int key = checkStates.keyAt(i);
        stateCopy.put(key, checkStates.get(key));
      }
      ss.checkStates = stateCopy;
    }
    if (checkedIds != null) {
      LongSparseMap<Integer> idState = new LongSparseMap<Integer>();
      final int count = checkedIds.size();
      for (int a = 0; a < count; a++) {
        idState.put(checkedIds.keyAt(a), checkedIds.valueAt(a));
      }
      ss.checkedIds = idState;
    }
    ss.checkedCount = checkedCount;
    return ss;
  }

  /**
   * A null field in the saved state leaves the current one in place, while checkedCount is always
   * restored.
   */
  @Override
  public void onRestoreInstanceState(final Parcelable state) {
    // The cast expects state produced by this class's save path.
    SavedState savedState = (SavedState) state;
    super.onRestoreInstanceState(savedState.getSuperState());
    if (savedState.checkStates != null) {
      checkStates = savedState.checkStates;
    }
    if (savedState.checkedIds != null) {
      checkedIds = savedState.checkedIds;
    }
    checkedCount = savedState.checkedCount;
    /* Required to trigger the re-computation of the check states */
    invalidateViews();
  }

  /**
   * Maintained by setPositionSelected and reset to 0 by clearSelections and setAdapter.
   */
  public final int getSelectedCount() {
    return checkedCount;
  }

  /** Simple long-keyed sparse map used by the fallback implementation. */
  private static final class LongSparseMap<E> {

    /**
     * delete puts this marker in a slot and sets garbage instead of shifting arrays; gc removes
     * the markers lazily.
     */
    private static final Object DELETED = new Object();
    private boolean garbage = false;

    /**
     * Keys stay sorted ascending in slots 0 to size-1, with values in the parallel array.
     */
    private long[] keys;
    private Object[] values;
    private int size;

    public LongSparseMap() {
      this(10);
    }

    private LongSparseMap(final int initialCapacity) {
      int capacity = ArrayUtils.idealIntArraySize(initialCapacity);
      keys = new long[capacity];
      values = new Object[capacity];
      size = 0;
    }

    /**
     * Values are nulled so the map holds no references; keys are left in place because size 0
     * hides them.
     */
    public void clear() {
      int count = size;
      Object[] values = this.values;

      for (int i = 0; i < count; i++) {
        values[i] = null;
      }

      size = 0;
      garbage = false;
    }

    public void delete(long key) {
      int i = binarySearch(keys, size, key);
      if (i >= 0) {
        if (values[i] != DELETED) {
          values[i] = DELETED;
          garbage = true;
        }
      }
    }

    /**
     * Moves live entries to the front in their order; keys 1, 4, 7 with 4 deleted become 1, 7 and
     * size 2.
     */
    private void gc() {
      int n = size;
      int o = 0;
      long[] keys = this.keys;
      Object[] values = this.values;

      for (int i = 0; i < n; i++) {
        Object val = values[i];

        if (val != DELETED) {
          if (i != o) {
            keys[o] = keys[i];
            values[o] = val;
          }

          o++;
        }
      }

      garbage = false;
      size = o;
    }

    /**
     * An existing key is overwritten; otherwise the complement of the search result gives the slot
     * that keeps keys sorted.
     */
    public void put(long key, E value) {
      int i = binarySearch(keys, size, key);

      if (i >= 0) {
        values[i] = value;
      } else {
        i = ~i;

        // A deleted slot at exactly the insertion point can take the key without shifting, and
        // order is preserved.
        if (i < size && values[i] == DELETED) {
          keys[i] = key;
          values[i] = value;
          return;
        }

        // Compacting first may free room and avoid growing; indexes shift, so the slot is searched
        // again.
        if (garbage && size >= keys.length) {
          gc();

          // Search again because indices may have changed.
          i = ~binarySearch(keys, size, key);
        }

        if (size >= keys.length) {
          // For example, 13 entries grow to idealIntArraySize(14), which is 29.
          int n = ArrayUtils.idealIntArraySize(size + 1);

          long[] nkeys = new long[n];
          Object[] nvalues = new Object[n];

          System.arraycopy(keys, 0, nkeys, 0, keys.length);
          System.arraycopy(values, 0, nvalues, 0, values.length);

          keys = nkeys;
          values = nvalues;
        }

        // Shifts entries from the slot onward one place right to open it.
        if (size - i != 0) {
          System.arraycopy(keys, i, keys, i + 1, size - i);
          System.arraycopy(values, i, values, i + 1, size - i);
        }

        keys[i] = key;
        values[i] = value;
        size++;
      }
    }

    /**
     * size, keyAt and valueAt compact first, so their indexes count only live entries.
     */
    public int size() {
      if (garbage) {
        gc();
      }

      return size;
    }

    public long keyAt(int index) {
      if (garbage) {
        gc();
      }

      return keys[index];
    }

    @SuppressWarnings("unchecked")
    public E valueAt(int index) {
      if (garbage) {
        gc();
      }

      return (E) values[index];
    }

    /**
     * lo and hi are exclusive bounds. Returns the index when the value is found, otherwise the
     * complement of its insertion point: for keys 2, 5, 9, value 6 gives ~2 and value 10 gives ~3.
     */
    private static int binarySearch(long[] a, int size, long value) {
      int lo = -1, hi = size;

      while (hi - lo > 1) {
        int mid = (hi + lo) / 2;

        if (a[mid] < value) {
          lo = mid;
        } else {
          hi = mid;
        }
      }

      if (hi == size) {
        return ~size;
      } else if (a[hi] != value) {
        return ~hi;
      } else {
        return hi;
      }
    }

  }

  /**
   * 数组工具类.
   */
  private static final class ArrayUtils {
    private static Object[] EMPTY = new Object[0];
    private static Object[] pool = new Object[73];

    /**
     * Rounds the byte size up to the next 2^i - 12 and returns it as an element count. For 10 that
     * is 40 bytes to 52, so 13; lengths beyond the loop's range come back unchanged.
     */
    public static int idealIntArraySize(int length) {
      int byteLength = length * 4;
      for (int i = 4; i < 32; i++) {
        if (byteLength <= (1 << i) - 12) {
          byteLength = (1 << i) - 12;
          break;
        }
      }
      return byteLength / 4;
    }
  }

  /**
   * The parcel holds checkedCount, then checkStates, then N, then N pairs of (long id, int
   * position); the Parcel constructor reads them in the same order.
   */
  static class SavedState extends BaseSavedState {
    SparseBooleanArray checkStates;
    LongSparseMap<Integer> checkedIds;
    int checkedCount;

    /**
     * Constructor called from {@link GridViewCompat#onSaveInstanceState()}
     */
    SavedState(Parcelable superState) {
      super(superState);
    }

    /**
     * Constructor called from {@link #CREATOR}
     */
    @SuppressWarnings("unchecked")
    private SavedState(Parcel in) {
      super(in);

      checkedCount = in.readInt();
      checkStates = in.readSparseBooleanArray();
      final int N = in.readInt();
      // With N of 0, checkedIds stays null, so onRestoreInstanceState keeps the view's current id
      // map.
      if (N > 0) {
        checkedIds = new LongSparseMap();
        for (int i = 0; i < N; i++) {
          final long key = in.readLong();
          final int value = in.readInt();
          checkedIds.put(key, value);
        }
      }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      out.writeInt(checkedCount);
      out.writeSparseBooleanArray(checkStates);
      // A null id map is written as 0 pairs.
      final int N = checkedIds != null ? checkedIds.size() : 0;
      out.writeInt(N);
      for (int i = 0; i < N; i++) {
        out.writeLong(checkedIds.keyAt(i));
        out.writeInt(checkedIds.valueAt(i));
      }
    }

    @Override
    public String toString() {
      return "AbsListView.SavedState{" + Integer.toHexString(System.identityHashCode(this))
          + " checkState=" + checkStates + "}";
    }

    /**
     * Android finds this static field by name to rebuild a SavedState from a parcel.
     */
    public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {
      @Override
      public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
      }

      @Override
      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };
  }

}
