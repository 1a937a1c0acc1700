/*
 * Keeps the client's connection and login state in static fields shared across this package,
 * together with references to the running components that connect, send, poll and reconnect.
 * RequestSender reads state, listener, loginRequestId and defaultTimeout from here, so changing
 * these fields steers its queue. reset() puts fields back to their start values and builds fresh
 * session helpers. pause() marks the client offline and pauses or stops the components, while
 * releaseAll() and shutdown() stop them and drop their references.
 */
package com.ixrarel.mobile.android.iq;

import com.ixrarel.mobile.android.listener.EventListener;
import com.ixrarel.mobile.android.model2.VoteInfo;
import com.ixrarel.mobile.android.session.SessionBatch;
import com.ixrarel.mobile.android.session.SessionInfo;
import com.ixrarel.mobile.android.iqhandlers.MessageParser;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.TransferConfig;
import com.ixrarel.mobile.android.ac.collection.MultiMap;
import com.ixrarel.mobile.android.util.log.Logger;

import java.net.Socket;

public final class ClientState
{
    public static String protocolVersion = "2.0";
    public static String clientVersion = "1.0";
    public static String appVersion = "1.0";
    
    /**
     * Read by RequestSender: while it is 0 the send worker exits on its next pass, and while it is
     * 5, the value pause() sets, enqueue() answers each request at once instead of queuing it;
     * reset() puts it back to 0.
     */
    public static byte state = 0;
    public static byte serviceState = 0;
    public static byte networkState = 0;
    
    public static boolean active = false;
    
    public static String instanceId = null;
    
    public static boolean initialized = false;
    
    public static int loginFlag = 0;
    public static int sendCount = 0;
    
    public static String serverProtocol = null;
    public static String loginVersion = null;
    public static LoginInfo user = null;
    public static String sessionId = null;
    public static String sessionKey = null;
    public static boolean loggedIn = false;
    public static int userId = 0;
    public static int companyId = 0;
    /**
     * Rebuilt by reset() with keepAlive on; releaseAll() and shutdown() set it to null, so reading
     * its fields after those and before the next reset() throws NullPointerException.
     */
    public static TransferConfig session = null;
    
    public static boolean connected = false;
    public static long startTime = 0L;
    public static int failureCount = 0;
    public static long lastActiveTime = 0L;
    public static String clientTag = null;
    public static long serverTime = 0L;
    
    public static String language = null;
    public static byte networkType = 0;
    public static byte connectType = 0;
    public static String host = null;
    public static int port = 0;
    public static String deviceId = null;
    public static String token = null;
    public static String userName = null;
    public static String password = null;
    public static int sequence = 0;
    public static int heartbeatCount = 0;
    public static int errorCount = 0;
    public static int retryCount = 0;
    public static long loginTime = 0L;
    public static boolean selfOnDesktop = false;
    
    public static Socket socket = null;
    public static org.c.a.d_2 channel = null;
    public static org.apache.harmony.javax.security.auth.callback.CallbackHandler callback = null;
    /**
     * When null, dispatchEvent() only logs a warning, and RequestSender checks it for null in
     * complete(), notifyListener() and its timeout path before calling it.
     */
    public static EventListener listener = null;
    
    /**
     * If a request of type 1 with this id times out, RequestSender reports it with result argument
     * 100 instead of the request's own resultArg.
     */
    public static int loginRequestId = 0;
    public static int pingRequestId = 0;
    
    public static String serverAddress = null;
    public static String serverName = null;
    public static String serverPath = null;
    
    /**
     * releaseAll() and shutdown() stop and null connectorA, connectorB, requestSender, heartbeat
     * and reconnector. pause() pauses connectorA, connectorB, heartbeat and reconnector, stops
     * requestSender, and keeps all references. receiver is only nulled and sender is left as it
     * is.
     */
    public static XmppConnector connectorA = null;
    public static MessageSender connectorB = null;
    public static RequestSender requestSender = null;
    public static MucMessageHelper receiver = null;
    public static MessageParser sender = null;
    public static HttpPollClient heartbeat = null;
    public static Reconnector reconnector = null;
    public static HostEntryCache pendingMap = null;
    
    /**
     * defaultTimeout is in milliseconds because RequestSender compares it with differences of
     * System.currentTimeMillis(), so 30000 means 30 seconds; reset() writes back these same
     * starting values.
     */
    public static int defaultTimeout = 30000;
    public static int longTimeout = 60000;
    public static int shortTimeout = 30000;
    public static int uploadTimeout = 40000;
    public static int downloadTimeout = 60000;
    public static int pingInterval = 10000;
    
    
    public static byte retryState = 0;
    public static boolean autoReconnect = true;
    public static boolean autoRetry = true;
    
    public static int pendingCount = 0;
    
    /**
     * Never created in this class; releaseAll() and shutdown() empty it when present but keep the
     * map, and reset() leaves it alone.
     */
    public static MultiMap<String, VoteInfo> presenceMap = null;
    
    public static long lastPingTime = 0L;
    
    /**
     * releaseAll() sets statusA to null and shutdown() keeps it; reset() creates a new statusB but
     * never touches statusA.
     */
    public static SessionBatch statusA = null;
    public static SessionInfo statusB = null;
    
    public static boolean enabled = true;
    public static boolean paused = false;
    public static byte mode = 0;
    
    
    /**
     * Passes the arguments to EventListener.onEvent in the same order; with no listener the event
     * is dropped and only a warning is logged, so nothing is held for later delivery.
     */
    public static void dispatchEvent(short type, Object data, int resultCode, int arg, Object resultData)
    {
        if (listener != null)
        {
            listener.onEvent(type, data, resultCode, arg, resultData);
        }
        else
        {
            Logger.warn("EIMNetListener", "EIMListener is null", new Object[0]);
        }
    }
    
    /**
     * Package-private and empty: every member is static, so an instance carries no state of its
     * own.
     */
    ClientState()
    {
    }
    
    //将数据恢复至默认值
    public static void reset()
    {
        // Sets state back to 0, which makes a running RequestSender worker leave its loop on its
        // next pass, and sets active to true; connectors, listener and presenceMap are left as
        // they are.
        mode = 0;
        retryState = 0;
        serviceState = 1;
        networkState = 4;
        instanceId = null;
        loginFlag = 0;
        state = 0;
        sendCount = 0;
        active = true;
        loginVersion = null;
        user = null;
        sessionId = null;
        sessionKey = null;
        loggedIn = false;
        userId = 0;
        companyId = 0;
        connected = false;
        // One clock read feeds both startTime and lastActiveTime, so they start out equal.
        startTime = System.currentTimeMillis();
        failureCount = 0;
        lastActiveTime = startTime;
        // A fresh TransferConfig replaces any earlier one; keepAlive is the only field set on it
        // here.
        session = new TransferConfig();
        session.keepAlive = true;
        serverProtocol = "es";
        // The new HostEntryCache replaces the old one without clearing it first, whereas pause()
        // and releaseAll() clear the old map.
        pendingMap = new HostEntryCache();
        // Same values as the field initializers, so timeouts changed at run time do not survive a
        // reset.
        defaultTimeout = 30000;
        longTimeout = 60000;
        shortTimeout = 30000;
        uploadTimeout = 40000;
        downloadTimeout = 60000;
        pingInterval = 10000;
        pendingCount = 0;
        statusB = new SessionInfo();
    }
    
    //停止并释放附属对象，清空状态
    public static void releaseAll()
    {
        // state, serviceState and networkState are not changed here. With no try block, an
        // exception from any stop() call reaches the caller and leaves the later fields unchanged.
        mode = 0;
        retryState = 0;
        sendCount = 0;
        serverProtocol = null;
        active = false;
        sessionKey = null;
        sessionId = null;
        loggedIn = false;
        user = null;
        session = null;
        connected = false;
        failureCount = 0;
        pendingCount = 0;
        // Each component is stopped before its reference is nulled; the null checks let this run
        // again after an earlier release or before the components were ever created.
        if (connectorA != null)
        {
            connectorA.stop();
        }
        connectorA = null;
        if (connectorB != null)
        {
            connectorB.stop();
        }
        connectorB = null;
        if (requestSender != null)
        {
            // RequestSender.stop() only sets a flag and wakes a waiting worker, so its thread may
            // still finish the current pass after this returns.
            requestSender.stop();
        }
        requestSender = null;
        if (reconnector != null)
        {
            reconnector.stop();
        }
        reconnector = null;
        if (heartbeat != null)
        {
            heartbeat.stop();
        }
        heartbeat = null;
        if (pendingMap != null)
        {
            pendingMap.clear();
        }
        pendingMap = null;
        receiver = null;
        autoReconnect = true;
        pendingCount = 0;
        statusA = null;
        paused = false;
        initialized = false;
        // presenceMap is emptied but not set to null.
        if (presenceMap != null)
        {
            presenceMap.clear();
        }
    }
    
    //置为离线状态并暂停附属对象
    public static void pause()
    {
        try
        {
            // State 5 makes RequestSender.enqueue() answer new requests at once with -1 instead of
            // queuing them.
            state = 5;
            sendCount = 0;
            sessionId = null;
            sessionKey = null;
            loggedIn = false;
            paused = false;
            connected = false;
            failureCount = 0;
            pendingCount = 0;
            if (connectorA != null)
            {
                connectorA.pause();
            }
            
            if (connectorB != null)
            {
                connectorB.pause();
            }
            
            if (requestSender != null)
            {
                // requestSender is stopped, not paused: its worker thread ends while the object is
                // kept, so start() must be called on it again before queued requests are timed
                // out.
                requestSender.stop();
            }
            
            if (heartbeat != null)
            {
                heartbeat.pause();
            }
            
            if (reconnector != null)
            {
                reconnector.pause();
            }
            
            // Handlers are pruned before pendingMap is emptied; every component reference stays
            // set.
            ResponseHandlers.removeInactiveHandlers();
            if (pendingMap != null)
            {
                pendingMap.clear();
            }
        }
        catch (Exception e)
        {
            // An exception skips the remaining steps and is only printed, so no Exception reaches
            // the caller.
            e.printStackTrace();
        }
    }
    
    /**
     * Matches releaseAll, except that the reconnector is shut down and statusA is kept; any
     * exception is caught here without an error reaching the caller.
     */
    public static void shutdown()
    {
        try
        {
            mode = 0;
            retryState = 0;
            sendCount = 0;
            serverProtocol = null;
            active = false;
            sessionKey = null;
            sessionId = null;
            loggedIn = false;
            user = null;
            session = null;
            paused = false;
            connected = false;
            failureCount = 0;
            pendingCount = 0;
            if (connectorA != null)
            {
                connectorA.stop();
            }
            
            connectorA = null;
            if (connectorB != null)
            {
                connectorB.stop();
            }
            connectorB = null;
            if (requestSender != null)
            {
                requestSender.stop();
            }
            
            requestSender = null;
            if (reconnector != null)
            {
                reconnector.shutdown();
            }
            
            reconnector = null;
            if (heartbeat != null)
            {
                heartbeat.stop();
            }
            
            heartbeat = null;
            if (pendingMap != null)
            {
                pendingMap.clear();
            }
            pendingMap = null;
            // As in releaseAll(), receiver is only dropped, not stopped, and sender keeps its
            // reference.
            receiver = null;
            autoReconnect = true;
            pendingCount = 0;
            initialized = false;
            if (presenceMap != null)
            {
                presenceMap.clear();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
