package r.g;

import r.Scheduler;

/** RxJava 1's Schedulers under an obfuscated package, with its obfuscated members (as r.g.a_2). */
public final class Schedulers {
    private Schedulers() {
    }

    public static Scheduler a() {
        return a_2.a();
    }

    public static Scheduler b() {
        return a_2.b();
    }

    public static Scheduler c() {
        return a_2.c();
    }

    public static Scheduler d() {
        return a_2.d();
    }

    public static Scheduler e() {
        return a_2.e();
    }
}
