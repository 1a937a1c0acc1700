package com.ixrarel.mobile.android.model;

public class LocalContact {
}
