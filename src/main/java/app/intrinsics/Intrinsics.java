/*
 * Null and equality checks that throw with stack traces beginning at the calling code. Each
 * throwing path builds its exception inside this class. trimStackTraceForCaller then cuts every
 * frame up to the last one from this class, so the top frame is the caller rather than a helper.
 */
package app.intrinsics;

import cn.dalderel.nuwa.Hack;

import runtime.UnsupportedOperationError;

import java.util.Arrays;
import java.util.List;

public class Intrinsics {
    private Intrinsics() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void throwUnsupported() {
        UnsupportedOperationError exception = new UnsupportedOperationError();
        throw trimStackTraceForCaller(exception);
    }

    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            IllegalStateException exception = new IllegalStateException(message + " must not be null");
            throw trimStackTraceForCaller(exception);
        }
    }

    public static void checkNotNullParam(Object object, String paramName) {
        if (object == null) {
            throwParamNull(paramName);
        }
    }

    private static void throwParamNull(String paramName) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

        // Counting getStackTrace, throwParamNull and checkNotNullParam as frames 0 to 2, frame 3
        // is the method that called checkNotNullParam.
        StackTraceElement caller = stackTraceElements[3];
        String className = caller.getClassName();
        String methodName = caller.getMethodName();

        IllegalArgumentException exception = new IllegalArgumentException("Parameter specified as non-null is null: " +
                "method " + className + "." + methodName + ", parameter " + paramName);
        throw trimStackTraceForCaller(exception);
    }

    /**
     * Null-safe equality: two nulls are equal, null never equals a non-null, and otherwise
     * first.equals decides.
     */
    public static boolean areEqual(Object first, Object second) {
        if (first == null) {
            return (second == null);
        }
        return first.equals(second);
    }

    private static <T extends Throwable> T trimStackTraceForCaller(T exception) {
        String internalClassName = Intrinsics.class.getName();
        return trimStackTrace(exception, internalClassName);
    }

    static <T extends Throwable> T trimStackTrace(T exception, String internalClassName) {
        StackTraceElement[] originalStackTrace = exception.getStackTrace();
        // The trace [throwParamNull, checkNotNullParam, Caller.run, ...] has last internal index
        // 1, so the result starts at Caller.run. With no frame from the class, the index stays -1
        // and the whole trace is kept.
        int lastInternalElementIndex = -1;
        int originalLength = originalStackTrace.length;
        for (int index = 0; index < originalLength; index++) {
            if (internalClassName.equals(originalStackTrace[index].getClassName())) {
                lastInternalElementIndex = index;
            }
        }
        List<StackTraceElement> trimmedList =
                Arrays.asList(originalStackTrace).subList(lastInternalElementIndex + 1, originalLength);
        StackTraceElement[] trimmedStackTrace = trimmedList.toArray(new StackTraceElement[trimmedList.size()]);
        exception.setStackTrace(trimmedStackTrace);
        return exception;
    }
}
