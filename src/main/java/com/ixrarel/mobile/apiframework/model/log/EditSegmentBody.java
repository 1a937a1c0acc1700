/*
 * Describes an edit to one paragraph: the constructor fixes its rec_id, and setters then add
 * rec_ver, replace and content before Gson serializes it. Fields left unset stay null or 0.
 */
package com.ixrarel.mobile.apiframework.model.log;

import com.google.gson.annotations.SerializedName;

/**
 * 编辑段落的body, 其余字段通过setter设置
 */
public class EditSegmentBody {
    /**
     * @param recId                 段落ID recId
     */

    public EditSegmentBody(String recId) {
        // recId is the only field with no setter, so it can only be chosen at construction.
        this.recId = recId;

    }

    /**
     * 段落id
     */
    @SerializedName("rec_id") private String recId = null;

    /**
     * 段落版本
     */
    @SerializedName("rec_ver") private String recVer = null;

    /**
     * 替换方式
     */
    private int replace = 0;

    /**
     * 段落内容
     */
    private String content = null;

    public void setRecVer(String recVer) {
        this.recVer = recVer;
    }

    /**
     * replace is sent under its own name as an int; its allowed values are not checked here.
     */
    public void setReplace(int replace) {
        this.replace = replace;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "EditSegmentBody{" +
                "recId='" + recId + '\'' +
                ", recVer='" + recVer + '\'' +
                ", replace=" + replace +
                ", content='" + content + '\'' +
                '}';
    }
}
