package com.ixrarel.mobile.android.management;

import com.ixrarel.mobile.android.BaseConfig;

/**
 * 服务配置基类.
 *
 */
public class ServiceConfig extends BaseConfig {
}
