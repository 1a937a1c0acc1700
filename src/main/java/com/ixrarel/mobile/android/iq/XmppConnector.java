/*
 * Runs the client side of a stream login. A background worker thread drains a queue of outgoing
 * packets and hands each one to whichever transport ClientState selects. Handler methods react to
 * server elements (features, starttls, SASL challenge and success, stream errors) by building the
 * next packet of the handshake and queueing it. Each step registers a request id with
 * ClientState.requestSender, and often a ResponseHandlers handler, before its packet is queued.
 * After TLS upgrades ClientState.socket in place, either compression or token login follows.
 * loginEim authenticates over HTTP instead and writes the session into ClientState, and a
 * one-second timer shuts the client down if TLS has not finished within 120 seconds.
 */
package com.ixrarel.mobile.android.iq;

import android.content.Context;
import android.text.TextUtils;

import com.ixrarel.mobile.android.util.log.LogContext;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.model.VersionInfo;
import com.ixrarel.mobile.android.model2.ConnectRequest;
import com.ixrarel.mobile.android.model2.OutgoingMessage;
import com.ixrarel.mobile.android.model2.Ticket;
import com.ixrarel.mobile.android.xml.Element2;
import com.ixrarel.mobile.android.xml.XmlUtils;
import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.apiservice.EimService;
import com.ixrarel.mobile.apiframework.subscriber.HttpErrorCallback;
import com.ixrarel.mobile.apiframework.model.iq.login.LoginBody;
import com.ixrarel.mobile.apiframework.model.iq.auth.AuthRespBody;
import com.ixrarel.mobile.apiframework.model.iq.auth.ServerAddress;
import com.talrabex.agent.StatAgent;

import org.apache.harmony.javax.security.auth.callback.Callback;
import org.apache.harmony.javax.security.auth.callback.PasswordCallback;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.net.Socket;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

/**
 * Its run() is the single worker loop started by start(). The queue, the pause and stop flags and
 * the lock are shared between that thread and the callers of the handler methods.
 */
public final class XmppConnector implements Runnable {
    /**
     * Held weakly so the connector does not keep the Context alive. It is read only by loginEim to
     * get the ApiClient.
     */
    WeakReference<Context> contextRef;

    /**
     * Config given to the constructor. The handler methods (onFeatures, onStartTls, the SASL and
     * timer callbacks) pass this value on, while the public step methods use their own parameter
     * of the same name.
     */
    private LogContext connConfig = null;
    /**
     * Set by start(). sendAuthQuery adds a graceful type element only when this is 1.
     */
    private byte streamMode = 0;
    /**
     * Id of the latest handshake request, written by most step methods but not by bindResource or
     * loginWithToken's caller chain alone. onStreamError completes the request with this id.
     */
    private int requestId = 0;
    private Thread thread = null;
    /**
     * Loop condition of run(). It is set by stop() and by run() itself when ClientState.state
     * becomes 0.
     */
    private boolean stopped = false;
    /**
     * FIFO of packets to send. It stays null until start() creates it, so enqueue() before start()
     * silently drops the packet.
     */
    private Vector<RequestParam> requestQueue = null;
    /**
     * Checked once at the top of each worker iteration. When it is true, the worker waits on lock
     * until resume() or stop() notifies it.
     */
    private boolean paused = false;
    /**
     * Zero-length array used only as the monitor for the pause wait and notify.
     */
    private byte[] lock = new byte[0];
    /**
     * Timer and task for the TLS timeout watch, both recreated by startAuthTimer and nulled by
     * cancelAuthTimer.
     */
    private Timer authTimer = null;
    private TimerTask authTimerTask = null;
    /**
     * Set false when the timer starts and true once the TLS handshake completes. The timer task
     * polls it to stop itself.
     */
    private boolean authDone = false;

    public XmppConnector(LogContext aConnConfig) {
        connConfig = aConnConfig;
    }

    /**
     * Clears any queued packets and resets the flags. A new worker thread is created only when
     * none is running, so a live worker simply carries on with the new mode. thread is nulled at
     * the end of run(), which lets a later start() create a fresh one.
     */
    public void start(Context context, byte aStreamMode) {
        contextRef = new WeakReference<Context>(context);
        streamMode = aStreamMode;
        paused = false;
        if (requestQueue == null) {
            requestQueue = new Vector<RequestParam>();
        }
        requestQueue.clear();
        stopped = false;
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Only requests termination: the worker leaves after finishing its current iteration. If it is
     * paused, it is woken first, so it may still send the head packet before the loop condition is
     * checked again.
     */
    public void stop() {
        try {
            stopped = true;
            if (paused) {
                paused = false;
                synchronized (lock) {
                    lock.notify();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Pending packets are discarded rather than held until resume. Before start() the clear throws
     * on the null queue, the exception is swallowed and paused stays false.
     */
    public void pause() {
        try {
            requestQueue.clear();
            paused = true;
        } catch (Exception e) {

        }
    }

    /**
     * notify wakes the single worker waiting in run(); if it is not waiting, clearing the flag
     * alone is enough.
     */
    public void resume() {
        try {
            paused = false;
            synchronized (lock) {
                lock.notify();
            }
        } catch (Exception e) {

        }
    }

    /**
     * code is the request id that run() reports on failure and that sendPacket passes to the
     * transport.
     */
    public void enqueue(String packet, int code) {
        try {
            if (requestQueue != null) {
                RequestParam param = new RequestParam(packet, code);
                requestQueue.add(param);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Chooses the transport by ClientState.networkType: 0 uses the heartbeat client with retries
     * and 1 uses the reconnector queue. Any other type, or a null transport, returns 0, which
     * run() treats as success, so the packet is dropped.
     */
    public int sendPacket(String packet, int message, boolean enabled) {
        int retval = 0;

        if (ClientState.networkType == 0
                && ClientState.heartbeat != null) {
            retval = ClientState.heartbeat.sendWithRetry(packet, message,
                    enabled);
        } else if (ClientState.networkType == 1
                && ClientState.reconnector != null) {
            retval = ClientState.reconnector.enqueue(packet, message);
        }

        return retval;
    }

    /* 通过Http方式登录EIM */
    public int loginEim(LogContext connConfig) {
        // -10 is returned only when an exception is thrown before the callback result is read.
        int retval = -10;
        try {
            // The EIM service is looked up for the user's HTTPS host and needs contextRef still to
            // hold a Context.
            EimService eimService = ApiClient
                    .getInstance(contextRef.get())
                    .getEimService(ClientState.user.httpsHost);
            // The login id is "mga_" followed by the next ResponseHandlers id, e.g. id 42 gives
            // "mga_42".
            rx.Observable<AuthRespBody> observable = eimService
                    .eimLogin(new LoginBody(String.format("%s%s", "mga_", ResponseHandlers.nextId()),
                            ClientState.user.account,
                            ClientState.user.pswdHash));
            // An anonymous callback cannot assign a local int, so a one-element array carries the
            // result out of it. The value read after subscribe() returns holds the callback's result only
            // if the callback has already run by then. Otherwise the initial 0 is returned.
            final int[] retvalHack = new int[]{0};
            observable.subscribe(new HttpErrorCallback<AuthRespBody>() {
                @Override
                protected void onSuccess(AuthRespBody respBody) {
                    onAuthResult(respBody);
                }

                @Override
                protected void onHttpError(retrofit2.adapter.rxjava.HttpException error) {
                    Logger.error(error.getLocalizedMessage());
                    // 273 marks an HTTP-level failure and -1 any other error. A body that carries
                    // neither an auth error nor a result yields 274.
                    retvalHack[0] = 273;
                }

                @Override
                protected void otherError(Throwable error) {
                    Logger.error(error.getLocalizedMessage());
                    retvalHack[0] = -1;
                }

                protected void onAuthResult(AuthRespBody result) {
                    // Resets to 0 first, so a successful parse overrides any earlier error value.
                    retvalHack[0] = 0;
                    final AuthRespBody.AuthError authError = result.getAuthError();
                    final AuthRespBody.LoginAuthResult authResult = result.getAuthResult();
                    // An auth error in the body takes precedence over a result, even if both are
                    // present.
                    if (null != authError) onAuthError(authError);
                    else if (null != authResult) {
                        final AuthRespBody.AuthRespIq authIq = result.getIqNode();
                        // onSid runs first because it may create and start the heartbeat client
                        // that later packets are sent through.
                        onSid(result.getSid());
                        // The server's idle value becomes heartbeatCount and its wait value
                        // becomes sequence, and both are copied again into the response below.
                        ClientState.heartbeatCount = authResult.getIdle();
                        ClientState.sequence = authResult.getWait();
                        ClientState.user.account = authResult.getAccount();

                        OutgoingMessage response = new OutgoingMessage(
                                connConfig);
                        response.setRetryCount(authResult.getForce());
                        // Measures from ClientState.lastPingTime. Here timings is overwritten,
                        // whereas proceedTls appends to it with commas.
                        long time = System.currentTimeMillis()
                                - ClientState.lastPingTime;
                        Logger.debug("Http auth 包耗时: " + time + "毫秒");
                        ClientState.statusB.timings = time  + "";
                        ClientState.statusB.totalTime = time ;
                        String jid = authIq.getJid();
                        // For "u@d/r", index is 3, so jid becomes "u@d" and resource becomes "r".
                        // An empty jid, a jid with no slash or one starting with a slash leaves
                        // the user fields unchanged.
                        int index = TextUtils.isEmpty(jid) ? -1 : jid.indexOf("/");
                        if (index > 0) {
                            ClientState.user.jid = jid.substring(0, index);

                            // uid and token are taken from the first and second elements returned
                            // for the bare jid.
                            String[] values = StringUtils.splitJid(ClientState.user.jid);
                            ClientState.user.uid = values[0];
                            ClientState.token = values[1];
                            ClientState.user.resource = jid.substring(index + 1, jid.length());
                        }

                        response.recipient = ClientState.user.jid;
                        response.body = ClientState.user.resource;
                        response.subject = ClientState.user.account;
                        response.kind = ClientState.heartbeatCount;
                        response.priority = ClientState.sequence;

                        // Stops this connector's packet worker before the state becomes 4 and the
                        // listener is told of the login with the filled response.
                        XmppConnector.this.stop();

                        ClientState.state = 4;
                        if (ClientState.requestSender != null) {
                            ClientState.requestSender.notifyListener(
                                    (short) 2, 0, 0,
                                    response);
                        }
                    } else
                        retvalHack[0] = 274;
                }

                // Acts only on the first non-empty sid while not logged in, so later calls cannot
                // replace userName. A heartbeat client is created only if none exists and a
                // receiver is set, and then its host is refreshed.
                private void onSid(String tag) {
                    if (!TextUtils.isEmpty(tag) && !ClientState.loggedIn) {
                        ClientState.userName = tag;
                        ClientState.loggedIn = true;
                        ClientState.password = "?" + ClientState.userName;

                        if (ClientState.heartbeat == null && ClientState.receiver != null) {
                            ClientState.heartbeat = new HttpPollClient(ClientState.connectType, ClientState.receiver, ClientState.listener);
                            ClientState.heartbeat.start();
                        }
                        ClientState.heartbeat.updateHost();
                    }
                }

                // Maps the condition case-insensitively to a reason: not-authorized 3,
                // service-unavailable 4, service-busy 5, service-error 6, item-not-found with no
                // server list 7, user-deleted 9, company-inactive 10. Anything else gives 0.
                private void onAuthError(AuthRespBody.AuthError error) {
                    int reason = 0;
                    String condition = error.getCondition();

                    if (condition.compareToIgnoreCase("not-authorized") == 0)
                        reason = 3;
                    else if (condition
                            .compareToIgnoreCase("service-unavailable") == 0)
                        reason = 4;
                    else if (condition
                            .compareToIgnoreCase("service-busy") == 0)
                        reason = 5;
                    else if (condition
                            .compareToIgnoreCase("service-error") == 0)
                        reason = 6;
                    else if (condition
                            .compareToIgnoreCase("item-not-found") == 0) {
                        // item-not-found with a server list is a redirect. The listener gets
                        // reason 7 together with a ConnectRequest instead of connConfig, and the
                        // method returns early.
                        List<ServerAddress> list = error.getServerAddresses();
                        if (null != list) {
                            ConnectRequest _param = new ConnectRequest(
                                    connConfig);
                            // A later entry of the same protocol overwrites an earlier one. For
                            // http entries the host and port go into sessionId and sessionType;
                            // for https they go into protocol and timeout.
                            for (ServerAddress server : list) {
                                if ("tcp".equalsIgnoreCase(server.proto)) {
                                    _param.host = server.host;
                                    _param.port = server.port;
                                } else if ("http".equalsIgnoreCase(server.proto)) {
                                    _param.sessionId = server.host;
                                    _param.sessionType = server.port;
                                } else if ("https".equalsIgnoreCase(server.proto)) {
                                    _param.protocol = server.host;
                                    _param.timeout = server.port;
                                }
                            }
                            ClientState.state = 1;
                            if (ClientState.requestSender != null)
                                ClientState.requestSender
                                        .notifyListener(
                                                (short) 2,
                                                1,
                                                7,
                                                _param);
                            return;
                        } else
                            reason = 7;
                    } else if (condition
                            .compareToIgnoreCase("user-deleted") == 0)
                        reason = 9;
                    else if (condition
                            .compareToIgnoreCase("company-inactive") == 0)
                        reason = 10;

                    // Every other error sets state 1 and notifies with the reason and the original
                    // config.
                    ClientState.state = 1;
                    if (ClientState.requestSender != null)
                        ClientState.requestSender.notifyListener(
                                (short) 2,
                                1, reason, connConfig);
                }
            });
            // The timing mark is set after subscribe() returns, so for a callback that already ran
            // it comes after the result.
            StatAgent.getTimingStat().markStart(StatAgent.TimingPoint.HttpEIM);
            retval = retvalHack[0];
        } catch (Exception e) {
        }
        return retval;
    }

    /**
     * The stream header takes ClientState.language as the 'to' value, a fixed "zh_CN" language and
     * the app version. The fresh id is kept as loginRequestId, and lastPingTime is reset so later
     * timings measure from here.
     */
    public int openStream(LogContext connConfig) {
        int retval = 0;
        try {
            String text;
            text = StringUtils
                    .format("<stream:stream to='%S' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' xml:lang='%S' version='%S' encryption='tls'>",
                            ClientState.language,
                            "zh_CN",
                            ClientState.appVersion);
            int requestId = ResponseHandlers.nextId();
            ClientState.loginRequestId = requestId;

            ClientState.requestSender
                    .send(requestId,
                            (short) 1,
                            new Ticket("OpenSream", connConfig));
            ClientState.lastPingTime = System.currentTimeMillis();
            enqueue(text, requestId);
            StatAgent.getTimingStat().markStart(StatAgent.TimingPoint.PackStream);
        } catch (Exception e) {
            retval = -10;
        }
        return retval;
    }

    /* <features> */
    public void onFeatures(final Element2 element, Object param) {
        // With autoRetry set, the client goes straight to TLS under the auth timer; otherwise it
        // sends a digest login without TLS. The element itself is not inspected.
        if (ClientState.autoRetry) {
            try {
                startAuthTimer();
                proceedTls(connConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            loginWithDigest(connConfig);
        }
    }

    /* 发送SASL响应包 */
    public int sendSaslResponse(LogContext connConfig, String challenge) {
        int retval = 0;
        try {
            int requestId = ResponseHandlers.nextId();

            this.requestId = requestId;
            ClientState.loginRequestId = requestId;
            String buffer = SaslUtils.encodeResponse(challenge, ClientState.callback);
            StringBuffer strs = new StringBuffer();
            strs.append("<response xmlns='urn:ietf:params:xml:ns:xmpp-sasl' type='graceful'>");
            strs.append(buffer);
            strs.append("</response>");
            ClientState.requestSender.send(requestId, (short) 1, new Ticket("sendResponse", connConfig));
            enqueue(strs.toString(), requestId);
            // toString has already produced the packet, so clearing the buffer does not change
            // what was queued.
            strs.delete(0, strs.length());
            // Like the other step methods, drops the pending ping request once the next step is
            // under way.
            ClientState.requestSender.removeById(ClientState.pingRequestId);
        } catch (Exception e) {
            retval = -10;
        }
        return retval;
    }

    /* 绑定Resource */
    public int bindResource(LogContext connConfig) {
        // Unlike the other steps, this does not store the id in this.requestId, and it passes
        // connConfig itself rather than a Ticket.
        int retval = 0;
        try {
            int requestId = ResponseHandlers.nextId();
            String packet = StringUtils
                    .format("<iq type='set' id='%S%d'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>%S</resource></bind></iq>",
                            "mga_", String.valueOf(requestId),
                            ClientState.user.resource);
            // The bind reply is routed by id to BindHandler, which is registered before the packet
            // is queued so a fast reply finds it.
            ResponseHandlers.addHandler(requestId, new IqHandler.BindHandler(
                    connConfig));
            // 896 is the request type for the bind step, and startSession uses 897.
            ClientState.requestSender.send(requestId,
                    (short) 896,
                    connConfig);
            enqueue(packet, requestId);
            ClientState.requestSender.removeById(ClientState.pingRequestId);
        } catch (Exception e) {
            retval = -10;
        }
        return retval;
    }

    /* 通知Session启动 */
    public int startSession(LogContext connConfig) {
        int retval = 0;
        try {
            int requestId = ResponseHandlers.nextId();
            this.requestId = requestId;
            String packet = StringUtils
                    .format("<iq type='set' id='%S%d'><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/></iq>",
                            "mga_", "" + requestId);
            // SessionHandler receives the reply whose id matches this packet.
            ResponseHandlers.addHandler(requestId, new IqHandler.SessionHandler());
            ClientState.requestSender
                    .send(requestId,
                            (short) 897,
                            new Ticket("sendSession", connConfig));
            enqueue(packet, requestId);
            ClientState.requestSender.removeById(ClientState.pingRequestId);
        } catch (Exception e) {
            retval = -10;
        }
        return retval;
    }

    /* 开始TLS协商  */
    @SuppressWarnings("resource")
    public void proceedTls(LogContext connConfig) {
        try {

            Logger.trace(connConfig, "Start proceedTLSReceived");

            // Step order matters: ping removal, the SSL timing mark and the lastPingTime reset all
            // happen before any keystore work, so the measured time includes it.
            ClientState.requestSender.removeById(ClientState.pingRequestId);
            StatAgent.getTimingStat().markStart(StatAgent.TimingPoint.SSL);
            ClientState.lastPingTime = System.currentTimeMillis();
            SSLContext sc = SSLContext.getInstance("TLS");
            KeyStore keyStore = null;
            KeyManager[] keyManagers = null;
            KeyManagerFactory kmf = null;
            PasswordCallback callback = null;

            // Client key managers are built only when the channel has a callback handler. Without
            // one, the context is initialised with no client keys.
            if (ClientState.channel.getCallbackHandler() == null) {
                Logger.trace(connConfig, "Callback handler is null");
            } else {
                // A keystore type of "NONE" skips loading a keystore, but the key manager factory
                // is still initialised with a null store below.
                if (!ClientState.channel.getKeystoreType().equals(
                        "NONE")) {

                    // handle PKCS11 smart cards
                    if (ClientState.channel.getKeystoreType().equals(
                            "PKCS11")) {
                        try {
                            Logger.trace(connConfig, "getKeystoreType is PKCS11");

                            // The PKCS11 provider is created by reflection from a config naming
                            // the channel's library, then registered globally with Security.
                            Class pkcs11Class = Class
                                    .forName("sun.security.pkcs11.SunPKCS11");
                            Constructor<?> pkcs11Constr = pkcs11Class
                                    .getConstructor(InputStream.class);
                            String pkcs11Config = "name = SmartCard\nlibrary = "
                                    + ClientState.channel.getPkcs11Library();
                            ByteArrayInputStream confStream = new ByteArrayInputStream(
                                    pkcs11Config.getBytes());
                            Provider pkcs11Provider = (Provider) pkcs11Constr
                                    .newInstance(confStream);
                            Security.addProvider(pkcs11Provider);
                            keyStore = KeyStore.getInstance("PKCS11",
                                    pkcs11Provider);

                            char[] password = null;

                            callback = new PasswordCallback("PKCS11 Password: ",
                                    false);

                            // The callback handler fills in the password, which then unlocks the
                            // token keystore.
                            ClientState.channel.getCallbackHandler().handle(
                                    new Callback[]{callback});

                            password = callback.getPassword();
                            keyStore.load(null, password);

                        } catch (Exception e) {
                            Logger.trace(connConfig, "proceedTLSReceived exception 1: %s",
                                    e.getMessage());
                            // Any PKCS11 failure resets both values, so key manager init below
                            // runs with a null store and no password.
                            callback = null;
                            keyStore = null;
                        }

                        // handle Apple certificates
                    } else if (ClientState.channel.getKeystoreType().equals(
                            "Apple")) {
                        Logger.trace(connConfig, "getKeystoreType is Apple");

                        // Failures loading the Apple keychain are not caught here and abort the
                        // whole TLS step through the outer catch.
                        keyStore = KeyStore
                                .getInstance("KeychainStore", "Apple");
                        keyStore.load(null, null);

                        // other keystore types
                    } else {
                        if (ClientState.channel.getKeystoreType() != null) {
                            Logger.trace(connConfig, "getKeystoreType is %s",
                                    ClientState.channel.getKeystoreType());
                        } else {
                            Logger.trace(connConfig, "getKeystoreType is null");
                        }
                        keyStore = KeyStore.getInstance(ClientState.channel
                                .getKeystoreType());

                        try {
                            callback = new PasswordCallback("Keystore Password: ",
                                    false);

                            ClientState.channel.getCallbackHandler().handle(
                                    new Callback[]{callback});

                            // The file keystore is loaded with the password from the handler, and
                            // the stream is closed even if loading fails.
                            InputStream keystoreIn = new FileInputStream(
                                    ClientState.channel.getKeystorePath());
                            try {
                                keyStore.load(keystoreIn, callback.getPassword());
                            } finally {
                                keystoreIn.close();
                            }
                        } catch (Exception e) {
                            Logger.trace(connConfig, "proceedTLSReceived exception 2: %s",
                                    e.getMessage());
                            // A load failure is swallowed and handled like the PKCS11 case, with a
                            // null store and no password.
                            callback = null;
                            keyStore = null;
                        }
                    }

                }

                kmf = KeyManagerFactory.getInstance("SunX509");

                try {
                    if (callback == null) {
                        kmf.init(keyStore, null);

                    } else {
                        // The keystore password is reused as the key password, then cleared from
                        // the callback.
                        kmf.init(keyStore, callback.getPassword());
                        callback.clearPassword();
                    }

                    keyManagers = kmf.getKeyManagers();
                } catch (NullPointerException e) {
                    keyManagers = null;
                }

            }

            // init certificate
            Logger.trace(connConfig, "proceedTLSReceived init certificate");
            // Server certificate checks are delegated to CertTrustManager built with the channel.
            sc.init(keyManagers, new TrustManager[]{new CertTrustManager(
                    "pwd", ClientState.channel)}, new SecureRandom());

            Socket s = ClientState.socket;
            // 普通传输转TLS
            Logger.trace(connConfig, "proceedTLSReceived socket转为TLS --> start");
            // Wraps the already connected plain socket in place using the peer host name and port.
            // Passing true for autoClose means closing the TLS socket also closes the underlying
            // one.
            ClientState.socket = sc
                    .getSocketFactory()
                    .createSocket(s, s.getInetAddress().getHostName(),
                            s.getPort(), true);
            Logger.trace(connConfig, "proceedTLSReceived socket转为TLS --> finished");
            long time = System.currentTimeMillis()
                    - ClientState.lastPingTime;
            Logger.debug("socket转为TLS" + " : " + time
                    + "毫秒");
            // timings accumulates comma-separated step durations after the auth value set by the
            // HTTP path, and totalTime adds them up.
            ClientState.statusB.timings += time + ",";
            ClientState.statusB.totalTime += time;
            // A zero read timeout makes reads block with no limit, and keep-alive is turned on for
            // the long-lived connection.
            ClientState.socket.setSoTimeout(0);
            ClientState.socket.setKeepAlive(true);

            // TLS handshake
            Logger.trace(connConfig, "proceedTLSReceived startHandshake");
            // lastPingTime is reset so that handshake measures only startHandshake.
            ClientState.lastPingTime = System.currentTimeMillis();
            ((SSLSocket) ClientState.socket).startHandshake();
            long handshake = System.currentTimeMillis()
                    - ClientState.lastPingTime;
            Logger.trace(connConfig, "握手耗时" + " : " + handshake
                    + "毫秒");
            Logger.debug("握手耗时" + " : " + handshake
                    + "毫秒");
            ClientState.statusB.timings += handshake + ",";
            ClientState.statusB.totalTime += handshake ;
            // Lets the auth timer task cancel itself at its next one-second tick.
            authDone = true;

            StatAgent.getTimingStat().markEnd(StatAgent.TimingPoint.SSL, true);

            // A set ClientState.paused flag is cleared and leads to a compression request;
            // otherwise the token login packet is sent next.
            if (ClientState.paused) {
                Logger.trace(connConfig, "proceedTLSReceived: using zlib");
                ClientState.paused = false;
                startCompress(connConfig);
            } else {
                Logger.trace(connConfig, "proceedTLSReceived: LoginForPwd");
                loginWithToken(connConfig);
            }

            // Reached only when every step above succeeded, because any exception skips to the
            // catch and leaves the reconnector flag as it was.
            ClientState.reconnector.setReconnecting(false);
        } catch (Exception e) {
            Logger.trace(connConfig, "proceedTLSReceived exception 3: %s", e.getMessage());
            e.printStackTrace();
        }
    }

    /* 使用认证令牌登录 */
    public void loginWithToken(LogContext connConfig) {
        try {
            // The login name is copied into serverName, as sendAuthQuery also does.
            ClientState.serverName = ClientState.user.loginName;
            int requestId = ResponseHandlers.nextId();
            this.requestId = requestId;

            // The access token comes from the UserSession singleton, and the reply is routed by id
            // to AuthHandler.
            String packet = StringUtils
                    .format("<iq type='set' id='%S%S'><query xmlns='jabber:iq:auth'><authn-token>%S</authn-token></query></iq>",
                            "mga_", String.valueOf(requestId), UserSession.getInstance().getAccessToken());
            ResponseHandlers.addHandler(requestId, new IqHandler.AuthHandler());
            ClientState.requestSender
                    .send(requestId,
                            (short) 1,
                            new Ticket("loginForAuthn", connConfig));
            ClientState.lastPingTime = System.currentTimeMillis();
            enqueue(packet, requestId);

            StatAgent.getTimingStat().markStart(StatAgent.TimingPoint.PackAuth);

            ClientState.requestSender.removeById(ClientState.pingRequestId);
        } catch (Exception ex) {
        }
    }

    /* 使用摘要登录 */
    public void loginWithDigest(LogContext connConfig) {
        // The credential is the server address followed by the password hash. When a digest is
        // returned, only that digest goes into a digest element, and the resource element is
        // always appended.
        String password = ClientState.serverAddress + ClientState.user.pswdHash;
        String digest = StringUtils.digest(password);
        if (digest != null)
            password = "<digest>" + digest
                    + "</digest>";
        password = password + "<resource>"
                + ClientState.user.resource + "</resource>";

        sendAuthQuery(connConfig, password);
    }

    /* 开启zlib压缩模式 */
    public int startCompress(LogContext connConfig) {
        // Stays -10 unless registration and queueing both complete, in which case the result is 0.
        int retval = -10;
        try {
            int requestId = ResponseHandlers.nextId();
            this.requestId = requestId;
            ClientState.loginRequestId = requestId;

            ClientState.requestSender
                    .send(requestId,
                            (short) 1,
                            new Ticket("startCompress", connConfig));
            enqueue(
                    "<compress xmlns='http://jabber.org/protocol/compress'><method>zlib</method></compress>",
                    requestId);
            ClientState.requestSender.removeById(ClientState.pingRequestId);
            retval = 0;
        } catch (Exception ex) {
        }
        return retval;
    }

    public int sendAuthQuery(LogContext connConfig, String password) {
        int retval = 0;
        try {
            ClientState.serverName = ClientState.user.loginName;
            // Keeps the credential fragment in ClientState.serverPath.
            ClientState.serverPath = password;
            String extra = streamMode == 1 ? "<type>graceful</type>"
                    : "";
            int requestId = ResponseHandlers.nextId();
            this.requestId = requestId;

            // Only the account is escaped; the password argument is inserted as ready-made XML,
            // which is why loginWithDigest passes it with its tags.
            String packet = StringUtils
                    .format("<iq type='set' id='%S%d'><query xmlns='jabber:iq:auth'><loginname>%S</loginname>%S%S</query></iq>",
                            "mga_", "" + requestId,
                            StringUtils.escape(ClientState.user.account), password,
                            extra);
            ResponseHandlers.addHandler(requestId, new IqHandler.AuthHandler());
            ClientState.requestSender.send(requestId,
                    (short) 1, new Ticket("Login_GetAuthResult", connConfig));
            ClientState.lastPingTime = System.currentTimeMillis();
            enqueue(packet, requestId);

            StatAgent.getTimingStat().markStart(StatAgent.TimingPoint.PackAuth);

            ClientState.requestSender.removeById(ClientState.pingRequestId);
        } catch (Exception e) {
            retval = -10;
        }
        return retval;
    }

    /**
     * Synchronized so that two starts cannot both create timers. cancelAuthTimer nulls the task,
     * so a new task with a fresh startTime is created on every call.
     */
    public synchronized void startAuthTimer() {
        final long startTime = System.currentTimeMillis();
        cancelAuthTimer();
        authTimer = new Timer();
        authDone = false;
        if (authTimerTask == null) {
            authTimerTask = new TimerTask() {
                public void run() {
                    // Integer division: at 120999 ms seconds is 120, which does not pass the
                    // check, and at 121000 ms it is 121, which triggers the timeout.
                    long seconds = (System.currentTimeMillis() - startTime) / 1000;
                    Logger.trace(connConfig, "Waiting authentication: %d seconds",
                            seconds);

                    if (authDone) {
                        Logger.trace(connConfig,
                                "Abort waiting authentication timer");
                        cancelAuthTimer();
                    } else if (seconds > 120L) {
                        Logger.trace(connConfig,
                                "Waiting authentication timeout, %d seconds",
                                seconds);
                        cancelAuthTimer();
                        // In state 5 the timeout only cancels the timer. In any other state it
                        // shuts the client down, and if a listener exists it posts event 102
                        // carrying a VersionInfo of type 8.
                        if (ClientState.state != 5) {
                            Logger.trace(
                                    connConfig,
                                    (("握手已经超时,需要重新登录, 已超时 " + seconds) + " 秒"));
                            Logger.debug("握手已经超时,需要重新登录, 已超时 " + seconds + " 秒");
                            ClientState.shutdown();
                            if (ClientState.listener != null) {
                                VersionInfo info = new VersionInfo();
                                info.type = 8;
                                EventBus.getInstance().post((short) 102, null, 0, 0, info);

                            }
                        }
                    }
                }
            };
        }

        // First check after one second, then every second until cancelled.
        authTimer.schedule(authTimerTask, 1000, 1000);
    }

    /**
     * Safe to call from inside the running task: Timer.cancel lets the current run finish and
     * discards later runs. Both fields are nulled so startAuthTimer rebuilds them.
     */
    public void cancelAuthTimer() {
        if (authTimer != null) {
            authTimer.cancel();
            authTimer = null;
        }
        if (authTimerTask != null) {
            authTimerTask.cancel();
            authTimerTask = null;
        }
    }

    /* starttls */
    public void onStartTls(final Element2 element, Object param) {
        String xmlns;
        xmlns = XmlUtils.getAttribute(element, "xmlns");
        // Acts only when xmlns matches the TLS namespace ignoring case; a missing or different
        // namespace leaves the element ignored.
        if (!(xmlns == null || xmlns
                .compareToIgnoreCase("urn:ietf:params:xml:ns:xmpp-tls") != 0))
            try {
                startAuthTimer();
                proceedTls(connConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /* <challenge> */
    public void onSaslChallenge(final Element2 element, Object param) {
        String xmlns;
        xmlns = XmlUtils.getAttribute(element, "xmlns");

        // The empty statement skips elements outside the SASL namespace; only a matching one has
        // its text answered as the challenge.
        if (xmlns == null
                || xmlns.compareToIgnoreCase("urn:ietf:params:xml:ns:xmpp-sasl") != 0) ;
        else {
            String challenge = element.text;
            sendSaslResponse(connConfig, challenge);
        }
    }

    /* <success> */
    public void onSaslSuccess(final Element2 element, Object param) {
        String xmlns = XmlUtils.getAttribute(element, "xmlns");
        if (xmlns == null
                || xmlns.compareToIgnoreCase("urn:ietf:params:xml:ns:xmpp-sasl") != 0) ;
        else {
            // After SASL success XMPP requires a new stream, so the stream header is sent again
            // and the reconnecting flag is cleared.
            openStream(connConfig);
            ClientState.reconnector.setReconnecting(false);
        }
    }

    /* version不支持 */
    public int onUnsupportedVersion(final Element2 element, Object param) {
        int retval = -10;
        try {
            // State is set to 1 for every such element, and to 0 only when an unsupported-version
            // child is present, which also makes run() stop.
            ClientState.state = 1;
            if (XmlUtils.findFirstChild(element, "unsupported-version") != null) {
                ClientState.state = 0;
                ClientState.requestSender.removeById(ClientState.loginRequestId);
                // Completes the ping request with code 14 after dropping the login request.
                ClientState.requestSender.complete(
                        ClientState.pingRequestId,
                        true,
                        (byte) 1,
                        14,
                        null);
            }
            retval = 0;
        } catch (Exception ex) {
        }
        return retval;
    }

    /* 异常 */
    public int onStreamError(final Element2 element, Object param) {
        // Returns -1 when xmlns is missing, 0 after handling, and -10 if any exception occurs,
        // such as a non-numeric port.
        int retval = -10;
        try {
            // 7 is kept for an item-not-found redirect; otherwise the reason from the first child
            // replaces it.
            int result = 7;
            ClientState.state = 1;
            String xmlns = XmlUtils.getAttribute(element,
                    "xmlns");
            if (xmlns == null)
                retval = -1;
            else {
                // A TLS-namespace error is only logged and returns 0 without completing any
                // request.
                if (xmlns.compareToIgnoreCase("urn:ietf:params:xml:ns:xmpp-tls") == 0)
                    Logger.trace(connConfig, "Failed to start SSL");
                else if (xmlns.compareToIgnoreCase("urn:ietf:params:xml:ns:xmpp-sasl") == 0) {
                    ConnectRequest request = null;
                    // Only SASL errors with at least one child are reported; with no children
                    // nothing is completed, yet 0 is returned.
                    if (element.children.size() > 0) {
                        Element2 child = element.children.get(0);
                        String refName = child.tag;
                        int reason = 0;

                        // Uses the same reason codes as onAuthError, e.g. a first child
                        // "service-busy" gives 5, and an unknown tag gives 0.
                        if (refName
                                .compareToIgnoreCase("not-authorized") == 0)
                            reason = 3;
                        else if (refName
                                .compareToIgnoreCase("service-unavailable") == 0)
                            reason = 4;
                        else if (refName
                                .compareToIgnoreCase("service-busy") == 0)
                            reason = 5;
                        else if (refName
                                .compareToIgnoreCase("service-error") == 0)
                            reason = 6;
                        else if (refName
                                .compareToIgnoreCase("item-not-found") == 0)
                            reason = 7;
                        else if (refName
                                .compareToIgnoreCase("user-deleted") == 0)
                            reason = 9;
                        else if (refName
                                .compareToIgnoreCase("company-inactive") == 0)
                            reason = 10;

                        // An item-not-found child anywhere among the direct children makes this a
                        // redirect. A ConnectRequest is built only when an eimserver child also
                        // exists, so otherwise the request stays null.
                        Element2 objNotFound = XmlUtils.findFirstChild(element,
                                "item-not-found");
                        if (objNotFound != null) {
                            Element2 objItem = XmlUtils.findFirstChild(
                                    element, "eimserver");
                            if (objItem != null) {
                                request = new ConnectRequest(connConfig);
                                if ((objItem != null) && (objItem.childCount > 0))
                                    for (int i = 0; i < objItem.childCount; i++) {
                                        Element2 objItemChild = XmlUtils.findChild(
                                                objItem, "item", i + 1);
                                        String strProp = XmlUtils.getAttribute(
                                                objItemChild,
                                                "proto");
                                        if (strProp != null)
                                            if (strProp
                                                    .compareToIgnoreCase("tcp") == 0) {
                                                strProp = XmlUtils
                                                        .getAttribute(
                                                                objItemChild,
                                                                "host");
                                                if (strProp != null)
                                                    request.host = strProp;
                                                strProp = XmlUtils
                                                        .getAttribute(
                                                                objItemChild,
                                                                "port");
                                                if (strProp != null)
                                                    request.port = Integer
                                                            .parseInt(strProp);
                                            } else if (strProp
                                                    .compareToIgnoreCase("http") == 0) {
                                                strProp = XmlUtils
                                                        .getAttribute(
                                                                objItemChild,
                                                                "host");
                                                if (strProp != null)
                                                    request.sessionId = strProp;
                                                strProp = XmlUtils
                                                        .getAttribute(
                                                                objItemChild,
                                                                "port");
                                                if (strProp != null)
                                                    request.sessionType = Integer
                                                            .parseInt(strProp);
                                            } else if (strProp
                                                    .compareToIgnoreCase("https") == 0) {
                                                strProp = XmlUtils
                                                        .getAttribute(
                                                                objItemChild,
                                                                "host");
                                                if (strProp != null)
                                                    request.protocol = strProp;
                                                strProp = XmlUtils
                                                        .getAttribute(
                                                                objItemChild,
                                                                "port");
                                                if (strProp != null)
                                                    request.timeout = Integer
                                                            .parseInt(strProp);
                                            }
                                    }
                            }
                        } else
                            result = reason;

                        // When ClientState.enabled is false, the cached setting for the TCP host
                        // is removed and state 0 ends the worker loop.
                        if (!ClientState.enabled) {
                            Logger.debug("ip连接出现业务错误");
                            SettingCache.getInstance().remove(ClientState.user.tcpHost);
                            ClientState.state = 0;
                        }

                        // The failure is reported on this.requestId, the latest step id, rather
                        // than on loginRequestId, which is only removed.
                        ClientState.requestSender.removeById(ClientState.loginRequestId);
                        ClientState.requestSender.complete(requestId,
                                true, (byte) 1, result, request);
                    }
                } else if (xmlns
                        .compareToIgnoreCase("http://jabber.org/protocol/compress") == 0) ;
                retval = 0;
            }
        } catch (Exception ex) {
        }
        return retval;
    }

    @Override
    public void run() {
        // Counts consecutive -20 results, and any 0 result resets it.
        int count = 0;

        while (!stopped) {
            try {
                synchronized (lock) {
                    // Checked once per iteration: after a notify the worker continues this pass
                    // even if pause() was called again.
                    if (paused) {
                        try {
                            lock.wait();
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                // State 0 set by any handler ends the worker before the next packet is sent.
                if (ClientState.state == 0) {
                    stopped = true;
                    break;
                }
                // Peeks at the head without removing it; it is removed only after the send
                // attempt, whatever its result.
                RequestParam param = requestQueue.size() == 0 ? null
                        : requestQueue.get(0);

                if (param != null) // Got request
                {
                    int code = sendPacket(param.name, param.code, param.enabled);

                    // Rechecked after sending because the send itself may have driven the state to
                    // 0.
                    if (ClientState.state == 0) {
                        stopped = true;
                        break;
                    }
                    if (code == 0)
                        count = 0;
                    else {
                        if (code == -20) {
                            count++;
                            // Five -20 results in a row complete the failing request with code 20
                            // and leave the loop. The packet stays at the head, but the queue is
                            // cleared after the loop.
                            if (count >= 5) {
                                ClientState.requestSender.complete(param.code, true,
                                        (byte) 1,
                                        20,
                                        null);
                                break;
                            }
                        }
                        // Every non-zero result with a non-negative request id, including -20
                        // results below the limit, posts event 102 with a VersionInfo of type 8.
                        if (param.code >= 0) {
                            VersionInfo info = new VersionInfo();
                            info.type = 8;
                            EventBus.getInstance().post((short) 102, null, 0, 0, info);
                        }
                    }

                    if (requestQueue.size() > 0)
                        requestQueue.remove(0);
                }
            } catch (Exception ex) {
                // A packet whose send throws is dropped, so the worker cannot get stuck retrying
                // it.
                if (requestQueue.size() > 0)
                    requestQueue.remove(0);
            }
        }

        // Any unsent packets are discarded when the worker ends.
        if (requestQueue != null) {
            requestQueue.clear();
        }

        // Clearing the reference lets a later start() create a new thread.
        thread = null;
    }
}
