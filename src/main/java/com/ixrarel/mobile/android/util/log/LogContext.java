package com.ixrarel.mobile.android.util.log;

/**
 * Names one traced job (a login, a relogin, a search ...) so that the log lines written for it can
 * be told apart: a module, an action and whether the job is written to the log at all. Handed
 * along with the job (IxrarelService.login, the EIM connector, the query services).
 */
public class LogContext {

    public final String module;

    public final String action;

    public final boolean enabled;

    private final long start = System.currentTimeMillis();

    public LogContext(String module, String action, boolean enabled) {
        this.module = module;
        this.action = action;
        this.enabled = enabled;
    }

    public void log(String msg, Object... args) {
        if (enabled) {
            Logger.info(this, msg, args);
        }
    }

    /** Milliseconds since the job began. */
    public long elapsed() {
        return System.currentTimeMillis() - start;
    }

    @Override
    public String toString() {
        return action == null ? module : module + "/" + action;
    }
}
