/*
 * Carries one notification's content and flags (texts, code, badge, icon, url, action, group,
 * timestamp and a MessageRedirect) through an Android Parcel. writeToParcel and the Parcel
 * constructor must list the fields in the same order and with the same types, because Parcel reads
 * are positional. A new field must be added at the same place in both. Booleans travel as one byte
 * each.
 */
package com.ixrarel.android.uiframwork.notify;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.pubdata.message.MessageRedirect;

public class BroadMsg implements Parcelable {
    public String    action;
    public boolean   autoCancel;
    public int       badge;
    public Bitmap    icon;
    public String    url;
    public boolean   ongoing;
    public String    detail;
    public boolean   silent;
    public int       code;
    public String    group;
    public boolean   enabled;
    public MessageRedirect redirect;
    public byte      type;
    public String    title;
    public long      timestamp;
    public String    subtitle;
    public String    summary;

    /**
     * Messages start enabled and not silent; every other field keeps its Java default of null, 0
     * or false.
     */
    public BroadMsg() {
        this.silent = false;
        this.enabled = true;
        // Never runs; only references the Nuwa Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Reads fields back in exactly the order writeToParcel writes them. The enabled and silent
     * values read from the parcel replace the defaults set just above.
     */
    protected BroadMsg(Parcel in) {
        this.silent = false;
        this.enabled = true;
        this.type = in.readByte();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.summary = in.readString();
        this.detail = in.readString();
        this.code = in.readInt();
        // Any nonzero byte counts as true, which matches the 1 or 0 that writeToParcel writes.
        this.enabled = (in.readByte() != 0);
        this.silent = (in.readByte() != 0);
        this.autoCancel = (in.readByte() != 0);
        this.ongoing = (in.readByte() != 0);
        this.url = in.readString();
        this.action = in.readString();
        this.timestamp = in.readLong();
        this.group = in.readString();
        this.badge = in.readInt();
        // Each nested parcelable is read with its own class's loader so that Bitmap and
        // MessageRedirect can be resolved. A null that was written comes back as null.
        this.icon = (Bitmap)in.readParcelable(Bitmap.class.getClassLoader());
        this.redirect = (MessageRedirect)in.readParcelable(MessageRedirect.class.getClassLoader());
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns 0 because no special contents, such as file descriptors, are reported.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.type);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.summary);
        dest.writeString(this.detail);
        dest.writeInt(this.code);
        dest.writeByte((byte)(this.enabled ? 1 : 0));
        dest.writeByte((byte)(this.silent ? 1 : 0));
        dest.writeByte((byte)(this.autoCancel ? 1 : 0));
        dest.writeByte((byte)(this.ongoing ? 1 : 0));
        dest.writeString(this.url);
        dest.writeString(this.action);
        dest.writeLong(this.timestamp);
        dest.writeString(this.group);
        dest.writeInt(this.badge);
        dest.writeParcelable(this.icon, flags);
        dest.writeParcelable(this.redirect, flags);
    }

    /**
     * Android looks up this field by name when it rebuilds a BroadMsg from a Parcel.
     */
    public static final Creator<BroadMsg> CREATOR = new BroadMsgCreator();
}
