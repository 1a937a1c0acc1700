/*
 * Holds one process-wide, replaceable factory that turns a Session into its heartbeat object. The
 * default factory builds DefaultHeartbeatImpl, and setHeartbeatFactory swaps in custom logic.
 */
package anet.channel.heartbeat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import anet.channel.Session;

/**
 * 心跳管理类，可通过此类定制心跳实现逻辑
 */
public class HeartbeatManager {

    /**
     * The field is volatile, so a factory set on one thread is seen by later reads on other
     * threads.
     */
    private static volatile IHeartbeatFactory heartbeatFactory = new IHeartbeatFactory() {
        @Override
        public IHeartbeat createHeartbeat(Session session) {
            // Returns null, meaning no heartbeat, unless the session and its strategy exist and
            // the strategy's heartbeat value is above zero.
            if (session != null && session.getConnStrategy() != null && session.getConnStrategy().getHeartbeat() > 0) {
                return new DefaultHeartbeatImpl(session);
            }
            return null;
        }
    };

    public static IHeartbeatFactory getHeartbeatFactory() {
        return heartbeatFactory;
    }

    public static void setHeartbeatFactory(IHeartbeatFactory heartbeatFactory) {
        HeartbeatManager.heartbeatFactory = heartbeatFactory;
    }

    @Deprecated
    public static class Receiver extends BroadcastReceiver {
        /**
         * A public no-argument constructor lets the Android system instantiate the receiver;
         * onReceive ignores every broadcast.
         */
        public Receiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
