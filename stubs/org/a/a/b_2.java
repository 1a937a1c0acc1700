package org.a.a;

import org.aspectj.lang.NoAspectBoundException;

/**
 * Obfuscated name of AspectJ's NoAspectBoundException: the real exception.
 */
public class b_2 extends NoAspectBoundException {

    public b_2(String aspectName, Throwable inner) {
        super(aspectName, inner);
    }
}
