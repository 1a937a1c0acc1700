package r.a.b;

import r.Scheduler;

/** Obfuscated name of RxAndroid's AndroidSchedulers: mainThread() is a(). */
public final class a_2 {
    private a_2() {
    }

    public static Scheduler a() {
        return new Scheduler(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
