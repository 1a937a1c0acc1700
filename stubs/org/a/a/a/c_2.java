package org.a.a.a;

import org.aspectj.lang.reflect.MethodSignature;

/**
 * Obfuscated name of AspectJ's method signature: the real interface; a() is
 * the declaring type.
 */
public interface c_2 extends MethodSignature {

    /** getDeclaringType() */
    default Class a() {
        return getDeclaringType();
    }
}
