package com.ixrarel.enc.request;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.apiframework.SuccessSubscriber;
import com.ixrarel.mobile.apiframework.model.mgt.MgtBaseResult;

/**
 * <blockquote><pre>
 * The class is used to handle the result from the server with some data
 * needed when the request is requested. And finally the data will be passed
 * to upper layer with EventBus and the tag.
 *
 * In a word, it is used to combine some transient data to the callback.
 * </pre></blockquote>
 */
public class TaggedCallback extends SuccessSubscriber {

    protected String eventTag;

    public TaggedCallback(final String eventTag) {
        this.eventTag = eventTag;
        // 引用 Hack 类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onSuccess(final Object result) {
        // The cast assumes the subscriber only ever receives MgtBaseResult values.
        handleResult((MgtBaseResult) result);
    }

    @Override
    public void onError(final Throwable throwable) {
        final MgtBaseResult result = new MgtBaseResult();
        // Network or parse failures are reported as code -1 with no body.
        result.setCode(-1);

        EventBus.getInstance().post(result, this.eventTag);

        // Prints some information;
        Logger.e(String.format("applyOpenUser request error : %s",
            throwable.getMessage()));
    }

    /**
     * Posts the result unchanged except for one rule below.
     */
    protected void handleResult(final MgtBaseResult result) {
        // 成功但没有数据时按错误处理
        if (result.getCode() == 0 && result.getBody() == null) {
            result.setCode(-2);
        }
        EventBus.getInstance().post(result, this.eventTag);
    }
}
