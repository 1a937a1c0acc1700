/*
 * Turns the reply to a numbered ENC request into an EventBus event. The SendDataBean given at
 * construction carries the request type and the caller's object. handleResult switches on the type
 * and checks that the reply body has the expected class. It then copies the body's fields into the
 * caller's object, or into a new one when that object is null, and posts the type, the bean, the
 * reply code and that object. A body of another class makes the payload null while the code is
 * still posted, and a type with no case posts nothing. onError and a null reply each emit one
 * event with -1.
 */
package com.ixrarel.enc.request;

import cn.dalderel.nuwa.Hack;

import bean.SendDataBean;
import com.ixrarel.mapper.DownloadConverter;
import com.ixrarel.cache.model.ContactItem;
import com.ixrarel.cache.model.EncInfo;
import com.ixrarel.cache.model.ErrorInfo;
import com.ixrarel.cache.model.GroupEvent;
import com.ixrarel.cache.model.KeyValueRecord;
import com.ixrarel.cache.model.TextRecord;
import com.ixrarel.cache.model.TimeRecord;
import com.ixrarel.cache.model.TimestampRecord;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.apiframework.SuccessSubscriber;
import com.ixrarel.mobile.apiframework.model.enc.EncAdminUser;
import com.ixrarel.mobile.apiframework.model.enc.EncAdminUserList;
import com.ixrarel.mobile.apiframework.model.enc.EncApplyAddCorp;
import com.ixrarel.mobile.apiframework.model.enc.EncApplyAddUser;
import com.ixrarel.mobile.apiframework.model.enc.EncCorpInfo;
import com.ixrarel.mobile.apiframework.model.enc.EncOpenUserToEnc;
import com.ixrarel.mobile.apiframework.model.enc.EncRestoreEnc;
import com.ixrarel.mobile.apiframework.model.enc.EncRestoreEncUser;
import com.ixrarel.mobile.apiframework.model.enc.EncSearchCorp;
import com.ixrarel.mobile.apiframework.model.enc.EncSearchUser;
import com.ixrarel.mobile.apiframework.model.enc.EncSearchUserInfo;
import com.ixrarel.mobile.apiframework.model.enc.EncUserInfo;
import com.ixrarel.mobile.apiframework.model.mgt.MgtBaseResult;

import java.util.ArrayList;
import java.util.List;

public class EncResultCallback extends SuccessSubscriber {

    /**
     * Holds the request type and the caller's object. That object is updated in place and returned
     * in the event, so it is shared with whoever made the request.
     */
    private SendDataBean sendData;

    @Override
    protected void onSuccess(final Object result) {
        // The cast assumes the subscription emits MgtBaseResult values; a null reaches the null
        // branch of handleResult.
        handleResult((MgtBaseResult) result);
    }

    public EncResultCallback(SendDataBean send) {
        sendData = send;
        // 引用 Hack 类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    protected void handleResult(MgtBaseResult result) {
        if (result == null) {
            // A null reply uses dispatch rather than post. The last argument is the caller's data,
            // not the bean.
            EventBus.getInstance().dispatch((short) sendData.type, null, -1, 0, sendData.data);
        } else {
            // The code is forwarded unchanged in every event below, even when the body could not
            // be used.
            final int internal_code = result.getCode();
            Object resultObject = result.getBody();

            Object encInternalRes = null;

            // The cast to short keeps these values intact, since the largest, 12296, is below
            // 32767.
            switch (sendData.type) {
                case 12289:// 管理员用户列表
                {
                    if (resultObject instanceof EncAdminUserList) {
                        ArrayList<EncAdminUser> list = ((EncAdminUserList) resultObject).getUserList();

                        // A null or empty list leaves encInternalRes null, so listeners see null
                        // rather than an empty list. For each admin, jid becomes the key, name the
                        // value and title name the extra.
                        if (list != null && list.size() != 0) {
                            encInternalRes = null;

                            for (EncAdminUser item : list) {
                                if (encInternalRes == null) {
                                    encInternalRes = new ArrayList<KeyValueRecord>();
                                }

                                KeyValueRecord encItem = new KeyValueRecord();
                                encItem.key = item.getJid();
                                encItem.value = item.getName();
                                encItem.extra = item.getTitleName();

                                ((ArrayList<KeyValueRecord>) encInternalRes).add(encItem);
                            }
                        } else {
                            encInternalRes = null;
                        }
                    }

                    // 产生事件
                    EventBus.getInstance().post((short) sendData.type, sendData, 0, internal_code,
                        encInternalRes);

                    break;
                }
                case 12290: {
                    GroupEvent response;

                    // The request's GroupEvent is updated in place. Page size, page index, total,
                    // type and keyword all come from the reply and overwrite what the request
                    // sent.
                    if (resultObject instanceof EncSearchCorp) {
                        if (sendData.data != null) {
                            response = (GroupEvent) sendData.data;
                        } else {
                            response = new GroupEvent();
                        }

                        EncSearchCorp result_body = (EncSearchCorp) resultObject;
                        response.pageSize = result_body.getPageMax();
                        response.pageIndex = result_body.getPageNum();
                        response.total = result_body.getTotal();
                        response.type = result_body.getType();
                        response.keyword = result_body.getValue();

                        // A null corp list leaves response.results as it was, so values from the
                        // request survive.
                        if (result_body.getCorpList() != null) {
                            // A new list replaces any earlier results rather than appending to
                            // them. Each cid is stored both as id and, through String.valueOf, as
                            // corpId.
                            response.results = new ArrayList<EncInfo>();

                            for (EncCorpInfo item : result_body.getCorpList()) {
                                EncInfo encItem = new EncInfo();

                                encItem.id = item.getCid();
                                encItem.corpId = String.valueOf(item.getCid());
                                encItem.value = item.getCode();
                                encItem.role = item.getRelatType();
                                encItem.name = item.getFullName();
                                encItem.shortName = item.getShortName();
                                encItem.regionName = item.getArea();
                                encItem.certified = item.getVerified();
                                encItem.state = item.getRequestStatus();

                                response.results.add(encItem);
                            }
                        }
                    } else {
                        // A body of another class gives a null payload, but the code is still
                        // posted.
                        response = null;
                    }

                    // 产生事件
                    EventBus.getInstance().post((short) sendData.type, sendData, 0, internal_code,
                        response);

                    break;
                }

                case 12291: {
                    TimeRecord response;

                    // The reply's source and dest ids replace startTime and endTime on the
                    // request's TimeRecord, mirroring how applyAddCorp filled them.
                    if (resultObject instanceof EncApplyAddCorp) {
                        EncApplyAddCorp restoreEnc = (EncApplyAddCorp) resultObject;

                        if (sendData.data != null) {
                            response = (TimeRecord) sendData.data;
                        } else {
                            response = new TimeRecord();
                        }

                        response.startTime = restoreEnc.getSourceCid();
                        response.endTime = restoreEnc.getDestCid();
                    } else {
                        response = null;
                    }

                    // 产生事件
                    EventBus.getInstance().post((short) sendData.type, sendData, 0, internal_code,
                        response);

                    break;
                }

                case 12292: {
                    TimeRecord response;

                    // Same mapping as 12291, but only an EncRestoreEnc body is accepted.
                    if (resultObject instanceof EncRestoreEnc) {
                        EncRestoreEnc restoreEnc = (EncRestoreEnc) resultObject;

                        if (sendData.data != null) {
                            response = (TimeRecord) sendData.data;
                        } else {
                            response = new TimeRecord();
                        }

                        response.startTime = restoreEnc.getSourceCid();
                        response.endTime = restoreEnc.getDestCid();
                    } else {
                        response = null;
                    }

                    // 产生事件
                    EventBus.getInstance().post((short) sendData.type, sendData, 0, internal_code,
                        response);

                    break;
                }
                case 12293: {

                    // Declared outside the loop, so the event carries only the item handled last.
                    // It is null when the reply has no results or a body of another class.
                    ContactItem response = null;

                    if (resultObject instanceof EncSearchUser) {
                        EncSearchUser result_body = (EncSearchUser) resultObject;

                        List<ContactItem> listData;
                        if (sendData.data != null) {
                            listData = (List<ContactItem>) sendData.data;
                        } else {
                            listData = new ArrayList<ContactItem>();
                        }

                        // A null result list counts as zero entries, so nothing is updated or
                        // saved.
                        int size = result_body.getResultList() == null ? 0 : result_body.getResultList().size();

                        for (int i = 0; i < size; i++) {
                            EncSearchUserInfo item = result_body.getResultList().get(i);

                            // Results are matched to request items by position. When the reply has
                            // more entries than the request list, extra ContactItems are created
                            // but not added to that list.
                            if (listData.size() > i) {
                                response = listData.get(i);
                            } else {
                                response = new ContactItem();
                            }

                            response.queryPerm = item.getQueryPerm();
                            response.type = item.getType();
                            response.value = item.getValue();
                            // An existing errorInfo is reused. When the reply has no user, the
                            // fields below are not set and keep their earlier values.
                            if (response.errorInfo == null) {
                                response.errorInfo = new ErrorInfo();
                            }
                            EncUserInfo userInfo = item.getUser();
                            if (userInfo != null) {

                                response.errorInfo.message = userInfo.getJid();
                                response.errorInfo.detail = userInfo.getName();
                                response.errorInfo.extraInfo = userInfo.getCompanyCode();
                                response.errorInfo.level = userInfo.getRelatType();
                                response.errorInfo.code = userInfo.getRequestStatus();

                            }

                            // Entries whose value equals the empty string are not saved. A null
                            // value still passes this check and is converted and saved.
                            if (!"".equals(response.value)) {
                                ServiceLocator.getCalendarStore()
                                    .saveContact(DownloadConverter.toDownloadItem(response));
                            }
                        }
                    }
                    // 产生事件
                    EventBus.getInstance().post(
                        (short) sendData.type,
                        sendData,
                        0,
                        internal_code,
                        response);

                    break;
                }
                case 12294: {
                    TextRecord response;

                    if (resultObject instanceof EncApplyAddUser) {
                        EncApplyAddUser applyAddUser = (EncApplyAddUser) resultObject;

                        if (sendData.data != null) {
                            response = (TextRecord) sendData.data;
                        } else {
                            response = new TextRecord();
                        }

                        response.title = applyAddUser.getSourceJid();
                        response.summary = applyAddUser.getDestJid();
                    } else {
                        response = null;
                    }

                    // 产生事件
                    EventBus.getInstance().post((short) sendData.type, sendData, 0, internal_code,
                        response);

                    break;
                }
                // Accepts only an EncRestoreEncUser body and updates title and summary on the
                // request's TextRecord.
                case 12296: {
                    TextRecord response;

                    if (resultObject instanceof EncRestoreEncUser) {
                        EncRestoreEncUser encRestore = (EncRestoreEncUser) resultObject;

                        if (sendData.data != null) {
                            response = (TextRecord) sendData.data;
                        } else {
                            response = new TextRecord();
                        }

                        response.title = encRestore.getSourceJid();
                        response.summary = encRestore.getDestJid();
                    } else {
                        response = null;
                    }

                    // 产生事件
                    EventBus.getInstance().post((short) sendData.type, sendData, 0, internal_code,
                        response);

                    break;
                }
                case 12295: {
                    TimestampRecord response;

                    // The jid goes into text and the destination id into timestamp of a
                    // TimestampRecord.
                    if (resultObject instanceof EncOpenUserToEnc) {
                        EncOpenUserToEnc encResult = (EncOpenUserToEnc) resultObject;
                        if (sendData.data != null) {
                            response = (TimestampRecord) sendData.data;
                        } else {
                            response = new TimestampRecord();
                        }

                        response.text = encResult.getJid();
                        response.timestamp = encResult.getDestCid();
                    } else {
                        response = null;
                    }

                    // 产生事件
                    EventBus.getInstance().post((short) sendData.type, sendData, 0, internal_code,
                        response);

                    break;
                }
                // Types without a case post no event, so a caller waiting on such a type gets
                // nothing on success.
                default:
                    break;
            }
        }
    }

    /**
     * Unlike the success path, the second argument here is the caller's data rather than the bean.
     * The payload is null, and -1 sits in the third slot.
     */
    @Override
    public void onError(Throwable e) {
        // 产生事件
        EventBus.getInstance().post((short) sendData.type, sendData.data, -1, 0, null);
    }

}
