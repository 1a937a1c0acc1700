/*
 * Carries a type, url and attr through Android Parcels. writeToParcel writes int, string, string,
 * and the Parcel constructor reads them back in that same order, so changing one sequence without
 * the other shifts every field. Subclasses reuse both and only fix the type.
 */
package com.ixrarel.mobile.android.pubdata.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *	@ClassName:		MessageRedirect.java
 *  <p>
 *	@Description:	消息重定向基类
 */
public class MessageRedirect implements Parcelable{
	
	/**
	 * Message的类别，推送消息为1，在线消息为2
	 */
	public int type;
	/**
	 * URL字段，自身作用为相关URL
	 */
	public String url;
	/**
	 * Attr字段，用于记录相关属性
	 */
	public String attr;
	

	@Override
	public int describeContents() {
		return 0;
	}
	
	// 构造方法
	public MessageRedirect(int Type) {
		this.type = Type;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(url);
		dest.writeString(attr);
	}

	/**
	 * Always builds a plain MessageRedirect, so a subclass parcel read through this creator loses
	 * its class but keeps its type.
	 */
	public static final Creator<MessageRedirect> CREATOR = new Creator<MessageRedirect>() {
		
		@Override
		public MessageRedirect[] newArray(int size) {
			return new MessageRedirect[size];
		}
		
		@Override
		public MessageRedirect createFromParcel(Parcel source) {
			return new MessageRedirect(source);
		}
	};
	
	// 反序列化方法
	protected MessageRedirect(Parcel in){
		this.type = in.readInt();
		this.url = in.readString();
		this.attr = in.readString();
	}
}
