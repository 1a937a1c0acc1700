package r.b;

/** Obfuscated name of RxJava 1's Exceptions: throwIfFatal(t) is b(t). */
public final class b_2 {
    private b_2() {
    }

    public static void b(Throwable t) {
        rx.exceptions.Exceptions.throwIfFatal(t);
    }
}
