package com.ixrarel.mobile.android.config.link;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a notice, a push message, a QR code or a workbench item leads inside the app: a link (url)
 * with its attributes (attr, "key=value&..."), the kind of link (type) and where it came from
 * (fromType). Handed on in intents, so it is Parcelable.
 */
public class DeepLinkData implements Parcelable {

    public int type;

    public int fromType;

    public String url;

    public String attr;

    public DeepLinkData(int type) {
        this.type = type;
    }

    protected DeepLinkData(Parcel in) {
        type = in.readInt();
        fromType = in.readInt();
        url = in.readString();
        attr = in.readString();
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(fromType);
        dest.writeString(url);
        dest.writeString(attr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeepLinkData> CREATOR = new Creator<DeepLinkData>() {
        @Override
        public DeepLinkData createFromParcel(Parcel in) {
            return new DeepLinkData(in);
        }

        @Override
        public DeepLinkData[] newArray(int size) {
            return new DeepLinkData[size];
        }
    };

    @Override
    public String toString() {
        return "DeepLinkData{type=" + type + ", url=" + url + ", attr=" + attr + "}";
    }
}
