package com.ixrarel.mobile.android.ui.message.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ixrarel.track.aspect.TrackManager;
import android.os.Bundle;

/**
 * The apps' messages (the summary messages of chat type "ixrarel"), opened from the message tab's
 * row and from the workbench: the summary list of that type.
 */
public class MoreAppMessageList extends UniversalMessageList {

    @Override protected void onCreate(final Bundle savedInstanceState) {
        getIntent().putExtra("message_type", "ixrarel");
        super.onCreate(savedInstanceState);
    }

    private static JoinPoint.StaticPart onResumeStaticPart;

    static {
        Factory factory = new Factory("MoreAppMessageList.java", MoreAppMessageList.class);
        onResumeStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume",
                "com.ixrarel.mobile.android.ui.message.activity.MoreAppMessageList", "", "", "", "void"), 16);
    }

    // onResume runs through the page-tracking advice (TrackManager), which runs its body (aroundBody) through MoreAppMessageListTask.
    @Override
    protected void onResume() {
        JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
        try {
            TrackManager.aspectOf().trackPage(new MoreAppMessageListTask(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable thrown) {
            throw new RuntimeException(thrown);
        }
    }

    static final void aroundBody(MoreAppMessageList target, JoinPoint joinPoint) {
        target.resumeBody();
    }

    private void resumeBody() {
        super.onResume();
    }
}
