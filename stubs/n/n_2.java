package n;

import java.util.concurrent.ExecutorService;

/** Obfuscated name of OkHttp 3's Dispatcher: a holder of the real okhttp3.Dispatcher. */
public final class n_2 {
    public final okhttp3.Dispatcher real;

    public n_2() {
        real = new okhttp3.Dispatcher();
    }

    /** Dispatcher(executorService); a null one gives the library's own. */
    public n_2(ExecutorService executorService) {
        real = executorService == null ? new okhttp3.Dispatcher() : new okhttp3.Dispatcher(executorService);
    }

    n_2(okhttp3.Dispatcher real) {
        this.real = real;
    }

    /** cancelAll() */
    public void b() {
        real.cancelAll();
    }
}
