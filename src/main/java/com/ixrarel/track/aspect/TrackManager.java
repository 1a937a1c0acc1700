/*
 * Holds the single advice object that woven page code calls, recording one enterPage tracking
 * event per page. A static block creates the instance as a TrackAspect. If that fails, the error
 * is kept, and getInstance and aspectOf throw NoAspectBoundException carrying it. Every advice
 * entry point forwards to trackPageEnter. That method runs the original method first and then
 * decides from the target class whether to record the event through Tracker.
 */
package com.ixrarel.track.aspect;

import com.ixrarel.track.annotation.TrackAnnotation;
import com.ixrarel.track.core.Tracker;
import com.ixrarel.track.util.ClassUtils;

import java.lang.reflect.Method;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;

public class TrackManager {
    /**
     * Public and mutable; it stays null only when creation in the static block failed.
     */
    public static TrackManager instance = null;
    private static Throwable initError;

    static {
        try {
            createInstance();
        } catch (Throwable t) {
            initError = t;
        }
    }

    public static TrackManager getInstance() {
        if (instance == null)
            throw new NoAspectBoundException("com.ixrarel.track.aspect.TrackAspect",
                    initError);
        return instance;
    }

    /** The aspect's own name for getInstance, as the woven screens call it. */
    public static TrackManager aspectOf() {
        return getInstance();
    }

    private static void createInstance() {
        instance = new TrackAspect();
    }

    // The around advice of onResume under the names that the woven screens call it by.
    public void aroundOnResume(ProceedingJoinPoint joinPoint) throws Throwable { trackPageEnter(joinPoint); }
    public void aroundActivityResume(ProceedingJoinPoint joinPoint) throws Throwable { trackPageEnter(joinPoint); }
    public void aroundFragmentResume(ProceedingJoinPoint joinPoint) throws Throwable { trackPageEnter(joinPoint); }
    public void aroundResume(ProceedingJoinPoint joinPoint) throws Throwable { trackPageEnter(joinPoint); }
    public void aroundExecution(ProceedingJoinPoint joinPoint) throws Throwable { trackPageEnter(joinPoint); }
    public void trackPage(ProceedingJoinPoint joinPoint) throws Throwable { trackPageEnter(joinPoint); }
    public void trackResume(ProceedingJoinPoint joinPoint) throws Throwable { trackPageEnter(joinPoint); }
    public void trackExecution(ProceedingJoinPoint joinPoint) throws Throwable { trackPageEnter(joinPoint); }
    public void trackMethodExecution(ProceedingJoinPoint joinPoint) throws Throwable { trackPageEnter(joinPoint); }
    public void weaveJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable { trackPageEnter(joinPoint); }
    public void dispatch(ProceedingJoinPoint joinPoint) throws Throwable { trackPageEnter(joinPoint); }
    public void track(ProceedingJoinPoint joinPoint) throws Throwable { trackPageEnter(joinPoint); }


    public void trackPageEnter(final ProceedingJoinPoint joinPoint) throws Throwable {

        // The wrapped method runs before any check, so tracking never suppresses it; if it throws,
        // the exception propagates and no event is recorded.
        joinPoint.proceed();

        MethodSignature joinPointSignature = (MethodSignature) joinPoint.getSignature();

        // getThis gives the runtime object, so for a subclass screen this is the subclass even
        // when the executing method is declared in a parent.
        Class<?> targetClass = joinPoint.getThis().getClass();

        Class<?> methodClass = joinPointSignature.getDeclaringType();

        Method onResumeMethod = null;
        try {
            // getDeclaredMethod sees only methods the class declares itself, not inherited ones;
            // when there is none, the exception is ignored and onResumeMethod stays null.
            onResumeMethod = targetClass.getDeclaredMethod("onResume");
        } catch (Exception ignoredException) {

        }

        //目标类自己声明了onResume时只在其自身的onResume中追踪，带注解的onResume不在此追踪，避免重复追踪
        if (!methodClass.equals(targetClass) && onResumeMethod != null) {
            // Example: Child declares onResume and calls super.onResume(). The parent's advice
            // sees methodClass Parent and targetClass Child and returns here, so only Child's own
            // advice records the visit.
            return;
        }

        // A declared onResume carrying TrackAnnotation opts the page out of this automatic event.
        if (onResumeMethod != null && onResumeMethod.getAnnotation(TrackAnnotation.class) != null) {
            return;
        }

        String productTag = ClassUtils.getProductName(targetClass);

        // Pages whose product tag has no product classes registered in Tracker record nothing.
        if (Tracker.getInstance().findProductClasses(productTag).size() == 0) {
            return;
        }

        // Records action enterPage with the runtime class as the current page.
        Tracker.builder()
                .actionTag("enterPage")
                .currPage(targetClass)
                .track();
    }


}
