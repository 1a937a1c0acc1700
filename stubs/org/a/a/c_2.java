package org.a.a;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;

/**
 * Obfuscated name of AspectJ's ProceedingJoinPoint: the real interface with
 * the short names that the tracking aspect calls.
 */
public interface c_2 extends a_2, ProceedingJoinPoint {

    /** getThis() */
    default Object a() {
        return getThis();
    }

    /** getSignature() */
    default Signature b() {
        return getSignature();
    }

    /** proceed() */
    default Object c() throws Throwable {
        return proceed();
    }
}
