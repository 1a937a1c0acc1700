package com.ixrarel.mobile.android.data;

public class DataManagerFactory {
}
