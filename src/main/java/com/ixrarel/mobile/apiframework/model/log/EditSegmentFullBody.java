package com.ixrarel.mobile.apiframework.model.log;

import com.google.gson.annotations.SerializedName;

/**
 * 编辑段落的body, 所有字段由构造参数给出
 */
public class EditSegmentFullBody {
    /**
     * @param recId                 段落ID recId
     * @param recVer                段落版本
     * @param replace               替換方式
     * @param content               段落內容
     */

    public EditSegmentFullBody(String recId, String recVer, int replace, String content) {
        // The JSON keys match EditSegmentBody, but every field is set at once instead of through
        // setters.
        this.recId = recId;
        this.recVer = recVer;
        // replace is an int, so it is always sent, even when it is 0.
        this.replace = replace;
        this.content = content;
    }

    /**
     * recId 段落id
     */
    @SerializedName("rec_id") private String recId = null;

    /**
     * recVer 段落版本
     */
    @SerializedName("rec_ver") private String recVer = null;

    /**
     * replace 替換方式
     */
    private int replace = 0;

    /**
     * content 段落內容
     */
    private String content = null;

    /**
     * The logged prefix is "EditSegmentBody", so log lines from the two classes look alike.
     */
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
