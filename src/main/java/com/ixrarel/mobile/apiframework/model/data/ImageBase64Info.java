package com.ixrarel.mobile.apiframework.model.data;

public class ImageBase64Info {
    /**
     * Serialized under the key "img" rather than under the field name.
     */
    @com.google.gson.annotations.SerializedName("img")
    public String imgBase64Str;

    public ImageBase64Info() {
    }

    public String getImgBase64Str() {
        return this.imgBase64Str;
    }
}
