/*
 * Fixes type at 1 in its public constructor and parcels through the base class layout unchanged.
 * Its CREATOR restores a PushMessageRedirect, and toString renders url and attr.
 */
package com.ixrarel.mobile.android.pubdata.message;

import android.os.Parcel;

/**
 *	@ClassName:		PushMessageRedirect.java
 *  <p>
 *	@Description:	推送实体对象
 */
public class PushMessageRedirect extends MessageRedirect {
	
	/**
	 * 构造方法，类别为1
	 */
	public PushMessageRedirect() {
		super(1);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	public static final Creator<PushMessageRedirect> CREATOR = new Creator<PushMessageRedirect>() {
		
		@Override
		public PushMessageRedirect[] newArray(int size) {
			return new PushMessageRedirect[size];
		}
		
		@Override
		public PushMessageRedirect createFromParcel(Parcel source) {
			return new PushMessageRedirect(source);
		}
	};
	
	// 反序列化方法
	protected PushMessageRedirect(Parcel in){
		// Type is read back from the parcel rather than reset to 1.
		super(in);
	}
	
	@Override
	public String toString() {
		// A null field prints as the text null; url "a" with no attr gives
		// PushMessageRedirect---[url:]a[===attr:]null.
		final StringBuilder message = new StringBuilder();
		message.append("PushMessageRedirect---[url:]");
		message.append(this.url);
		message.append("[===attr:]");
		message.append(this.attr);
		return message.toString();
	}
}
