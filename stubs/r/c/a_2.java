package r.c;

/** Obfuscated name of RxJava 1's Action0: call() is a(). */
public interface a_2 {
    void a();
}
