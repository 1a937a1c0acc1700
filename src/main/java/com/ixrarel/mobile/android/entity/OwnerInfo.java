package com.ixrarel.mobile.android.entity;

/** The owner of a network-disk item, as the disk listing carries it. */
public class OwnerInfo {
}
