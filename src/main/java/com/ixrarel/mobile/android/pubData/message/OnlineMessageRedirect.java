/*
 * Fixes type at 2 in its public constructor and parcels exactly like the base class. Its own
 * CREATOR rebuilds an OnlineMessageRedirect from the same int, string, string layout.
 */
package com.ixrarel.mobile.android.pubdata.message;

import android.os.Parcel;

/**
 *	@ClassName:		OnlineMessageRedirect.java
 *  <p>
 *	@Description:	在线消息实体对象
 *
 */
public class OnlineMessageRedirect extends MessageRedirect {
	
	public int describeContents() {
		return 0;
	}
	
	// 构造方法，类别为2
	public OnlineMessageRedirect() {
		super(2);
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	public static final Creator<OnlineMessageRedirect> CREATOR = new Creator<OnlineMessageRedirect>() {
		
		@Override
		public OnlineMessageRedirect[] newArray(int size) {
			return new OnlineMessageRedirect[size];
		}
		
		@Override
		public OnlineMessageRedirect createFromParcel(Parcel source) {
			return new OnlineMessageRedirect(source);
		}
	};
	
	// 反序列化方法
	protected OnlineMessageRedirect(Parcel in){
		// Type comes from the parcel, not the constant 2, so it keeps whatever value was written.
		super(in);
	}
}
