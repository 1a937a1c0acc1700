package r.android.schedulers;

import r.Scheduler;

/** RxAndroid's AndroidSchedulers under the obfuscated package. */
public final class AndroidSchedulers {
    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return r.a.b.a_2.a();
    }
}
