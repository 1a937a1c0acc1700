package r.c;

/** Obfuscated name of RxJava 1's Func2: call(t1, t2) is a(t1, t2). */
public interface f_2<T1, T2, R> {
    R a(T1 t1, T2 t2);
}
