package com.ixrarel.mobile.android.management.model;

import com.ixrarel.mobile.android.management.ServiceConfig;

/**
 * 模块基类.
 *
 */
public class ModuleBase extends ServiceConfig {
}
