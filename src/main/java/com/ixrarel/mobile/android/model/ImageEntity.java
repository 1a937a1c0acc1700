package com.ixrarel.mobile.android.model;

/** An image entity in one of its sizes (the size type tells thumbnail from original). */
public class ImageEntity extends ImEntity {
    public int sizeType = 0;
}
