package com.ixrarel.mobile.android.entity;

/** The place of a schedule, as the schedule record carries it. */
public class ImLocation {
}
