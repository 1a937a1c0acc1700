package r.g;

import r.Scheduler;

/** Obfuscated name of RxJava 1's Schedulers: a() immediate, b() newThread, c() computation, d() io, e() trampoline. */
public final class a_2 {
    private a_2() {
    }

    public static Scheduler a() {
        return new Scheduler(rx.schedulers.Schedulers.immediate());
    }

    public static Scheduler b() {
        return new Scheduler(rx.schedulers.Schedulers.newThread());
    }

    public static Scheduler c() {
        return new Scheduler(rx.schedulers.Schedulers.computation());
    }

    public static Scheduler d() {
        return new Scheduler(rx.schedulers.Schedulers.io());
    }

    public static Scheduler e() {
        return new Scheduler(rx.schedulers.Schedulers.trampoline());
    }
}
