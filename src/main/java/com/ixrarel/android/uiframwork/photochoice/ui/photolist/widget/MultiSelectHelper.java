/*
 * Defines a parcelable holder for a view's selection state: checked flags by position, a map from
 * stable item ids to positions, and a checked count, using the support library's LongSparseArray
 * for the id map.
 */
package com.ixrarel.android.uiframwork.photochoice.ui.photolist.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.LongSparseArray;
import android.util.SparseBooleanArray;
import android.view.View;

@SuppressWarnings("javadoc")
public final class MultiSelectHelper {
  /**
   * This is a static nested class, so a SavedState needs no enclosing MultiSelectHelper.
   */
  public static class SavedState extends View.BaseSavedState {
    /**
     * Position to checked flag; may be null.
     */
    public SparseBooleanArray checkStates;

    /**
     * Item id to position; null when the parcel carried no ids.
     */
    public LongSparseArray<Integer> checkedIds;

    public int checkedCount;

    public SavedState(Parcelable superState) {
      super(superState);
    }

    /**
     * Constructor called from {@link #creator}
     */
    @SuppressWarnings("unchecked")
    private SavedState(Parcel in) {
      super(in);

      // The read order must match writeToParcel: count, states, N, then N (long id, int position)
      // pairs.
      checkedCount = in.readInt();
      checkStates = in.readSparseBooleanArray();
      final int N = in.readInt();
      // N of 0 leaves checkedIds null rather than empty.
      if (N > 0) {
        checkedIds = new LongSparseArray();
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
    public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
      @Override
      public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
      }

      @Override
      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };

    /**
     * Instance field holding the same Creator as CREATOR.
     */
    public final Creator<SavedState> creator = CREATOR;
  }

}
