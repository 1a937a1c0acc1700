package org.a.b.a;

import org.a.a.c_2;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Obfuscated name of AspectJ's AroundClosure: the real closure; subclasses
 * run the advised body in a(Object[]) and read their state from field a.
 */
public abstract class a_2 extends AroundClosure {

    protected Object[] a;

    public a_2(Object[] state) {
        super(state);
        this.a = state;
    }

    /** run(args) */
    public abstract Object a(Object[] args);

    @Override
    public Object run(Object[] args) throws Throwable {
        return a(args);
    }

    /** linkClosureAndJoinPoint(flags): the join point at the end of the state, linked to this closure */
    public c_2 a(int flags) {
        return (c_2) linkClosureAndJoinPoint(flags);
    }
}
