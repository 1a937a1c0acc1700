/*
 * Holds one summary message as a DBFlow model: thirteen private fields, each with a plain getter
 * and setter. UserSummaryMsgAdapter reads the fields through the getters in its bind methods and
 * fills them through the setters in loadFromCursor. recordId is the table's auto-increment key. It
 * starts at 0, and the adapter writes the inserted id back through setRecordId. The adapter's
 * exists check treats 0 or below as not yet stored.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class UserSummaryMsg extends BaseModel {
    /**
     * 消息唯一标识id.
     */
    private int recordId;
    /**
     * 消息所属用户.
     */
    private String uid;
    /**
     * 消息所属公司.
     */
    private String cid;
    /**
     * 业务类型.
     */
    private int businessType;
    /**
     * 业务的唯一ID.
     */
    private String businessRecordId;
    /**
     * 模块id.
     */
    private String moduleId;
    /**
     * 模块名称.
     */
    private String moduleName;
    /**
     * 消息标题.
     */
    private String title;
    /**
     * 消息内容摘要.
     */
    private String content;
    /**
     * 消息所有者.
     */
    private String owner;
    /**
     * 业务操作所在地址.
     */
    private String relativeUrl;
    /**
     * 相对地址的key.
     */
    private String relativeUrlKey;
    /**
     * 调用Url接口需要添加的参数.
     */
    private String queryParameter;

    /**
     * The adapter's newInstance relies on this no-argument constructor; every field keeps its Java
     * default, 0 or null.
     */
    public UserSummaryMsg() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getRecordId() {
        return recordId;
    }

    /**
     * The adapter calls this after an insert with the generated key. A value of 0 or below makes
     * the adapter's exists return false without querying.
     */
    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getBusinessRecordId() {
        return businessRecordId;
    }

    /**
     * Takes a String to match the TEXT BusinessRecordID column, unlike the int businessType.
     */
    public void setBusinessRecordId(String businessRecordId) {
        this.businessRecordId = businessRecordId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getRelativeUrl() {
        return relativeUrl;
    }

    public void setRelativeUrl(String relativeUrl) {
        this.relativeUrl = relativeUrl;
    }

    public String getRelativeUrlKey() {
        return relativeUrlKey;
    }

    public void setRelativeUrlKey(String relativeUrlKey) {
        this.relativeUrlKey = relativeUrlKey;
    }

    public String getQueryParameter() {
        return queryParameter;
    }

    public void setQueryParameter(String queryParameter) {
        this.queryParameter = queryParameter;
    }

    @Override
    public String toString() {
        // Null fields print as the text null. The labels for businessRecordId and queryParameter
        // are spelled businessRecId and queryParamter, which matters when matching log output.
        return "UserSummaryMsg{" +
                "recordId=" + recordId +
                ", uid='" + uid + '\'' +
                ", cid='" + cid + '\'' +
                ", businessType=" + businessType +
                ", businessRecId='" + businessRecordId + '\'' +
                ", moduleId='" + moduleId + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", owner='" + owner + '\'' +
                ", relativeUrl='" + relativeUrl + '\'' +
                ", relativeUrlKey='" + relativeUrlKey + '\'' +
                ", queryParamter='" + queryParameter + '\'' +
                '}';
    }
}
