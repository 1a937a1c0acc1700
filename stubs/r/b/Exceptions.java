package r.b;

/** RxJava 1's Exceptions under the obfuscated package. */
public final class Exceptions {
    private Exceptions() {
    }

    public static void throwOrReport(Throwable t, rx.Observer<?> o) {
        rx.exceptions.Exceptions.throwOrReport(t, o);
    }

    public static void throwIfFatal(Throwable t) {
        rx.exceptions.Exceptions.throwIfFatal(t);
    }
}
