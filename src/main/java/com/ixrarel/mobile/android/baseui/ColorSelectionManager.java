/*
 * Lazily created singleton holding one int count, which callers read, set or zero under the
 * instance lock; clearInstance drops the singleton, so the next getInstance starts a new one at
 * zero.
 */
package com.ixrarel.mobile.android.baseui;

public class ColorSelectionManager {

	private static ColorSelectionManager instance = null;
	private int count = 0;
	
	private ColorSelectionManager() {

	}
	
	public static ColorSelectionManager getInstance() {
		
		if (instance == null) {
			instance = new ColorSelectionManager();
		}
		return instance;
	}
	
	public synchronized int getCount(){
		return count;
	}
	
	public synchronized void setCount(int count){
		this.count = count;
	}
	
	public synchronized void reset(){
		this.count = 0;
	}
	
	public void clearInstance(){
		instance = null;
	}
}
