/*
 * Lists the device's storage volume paths by calling StorageManager's getVolumePaths through
 * reflection. The method is looked up once, in the constructor.
 */
package com.ixrarel.android.uiframwork.filebrowser;

import android.app.Activity;
import android.content.Context;
import android.os.storage.StorageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 获取手机可用的手机存储卡数量和路径
 *
 */
public class StorageVolumeHelper {

	private Activity activity;
	private StorageManager storageManager;
	private Method getVolumePathsMethod;

	public StorageVolumeHelper(Activity activity) {
		this.activity = activity;
		if (activity != null) {
			storageManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
			try {
				// Found by name through reflection; if it is absent, the field stays null and
				// getVolumePaths returns null.
				getVolumePathsMethod = storageManager.getClass().getMethod("getVolumePaths");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取所有可用的手机存储（非排除的存储）
	 * 
	 * @return String[]
	 */
	public String[] getVolumePaths() {
		try {
			// Null covers a null activity, a missing method and any failed invoke, so callers must
			// check for it before using the array.
			if (getVolumePathsMethod == null) {
				return null;
			}
			return (String[]) getVolumePathsMethod.invoke(storageManager);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}
}
