/*
 * Holds SavedState, a View.BaseSavedState that parcels a position, a SparseBooleanArray of check
 * states and a map from long ids to int positions. writeToParcel and the private Parcel
 * constructor must keep the same order: superclass state, position, check states, entry count,
 * then key-value pairs. Any change to one side must be mirrored on the other, or later fields are
 * read from the wrong offsets.
 */
package com.ixrarel.android.uiframwork.photochoice.ui.photolist.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.LongSparseArray;
import android.util.SparseBooleanArray;
import android.view.View;

import cn.dalderel.nuwa.Hack;

public class PhotoChoiceState {

    /**
     * Boolean.FALSE unboxes to false, so this body never runs; the statement only references the
     * Hack class.
     */
    public PhotoChoiceState() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * A static nested class, so instances need no enclosing PhotoChoiceState.
     */
    public static class SavedState extends View.BaseSavedState {

        public int position;

        public SparseBooleanArray checkStates;

        /**
         * May be null; it is written as zero entries and read back as null.
         */
        public LongSparseArray<Integer> idPositions;

        public SavedState(Parcelable superState) {
            super(superState);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeInt(position);
            dest.writeSparseBooleanArray(checkStates);

            // A null map writes a count of 0. Two entries write 2, then key, value, key, value, in
            // index order.
            final int N = idPositions != null ? idPositions.size() : 0;
            dest.writeInt(N);
            for (int i = 0; i < N; i++) {
                dest.writeLong(idPositions.keyAt(i));
                dest.writeInt(idPositions.valueAt(i));
            }

        }

        @Override
        public String toString() {
            // Shows only the identity hash in hex and the check states, not position or
            // idPositions.
            return
                    "AbsListView.SavedState{"
                            + Integer.toHexString(System.identityHashCode(this))
                            + " checkState=" + checkStates + "}";
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            super(in);

            position = in.readInt();
            checkStates = in.readSparseBooleanArray();

            final int N = in.readInt();
            // A count of zero leaves idPositions null, so an empty but non-null map comes back as
            // null.
            if (N > 0) {
                idPositions = new LongSparseArray<Integer>();
                for (int i = 0; i < N; i++) {
                    final long key = in.readLong();
                    final int value = in.readInt();
                    idPositions.put(key, value);
                }
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * A static field, as the Parcelable protocol requires.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public SavedState createFromParcel(Parcel in) {
                // Parcel uses CREATOR to rebuild the state through the private constructor.
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                // Returns an array whose slots are all null.
                return new SavedState[size];
            }
        };
    }
}
