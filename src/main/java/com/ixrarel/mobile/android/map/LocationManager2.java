package com.ixrarel.mobile.android.map;

/**
 * Lazy singleton without synchronization, so getInstance should be called from one thread.
 */
public final class LocationManager2 {
    public static LocationManager2 instance = null;

    public static com.ixrarel.mobile.android.location.LocationCounters currentCallback = null;
    public static double lastLatitude;
    public static double lastLongitude;

    public LocationTaskQueue taskQueue = null;
    public MapEventListener listener = null;

    private LocationManager2() {
        taskQueue = LocationTaskQueue.getInstance();
    }

    public static LocationManager2 getInstance() {
        if (instance == null) {
            instance = new LocationManager2();
        }
        return instance;
    }

    /**
     * 添加一个新的任务
     *
     * @param request 任务
     */
    public void addRequest(com.ixrarel.mobile.android.location.LocationRequest request) {
        // The request is started before it joins its group, and a null locationType yields a null
        // group and a NullPointerException.
        if (taskQueue == null) {
            taskQueue = LocationTaskQueue.getInstance();
        }
        taskQueue.dispatch(request);
        MapGroup group = MapGroupManager.obtainGroup(request.locationType);
        group.addRequest(request);
    }

    /**
     * 移除一个任务
     *
     * @param locationType 任务
     */
    public void removeRequest(String locationType) {
        if (taskQueue != null) {
            taskQueue.removeTask(locationType);
        }
        MapGroupManager.removeGroup(locationType);
    }

    /**
     * 清空当前的数据
     */
    public void clear() {
        currentCallback = null;
        lastLatitude = 0;
        lastLongitude = 0;
        // Stopping the queue also clears its own singleton, while this manager keeps its instance
        // with a null queue until addRequest obtains a new one.
        if (taskQueue != null) {
            taskQueue.stop();
            taskQueue = null;
        }
        MapGroupManager.releaseAll();
    }

    /**
     * 取消当前任务
     *
     * @param error 错误纠正码
     */
    public void cancelTask(String error, String locationType) {
        if (taskQueue != null) {
            taskQueue.cancelTask(error, locationType);
        }
    }

    /**
     * 绑定事件
     *
     * @param adapter    监听
     * @param groupType KEY
     */
    public void bindListener(MapEventAdapter adapter, String groupType){
        // A null groupType gives a null group and a NullPointerException.
        MapGroup obj = MapGroupManager.obtainGroup(groupType);
        obj.setListener(adapter);
    }
}
