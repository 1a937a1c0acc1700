package r.a.b;

import r.Scheduler;

/** RxAndroid's AndroidSchedulers under an obfuscated package: mainThread(), also as a(). */
public final class AndroidSchedulers {
    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return a_2.a();
    }

    public static Scheduler a() {
        return a_2.a();
    }
}
