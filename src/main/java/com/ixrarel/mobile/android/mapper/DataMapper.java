package com.ixrarel.mobile.android.mapper;

public class DataMapper {
}
