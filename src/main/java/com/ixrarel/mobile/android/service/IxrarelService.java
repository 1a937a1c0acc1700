package com.ixrarel.mobile.android.service;

public class IxrarelService {
    private static IxrarelService instance;
    public static IxrarelService getInstance() { return instance; }
}
