package n;

import java.io.IOException;

/** Obfuscated name of OkHttp 3's Call: a real okhttp3.Call handing on to the one it holds. */
public class e_2 implements okhttp3.Call {
    public final okhttp3.Call real;

    public e_2(okhttp3.Call real) {
        this.real = real;
    }

    /** request() */
    public aa a() {
        return new aa(real.request());
    }

    /** execute() */
    public ac b() throws IOException {
        return new ac(real.execute());
    }

    /** cancel() */
    public void c() {
        real.cancel();
    }

    /** isCanceled() */
    public boolean d() {
        return real.isCanceled();
    }

    /** enqueue(callback) */
    public void a(final f_2 callback) {
        real.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                callback.a(e_2.this, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                callback.a(e_2.this, new ac(response));
            }
        });
    }

    @Override
    public okhttp3.Request request() {
        return real.request();
    }

    @Override
    public okhttp3.Response execute() throws IOException {
        return real.execute();
    }

    @Override
    public void enqueue(okhttp3.Callback responseCallback) {
        real.enqueue(responseCallback);
    }

    @Override
    public void cancel() {
        real.cancel();
    }

    @Override
    public boolean isExecuted() {
        return real.isExecuted();
    }

    @Override
    public boolean isCanceled() {
        return real.isCanceled();
    }

    @Override
    public okio.Timeout timeout() {
        return real.timeout();
    }

    @Override
    public e_2 clone() {
        return new e_2(real.clone());
    }

    /** Call.Factory: newCall(request) is a(request). */
    public interface a_2 {
        e_2 a(aa request);
    }
}
