package com.ixrarel.android.uiframwork.notify;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a {@link BroadMsg} back from a parcel. */
public class BroadMsgCreator implements Parcelable.Creator<BroadMsg> {

    @Override
    public BroadMsg createFromParcel(Parcel in) {
        return new BroadMsg(in);
    }

    @Override
    public BroadMsg[] newArray(int size) {
        return new BroadMsg[size];
    }
}
