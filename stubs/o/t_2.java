package o;

import java.util.concurrent.TimeUnit;

/** Obfuscated name of Okio's Timeout: a real okio.Timeout; timeout(n, unit) is a(...). */
public class t_2 extends okio.Timeout {
    /** timeout(timeout, unit) */
    public t_2 a(long timeout, TimeUnit unit) {
        timeout(timeout, unit);
        return this;
    }

    /** timeoutNanos() */
    public long c_() {
        return timeoutNanos();
    }
}
