/*
 * Notification payload that can be sent through a Parcel. Producers fill the public fields, and
 * ActivityController queues instances in NotifyQueue. CREATOR rebuilds a copy from a Parcel
 * through the protected constructor.
 */
package com.ixrarel.android.uiframwork.message;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.config.link.DeepLinkData;

public class NotifyMessage implements Parcelable {
	/**
	 * Parcel uses this to rebuild instances, and newArray supplies typed arrays.
	 */
	public static final Creator<NotifyMessage> CREATOR = new Creator<NotifyMessage>() {
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public NotifyMessage createFromParcel(Parcel in) {
			return new NotifyMessage(in);
		}

		@Override
		public NotifyMessage[] newArray(int size) {
			return new NotifyMessage[size];
		}
	};
	public String content;
	public int count;
	public DeepLinkData attachment;
	public Bitmap icon;
	/**
	 * enabled and autoClose start as true; ActivityController overwrites enabled from
	 * ActivityStack.enabled before queuing.
	 */
	public boolean enabled = true;
	public boolean dismissOnTouch = false;
	public boolean autoClose = true;
	public int priority;

	public boolean closable;

	public String title;

	public String actionUrl;

	public String actionTitle;

	public long timestamp;

	public String sender;

	public byte type;

	public String subtitle;

	public String buttonText;

	public boolean showImmediately;

	public boolean pinned = false;

	public NotifyMessage() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Each boolean is read as one byte, where any nonzero value means true. icon and attachment
	 * may come back null, since writeParcelable writes a null marker.
	 */
	protected NotifyMessage(Parcel in) {
		this.type = in.readByte();
		this.title = in.readString();
		this.content = in.readString();
		this.subtitle = in.readString();
		this.buttonText = in.readString();
		this.priority = in.readInt();
		this.enabled = in.readByte() != 0;
		this.dismissOnTouch = in.readByte() != 0;
		this.showImmediately = in.readByte() != 0;
		this.closable = in.readByte() != 0;
		this.autoClose = in.readByte() != 0;
		this.pinned = in.readByte() != 0;
		this.actionTitle = in.readString();
		this.actionUrl = in.readString();
		this.timestamp = in.readLong();
		this.sender = in.readString();
		this.count = in.readInt();
		this.icon = in.readParcelable(Bitmap.class.getClassLoader());
		this.attachment = in.readParcelable(DeepLinkData.class.getClassLoader());
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 0 means no file descriptors are flagged in the contents.
	 */
	@Override public int describeContents() {
		return 0;
	}

	/**
	 * Must mirror the read order in the Parcel constructor field for field; the fields autoClose,
	 * pinned and attachment must be mirrored symmetrically, so check both sides when changing
	 * them.
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(type);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(subtitle);
		dest.writeString(buttonText);
		dest.writeInt(priority);
		// Each boolean becomes a single byte, 1 or 0, to match readByte() != 0 on the reading
		// side.
		dest.writeByte((byte) (enabled ? 1 : 0));
		dest.writeByte((byte) (dismissOnTouch ? 1 : 0));
		dest.writeByte((byte) (showImmediately ? 1 : 0));
		dest.writeByte((byte) (closable ? 1 : 0));
		dest.writeByte((byte) (autoClose ? 1 : 0));
		dest.writeByte((byte) (pinned ? 1 : 0));
		dest.writeString(actionTitle);
		dest.writeString(actionUrl);
		dest.writeLong(timestamp);
		dest.writeString(sender);
		dest.writeInt(count);
		// flags is passed on so that nested Parcelables see the same write flags.
		dest.writeParcelable(icon, flags);
		dest.writeParcelable(attachment, flags);
	}
}
