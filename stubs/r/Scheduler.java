package r;


/** RxJava 1's Scheduler under the obfuscated package: a real rx.Scheduler handing on to the one it holds. */
public class Scheduler extends rx.Scheduler {
    public final rx.Scheduler real;

    public Scheduler(rx.Scheduler real) {
        this.real = real;
    }

    @Override
    public Worker createWorker() {
        return real.createWorker();
    }

    @Override
    public long now() {
        return real.now();
    }

}
