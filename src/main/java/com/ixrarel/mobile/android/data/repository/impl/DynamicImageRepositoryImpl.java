package com.ixrarel.mobile.android.data.repository.impl;

public class DynamicImageRepositoryImpl {
}
