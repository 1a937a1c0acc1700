/*
 * A base entity with identity, contact, timing and file fields, plus a ConfigSection and an
 * ImContactDetail made per instance. It keeps its own weakly held set of PropertyChangeListener
 * objects, created on the first add. setUpdateTime is the only setter that notifies them.
 * ImGroupEntity and ImUserEntity set category in their constructors.
 */
package com.ixrarel.mobile.android.model;

import android.annotation.TargetApi;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

@TargetApi(3)
public class ImEntity extends BaseBean {
	public String id = null;
	public String name = null;
	public short sex = 0;
	public short age = 0;
	public byte flag = 0;
	public String email = null;
	public String phone = null;
	public byte state = 0;
	public byte level = 0;
	public String avatar = null;
	public String description = null;
	public long createTime = 0;
	public short category = 0;
	public long updateTime = 0;
	public int version = 0;
	public String key;
	public ImContactDetail detail = new ImContactDetail();
	public ConfigSection attrs = new ConfigSection();
	/**
	 * WeakHashMap holds its keys weakly, so a listener that nothing else references can disappear
	 * without a call to removePropertyChangeListener.
	 */
	private WeakHashMap<PropertyChangeListener, Boolean> listeners;

	public ImEntity() {
	}

	public void setUpdateTime(long value) {
		long oldValue = updateTime;
		updateTime = value;
		if (listeners != null) {
			{
				Set<PropertyChangeListener> keys = listeners.keySet();
				// Iterating over a copy of the keys lets a listener add or remove listeners during
				// its callback without disturbing the loop.
				HashSet<PropertyChangeListener> copy = new HashSet<PropertyChangeListener>(keys.size());
				copy.addAll(keys);
				for (PropertyChangeListener item : copy) {
					// Each listener gets a new event named "property" with the old and new longs
					// boxed, even when the value did not change, in no set order.
					item.propertyChange(new PropertyChangeEvent(this, "property", oldValue, value));
				}
				copy.clear();
			}
		}
	}

	private boolean hasListener(PropertyChangeListener listener) {
		return (listeners != null) && (listener != null) ? listeners.containsKey(listener) : false;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (listener != null) {
			if (listeners == null) {
				listeners = new WeakHashMap<PropertyChangeListener, Boolean>();
			}
			// A listener already present is skipped, so adding the same one twice still gives one
			// notification per change.
			if (!hasListener(listener)) {
				listeners.put(listener, true);
			}
		}
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		if ((listeners != null) && (listener != null)) {
			listeners.remove(listener);
		}
	}

	public void clearListeners() {
		if (listeners != null) {
			listeners.clear();
		}
	}

    public String createUser;
    public String direction;
    public String file;
    public String fileId;
    public ImContactDetail fileInfo;
    public String fileSource;
    public byte fileType;
    public String modifyUser;
    public int ruleTag;
    public long size;
    public int status;
    public String taskId;
    public int transferType;
}
