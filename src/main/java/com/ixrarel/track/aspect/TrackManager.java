package com.ixrarel.track.aspect;

import com.ixrarel.track.annotation.TrackAnnotation;
import com.ixrarel.track.core.Tracker;
import com.ixrarel.track.util.ClassUtils;

import java.lang.reflect.Method;

import org.a.a.b_2;
import org.a.a.c_2;

/**
 * Singleton built in the static initializer. A failure is kept and rethrown, wrapped, by
 * getInstance.
 */
public class TrackManager {
    public static TrackManager instance = null;
    private static Throwable initError;

    static {
        try {
            createInstance();
        } catch (Throwable t) {
            initError = t;
        }
    }

    /**
     * Throws whenever the static initializer failed, carrying the saved cause.
     */
    public static TrackManager getInstance() {
        if (instance == null)
            throw new b_2("com.ixrarel.track.aspect.TrackAspect",
                    initError);
        return instance;
    }

    private static void createInstance() {
        instance = new TrackManager();
    }


    public void trackPageEnter(final c_2 joinPoint) throws Throwable {

        // Called first, before any filtering, so every early return below has already made this
        // call.
        joinPoint.c();

        org.a.a.a.c_2 joinPointSignature = (org.a.a.a.c_2) joinPoint.b();

        Class<?> targetClass = joinPoint.a().getClass();

        Class<?> methodClass = joinPointSignature.a();

        Method onResumeMethod = null;
        // Finds only an onResume declared by targetClass itself, not an inherited one. If there is
        // none, the result stays null.
        try {
            onResumeMethod = targetClass.getDeclaredMethod("onResume");
        } catch (Exception ignoredException) {

        }

        //目标类自己声明了onResume时只在其自身的onResume中追踪，带注解的onResume不在此追踪，避免重复追踪
        if (!methodClass.equals(targetClass) && onResumeMethod != null) {
            return;
        }

        // A tracked onResume declared by the page also suppresses tracking here.
        if (onResumeMethod != null && onResumeMethod.getAnnotation(TrackAnnotation.class) != null) {
            return;
        }

        String productTag = ClassUtils.getProductName(targetClass);

        // Pages whose product tag has no registered classes are not tracked.
        if (Tracker.getInstance().findProductClasses(productTag).size() == 0) {
            return;
        }

        Tracker.builder()
                .actionTag("enterPage")
                .currPage(targetClass)
                .track();
    }


}
