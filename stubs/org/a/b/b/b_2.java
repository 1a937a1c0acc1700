package org.a.b.b;

import org.a.a.a_2;
import org.a.a.c_2;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.lang.reflect.SourceLocation;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import java.lang.reflect.Method;

/**
 * Obfuscated name of AspectJ's runtime Factory: hands on to the real
 * {@link Factory}; the static parts, signatures and join points it makes carry the short-named
 * interfaces of org.a.a.
 */
public class b_2 {

    private final Factory real;

    public b_2(String fileName, Class<?> type) {
        real = new Factory(fileName, type);
    }

    /** makeSJP(kind, signature, line) */
    public a_2.a_3 a(String kind, Signature signature, int line) {
        return new StaticPart(real.makeSJP(kind, signature, line));
    }

    /** makeMethodSig(modifiers, name, declaringType, paramTypes, paramNames, exceptionTypes, returnType) */
    public org.a.a.a.c_2 a(String modifiers, String name, String declaringType, String paramTypes,
                           String paramNames, String exceptionTypes, String returnType) {
        return new MethodSig(real.makeMethodSig(modifiers, name, declaringType, paramTypes, paramNames,
                exceptionTypes, returnType));
    }

    /** makeJP(staticPart, this, target) */
    public static a_2 a(a_2.a_3 staticPart, Object thisObject, Object target) {
        return new Point((ProceedingJoinPoint) Factory.makeJP(staticPart, thisObject, target));
    }

    private static final class StaticPart implements a_2.a_3 {
        private final JoinPoint.StaticPart real;

        StaticPart(JoinPoint.StaticPart real) {
            this.real = real;
        }

        @Override public Signature getSignature() { return real.getSignature(); }
        @Override public SourceLocation getSourceLocation() { return real.getSourceLocation(); }
        @Override public String getKind() { return real.getKind(); }
        @Override public int getId() { return real.getId(); }
        @Override public String toShortString() { return real.toShortString(); }
        @Override public String toLongString() { return real.toLongString(); }
        @Override public String toString() { return real.toString(); }
    }

    private static final class MethodSig implements org.a.a.a.c_2 {
        private final MethodSignature real;

        MethodSig(MethodSignature real) {
            this.real = real;
        }

        @Override public Class getReturnType() { return real.getReturnType(); }
        @Override public Method getMethod() { return real.getMethod(); }
        @Override public Class[] getParameterTypes() { return real.getParameterTypes(); }
        @Override public String[] getParameterNames() { return real.getParameterNames(); }
        @Override public Class[] getExceptionTypes() { return real.getExceptionTypes(); }
        @Override public String toShortString() { return real.toShortString(); }
        @Override public String toLongString() { return real.toLongString(); }
        @Override public String getName() { return real.getName(); }
        @Override public int getModifiers() { return real.getModifiers(); }
        @Override public Class getDeclaringType() { return real.getDeclaringType(); }
        @Override public String getDeclaringTypeName() { return real.getDeclaringTypeName(); }
        @Override public String toString() { return real.toString(); }
    }

    private static final class Point implements c_2 {
        private final ProceedingJoinPoint real;

        Point(ProceedingJoinPoint real) {
            this.real = real;
        }

        @Override public void set$AroundClosure(AroundClosure arc) { real.set$AroundClosure(arc); }
        @Override public Object proceed() throws Throwable { return real.proceed(); }
        @Override public Object proceed(Object[] args) throws Throwable { return real.proceed(args); }
        @Override public String toShortString() { return real.toShortString(); }
        @Override public String toLongString() { return real.toLongString(); }
        @Override public Object getThis() { return real.getThis(); }
        @Override public Object getTarget() { return real.getTarget(); }
        @Override public Object[] getArgs() { return real.getArgs(); }
        @Override public Signature getSignature() { return real.getSignature(); }
        @Override public SourceLocation getSourceLocation() { return real.getSourceLocation(); }
        @Override public String getKind() { return real.getKind(); }
        @Override public JoinPoint.StaticPart getStaticPart() { return real.getStaticPart(); }
        @Override public String toString() { return real.toString(); }
    }
}
