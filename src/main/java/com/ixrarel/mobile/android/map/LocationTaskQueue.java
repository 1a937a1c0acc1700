/*
 * Keeps a process-wide list of location requests and drives each request's listener. dispatch
 * records a request under the list's own lock and starts locating at once. removeTask and
 * cancelTask look requests up by locationType, stop their listener and drop them. stop empties the
 * list, sets it to null and clears the singleton, so the next getInstance builds a new queue while
 * holders of the old one keep an object whose list is gone.
 */
package com.ixrarel.mobile.android.map;

import java.util.ArrayList;

/**
 * Holds location requests and starts them. dispatch adds a request to tasks and starts it.
 */
public class LocationTaskQueue {
    private static LocationTaskQueue instance = null;
    private boolean dirty = true;
    /**
     * Zero-length array used only as a monitor; cancelTask and stop call notify on it.
     */
    private byte[] lock = new byte[0];
    private ArrayList<com.ixrarel.mobile.android.location.LocationRequest> tasks = null;
    private boolean stopped = false;
    private Thread worker = null;

    public LocationTaskQueue() {
        reset();
    }

    /**
     * 重置
     */
    public void reset() {
        stopped = false;
        dirty = true;
        // An existing list is kept, so reset does not drop queued requests.
        if (tasks == null) {
            tasks = new ArrayList<com.ixrarel.mobile.android.location.LocationRequest>();
        }
    }

    /**
     * 停止当前的任务队列
     */
    public void stop() {
        stopped = true;
        dirty = true;
        synchronized (lock) {
            lock.notify();
        }
        if (tasks != null) {
            tasks.clear();
            // After this, removeTask does nothing, and dispatch still starts a request's listener
            // but no longer records it.
            tasks = null;
        }
        worker = null;
        instance = null;
    }

    /**
     * 移除一个任务
     *
     * @param locationType 任务
     */
    public void removeTask(String locationType) {
        if (tasks != null) {
            try {
                synchronized (tasks) {
                    int count = tasks.size();
                    // Only the first request with a matching locationType is removed; the break
                    // also keeps the index valid after the removal.
                    for (int i = 0; i < count; i++) {
                        com.ixrarel.mobile.android.location.LocationRequest request = tasks.get(i);
                        if (request.locationType.equals(locationType)) {
                            tasks.remove(i);
                            request.listener.stopLocation();
                            request.listener.stopGeocodeSearch();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 发送任务
     *
     * @param request 任务
     */
    public void dispatch(com.ixrarel.mobile.android.location.LocationRequest request) {
        // A null request, or one without a listener, is ignored with no error.
        if (request != null && request.listener != null) {
            if (tasks != null) {
                synchronized (tasks) {
                    tasks.add(request);
                }
            }
            request.listener.startLocation(request);
            // Only status 1 also starts reverse geocoding; any other status only locates.
            if (request.status == 1) {
                request.listener.startGeocodeSearch(request);
            }
        }
    }

    /**
     * 获取单例
     */
    public static LocationTaskQueue getInstance() {
        if (instance == null) {
            instance = new LocationTaskQueue();
        }
        return instance;
    }

    /**
     * 取消当前任务
     *
     * @param error 错误纠正码
     */
    public void cancelTask(String error, String locationType) {
        try {
            synchronized (tasks) {
                int count = tasks.size();
                for (int i = 0; i < count; i++) {
                    // Removing inside the loop shifts later elements, so the index and count
                    // are stepped back after each removal.
                    com.ixrarel.mobile.android.location.LocationRequest request = tasks.get(i);
                    // A request matches only when both its errorInfo and its locationType equal
                    // the arguments; every match is removed, not just the first.
                    if (request.errorInfo.equals(error) && request.locationType.equals(locationType)) {
                        request.once = true;
                        // Requests of type map_type_im or with status 0 only stop locating; all
                        // others also stop geocode search, which dispatch started for status 1.
                        if (request.locationType.equals("map_type_im") || request.status == 0) {
                            request.listener.stopLocation();
                        } else {
                            request.listener.stopLocation();
                            request.listener.stopGeocodeSearch();
                        }
                        tasks.remove(i);
                        i--;
                        count--;
                        dirty = true;
                        synchronized (lock) {
                            lock.notify();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
