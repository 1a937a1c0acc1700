/*
 * Handles the server's reply to an agree-or-reject decision on a join application and posts it on
 * EventBus under the tag given at construction. The caller sets the account, user id and agreed
 * flag before subscribing. handleResult stamps the account and user id onto the reply body and
 * maps the reply code to a FileStore markDone state for that user. onError posts a code -1 result
 * instead, so listeners get exactly one event either way.
 */
package com.ixrarel.enc.request;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.data.FileStore;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.apiframework.model.enc.EncResult;
import com.ixrarel.mobile.apiframework.model.mgt.MgtBaseResult;

public class AgreeJoinOpenUserCallback extends TaggedCallback {

    private String account;

    private long userId;

    /**
     * Needed because code 3 alone does not show which decision was sent; the switch uses this flag
     * to choose the recorded state.
     */
    private boolean agreed;

    @Override
    protected void onSuccess(final Object result) {
        handleResult((MgtBaseResult) result);
    }

    public AgreeJoinOpenUserCallback(String eventTag) {
        super(eventTag);
        // 引用 Hack 类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setAccount(final String account) {
        this.account = account;
    }

    public void setUserId(final long userId) {
        this.userId = userId;
    }

    public void setAgreed(final boolean agreed) {
        this.agreed = agreed;
    }

    @Override
    protected void handleResult(final MgtBaseResult result) {
        // Unlike TaggedCallback.handleResult, this checks the body's type. Any body that is not an
        // EncResult, including null, turns the code into -2 and skips the store update.
        final Object obj = result.getBody();
        if (obj != null && obj instanceof EncResult) {
            final EncResult encResult = (EncResult) obj;
            encResult.setMid(this.account);
            encResult.setRecordId(this.userId);

            final FileStore db = ServiceLocator.getFileStore();
            final int code = encResult.getCode();
            // Codes not listed leave the store untouched. For example, code 3 with agreed false
            // calls markDone(4, id), while code 201 calls markDone(5, id) whatever the flag.
            // userId is narrowed to int in every call.
            switch (code) {
                case 1:
                case 5: {
                    db.markDone(3, (int) this.userId);
                    break;
                }
                case 2:
                case 4:
                case 6:
                case 8:
                case 9:
                case 201: {
                    db.markDone(5, (int) userId);
                    break;
                }
                case 3: {
                    if (this.agreed) {// 同意
                        db.markDone(3, (int) userId);
                    } else {
                        // 拒绝
                        db.markDone(4, (int) userId);
                    }
                    break;
                }
                case 7: {
                    db.markDone(4, (int) userId);
                    break;
                }
                default:
                    break;
            }
        } else {
            result.setCode(-2);
        }

        // Posted after the switch on every path, so listeners get the event even when no store
        // record was written.
        EventBus.getInstance().post(result, this.eventTag);
    }

    @Override
    public void onError(final Throwable throwable) {
        final MgtBaseResult result = new MgtBaseResult();
        result.setCode(-1);

        // Only the account is set on this body, which lets listeners match the failure to a
        // request. No store record is written on error.
        final EncResult encResult = new EncResult();
        encResult.setMid(this.account);

        result.setBody(encResult);

        EventBus.getInstance().post(result, this.eventTag);

        // Prints some information;
        Logger.e(String.format("applyOpenUser request error : %s",
            throwable.getMessage()));
    }

}
