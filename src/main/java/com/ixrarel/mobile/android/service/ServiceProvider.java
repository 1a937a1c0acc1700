/*
 * Lazily creates one process-wide ServiceProvider holding the application Context and hands out
 * service singletons looked up by string key. getService passes that Context to each service's own
 * getInstance. For several services it also passes the MgtManager instance.
 */
package com.ixrarel.mobile.android.service;

import android.content.Context;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import app.event.MgtManager;
import com.ixrarel.attendance.AttendanceManager;
import com.ixrarel.cache.CacheManager;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.mapper2.WorklogController;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 服务提供者,系统所有的服务统一通过此类获得统一的实例
 *
 */
public class ServiceProvider {
    private static final AtomicReference<ServiceProvider> instance = new AtomicReference<>();

    /**
     * 上下文
     */
    private Context context = null;

    /**
     * 私有构造方法
     */
    private ServiceProvider(Context context) {
        // Only the application context is kept, so an Activity passed in is not retained by the
        // provider.
        this.context = context.getApplicationContext();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 实例方法
     *
     * @param context 上下文
     */
    public static ServiceProvider getInstance(Context context) {
        ServiceProvider ret;
        // Lock-free initialization: racing threads may each build an instance, but only the one
        // stored by compareAndSet is returned, since the loop rereads it. Later calls ignore their
        // context argument.
        while (null == (ret = instance.get())) {
            if (instance.compareAndSet(null, ret = new ServiceProvider(context))) {
                break;
            }
        }
        return ret;
    }

    /**
     * 获得服务，返回可以被强转为服务的实例
     *
     * @param mode 服务类型，用常量字符串区分
     */
    public Object getService(String mode) {
        Object ret = null;
        // Null, empty or unrecognised keys return null.
        if (!TextUtils.isEmpty(mode)) {
            if ("MGTSERVICE".equals(mode)) {
                ret = MgtManager.getInstance(context);
            } else if ("ENCSERVICE".equals(mode)) {
                ret = CacheManager.getInstance(context, MgtManager.getInstance(context));
            }else if("NETDISKSERVICE".equals(mode)){
                ret=NetDiskManager.getInstance(context);
            }else if("WORKLOGSERVICE".equals(mode)){
                ret=WorklogController.getInstance(context,MgtManager.getInstance(context));
            }else if("ATTENDANCESERVICE".equals(mode)){
                ret=AttendanceManager.getInstance(context,MgtManager.getInstance(context));
            }
        }
        return ret;
    }
}
