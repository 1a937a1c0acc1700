/*
 * Builds the XML stanzas (iq, message, presence) for every request the app makes and passes them
 * to connection objects kept in static ClientState fields. open copies the login data, chooses the
 * HTTP or TCP timeouts and protocol version, and starts the sender, request sender and transport
 * objects. login sets state 3 and starts the XMPP connector. close sets state 0 and releases
 * everything. Almost every request method follows one path: check ClientState.state, take a number
 * from ResponseHandlers.nextId(), put it into the stanza as 'mga_' plus the number, register a
 * response handler and a request-sender entry under that number, and pass the text to connectorB.
 * Results are integer codes: 0 when sent, -1 or 1 for unusable input, -10 for a caught exception,
 * and -20 when the state is too low.
 */
package com.ixrarel.mobile.android.iq;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.LogContext;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.config.util.FileUtils;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.db.table.setting.AppDndSetting;
import com.ixrarel.mobile.android.model2.AlbumRecord;
import com.ixrarel.mobile.android.model2.Bulletin;
import com.ixrarel.mobile.android.model2.ContactGroups;
import com.ixrarel.mobile.android.iq.data.DeliverMessage;
import com.ixrarel.mobile.android.iq.data.DeviceInfo;
import com.ixrarel.mobile.android.iq.data.FileTask;
import com.ixrarel.mobile.android.model2.GroupInviteEvent;
import com.ixrarel.mobile.android.model2.ProtocolConfig;
import com.ixrarel.mobile.android.model2.ReportItem;
import com.ixrarel.mobile.android.iq.data.RevertMessage;
import com.ixrarel.mobile.android.model2.SyncResult;
import com.ixrarel.mobile.android.model2.TypedRecord;
import com.ixrarel.mobile.android.iq.data.UserQuery;
import com.ixrarel.mobile.android.model2.WorkReport;
import com.ixrarel.mobile.android.listener.EventListener;
import com.ixrarel.mobile.android.iqhandlers.IqDispatcher;
import com.ixrarel.mobile.android.iqhandlers.MessageParser;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.model.ClientConfig;
import com.ixrarel.mobile.android.model.ContactInfo;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.FriendApplyItem;
import com.ixrarel.mobile.android.model.ContactDetail;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.LocationInfo;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.MucHistoryQuery;
import com.ixrarel.mobile.android.model.NcMessage;
import com.ixrarel.mobile.android.model.RecipientScope;
import com.ixrarel.mobile.android.xml.Element2;
import com.talrabex.agent.StatAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * <pre>
 * ClassName: EimRequestSender
 *
 * Description:
 * <b>提供EIM SDK供应用层验证、同步、收发数据的接口.</b>
 *
 * </pre>
 */
public final class EimRequestSender {

    /**
     * Android context stored by open and passed to connectorA.start in login. It is an instance
     * field, while all other connection state lives in static ClientState fields that every
     * instance of this class shares.
     */
    private Context context;

    /**
     * Writes the listener into the static ClientState.listener, so a second instance replaces the
     * listener. Objects built after that, such as HttpPollClient, Reconnector and
     * CloudMsgRequester, are given the new listener.
     */
    public EimRequestSender(EventListener listener) {
        ClientState.listener = listener;
        // Boolean.FALSE unboxes to false, so this body never runs; its only effect is that the
        // constructor's code names the Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 启动通讯进程.
     *
     * @return 成功返回0, 失败返回错误号
     */
    public int open(LogContext logCtx, Context ctx, LoginInfo loginInfo, byte connType, byte codeType, String hostip,
                    int port) {
        // Stays -1 only when loginInfo is null. The success path sets 0, and any exception in the
        // try block turns it into -10.
        int nRet = -1;
        try {
            Logger.log(logCtx,
                    "EIMProcess open info: ConnectionType = %d, NetType = %d, WapProxyIP = %s, WapProxyPort = %d",
                    connType, codeType, hostip, port);
            // A null loginInfo is logged and rejected before anything in ClientState is touched,
            // so the previous session's state survives this failed call unchanged.
            if (loginInfo == null) {
                Logger.log(logCtx, "LoginInfo is null");
            } else {
                context = ctx;
                // The global reset and the clearing of handlers run before any new value is
                // written, so nothing set below is wiped by them.
                ClientState.reset();
                ResponseHandlers.clearHandlers();
                // State 1 means opened but not logged in. login raises it to 2 while a TCP
                // connection is tried and to 3 when the XMPP connector starts, and most request
                // methods refuse to send until it is above 2.
                ClientState.state = 1;
                ClientState.networkType = connType;
                ClientState.connectType = codeType;
                // An existing LoginInfo object is reused and overwritten field by field instead of
                // being replaced, so any other holder of the same reference sees the new account
                // data.
                if (ClientState.user == null) {
                    ClientState.user = new LoginInfo();
                } else {
                    Logger.log(logCtx, "GlbParam.LoginInfo is not null");
                }
                // Only the identity and credential fields are copied here. The host and port
                // fields are copied inside the branch for each transport below.
                ClientState.user.jid = loginInfo.jid;
                ClientState.user.account = loginInfo.account;
                ClientState.user.loginId = loginInfo.loginId;
                ClientState.user.loginName = loginInfo.loginName;
                ClientState.user.pswdHash = loginInfo.pswdHash;
                ClientState.user.resource = loginInfo.resource;
                // Type 0 is the HTTP transport, as the log text says. It keeps the proxy host and
                // port given by the caller and uses the longer timeout set.
                if (ClientState.networkType == 0) {
                    Logger.log(logCtx, "Login using CONNECT_HTTP");
                    ClientState.host = hostip;
                    ClientState.port = port;
                    ClientState.user.httpHost = loginInfo.httpHost;
                    ClientState.user.httpPort = loginInfo.httpPort;
                    ClientState.user.httpsHost = loginInfo.httpsHost;
                    ClientState.user.httpsPort = loginInfo.httpsPort;
                    ClientState.user.tcpHost = loginInfo.tcpHost;
                    ClientState.user.tcpPort = loginInfo.tcpPort;
                    if (ClientState.user.httpHost.indexOf("http", 0) == -1) {
                        ClientState.user.httpHost = "http://" + ClientState.user.httpHost;
                    }
                    if (ClientState.user.httpsHost.indexOf("https", 0) == -1) {
                        ClientState.user.httpsHost = "https://" + ClientState.user.httpsHost;
                    }
                    // Each HTTP timeout is 30000 larger than its TCP counterpart in the branch
                    // below (default, long, short, upload and download). The ping interval is
                    // 10000 in both branches.
                    ClientState.defaultTimeout = 60000;
                    ClientState.longTimeout = 90000;
                    ClientState.shortTimeout = 60000;
                    ClientState.uploadTimeout = 70000;
                    ClientState.downloadTimeout = 90000;
                    ClientState.pingInterval = 10000;
                    // 协议版本
                    ProtocolConfig.CURRENT_VERSION = 3;
                } else if (ClientState.networkType == 1) {
                    // Type 1 is TCP. The caller's host and port are ignored and cleared, the
                    // server endpoints come from loginInfo, and protocol version 2 is chosen
                    // instead of 3.
                    Logger.log(logCtx, "Login using CONNECT_TCP");
                    ClientState.user.httpHost = loginInfo.httpHost;
                    ClientState.user.httpPort = loginInfo.httpPort;
                    ClientState.user.httpsHost = loginInfo.httpsHost;
                    ClientState.user.httpsPort = loginInfo.httpsPort;
                    ClientState.user.tcpHost = loginInfo.tcpHost;
                    ClientState.user.tcpPort = loginInfo.tcpPort;
                    ClientState.host = null;
                    ClientState.port = 0;
                    ClientState.defaultTimeout = 30000;
                    ClientState.longTimeout = 60000;
                    ClientState.shortTimeout = 30000;
                    ClientState.uploadTimeout = 40000;
                    ClientState.downloadTimeout = 60000;
                    ClientState.pingInterval = 10000;
                    // 协议版本
                    ProtocolConfig.CURRENT_VERSION = 2;
                }
                // The sender, request sender, receiver and parser objects are created once and
                // kept across open calls. An existing one is only logged and reused. The sender
                // and the request sender are started again in either case.
                if (ClientState.connectorB == null) {
                    ClientState.connectorB = new MessageSender();
                } else {
                    Logger.log(logCtx, "GlbParam.SendQueue is not null");
                }
                ClientState.connectorB.start(logCtx);
                if (ClientState.requestSender == null) {
                    ClientState.requestSender = new RequestSender();
                } else {
                    Logger.log(logCtx, "GlbParam.EventProcess is not null");
                }
                ClientState.requestSender.start();
                // The receiver is not started here. It is handed to whichever transport object is
                // built below.
                if (ClientState.receiver == null) {
                    ClientState.receiver = new MucMessageHelper();
                } else {
                    Logger.log(logCtx, "GlbParam.NetProcess is not null");
                }
                if (ClientState.sender == null) {
                    ClientState.sender = new MessageParser();
                } else {
                    Logger.log(logCtx, "GlbParam.gsNetDataProcess is not null");
                }
                // HTTP mode creates and starts its poll client on the first open. It calls
                // updateHost every time, including when the client already existed from an earlier
                // open.
                if (ClientState.networkType == 0) {
                    if (ClientState.heartbeat == null) {
                        ClientState.heartbeat = new HttpPollClient(ClientState.connectType, ClientState.receiver, ClientState.listener);
                        ClientState.heartbeat.start();
                    } else {
                        Logger.log(logCtx, "GlbParam.HTTPNET is not null");
                    }
                    ClientState.heartbeat.updateHost();
                } else if (ClientState.networkType == 1) {
                    // TCP mode only constructs the reconnector. No socket is opened until login
                    // calls its connect method.
                    if (ClientState.reconnector == null) {
                        ClientState.reconnector = new Reconnector(ClientState.receiver, ClientState.listener);
                    } else {
                        Logger.log(logCtx, "GlbParam.TCPNET is not null");
                    }
                }
                nRet = 0;
            }
        } catch (Exception e) {
            // Any exception during setup gives -10. Fields set before the exception keep their new
            // values.
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 关闭通讯进程，释放资源.
     *
     * @return 成功返回0, 失败返回错误号
     */
    public int close(LogContext logCtx) {
        // close has no precondition and can be called in any state. It reports 0 unless something
        // inside the try block throws.
        int nRet = 0;
        try {
            Logger.log(logCtx, "EIMProcess closing ...");
            // Setting state 0 first makes every request method that checks state return -20 from
            // this point on, before the transports are released.
            ClientState.state = 0;
            // no longer usable for the file transfers (the session's result marked it so: IqHandler.SessionHandler)
            com.ixrarel.mobile.android.support.ConnectionState.pendingOp = 0;
            // Only a TCP session with a live socket enters this branch. The socket is closed on a
            // new thread, so close returns without waiting for the close to finish.
            if (ClientState.networkType == 1 && ClientState.socket != null) {
                new Thread(new Runnable() {
                    {
                        // Instance initializer of the anonymous Runnable. Boolean.FALSE unboxes to
                        // false, so the print never runs.
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        try {
                            // The field is read again inside the thread because other code can
                            // change it after the thread was started. An IOException from close is
                            // ignored, and the field is cleared either way.
                            if (ClientState.socket != null) {
                                ClientState.socket.close();
                            }
                        } catch (IOException e) {}
                        ClientState.socket = null;
                    }
                }).start();
            }
            // Runs right after the socket thread is started, without waiting for it, so the two
            // can overlap.
            ClientState.releaseAll();
            // The handler table is reset here with resetHandlers, while open uses clearHandlers.
            ResponseHandlers.resetHandlers();
            // null is handled because the requester instance comes from CloudMsgRequester.init,
            // which this class calls only in setEventListener.
            CloudMsgRequester cloudRequester = CloudMsgRequester.getInstance();
            if (cloudRequester != null) {
                cloudRequester.stop();
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 在开启状态时切换网络.
     *
     * @return 成功返回0, 失败返回错误号
     */
    public int switchConnection(byte connType, byte codeType, String hostip, int port) {
        int nRet;
        try {
            nRet = 0;
            // The old transport type decides which transport object is torn down once the new one
            // is in place.
            byte eimPrevType = ClientState.networkType;
            // Mode 1 marks a switched connection. sendPresence appends the new_login element only
            // while mode is 0, so after a switch that element is no longer sent.
            ClientState.mode = 1;
            ClientState.networkType = connType;
            ClientState.connectType = codeType;
            // Switching to HTTP stores the new proxy and fixes the host schemes as open does. It
            // then either resumes the existing poll client with the new code type, or builds and
            // starts a new one.
            if (ClientState.networkType == 0) {
                ClientState.host = hostip;
                ClientState.port = port;
                if (ClientState.user.httpHost.indexOf("http", 0) == -1) {
                    ClientState.user.httpHost = "http://" + ClientState.user.httpHost;
                }
                if (ClientState.user.httpsHost.indexOf("https", 0) == -1) {
                    ClientState.user.httpsHost = "https://" + ClientState.user.httpsHost;
                }
                if (ClientState.heartbeat != null) {
                    ClientState.heartbeat.setMode(ClientState.connectType);
                    ClientState.heartbeat.resume();
                } else {
                    ClientState.heartbeat = new HttpPollClient(ClientState.connectType, ClientState.receiver, ClientState.listener);
                    ClientState.heartbeat.start();
                }
                // The TCP reconnector is stopped and dropped only when the previous type was TCP.
                // Switching from HTTP to HTTP leaves the reconnector field as it was.
                if (eimPrevType == 1 && ClientState.reconnector != null) {
                    ClientState.reconnector.stop();
                    ClientState.reconnector = null;
                }
                ClientState.defaultTimeout = 60000;
                ClientState.longTimeout = 90000;
                ClientState.shortTimeout = 60000;
                ClientState.uploadTimeout = 70000;
                ClientState.downloadTimeout = 90000;
                ClientState.pingInterval = 10000;
                // 协议版本
                ProtocolConfig.CURRENT_VERSION = 3;
            } else if (ClientState.networkType == 1) {
                // Switching to TCP clears the proxy, stops any existing reconnector and always
                // builds a new one, but does not connect it. The HTTP poll client is stopped only
                // when the previous type was HTTP.
                ClientState.host = null;
                ClientState.port = 0;
                if (ClientState.reconnector != null) {
                    ClientState.reconnector.stop();
                }
                ClientState.reconnector = new Reconnector(ClientState.receiver, ClientState.listener);
                if (eimPrevType == 0 && ClientState.heartbeat != null) {
                    ClientState.heartbeat.stop();
                    ClientState.heartbeat = null;
                }
                ClientState.defaultTimeout = 30000;
                ClientState.longTimeout = 60000;
                ClientState.shortTimeout = 30000;
                ClientState.uploadTimeout = 40000;
                ClientState.downloadTimeout = 60000;
                ClientState.pingInterval = 10000;
                // 协议版本
                ProtocolConfig.CURRENT_VERSION = 2;
            }
            // After either branch, the XMPP connector is resumed, connectorB (logged as SendQueue
            // in open) is reset, and the request sender's send counts are reset, in that order,
            // each only if the object exists.
            if (ClientState.connectorA != null) {
                ClientState.connectorA.resume();
            }
            if (ClientState.connectorB != null) {
                ClientState.connectorB.reset();
            }
            if (ClientState.requestSender != null) {
                ClientState.requestSender.resetSendTimes();
            }
            // State ends at 1 even if it was 3 before the switch. Request methods that need a
            // state above 2 therefore return -20 until login runs again.
            ClientState.state = 1;
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * Pauses the shared client state and reports 0. The only other result is -10, returned when
     * pause throws.
     */
    public int reconnect() {
        int nRet = -10;
        try {
            ClientState.pause();
            nRet = 0;
        } catch (Exception e) {}
        return nRet;
    }

    /**
     * 更新代理和编码参数.
     *
     * @return 成功返回0, 失败返回错误号
     */
    public int updateConnectParams(byte codeType, String hostip, int port, boolean reload) {
        int nRet = -10;
        try {
            // The proxy and code type are stored even in TCP mode, where open and switchConnection
            // clear the host. Only an existing HTTP poll client is told the new mode.
            ClientState.host = hostip;
            ClientState.port = port;
            ClientState.connectType = codeType;
            if (ClientState.heartbeat != null) {
                ClientState.heartbeat.setMode(codeType);
            }
            // connectorB.resend runs only when reload is true and the sender exists. With reload
            // false, connectorB is not touched.
            if (ClientState.connectorB != null && reload) {
                ClientState.connectorB.resend();
            }
            nRet = 0;
        } catch (Exception e) {}
        return nRet;
    }

    /**
     * 帐户登录EIM.
     *
     * @return 成功返回0, 失败返回错误号
     */
    public int login(LogContext logCtx, byte byLoginType) {
        // -20 is kept for the two state refusals, -1 means there is no TCP reconnector, -2 means
        // an unknown transport, and -10 means an exception. Any other value comes straight from
        // the connector calls.
        int nRet = -20;
        try {
            StatAgent.getLoginStat().reset();
            Logger.log(logCtx, "EIM start  Login ");
            // A TCP login first connects the socket through the reconnector, then continues into
            // the common connector start shared with HTTP.
            if (ClientState.networkType == 1) {
                Logger.log(logCtx, "Login connect type is TCP");
                // 状态 2: 正在连接
                if (ClientState.state >= 2) {
                    Logger.log(logCtx, "Login failed: GlbParam.EIMStatus >= EIM_EStatus.EIM_CONNECTING");
                    return nRet;
                }
                // Without a reconnector (open never ran, or it ran in HTTP mode) there is nothing
                // to connect, so -1 is returned and the state stays as it was.
                if (ClientState.reconnector == null) {
                    Logger.log(logCtx, "Login failed: GlbParam.TCPNET == null");
                    return -1;
                }
                // A connector left over from an earlier login is stopped and cleared first, so
                // only the one created below is active.
                if (ClientState.connectorA != null) {
                    Logger.log(logCtx, "Login: GlbParam.EIMLOGIN not null");
                    ClientState.connectorA.stop();
                    ClientState.connectorA = null;
                }
                // State 2 during the connect attempts makes a concurrent TCP login return -20.
                ClientState.state = 2;
                nRet = -1;
                // Up to two attempts, each failed one followed by a one-second pause. If both
                // fail, connect runs twice and the method sleeps twice before giving up, about two
                // seconds in total.
                for (int attempt = 0; attempt < 2; attempt++) {
                    Logger.log(logCtx, "Login : connect retry %d / %d", attempt + 1, 2);
                    // The session's login time is refreshed before every attempt, so it holds the
                    // start time of the last attempt.
                    UserSession.getInstance().getLoginInfo().loginTime = System.currentTimeMillis();
                    nRet = ClientState.reconnector.connect(logCtx);
                    if (nRet == 0) {
                        Logger.log(logCtx, "Login : connect succeeded");
                        break;
                    }
                    Logger.log(logCtx, "Login : connect failed %d", nRet);
                    // 如果连接失败， 则重新获取最新的地址进行连接
                    if (!ClientState.enabled) {
                        SettingCache.getInstance().remove(ClientState.user.tcpHost);
                    }
                    Thread.sleep(1000L);
                }
                // Both attempts failed. State drops back to 1 so a later login can try again, and
                // the last connect code is returned.
                if (nRet != 0) {
                    ClientState.state = 1;
                    Logger.log(logCtx, "Login : eim connect failed %d", nRet);
                    return nRet;
                }
            } else if (ClientState.state >= 3) {
                // HTTP has no socket step. It only refuses when state is already 3 or more, the
                // value set just below.
                Logger.log(logCtx, "Login : connect failed, EIMStatus = %d", ClientState.state);
                return nRet;
            }
            // From here on, request methods that require a state above 2 accept calls, even while
            // the connector's login is still running.
            ClientState.state = 3;
            // A fresh connector is made for each login, using the context stored by open.
            ClientState.connectorA = new XmppConnector(logCtx);
            ClientState.connectorA.start(context, byLoginType);
            // HTTP logs in through loginEim. TCP calls openStream and then enables the
            // reconnector, whatever openStream returned.
            if (ClientState.networkType == 0) {
                nRet = ClientState.connectorA.loginEim(logCtx);
            } else if (ClientState.networkType == 1) {
                nRet = ClientState.connectorA.openStream(logCtx);
                ClientState.reconnector.setEnabled(true);
            } else {
                Logger.log(logCtx, "Unknown connect type for eim: %d", ClientState.networkType);
                nRet = -2;
            }
            // A failed start drops the connector reference, so the next login finds nothing to
            // stop.
            if (nRet != 0) {
                Logger.log(logCtx, "Start login process failed: %d", nRet);
                ClientState.connectorA = null;
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 登录成功后，获取版本.
     */
    public int sendVersionQuery(String clientVersion, DeviceInfo deviceInfo) {
        int nRet;
        try {
            nRet = 0;
            // Needs state 3, which login sets just before the connector starts. Otherwise the
            // result is -20 and nothing is sent.
            if (ClientState.state <= 2) {
                nRet = -20;
            } else {
                // One number from ResponseHandlers.nextId ties the request together. It goes into
                // the stanza id after 'mga_', into the handler table, and into the request sender.
                int nNextIQPos = ResponseHandlers.nextId();
                // The to attribute is filled from ClientState.language, as in every iq built this
                // way in this class. The timezone is the default zone's raw offset divided by
                // 3600000 with integer division: UTC+8 gives 28800000/3600000 = 8, and UTC+5:30
                // gives 19800000/3600000 = 5. Only the manufacturer string is escaped; the other
                // device fields go in as given.
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:m_version'><version><muc reliable='1'/><mobile version='%S' timezone='%S' lang='%S'><device id='%S' model='%S' manufacturers='%S' os_ver='%S' network_carrier='%S' network_type='%S' proxy_address='%S' proxy_port='%S' screen_width='%S' screen_height='%S'/></mobile><chat recv_id='%S'/><group ver='%S'/><multiend ver='%S'/><features><item key='/mobile/m_sync'/></features></version></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos,
                        clientVersion, TimeZone.getDefault().getRawOffset() / 3600000,
                        LanguageManager.getSystemLanguage(), deviceInfo.deviceId, deviceInfo.model,
                        StringUtils.escape(deviceInfo.manufacturers), deviceInfo.osVersion, deviceInfo.networkCarrier,
                        deviceInfo.networkType, deviceInfo.proxyAddress, deviceInfo.proxyPort,
                        deviceInfo.screenWidth, deviceInfo.screenHeight, deviceInfo.chatRecvId,
                        ClientState.protocolVersion, ClientState.clientVersion});
                // QueryResultHandler is registered for the reply, and the request sender records
                // the request under code 4 with its default timeout.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.QueryResultHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 4);
                ClientState.connectorB.send(rawData, nNextIQPos);
                // The whole stanza, device details included, is written to the debug log.
                Logger.debug(rawData, new Object[0]);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 轮询分组配置
     */
    public int pollGroupConfig() {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state <= 2) {
                nRet = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                // Same envelope as the other queries, with namespace eicms:gconf and a poll
                // action. It carries no caller data.
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:gconf'><action type='poll'/></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos});
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.GroupConfigHandler());
                // Request code 5. No payload and no explicit timeout are given.
                ClientState.requestSender.send(nNextIQPos, (short) 5);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 获取登录用户的操作权限
     */
    public int pollPermissions() {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state <= 2) {
                nRet = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                // Namespace eicms:perm with a poll action. PermissionHandler takes the reply, and
                // the request is recorded under code 6.
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:perm'><action type='poll'/></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos});
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.PermissionHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 6);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 获取公司信息
     *
     * @param type 为空时轮询全部; r:岗位, s:空间, a:通讯录, e:版本
     */
    public int pollCorpInfo(String type) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state <= 2) {
                nRet = -20;
            } else {
                String action;
                // A null or empty type polls everything with a self-closing action. Otherwise each
                // recognised letter adds one element, always in the order resource, space, addr,
                // edition: type 'ar' gives <action type='poll'><resource/><addr/></action>. Other
                // letters are ignored, so type 'x' gives an action element with no children.
                if (type != null && type.length() != 0) {
                    String items = "<action type='poll'>";
                    if (type.indexOf("r") > -1) {
                        items = items + "<resource/>";
                    }
                    if (type.indexOf("s") > -1) {
                        items = items + "<space/>";
                    }
                    if (type.indexOf("a") > -1) {
                        items = items + "<addr/>";
                    }
                    if (type.indexOf("e") > -1) {
                        items = items + "<edition/>";
                    }
                    action = items + "</action>";
                } else {
                    action = "<action type='poll'/>";
                }
                int nNextIQPos = ResponseHandlers.nextId();
                // The built action is the last format argument. AccountInfoHandler takes the
                // reply, and the request is recorded under code 33.
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:corp_info'>%S</query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, action});
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.AccountInfoHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 33);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 请求组织树的版本
     */
    public int pollDeptVersion() {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state <= 2) {
                nRet = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:dept'><action type='ver'/></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos});
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.CompanyQueryHandler());
                // Unlike most queries here, this one passes an explicit timeout of 15000 and a
                // null payload under code 7.
                ClientState.requestSender.send(nNextIQPos, (short) 7, null, 15000);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 获取组织树数据
     */
    public int requestCompanyOrg(ImSettings settings, boolean newSync, boolean isFirstLogin) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state <= 2) {
                nRet = -20;
            } else {
                // The SyncResult bundles the caller's settings and both flags as the request
                // payload. newSync is stored in success and isFirstLogin in finished.
                SyncResult sync = new SyncResult();
                sync.user = settings;
                sync.success = newSync;
                sync.finished = isFirstLogin;
                int nNextIQPos = ResponseHandlers.nextId();
                String rawData = StringUtils.format("<iq type='get' from='%@/%@' to='%@' id='%@%d'><query xmlns='eicms:dept'><action type='m-company' compress='zlib'/></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos});
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.CompanyDataHandler());
                // Uses ClientState.longTimeout, which open sets to 90000 for HTTP and 60000 for
                // TCP.
                ClientState.requestSender.send(nNextIQPos, (short) 8, sync, ClientState.longTimeout);
                ClientState.connectorB.send(rawData, nNextIQPos);
                // Marks the start of the PackOrg timing point after the stanza has been handed to
                // connectorB.
                StatAgent.getTimingStat().markStart(StatAgent.TimingPoint.PackOrg);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 查询员工信息
     *
     * @param query 部门、用户姓名、职位
     */
    public int requestDeptUsers(UserQuery query) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state <= 2) {
                nRet = -20;
            } else if (query == null) {
                // A null query returns -1, checked only after the state check.
                nRet = -1;
            } else {
                StringBuffer action = new StringBuffer();
                // Each non-empty criterion becomes one element, in the order dept, user, title,
                // without escaping. For example, dept 'D1' and title 'T2' give
                // <dept>D1</dept><title>T2</title>. With all three empty, the query carries only
                // the m-users action.
                if (query.dept != null && query.dept.length() > 0) {
                    action.append("<dept>");
                    action.append(query.dept);
                    action.append("</dept>");
                }
                if (query.user != null && query.user.length() > 0) {
                    action.append("<user>");
                    action.append(query.user);
                    action.append("</user>");
                }
                if (query.title != null && query.title.length() > 0) {
                    action.append("<title>");
                    action.append(query.title);
                    action.append("</title>");
                }
                int nNextIQPos = ResponseHandlers.nextId();
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:dept'><action type='m-users'/>%S</query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, action.toString()});
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.UserListHandler());
                // The query object itself is the payload under code 16.
                ClientState.requestSender.send(nNextIQPos, (short) 16, query);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 多客户端轮询.
     */
    public int pollMultiNotify() {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state <= 2) {
                nRet = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:m_sync'/></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos});
                // EnabledHandler is built with true. The request is recorded under code 350, and
                // the stanza is written to the debug log.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.EnabledHandler(true));
                ClientState.requestSender.send(nNextIQPos, (short) 350);
                ClientState.connectorB.send(rawData, nNextIQPos);
                Logger.debug(rawData, new Object[0]);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 发送presence信息.
     *
     * @param nStatus 在线状态
     */
    public int sendPresence(int nStatus, String resource, Context ctx, LoginInfo loginInfo) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state <= 2) {
                // Presence also needs state 3, like the queries.
                nRet = -20;
            } else {
                String xml = null;
                String loginInfoId = "";
                // The status element carries the raw status number. Statuses 20 to 23 therefore
                // all show as away but keep their own id.
                String userStatus = "<status id='" + nStatus + "'></status>";
                // new_login names the given account's jid and resource. It is built only when
                // loginInfo and its jid are both non-null.
                if (loginInfo != null && loginInfo.jid != null) {
                    loginInfoId = "<new_login>" + loginInfo.jid + "/" + loginInfo.resource + "</new_login>";
                }
                // The new_login element is appended only while ClientState.mode is 0.
                // switchConnection sets mode to 1.
                if (ClientState.mode == 0) {
                    userStatus = userStatus + loginInfoId;
                }
                // The status number is stored in ClientState.retryCount before the stanza is
                // built.
                ClientState.retryCount = nStatus;
                // The stamp is ClientState.loginTime in the compact date format, and the model is
                // the escaped device id. Both are included in every presence except the offline
                // case.
                String xmlStamp = "<stamp>" + DateUtils2.formatCompact(ClientState.loginTime) + "</stamp>";
                String xmlModel = "<model>" + StringUtils.escape(ClientState.deviceId) + "</model>";
                switch (nStatus) {
                    // Status 0 ends the session instead of sending presence. Over HTTP with a poll
                    // client, it records code 356 under id -1 and sends a terminate body.
                    // Otherwise it sends the stream close tag with byte 101. In both cases the
                    // method returns 0 without reaching the common send below.
                    case 0: // 下线
                        if (ClientState.networkType == 0 && ClientState.heartbeat != null) {
                            ClientState.requestSender.send(-1, (short) 356);
                            ClientState.connectorB.send("<body type='terminate'/>", -1, false);
                            return nRet;
                        }
                        ClientState.connectorB.send("</stream:stream>", -1, (byte) 101, false);
                        return nRet;
                    case 10: // 上线
                        // Online presence has no show element, only status, priority, stamp and
                        // model.
                        xml = "<presence>" + userStatus + "<priority>0</priority>" + xmlStamp + xmlModel + "</presence>";
                        break;
                    case 20:
                    case 21:
                    case 22:
                    case 23: // 离开
                        // Example for status 21: <presence><show>away</show><status
                        // id='21'></status><priority>0</priority><stamp>…</stamp><model>…</model></presence>.
                        xml = "<presence><show>away</show>" + userStatus + "<priority>0</priority>" + xmlStamp + xmlModel + "</presence>";
                        break;
                    case 30:
                    case 31: // 通话中
                        xml = "<presence><show>dnd</show>" + userStatus + "<priority>0</priority>" + xmlStamp + xmlModel + "</presence>";
                        break;
                    default:
                        break;
                }
                // Presence is sent under id -1 with no handler. Only the online presence is
                // followed by flush.
                ClientState.connectorB.send(xml, -1);
                if (nStatus == 10) {
                    ClientState.connectorB.flush();
                }
                Logger.debug(xml, new Object[0]);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 查询用户是否在线
     */
    public int pollUserOnline(String users) {
        int nRet;
        try {
            nRet = 0;
            // Null or empty users returns -1 before the state is checked. The list is inserted as
            // given inside <users>.
            if (users != null && users.length() != 0) {
                if (ClientState.state <= 2) {
                    nRet = -20;
                } else {
                    int nNextIQPos = ResponseHandlers.nextId();
                    String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:presence'><action type='user_online'/><users>%S</users></query></iq>",
                            new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, users});
                    // OnlineStatusHandler takes the reply, and the request is recorded under code
                    // 148 without a payload.
                    ResponseHandlers.addHandler(nNextIQPos, new IqHandler.OnlineStatusHandler());
                    ClientState.requestSender.send(nNextIQPos, (short) 148);
                    ClientState.connectorB.send(rawData, nNextIQPos);
                }
            } else {
                nRet = -1;
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 关注人群组版本
     */
    public int pollGroupVersion() {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state <= 2) {
                nRet = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                // Namespace eicms:udef with the group-ver action. ContactsVersionHandler takes the
                // reply under code 17.
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:udef'><action type='group-ver'/></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos});
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.ContactsVersionHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 17);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 关注人组列表
     */
    public int pollGroupList() {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state <= 2) {
                nRet = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:udef'><action type='group-list'/></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos});
                // ContactsNumberHandler takes the reply to the group-list action, and the request
                // is recorded under code 18.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.ContactsNumberHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 18);
                ClientState.connectorB.send(rawData, nNextIQPos);
                // Starts the PackDefineList timing point after the send.
                StatAgent.getTimingStat().markStart(StatAgent.TimingPoint.PackDefineList);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 轮询组员列表.
     *
     * @param groupID 关注人组id
     */
    public int pollGroupUsers(String groupID) {
        // A null groupID returns 1 with no state check. -10 is set before the try, so it remains
        // the result for any exception.
        int nRet = 1;
        if (groupID != null) {
            nRet = -10;
            try {
                if (ClientState.state <= 2) {
                    nRet = -20;
                } else {
                    int nNextIQPos = ResponseHandlers.nextId();
                    // An empty id sends the group-user action with no group element. A non-empty
                    // id is wrapped as <group>id</group> without escaping.
                    String group = groupID.length() > 0 ? "<group>" + groupID + "</group>" : "";
                    String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:udef'><action type='group-user'/>%S</query></iq>",
                            new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, group});
                    ResponseHandlers.addHandler(nNextIQPos, new IqHandler.ContactsListHandler());
                    // groupID is the payload under code 19, and ContactsListHandler was registered
                    // above for the reply.
                    ClientState.requestSender.send(nNextIQPos, (short) 19, groupID);
                    ClientState.connectorB.send(rawData, nNextIQPos);
                    nRet = 0;
                }
            } catch (Exception e) {}
        }
        return nRet;
    }

    /**
     * 投递多人消息
     */
    public int deliverMessage(DeliverMessage message) {
        int nRet;
        // A null message returns -1. Otherwise the result stays -10 until the state check refuses
        // the call or the send completes.
        if (message == null) {
            nRet = -1;
        } else {
            nRet = -10;
            try {
                // Message sends accept state 2, because the test is a strict less-than, unlike the
                // queries that need state 3.
                if (ClientState.state < 2) {
                    nRet = -20;
                } else {
                    int nNextIQPos = ResponseHandlers.nextId();
                    // Type 1 gives 'muc'; type 0 and every other value give 'multi'.
                    String form = message.type == 0 ? "multi" : message.type == 1 ? "muc" : "multi";
                    // Subject and body are escaped. A null or empty value becomes an empty string.
                    String subject = message.subject != null && message.subject.length() > 0 ? StringUtils.escape(message.subject) : "";
                    String body = message.body != null && message.body.length() > 0 ? StringUtils.escape(message.body) : "";
                    // The nc-type element is present only when a notice is required. The nc
                    // attribute below mirrors the same flag as 1 or 0.
                    String ncType = message.needNotice ? "<nc-type>require</nc-type>" : "";
                    // 第一个类型为1的接收范围
                    RecipientScope defaultScope = null;
                    // Scans for the first type-1 scope. Any later type-1 scope is ignored.
                    if (message.receivers != null && message.receivers.scopes != null) {
                        for (int k = 0; k < message.receivers.scopes.size(); k++) {
                            RecipientScope scope = message.receivers.scopes.get(k);
                            if (scope.type == 1) {
                                defaultScope = scope;
                                break;
                            }
                        }
                    }
                    StringBuffer receivers = new StringBuffer();
                    // The lists of the type-1 scope go directly inside <to>, with no wrapper, and
                    // each one only when non-empty.
                    if (defaultScope != null) {
                        if (defaultScope.depts != null && defaultScope.depts.length() > 0) {
                            receivers.append("<depts>" + defaultScope.depts + "</depts>");
                        }
                        if (defaultScope.titles != null && defaultScope.titles.length() > 0) {
                            receivers.append("<titles>" + defaultScope.titles + "</titles>");
                        }
                        if (defaultScope.users != null && defaultScope.users.length() > 0) {
                            receivers.append("<users>" + defaultScope.users + "</users>");
                        }
                    }
                    // Each type-2 scope whose id is non-null and not '0' becomes a buddy block
                    // holding its own non-empty lists.
                    if (message.receivers != null && message.receivers.scopes != null) {
                        int size = message.receivers.scopes.size();
                        for (int k = 0; k < size; k++) {
                            RecipientScope scope = message.receivers.scopes.get(k);
                            if (scope.type == 2 && scope.id != null && !scope.id.equals("0")) {
                                receivers.append("<buddy id='" + scope.id + "'>");
                                if (scope.depts != null && scope.depts.length() > 0) {
                                    receivers.append("<depts>" + scope.depts + "</depts>");
                                }
                                if (scope.titles != null && scope.titles.length() > 0) {
                                    receivers.append("<titles>" + scope.titles + "</titles>");
                                }
                                if (scope.users != null && scope.users.length() > 0) {
                                    receivers.append("<users>" + scope.users + "</users>");
                                }
                                receivers.append("</buddy>");
                            }
                        }
                    }
                    if (message.receivers.excluded != null && message.receivers.excluded.length() > 0) {
                        receivers.append("<none>" + message.receivers.excluded + "</none>");
                    }
                    // reliable is fixed at '1' and multi at 1. roomid is empty when the message
                    // has none, and face becomes '1' or '0'.
                    String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:msg'><action type='deliver'/><category>general</category><delivery reliable='%d' nc='%d' multi='1'/>%S<to>%S</to><payload><form roomid='%S'>%S</form><subject>%S</subject><body face='%d'>%S</body></payload></query></iq>",
                            new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, "1",
                            message.needNotice ? "1" : "0", ncType, receivers.toString(), message.roomId == null ? "" : message.roomId, form, subject,
                            message.face ? "1" : "0", body});
                    // The handler registration and connectorB.send both get byte 3, the same byte
                    // used by revertMessage and pollNcDetails.
                    ResponseHandlers.addHandler(nNextIQPos, (byte) 3, new IqHandler.DeliverHandler());
                    // The message object is the payload under code 35.
                    ClientState.requestSender.send(nNextIQPos, (short) 35, message);
                    ClientState.connectorB.send(rawData, nNextIQPos, (byte) 3);
                    nRet = 0;
                }
            } catch (Exception e) {}
        }
        // Any exception inside the try leaves -10 as the result.
        return nRet;
    }

    /**
     * 回复多人消息
     */
    public int revertMessage(RevertMessage message) {
        // -1 for a null message. Once past that check, the result is -10 until the state check
        // refuses or the send completes.
        int nRet = -1;
        if (message != null) {
            nRet = -10;
            try {
                if (ClientState.state < 2) {
                    nRet = -20;
                } else {
                    int atIndex;
                    int to;
                    // The reply target is the number before '@' in the original sender, so from
                    // '1024@host1' gives 1024. An empty from, or one without '@', gives 0. A
                    // non-numeric prefix throws NumberFormatException and the call returns -10.
                    if (message.from.length() > 0 && (atIndex = message.from.indexOf("@")) != -1) {
                        to = Integer.parseInt(message.from.substring(0, atIndex));
                    } else {
                        to = 0;
                    }
                    String form = message.type == 0 ? "multi" : message.type == 1 ? "muc" : "multi";
                    String subject = message.subject != null && message.subject.length() > 0 ? StringUtils.escape(message.subject) : "";
                    String body = message.body != null && message.body.length() > 0 ? StringUtils.escape(message.body) : "";
                    int nNextIQPos = ResponseHandlers.nextId();
                    // A reply is a single-target deliver: nc='0', multi='0', nc-type revert, mid
                    // from messageId and to from the parsed number. reliable comes from the
                    // message.
                    String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:msg'><action type='deliver'/><category>general</category><delivery reliable='%d' nc='0' multi='0'/><nc-type>revert</nc-type><mid>%d</mid><to>%d</to><payload><form roomid='%S'>%S</form><subject>%S</subject><body face='%d'>%S</body></payload></query></iq>",
                            new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos,
                            message.reliable ? "1" : "0", "" + message.messageId, "" + to,
                            message.roomId == null ? "" : message.roomId, form, subject, message.face ? "1" : "0", body});
                    // RevertHandler is registered with byte 3. The message is the payload under
                    // code 36.
                    ResponseHandlers.addHandler(nNextIQPos, (byte) 3, new IqHandler.RevertHandler());
                    ClientState.requestSender.send(nNextIQPos, (short) 36, message);
                    ClientState.connectorB.send(rawData, nNextIQPos, (byte) 3);
                    nRet = 0;
                }
            } catch (Exception e) {}
        }
        return nRet;
    }

    /**
     * 轮询消息回执详情
     */
    public int pollNcDetails(NcMessage message, boolean require, boolean useParent) {
        // There is no state check and no try block. Only a null ClientState.user is refused with
        // -1, and any exception reaches the caller.
        int nRet = 0;
        if (ClientState.user == null) {
            nRet = -1;
        } else {
            String mid = message.messageId;
            // With useParent set, the query asks about the parent's message id instead of this
            // message's id.
            String targetMid = useParent ? message.parent.messageId : mid;
            ArrayList<NcMessage> siblings = message.siblings;
            // Removes the message from its own siblings list, which changes the caller's list, so
            // the id list built below never contains the message itself.
            if (siblings.contains(message)) {
                siblings.remove(message);
            }
            String[] ids = new String[siblings.size()];
            for (int k = 0; k < ids.length; k++) {
                ids[k] = siblings.get(k).messageId;
            }
            int nNextIQPos = ResponseHandlers.nextId();
            Object[] args = new Object[8];
            args[0] = ClientState.user.jid;
            args[1] = ClientState.user.resource;
            args[2] = ClientState.language;
            args[3] = "mga_";
            args[4] = "" + nNextIQPos;
            args[5] = targetMid;
            // The require flag becomes 1 or 0.
            args[6] = require ? 1 : 0;
            // Sibling ids are joined with commas and no trailing comma: ids a, b and c give
            // 'a,b,c'. No siblings give an empty string.
            StringBuffer received = new StringBuffer();
            for (int k = 0; k < ids.length; k++) {
                received.append(ids[k]);
                if (k != ids.length - 1) {
                    received.append(",");
                }
            }
            args[7] = received.toString();
            String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:msg'><action type='poll_nc_details'/><mid>%S</mid><require>%S</require><recved-ids>%S</recved-ids></query></iq>",
                    args);
            ResponseHandlers.addHandler(nNextIQPos, (byte) 3, new IqHandler.NcDetailsHandler());
            // The message is the payload under code 371, and byte 3 is used as for deliveries.
            ClientState.requestSender.send(nNextIQPos, (short) 371, message);
            ClientState.connectorB.send(rawData, nNextIQPos, (byte) 3);
        }
        return nRet;
    }

    /**
     * 发送单聊文本消息
     */
    public int sendChatMessage(ConversationInfo chat, String extra) {
        int nRet;
        try {
            nRet = 0;
            // Chat sends accept state 2, unlike the queries that need state 3.
            if (ClientState.state < 2) {
                nRet = -20;
            } else if (chat != null && chat.body != null && chat.jid != null && chat.jid.length() != 0) {
                // Reached only with a chat that has a body and a non-empty jid. Any other input
                // returns -1.
                int nNextIQPos = ResponseHandlers.nextId();
                // Only the body is escaped. extra is appended raw after the body element, so it
                // must already be well-formed XML.
                String body = StringUtils.escape(chat.body);
                // The address is the peer jid followed by this user's own resource. id is
                // chat.key, client_id is chat.chatId, and face is 1 for any non-zero chat.face.
                String rawData = StringUtils.format("<message to='%S/%S' type='chat' id='%S' client_id='%S'><body face='%d'>%S</body>%S</message>",
                        new Object[]{chat.jid, ClientState.user.resource, chat.key, chat.chatId, chat.face == 0 ? 0 : 1, body,
                        TextUtils.isEmpty(extra) ? "" : extra});
                // No response handler is added. The chat is the payload under code 41 with a 30000
                // timeout.
                ClientState.requestSender.send(nNextIQPos, (short) 41, chat, 30000);
                // Byte 1 is passed here and in the other single-chat sends.
                ClientState.connectorB.send(rawData, nNextIQPos, (byte) 1);
            } else {
                nRet = -1;
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 通知图片传输结果
     */
    public int notifyImageStatus(String to, String imageId, boolean success) {
        // No state check is made. Exceptions give -1 here rather than -10.
        int nRet;
        try {
            nRet = 0;
            // status is 'success' or 'failed'. The target and image id are inserted as given.
            String rawData = StringUtils.format("<message to='%S'><x xmlns='eicms:chat_notify'><ft action='notify'><image id='%S' status='%S'/></ft></x></message>",
                    new Object[]{to, imageId, success ? "success" : "failed"});
            // A number is taken after the stanza is built and used only for connectorB.send. It
            // does not appear in the stanza, and nothing is registered under it.
            int nNextIQPos = ResponseHandlers.nextId();
            ClientState.connectorB.send(rawData, nNextIQPos, (byte) 1);
        } catch (Exception e) {
            nRet = -1;
        }
        return nRet;
    }

    /**
     * 发送单聊位置消息
     */
    public int sendChatLocation(ConversationInfo chat, LocationInfo location) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state < 2) {
                nRet = -20;
            } else if (chat != null && chat.jid != null && chat.location != null && chat.jid.length() != 0 && location != null) {
                // Reached only when chat.location and the location argument are both non-null and
                // the jid is non-empty. The values written come from the argument.
                int nNextIQPos = ResponseHandlers.nextId();
                // The body is empty with face 0. Numeric fields become strings through ""+ and are
                // then escaped. The timestamp is inserted unescaped, and the map pic and url are
                // empty.
                String rawData = StringUtils.format("<message to='%S/%S' type='chat' id='%S' client_id='%S'><body face='%d'>%S</body><x xmlns='eicms:location'><location><type>%d</type><info><longitude>%S</longitude><latitude>%S</latitude><altitude>%S</altitude><horizontal_accuracy>%S</horizontal_accuracy><vertical_accuracy>%S</vertical_accuracy><speed>%S</speed><direction>%S</direction><timestamp>%S</timestamp><location_provider>%S</location_provider><country_code>%S</country_code><province_code>%S</province_code><city_code>%S</city_code><district_code>%S</district_code><tel_area_code>%S</tel_area_code><country>%S</country><province>%S</province><city>%S</city><district>%S</district><street>%S</street><postal_code>%S</postal_code><text>%S</text></info><map><pic>%S</pic><url>%S</url></map></location></x></message>",
                        new Object[]{chat.jid, ClientState.user.resource, chat.messageId, chat.chatId, 0, "",
                        StringUtils.escape("" + location.type),
                        StringUtils.escape("" + location.longitude),
                        StringUtils.escape("" + location.latitude),
                        StringUtils.escape("" + location.altitude),
                        StringUtils.escape("" + location.horizontalAccuracy),
                        StringUtils.escape("" + location.verticalAccuracy),
                        StringUtils.escape("" + location.speed),
                        StringUtils.escape("" + location.direction), location.timestamp,
                        StringUtils.escape(location.provider), StringUtils.escape(location.countryCode),
                        StringUtils.escape(location.provinceCode), StringUtils.escape(location.cityCode),
                        StringUtils.escape(location.districtCode), StringUtils.escape(location.telAreaCode),
                        StringUtils.escape(location.country), StringUtils.escape(location.province),
                        StringUtils.escape(location.city), StringUtils.escape(location.district),
                        StringUtils.escape(location.street), StringUtils.escape(location.postalCode),
                        StringUtils.escape(location.text), "", ""});
                // The request is recorded under code 278 with a 15000 timeout, and the chat is the
                // payload.
                ClientState.requestSender.send(nNextIQPos, (short) 278, chat, 15000);
                ClientState.connectorB.send(rawData, nNextIQPos, (byte) 1);
            } else {
                nRet = -1;
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 发送单聊分享消息
     */
    public int sendChatShare(ConversationInfo chat, String imageData) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state < 2) {
                nRet = -20;
            } else if (chat != null && chat.fileInfo != null && chat.jid != null && chat.jid.length() != 0) {
                // The image type is the text after the first dot of the path, so 'pic.jpg' gives
                // 'image/jpg'. A path without a dot makes split return one element, the index
                // throws, and the call returns -10. A null path gives an empty type.
                String imageType = chat.fileInfo.imagePath != null ? "image/" + chat.fileInfo.imagePath.split("\\.")[1] : "";
                int nNextIQPos = ResponseHandlers.nextId();
                // The escaped url fills both the body and the share url. The share type is
                // fileInfo.type, and imageData goes unescaped into binval.
                Object[] args = {chat.jid, ClientState.user.resource, chat.messageId, chat.chatId, 0,
                        chat.fileInfo.url == null ? "" : StringUtils.escape(chat.fileInfo.url), chat.fileInfo.type,
                        chat.fileInfo.title == null ? "" : StringUtils.escape(chat.fileInfo.title),
                        chat.fileInfo.summary == null ? "" : StringUtils.escape(chat.fileInfo.summary),
                        chat.fileInfo.url == null ? "" : StringUtils.escape(chat.fileInfo.url), imageType, imageData};
                String rawData = StringUtils.format("<message to='%S/%S' type='chat' id='%S' client_id='%S'><body face='%d'>%S</body><x xmlns='eicms:share'><share><type>%d</type><info><title>%S</title><summary>%S</summary><url>%S</url><img-abbr><type>%S</type><binval>%S</binval></img-abbr></info></share></x></message>",
                        args);
                // Recorded under code 41, the same code as text chat, but with a 15000 timeout.
                ClientState.requestSender.send(nNextIQPos, (short) 41, chat, 15000);
                ClientState.connectorB.send(rawData, nNextIQPos, (byte) 1);
            } else {
                nRet = -1;
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 发送单聊应用摘要消息
     */
    public int sendChatAppSummary(ConversationInfo chat) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state < 2) {
                nRet = -20;
            } else if (chat != null && chat.appSummary != null && chat.jid != null && chat.jid.length() != 0) {
                // Reached only with a non-null appSummary and a non-empty jid. Any other input
                // returns -1.
                int nNextIQPos = ResponseHandlers.nextId();
                // The body and each summary field are escaped. The module id is the attribute, and
                // the module name is the element text.
                String rawData = StringUtils.format("<message to='%S/%S' type='chat' id='%S' client_id='%S'><body face='%d'>%S</body><x xmlns='eicms:app_summary'><module id='%S'>%S</module><title>%S</title><content>%S</content><owner>%S</owner><url_query_parameter><relative_url>%S</relative_url><local_config><relative_url_key>%S</relative_url_key><query_parameter>%S</query_parameter></local_config></url_query_parameter></x></message>",
                        new Object[]{chat.jid, ClientState.user.resource, chat.messageId, chat.chatId, 0,
                        StringUtils.escape(chat.body), StringUtils.escape(chat.appSummary.getModuleId()),
                        StringUtils.escape(chat.appSummary.getModuleName()),
                        StringUtils.escape(chat.appSummary.getTitle()),
                        StringUtils.escape(chat.appSummary.getContent()),
                        StringUtils.escape(chat.appSummary.getOwner()),
                        StringUtils.escape(chat.appSummary.getRelativeUrl()),
                        StringUtils.escape(chat.appSummary.getRelativeUrlKey()),
                        StringUtils.escape(chat.appSummary.getQueryParameter())});
                // Code 41 with a 15000 timeout, as for the other single-chat sends.
                ClientState.requestSender.send(nNextIQPos, (short) 41, chat, 15000);
                ClientState.connectorB.send(rawData, nNextIQPos, (byte) 1);
            } else {
                nRet = -1;
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 转发文件到单聊
     */
    public int forwardChatFile(ConversationInfo chat, String desc) {
        int nRet = 0;
        try {
            // The input check comes before the state check: no file transfer, or an empty sid,
            // returns -1.
            if (chat != null && chat.fileTransfer != null && !TextUtils.isEmpty(chat.fileTransfer.sid)) {
                // Forwarding needs state 3, which is stricter than the chat sends.
                if (ClientState.state <= 2) {
                    nRet = -20;
                } else {
                    int nNextIQPos = ResponseHandlers.nextId();
                    String form;
                    // sourceType 2 gives 'muc', 3 or 4 give 'group', and anything else gives
                    // 'chat'. This names the file's source, while the to type below is always
                    // 'chat'.
                    switch (chat.fileTransfer.sourceType) {
                        case 2:
                            form = "muc";
                            break;
                        case 3:
                        case 4:
                            form = "group";
                            break;
                        default:
                            form = "chat";
                            break;
                    }
                    // desc is escaped, but the peer jid and the sid are inserted as given.
                    String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:ft'><action type='forward'/><sid>%S</sid><form>%S</form><desc>%S</desc><to type='%S'>%S</to></query></iq>",
                            new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos,
                            chat.fileTransfer.sid, form, StringUtils.escape(desc), "chat", chat.jid});
                    // SidTokenHandler is also used by forwardMucFile and createFileTask. This
                    // forward is recorded under code 641.
                    ResponseHandlers.addHandler(nNextIQPos, new IqDispatcher.SidTokenHandler());
                    ClientState.requestSender.send(nNextIQPos, (short) 641, chat);
                    ClientState.connectorB.send(rawData, nNextIQPos);
                }
            } else {
                nRet = -1;
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 发送群聊分享消息
     */
    public int sendMucShare(ImChatBase muc, String imageData) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state < 2) {
                nRet = -20;
            } else if (muc != null && muc.title != null && muc.handler != null) {
                // Same image-type rule as sendChatShare, applied to the image path in muc.handler.
                // A path without a dot throws and returns -10.
                String imageType = muc.handler.imagePath != null ? "image/" + muc.handler.imagePath.split("\\.")[1] : "";
                int nNextIQPos = ResponseHandlers.nextId();
                // The arguments fill, in order: the room title as address, the client id, face 0,
                // the request number as resp, the url as body, then the share fields and the image
                // data.
                Object[] args = new Object[11];
                args[0] = muc.title;
                args[1] = muc.clientId;
                args[2] = 0;
                args[3] = nNextIQPos;
                args[4] = muc.handler.url == null ? "" : StringUtils.escape(muc.handler.url);
                args[5] = muc.handler.type;
                args[6] = muc.handler.title == null ? "" : StringUtils.escape(muc.handler.title);
                args[7] = muc.handler.summary == null ? "" : StringUtils.escape(muc.handler.summary);
                args[8] = muc.handler.url == null ? "" : StringUtils.escape(muc.handler.url);
                args[9] = imageType;
                args[10] = imageData;
                String rawData = StringUtils.format("<message to='%S' type='groupchat' client_id='%S'><body face='%d' resp='%d'>%S</body><x xmlns='eicms:share'><share><type>%d</type><info><title>%S</title><summary>%S</summary><url>%S</url><img-abbr><type>%S</type><binval>%S</binval></img-abbr></info></share></x></message>",
                        args);
                // Group sends use code 114 and byte 2. The request number reaches the server only
                // through the resp attribute, because the message has no id.
                ClientState.requestSender.send(nNextIQPos, (short) 114, muc, 15000);
                ClientState.connectorB.send(rawData, nNextIQPos, (byte) 2);
            } else {
                nRet = -1;
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 轮询聊天室历史消息
     */
    public int pollMucHistory(String roomId, int count, String reserved) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state < 2) {
                nRet = -20;
            } else if (roomId != null && !"".equals(roomId) && roomId.length() != 0) {
                // A null or empty roomId returns -1.
                int nNextIQPos = ResponseHandlers.nextId();
                // The record time is fixed at '0', and number is the requested count.
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:muc:history'><action type='poll_list'/><roomid>%S</roomid><record time='%S' number='%d'/></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, roomId, "0", count});
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.MucHistoryHandler());
                // A MucHistoryQuery holding the room and the count is the payload under code 348.
                MucHistoryQuery query = new MucHistoryQuery();
                query.setRoomId(roomId);
                query.setCount(count);
                ClientState.requestSender.send(nNextIQPos, (short) 348, query);
                // Sent with sendPriority rather than send, as pollChatHistory also does.
                ClientState.connectorB.sendPriority(rawData, nNextIQPos);
            } else {
                nRet = -1;
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 发送群聊位置消息
     */
    public int sendMucLocation(ImChatBase muc, LocationInfo location) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state < 2) {
                nRet = -20;
            } else if (muc != null && muc.title != null && muc.location != null && location != null) {
                // Requires a title, muc.location and the location argument. The written values
                // come from the argument, the same way as in sendChatLocation.
                int nNextIQPos = ResponseHandlers.nextId();
                // resp carries the request number, the body is empty, and the map pic and url are
                // empty strings.
                String rawData = StringUtils.format("<message to='%S' type='groupchat' client_id='%S'><body face='%d' resp='%d'>%S</body><x xmlns='eicms:location'><location><type>%d</type><info><longitude>%S</longitude><latitude>%S</latitude><altitude>%S</altitude><horizontal_accuracy>%S</horizontal_accuracy><vertical_accuracy>%S</vertical_accuracy><speed>%S</speed><direction>%S</direction><timestamp>%S</timestamp><location_provider>%S</location_provider><country_code>%S</country_code><province_code>%S</province_code><city_code>%S</city_code><district_code>%S</district_code><tel_area_code>%S</tel_area_code><country>%S</country><province>%S</province><city>%S</city><district>%S</district><street>%S</street><postal_code>%S</postal_code><text>%S</text></info><map><pic>%S</pic><url>%S</url></map></location></x></message>",
                        new Object[]{muc.title, muc.clientId, 0, nNextIQPos, "",
                        StringUtils.escape("" + location.type),
                        StringUtils.escape("" + location.longitude),
                        StringUtils.escape("" + location.latitude),
                        StringUtils.escape("" + location.altitude),
                        StringUtils.escape("" + location.horizontalAccuracy),
                        StringUtils.escape("" + location.verticalAccuracy),
                        StringUtils.escape("" + location.speed),
                        StringUtils.escape("" + location.direction), location.timestamp,
                        StringUtils.escape(location.provider), StringUtils.escape(location.countryCode),
                        StringUtils.escape(location.provinceCode), StringUtils.escape(location.cityCode),
                        StringUtils.escape(location.districtCode), StringUtils.escape(location.telAreaCode),
                        StringUtils.escape(location.country), StringUtils.escape(location.province),
                        StringUtils.escape(location.city), StringUtils.escape(location.district),
                        StringUtils.escape(location.street), StringUtils.escape(location.postalCode),
                        StringUtils.escape(location.text), "", ""});
                // Code 280 with a 15000 timeout, and byte 2 for group sends.
                ClientState.requestSender.send(nNextIQPos, (short) 280, muc, 15000);
                ClientState.connectorB.send(rawData, nNextIQPos, (byte) 2);
            } else {
                nRet = -1;
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 发送群聊文本消息
     */
    public int sendMucMessage(ImChatBase muc, String extra) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state < 2) {
                nRet = -20;
            } else if (muc != null && muc.body != null && muc.title.length() != 0) {
                // muc.title is used without a null test, so a null title throws and returns -10.
                // An empty title returns -1.
                int nNextIQPos = ResponseHandlers.nextId();
                String body = StringUtils.escape(muc.body);
                // The body is escaped and extra is inserted raw. resp carries the request number.
                String rawData = StringUtils.format("<message type='groupchat' to='%S' client_id='%S'><body face='%d' resp='%d'>%S</body>%S</message>",
                        new Object[]{muc.title, muc.clientId, muc.face == 0 ? 0 : 1, nNextIQPos, body,
                        TextUtils.isEmpty(extra) ? "" : extra});
                ClientState.requestSender.send(nNextIQPos, (short) 114, muc, 15000);
                ClientState.connectorB.send(rawData, nNextIQPos, (byte) 2);
            } else {
                nRet = -1;
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 发送群聊应用摘要消息
     */
    public int sendMucAppSummary(ImChatBase muc) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state < 2) {
                nRet = -20;
            } else if (muc != null && muc.title != null && muc.appSummary != null) {
                // Requires a title and an appSummary. Otherwise the result is -1.
                int nNextIQPos = ResponseHandlers.nextId();
                // Same fields as the single-chat summary, sent as groupchat to the room title,
                // with resp holding the request number.
                String rawData = StringUtils.format("<message to='%S' type='groupchat' client_id='%S'><body face='%d' resp='%d'>%S</body><x xmlns='eicms:app_summary'><module id='%S'>%S</module><title>%S</title><content>%S</content><owner>%S</owner><url_query_parameter><relative_url>%S</relative_url><local_config><relative_url_key>%S</relative_url_key><query_parameter>%S</query_parameter></local_config></url_query_parameter></x></message>",
                        new Object[]{muc.title, muc.clientId, 0, nNextIQPos,
                        StringUtils.escape(muc.body), StringUtils.escape(muc.appSummary.getModuleId()),
                        StringUtils.escape(muc.appSummary.getModuleName()),
                        StringUtils.escape(muc.appSummary.getTitle()),
                        StringUtils.escape(muc.appSummary.getContent()),
                        StringUtils.escape(muc.appSummary.getOwner()),
                        StringUtils.escape(muc.appSummary.getRelativeUrl()),
                        StringUtils.escape(muc.appSummary.getRelativeUrlKey()),
                        StringUtils.escape(muc.appSummary.getQueryParameter())});
                ClientState.requestSender.send(nNextIQPos, (short) 114, muc, 15000);
                ClientState.connectorB.send(rawData, nNextIQPos, (byte) 2);
            } else {
                nRet = -1;
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 转发文件到聊天室
     */
    public int forwardMucFile(ImChatBase muc, String desc) {
        int nRet = 0;
        try {
            // A muc with a file transfer and a non-empty sid is required before the state is
            // looked at.
            if (muc != null && muc.fileTransfer != null && !TextUtils.isEmpty(muc.fileTransfer.sid)) {
                if (ClientState.state <= 2) {
                    nRet = -20;
                } else {
                    int nNextIQPos = ResponseHandlers.nextId();
                    String form;
                    switch (muc.fileTransfer.sourceType) {
                        case 2:
                            form = "muc";
                            break;
                        case 3:
                        case 4:
                            form = "group";
                            break;
                        default:
                            form = "chat";
                            break;
                    }
                    // The to type is 'muc' with the escaped room title. The source form follows
                    // the same sourceType mapping as forwardChatFile.
                    String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:ft'><action type='forward'/><sid>%S</sid><form>%S</form><desc>%S</desc><to type='%S'>%S</to></query></iq>",
                            new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos,
                            muc.fileTransfer.sid, form, StringUtils.escape(desc), "muc", StringUtils.escape(muc.title)});
                    ResponseHandlers.addHandler(nNextIQPos, new IqDispatcher.SidTokenHandler());
                    // Recorded under code 640, one less than the single-chat forward.
                    ClientState.requestSender.send(nNextIQPos, (short) 640, muc);
                    ClientState.connectorB.send(rawData, nNextIQPos);
                }
            } else {
                nRet = -1;
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 加入聊天室.
     *
     * @param roomName 聊天室的名称
     */
    public int joinRoom(String roomName) {
        int nRet;
        try {
            nRet = 0;
            // Needs state 3. A null or empty room name returns -1.
            if (ClientState.state <= 2) {
                nRet = -20;
            } else if (roomName != null && roomName.length() != 0) {
                // Records this user's uid as the room's nickname in pendingMap before sending.
                // leaveRoom sends only for rooms found in that map.
                ClientState.pendingMap.getOrCreate(roomName).value = "" + ClientState.user.uid;
                int nNextIQPos = ResponseHandlers.nextId();
                // Joins as room/uid, with the room name escaped and the MUC namespace, and with no
                // history element.
                String xml = StringUtils.format("<presence from='%S/%S' to='%S/%d' id='%S%d'><x xmlns='http://jabber.org/protocol/muc'/></presence>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, StringUtils.escape(roomName), "" + ClientState.user.uid, "mga_", "" + nNextIQPos});
                // No response handler is registered. The room name is the payload under code 96.
                ClientState.requestSender.send(nNextIQPos, (short) 96, roomName);
                ClientState.connectorB.send(xml, nNextIQPos);
            } else {
                nRet = -1;
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 设置聊天室的主题
     *
     * @param room    聊天室的名称
     * @param subject 聊天室主题
     * @param label   为空时使用 "init"
     */
    public int setRoomSubject(String room, String subject, String label) {
        int nRet = 0;
        // A null or empty label is replaced with 'init' before anything else is checked.
        boolean isJoin = TextUtils.isEmpty(label);
        try {
            if (isJoin) {
                label = "init";
            }
            if (ClientState.state <= 2) {
                nRet = -20;
            } else if (subject != null && subject.length() != 0) {
                // subject is checked before room: an empty subject gives -1, and an empty room
                // gives -2.
                if (room != null && room.length() != 0) {
                    int nNextIQPos = ResponseHandlers.nextId();
                    // Sent as a groupchat message to room/uid. The action attribute is the label,
                    // and label and subject are both escaped.
                    String rawData = StringUtils.format("<message id='%S%d' to='%S/%S' type='groupchat'><subject action='%s'>%s</subject></message>",
                            new Object[]{"mga_", "" + nNextIQPos, StringUtils.escape(room), "" + ClientState.user.uid,
                            StringUtils.escape(label), StringUtils.escape(subject)});
                    // The Bulletin fields carry the request as payload: body holds the room, url
                    // the subject, and label the label.
                    Bulletin bulletin = new Bulletin();
                    bulletin.setBody(room);
                    bulletin.setUrl(subject);
                    bulletin.setLabel(label);
                    // No handler is registered. The request is recorded under code 297.
                    ClientState.requestSender.send(nNextIQPos, (short) 297, bulletin);
                    ClientState.connectorB.send(rawData, nNextIQPos);
                } else {
                    nRet = -2;
                }
            } else {
                nRet = -1;
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 销毁聊天室.
     *
     * @param room   标识要销毁的聊天室
     * @param reason 销毁原因
     */
    public int destroyRoom(String room, String reason) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state <= 2) {
                nRet = -20;
            } else if (room != null && room.length() != 0) {
                int nNextIQPos = ResponseHandlers.nextId();
                // The room is the iq target, escaped. A null reason is passed to the format call
                // as null.
                String rawData = StringUtils.format("<iq from='%S/%S' to='%S' id='%S%d' type='set'><query xmlns='http://jabber.org/protocol/muc#owner'><destroy><reason>%S</reason></destroy></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, StringUtils.escape(room), "mga_", "" + nNextIQPos,
                        reason == null ? null : StringUtils.escape(reason)});
                // PlainResultHandler takes the reply. The room is the payload under code 98 with a
                // 15000 timeout.
                ResponseHandlers.addHandler(nNextIQPos, new IqDispatcher.PlainResultHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 98, room, 15000);
                ClientState.connectorB.send(rawData, nNextIQPos);
            } else {
                nRet = -1;
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 获取聊天室列表.
     */
    public int pollRoomList() {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state <= 2) {
                nRet = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d' ><query xmlns='eicms:muc'><action type='room_list'/></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos});
                // MucRoomListListener takes the reply, and the request is recorded under code 294.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.MucRoomListListener());
                ClientState.requestSender.send(nNextIQPos, (short) 294);
                ClientState.connectorB.send(rawData, nNextIQPos);
                // Starts the PackMucList timing point after the send.
                StatAgent.getTimingStat().markStart(StatAgent.TimingPoint.PackMucList);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 发送聊天室presence信息.
     *
     * @param type 0: 带记录并查看, 1: 带记录, 2: 不带记录
     */
    public int sendRoomPresence(GroupInviteEvent messageFilter, int type) {
        int nRet;
        // A null filter or a null room id returns -1. The state check is outside the try, so only
        // the send part can end in -10.
        if (messageFilter != null && messageFilter.roomId != null) {
            if (ClientState.state <= 2) {
                nRet = -20;
            } else {
                String rid = messageFilter.roomId;
                String nickname;
                // An empty nickname falls back to the user's uid.
                if (messageFilter.nickname != null && messageFilter.nickname.length() > 0) {
                    nickname = messageFilter.nickname;
                } else {
                    nickname = "" + ClientState.user.uid;
                }
                // -10 stays as the result unless the send below completes.
                nRet = -10;
                try {
                    // pendingMap keeps the first nickname recorded for the room. A later call does
                    // not overwrite a non-empty value.
                    HostEntry entry = ClientState.pendingMap.getOrCreate(rid);
                    if (TextUtils.isEmpty(entry.value)) {
                        entry.value = nickname;
                    }
                    int nNextIQPos = ResponseHandlers.nextId();
                    // time '0' and number 0 fill the record element when the chosen pattern
                    // contains one. The last two arguments are unused by the type-2 pattern.
                    Object[] args = {ClientState.user.jid, ClientState.user.resource, messageFilter.roomId, nickname, "mga_", "" + nNextIQPos, "0", 0};
                    // lookAt overrides the type argument with 0.
                    if (messageFilter.lookAt) {
                        type = 0;
                    }
                    // Type 0 adds a record element and lookat, type 1 only the record element, and
                    // type 2 a bare MUC element. Any other type produces null.
                    String rawData = type == 0
                            ? StringUtils.format("<presence from='%S/%S' to='%S/%S' id='%S%d'><x xmlns='http://jabber.org/protocol/muc'><record time='%S' number='%d'/><lookat/></x></presence>",
                            args)
                            : type == 1
                            ? StringUtils.format("<presence from='%S/%S' to='%S/%S' id='%S%d'><x xmlns='http://jabber.org/protocol/muc'><record time='%S' number='%d'/></x></presence>",
                            args)
                            : type == 2
                            ? StringUtils.format("<presence from='%S/%S' to='%S/%S' id='%S%d'><x xmlns='http://jabber.org/protocol/muc'/></presence>",
                            args) : null;
                    // The filter object is the payload under code 86, and no response handler is
                    // registered.
                    ClientState.requestSender.send(nNextIQPos, (short) 86, messageFilter);
                    ClientState.connectorB.send(rawData, nNextIQPos);
                    nRet = 0;
                } catch (Exception e) {}
            }
        } else {
            nRet = -1;
        }
        return nRet;
    }

    /**
     * 退出聊天室
     */
    public int leaveRoom(GroupInviteEvent msgFilter) {
        // 2 is the result when the room is not in pendingMap, which means nothing was sent.
        int nRet = 2;
        if (msgFilter == null) {
            nRet = -1;
        } else {
            try {
                if (ClientState.state <= 2) {
                    nRet = -20;
                } else {
                    String rid = msgFilter.roomId;
                    if (ClientState.pendingMap.find(rid) != null) {
                        // nickname must be non-null here. An empty one falls back to the uid; a
                        // null one throws and returns -10.
                        String nickName = msgFilter.nickname.length() > 0 ? msgFilter.nickname : "" + ClientState.user.uid;
                        int nNextIQPos = ResponseHandlers.nextId();
                        String rawData = StringUtils.format("<presence from='%S/%S' to='%S/%S' id='%S%d' type='unavailable'><x xmlns='http://jabber.org/protocol/muc'/></presence>",
                                new Object[]{ClientState.user.jid, ClientState.user.resource, msgFilter.roomId, nickName, "mga_", "" + nNextIQPos});
                        // An unavailable presence to room/nickname, recorded under code 87 with a
                        // 15000 timeout.
                        ClientState.requestSender.send(nNextIQPos, (short) 87, msgFilter, 15000);
                        ClientState.connectorB.send(rawData, nNextIQPos);
                        nRet = 0;
                    }
                }
            } catch (Exception e) {
                nRet = -10;
            }
        }
        return nRet;
    }

    /**
     * 邀请好友加入聊天室.
     */
    public int inviteToRoom(AlbumRecord invitation) {
        // Starts at -10, so an exception leaves that code.
        int nRet = -10;
        try {
            // A null invitation or an empty photo list returns -1. Each photo stands for one
            // invitee.
            if (invitation != null && invitation.photos.size() != 0) {
                if (ClientState.state <= 2) {
                    nRet = -20;
                } else {
                    // The escaped invitation name is the reason shared by all invitees. The null
                    // check below covers escape returning null.
                    String reason = StringUtils.escape(invitation.name != null && invitation.name.length() > 0 ? invitation.name : "");
                    if (reason == null) {
                        reason = "";
                    }
                    StringBuffer invite = new StringBuffer();
                    int size = invitation.photos.size();
                    for (int k = 0; k < size; k++) {
                        AlbumRecord.Photo invitee = invitation.photos.get(k);
                        // Each photo's url is the invitee jid, escaped, and selected invitees get
                        // a <continue/> element. For example, url 'u1', selected, with name 'hi'
                        // gives <invite to='u1'><reason>hi</reason><continue/></invite>.
                        String inviteeJid = StringUtils.escape(invitee.url);
                        invite.append(invitee.selected ? "<invite to='" + inviteeJid + "'><reason>" + reason + "</reason><continue/></invite>"
                                : "<invite to='" + inviteeJid + "'><reason>" + reason + "</reason></invite>");
                    }
                    int nNextIQPos = ResponseHandlers.nextId();
                    String rawData = StringUtils.format("<message from='%S/%S' to='%S' id='%S%d'><x xmlns='http://jabber.org/protocol/muc#user'>%S</x></message>",
                            new Object[]{ClientState.user.jid, ClientState.user.resource, StringUtils.escape(invitation.roomId), "mga_", "" + nNextIQPos, invite.toString()});
                    // Sent without a handler or a request-sender entry, so no reply is tracked for
                    // this number.
                    ClientState.connectorB.send(rawData, nNextIQPos);
                    nRet = 0;
                }
            } else {
                nRet = -1;
            }
        } catch (Exception e) {}
        return nRet;
    }

    /**
     * 获取用户的名片信息
     *
     * @param jid       用户标识
     * @param getPhotos 标识是否要取用户的头像
     */
    public int pollVCard(String jid, boolean getPhotos) {
        int nRet;
        try {
            nRet = 0;
            // A null or empty jid returns -1 before the state is checked.
            if (jid != null && jid.length() != 0) {
                if (ClientState.state <= 2) {
                    nRet = -20;
                } else {
                    int nNextIQPos = ResponseHandlers.nextId();
                    // photo='1' when photos are wanted, otherwise '0'. The jid is the iq target.
                    String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><vCard xmlns='vcard-temp' photo='%d'/></iq>",
                            new Object[]{ClientState.user.jid, ClientState.user.resource, jid, "mga_", "" + nNextIQPos, !getPhotos ? 0 : 1});
                    ResponseHandlers.addHandler(nNextIQPos, new IqHandler.VCardResultListener());
                    // VCardResultListener takes the reply, and the request is recorded under code
                    // 146.
                    ClientState.requestSender.send(nNextIQPos, (short) 146);
                    ClientState.connectorB.send(rawData, nNextIQPos);
                }
            } else {
                nRet = -1;
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 更新头像
     *
     * @param jid       用户标识
     * @param nickName  用户昵称
     * @param photo     头像数据
     * @param photoType 头像类型
     */
    public int uploadVCard(String jid, String nickName, String photo, String photoType) {
        int ret = 0;
        if (jid != null && jid.length() != 0) {
            if (ClientState.state <= 2) {
                ret = -20;
            } else {
                // The ContactInfo2 holds jid, nickname, photo and type as payload. Only the type
                // and the data go into the stanza, which has no from or to.
                ContactInfo2 user = new ContactInfo2();
                user.jid = jid;
                user.nickname = nickName;
                user.photo = photo;
                user.photoType = photoType;
                try {
                    int nNextIQPos = ResponseHandlers.nextId();
                    String data = StringUtils.format("<iq type='set' id='%s%d'><vCard xmlns='vcard-temp'><PHOTO><TYPE>%S</TYPE><BINVAL>%S</BINVAL></PHOTO></vCard></iq>",
                            new Object[]{"mga_", "" + nNextIQPos, photoType, photo});
                    ResponseHandlers.addHandler(nNextIQPos, new IqHandler.ResultHandler());
                    // Recorded under code 273 with downloadTimeout, which is 90000 over HTTP and
                    // 60000 over TCP after open.
                    ClientState.requestSender.send(nNextIQPos, (short) 273, user, ClientState.downloadTimeout);
                    ClientState.connectorB.send(data, nNextIQPos);
                } catch (Exception e) {
                    // Only the formatting and sending are inside the try. A state refusal returns
                    // -20 from outside it.
                    ret = -10;
                }
            }
        } else {
            ret = -1;
        }
        return ret;
    }

    /**
     * 通知接收消息.
     *
     * @param type 消息类型
     * @param ids  消息标识
     */
    public int notifyReceipt(int type, String ids) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state <= 2) {
                nRet = -20;
            } else if (type == 21) {
                // Type 21 builds the stanza as an Element2 tree: a receive action for the
                // ixrarel_app_msg event, with ids as mid.
                Element2 iq = new Element2();
                iq.tag = "iq";
                iq.addAttribute("type", "set").addAttribute("from", ClientState.user.jid + "/" + ClientState.user.resource).addAttribute("to", ClientState.language);
                Element2 query = iq.createChild("query");
                query.addAttribute("xmlns", "eicms:event");
                query.createChild("action").addAttribute("type", "receive").addAttribute("event", "ixrarel_app_msg").addAttribute("mid", ids);
                // The receipt is sent under number 0 and nothing is registered. The tree gets no
                // id attribute.
                ClientState.connectorB.send(iq, 0);
            } else {
                // 1 gives general, 2 event, 3 sms, 4 smszf, and any other type general.
                String category = type == 1 ? "<category>general</category>"
                        : type == 2 ? "<category>event</category>"
                        : type == 3 ? "<category>sms</category>"
                        : type == 4 ? "<category>smszf</category>" : "<category>general</category>";
                // No id attribute is written. ids goes into mid.
                String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S'><query xmlns='eicms:msg'><action type='receive'/>%S<mid>%d</mid></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, category, ids});
                ClientState.connectorB.send(rawData, 0);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 轮询接收消息.
     *
     * @param pollType 消息类型, 0 表示轮询全部
     * @param offset   消息标识
     */
    public int pollMessages(int pollType, String offset) {
        int nRet = 0;
        try {
            String category = null;
            if (ClientState.state <= 2) {
                nRet = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                String rawData;
                // pollType 0 polls every category and sends no ids. 1 means general, 2 event, 3
                // sms, 4 smszf and 10 normal.
                if (pollType != 0) {
                    if (pollType == 1) {
                        category = "<category>general</category>";
                    } else if (pollType == 2) {
                        category = "<category>event</category>";
                    } else if (pollType == 3) {
                        category = "<category>sms</category>";
                    } else if (pollType == 4) {
                        category = "<category>smszf</category>";
                    } else if (pollType == 10) {
                        category = "<category>normal</category>";
                    }
                    // offset fills the ids element after the category.
                    rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:msg'><action type='poll'/>%S<ids>%S</ids></query></iq>",
                            new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, category, offset});
                } else {
                    rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:msg'><action type='poll'/></query></iq>",
                            new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos});
                }
                // AckResultHandler2 takes the reply, and the request is recorded under code 49.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.AckResultHandler2());
                ClientState.requestSender.send(nNextIQPos, (short) 49);
                // connectorB.send receives true as its third argument, as it also does in
                // pollOffline.
                ClientState.connectorB.send(rawData, nNextIQPos, true);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 轮询离线未读的消息.
     */
    public int pollOffline(String offset) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state <= 2) {
                nRet = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                // An offline view request with offset as the item id. Unlike most iq stanzas here,
                // it has no from or to.
                String rawData = StringUtils.format("<iq type='get' id='%S%d'><offline xmlns='http://jabber.org/protocol/offline'><item action='view' id='%d'/></offline></iq>",
                        new Object[]{"mga_", "" + nNextIQPos, offset});
                // EmptyResultHandler takes the reply. offset is the payload under code 117.
                ResponseHandlers.addHandler(nNextIQPos, new IqDispatcher.EmptyResultHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 117, offset);
                ClientState.connectorB.send(rawData, nNextIQPos, true);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 获取云消息的token
     */
    public int fetchCloudToken(String resourceId) {
        int ret = 0;
        // A null resourceId returns -1 before the state is checked.
        if (resourceId == null) {
            ret = -1;
        } else {
            try {
                if (ClientState.state <= 2) {
                    ret = -20;
                } else {
                    int nNextIQPos = ResponseHandlers.nextId();
                    String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:msgcloud:token'><resource_id>%S</resource_id></query></iq>",
                            new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, resourceId});
                    ResponseHandlers.addHandler(nNextIQPos, new IqHandler.UrlTokenHandler());
                    // UrlTokenHandler takes the reply. resourceId is the payload under code 341
                    // with a 15000 timeout.
                    ClientState.requestSender.send(nNextIQPos, (short) 341, resourceId, 15000);
                    ClientState.connectorB.send(rawData, nNextIQPos);
                }
            } catch (Exception e) {
                ret = -10;
            }
        }
        return ret;
    }

    /**
     * Passes the report to the object returned by CloudMsgRequester.init with the shared receiver
     * and listener. It makes no state check and returns nothing.
     */
    public void setEventListener(WorkReport report) {
        CloudMsgRequester.init(ClientState.receiver, ClientState.listener).enqueue(report);
    }

    /**
     * 请求公司组织的版本
     *
     * @param orgId 公司的id, "-1" 表示全部
     */
    public int pollOrgVersion(String orgId) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state <= 2) {
                nRet = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                // orgId '-1', in any letter case, leaves the org element out. Other ids are
                // wrapped without escaping. A null orgId throws and returns -10.
                String org = !orgId.equalsIgnoreCase("-1") ? "<org>" + orgId + "</org>" : null;
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:un:list'><action type='org-ver'/>%S</query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, org});
                // OrgVersionHandler takes the reply, and the request is recorded under code 153.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.OrgVersionHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 153);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 获取公司列表
     */
    public int pollOrgList() {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state <= 2) {
                nRet = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:un:list'><action type='org-list'/></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos});
                // VersionListHandler takes the org-list reply, and the request is recorded under
                // code 256.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.VersionListHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 256);
                ClientState.connectorB.send(rawData, nNextIQPos);
                // Starts the PackCgroup timing point after the send.
                StatAgent.getTimingStat().markStart(StatAgent.TimingPoint.PackCgroup);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 获取公司好友列表.
     *
     * @param org 公司id
     */
    public int pollOrgBuddy(String org) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state <= 2) {
                nRet = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                // The company id comes from org, and the type is fixed to 'mobile'.
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:un:org:buddy'><company id='%d' type='mobile'/></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, org});
                // CompanyTreeHandler takes the reply, and the request is recorded under code 257.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.CompanyTreeHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 257);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 获取联系人信息.
     */
    public int pollBuddyInfo(String id) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state <= 2) {
                nRet = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                // The id is inserted as given in the un:info:buddy query.
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:un:info:buddy'><id>%d</id></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, id});
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.ContactCardHandler());
                // ContactCardHandler takes the reply. The id is the payload under code 259.
                ClientState.requestSender.send(nNextIQPos, (short) 259, id);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 获取名片信息
     */
    public int pollCardInfo(String id) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state <= 2) {
                nRet = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                // The card id is inserted as given in the un:info:card query.
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:un:info:card'><id>%S</id></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, id});
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.ContactInfoHandler());
                // ContactInfoHandler takes the reply under code 260, with no payload.
                ClientState.requestSender.send(nNextIQPos, (short) 260);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 激活上传通道, 仅TCP连接支持.
     */
    public int activateUpload(String filePath, String sid, String hostId) {
        int ret = 0;
        // The number is taken before the state check, so a refused call still uses one.
        int nNextIQPos = ResponseHandlers.nextId();
        try {
            if (ClientState.state <= 2) {
                ret = -20;
            } else if (ClientState.networkType == 1) {
                // Only TCP sends this stanza. HTTP returns -1, and any other network type returns
                // 0 without sending. hostId and sid go in as given, with the activate flag.
                String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:ft'><action type='upload'/><hostid>%S</hostid><sid>%S</sid><activate/></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, hostId, sid});
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.DownloadImgFileHandler());
                // DownloadImgFileHandler was registered above. filePath is the payload under code
                // 136 minus eight, code 128.
                ClientState.requestSender.send(nNextIQPos, (short) 128, filePath);
                ClientState.connectorB.send(rawData, nNextIQPos);
            } else if (ClientState.networkType == 0) {
                ret = -1;
            }
        } catch (Exception e) {
            ret = -10;
        }
        return ret;
    }

    /**
     * 轮询文件状态.
     *
     * @param sids 文件id
     */
    public int pollFileStatus(String sids) {
        int nRet;
        try {
            nRet = 0;
            // A null or empty sids returns -1 before the state is checked.
            if (sids != null && sids.length() != 0) {
                if (ClientState.state <= 2) {
                    nRet = -20;
                } else {
                    int nNextIQPos = ResponseHandlers.nextId();
                    // sids is inserted as given in the ids element of the eicms:ft poll.
                    String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:ft'><action type='poll'/><ids>%S</ids></query></iq>",
                            new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, sids});
                    // BasicResultHandler takes the reply, and the request is recorded under code
                    // 134.
                    ResponseHandlers.addHandler(nNextIQPos, new IqHandler.BasicResultHandler());
                    ClientState.requestSender.send(nNextIQPos, (short) 134);
                    ClientState.connectorB.send(rawData, nNextIQPos);
                }
            } else {
                nRet = -1;
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 下载文件.
     *
     * @param filePath 文件路径
     * @param sid      文件id
     */
    public int downloadFile(String filePath, String sid) {
        int nRet = 0;
        try {
            String rawData = null;
            if (sid != null && sid.length() != 0) {
                if (ClientState.state <= 2) {
                    nRet = -20;
                } else {
                    int nNextIQPos = ResponseHandlers.nextId();
                    // HTTP asks for http-download with the id as fid. TCP asks for download with
                    // the same id as sid.
                    if (ClientState.networkType == 0) {
                        rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:ft'><action type='http-download'/><fid>%S</fid></query></iq>",
                                new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, sid});
                    } else if (ClientState.networkType == 1) {
                        rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:ft'><action type='download'/><sid>%S</sid></query></iq>",
                                new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, sid});
                    }
                    // ByteStreamHandler takes the reply. filePath is the payload under code 136.
                    ResponseHandlers.addHandler(nNextIQPos, new IqHandler.ByteStreamHandler());
                    ClientState.requestSender.send(nNextIQPos, (short) 136, filePath);
                    ClientState.connectorB.send(rawData, nNextIQPos);
                }
            } else {
                nRet = -1;
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 下载文件某一段, 仅TCP连接支持.
     *
     * @param offset 文件偏移量
     * @param length 文件分段大小
     */
    public int downloadRange(String filePath, String sid, String hostId, long offset, long length) {
        int nRet = 0;
        // As in activateUpload, the number is taken before the state check.
        int nNextIQPos = ResponseHandlers.nextId();
        try {
            if (ClientState.state <= 2) {
                nRet = -20;
            } else if (ClientState.networkType == 1) {
                // Example: offset 1048576 and length 65536 give <range offset='1048576'
                // length='65536'/>. Only TCP reaches this line.
                String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:ft'><action type='download'/><hostid>%S</hostid><sid>%S</sid><activate/><range offset='%d' length='%d'/></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, hostId, sid,
                        "" + offset, "" + length});
                // NullQueryResultHandler takes the reply. filePath is the payload under code 137.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.NullQueryResultHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 137, filePath);
                ClientState.connectorB.send(rawData, nNextIQPos);
            } else if (ClientState.networkType == 0) {
                nRet = -1;
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 更新文件状态.
     *
     * @param status 0: 完成, 1: 取消, 2: 出错
     */
    public int notifyFileStatus(String sid, String sender, int status) {
        int ret;
        try {
            // 1 is the result for an empty sid or an unknown status.
            ret = 1;
            if (ClientState.state <= 2) {
                ret = -20;
            } else if (sid != null && sid.length() != 0) {
                String statusName;
                // 0 means success, 1 cancel and 2 error. Any other status returns 1 without
                // sending.
                if (status == 0) {
                    statusName = "success";
                } else if (status == 1) {
                    statusName = "cancel";
                } else {
                    if (status != 2) {
                        return ret;
                    }
                    statusName = "error";
                }
                int nNextIQPos = ResponseHandlers.nextId();
                // flag is fixed to 'image', and sender is inserted as a string.
                String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:ft'><action type='notify'/><flag>%s</flag><sid>%S</sid><status type='%S'/><sender>%d</sender></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, "image", sid,
                        statusName, "" + sender});
                // Nothing is registered for this number, in either the handler table or the
                // request sender.
                ClientState.connectorB.send(rawData, nNextIQPos);
                ret = 0;
            }
        } catch (Exception e) {
            // Exceptions give -1 here.
            ret = -1;
        }
        return ret;
    }

    /**
     * 上传推送设备信息.
     *
     * @param type 为3时仅在连接可用时发送
     */
    public int sendUploadPush(String device, String token, String tag, byte status, byte type, byte channel) {
        int ret = 0;
        try {
            if (ClientState.state <= 2) {
                ret = -20;
            } else if (device != null && device.length() != 0) {
                // A missing token returns 1, as a missing device does, and neither is counted as
                // an error.
                if (token != null && token.length() != 0) {
                    int nNextIQPos = ResponseHandlers.nextId();
                    String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:mobile_push'><action type='upload'/><device id='%S' token='%S' tag='%S' status='%d' channel='%d'/></query></iq>",
                            new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, device, token, tag,
                            status, channel});
                    // The stanza, including the push token, is written to the trace log.
                    Logger.trace(rawData);
                    ResponseHandlers.addHandler(nNextIQPos, new IqHandler.PushIdsHandler());
                    // The payload is the type as decimal text; type 3 gives '3'.
                    ClientState.requestSender.send(nNextIQPos, (short) 275, "" + (int) type);
                    // Types other than 3 are sent directly. Type 3 is sent, with true as third
                    // argument, only when the current transport object exists: the poll client for
                    // HTTP, the reconnector for TCP. Otherwise nothing reaches connectorB, while
                    // the handler and request-sender entries added above remain.
                    if (type != 3) {
                        ClientState.connectorB.send(rawData, nNextIQPos);
                    } else if (ClientState.networkType == 0 && ClientState.heartbeat != null) {
                        ClientState.connectorB.send(rawData, nNextIQPos, true);
                    } else if (ClientState.networkType == 1 && ClientState.reconnector != null) {
                        ClientState.connectorB.send(rawData, nNextIQPos, true);
                    }
                } else {
                    ret = 1;
                }
            } else {
                ret = 1;
            }
        } catch (Exception e) {
            Logger.error(e);
            ret = -1;
        }
        return ret;
    }

    /**
     * 轮询推送信息
     */
    public int pollPush(String cid) {
        int ret;
        try {
            ret = 0;
            if (ClientState.state <= 2) {
                ret = -20;
            } else if (cid != null && cid.length() != 0) {
                // A non-empty cid is required, otherwise the result is 1. cid goes in as given.
                int nNextIQPos = ResponseHandlers.nextId();
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:mobile_push'><action type='poll'/><cid>%S</cid></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, cid});
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.PushPollHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 277);
                ClientState.connectorB.send(rawData, nNextIQPos);
            } else {
                // 1 means there was no cid and nothing was sent.
                ret = 1;
            }
        } catch (Exception e) {
            ret = -1;
        }
        return ret;
    }

    /**
     * 更新群的推送状态
     *
     * @param groups 群组id到状态的映射
     */
    public int updateGroupStatus(HashMap<String, String> groups) {
        int ret;
        try {
            // A null groups map returns 1.
            ret = 1;
            if (ClientState.state <= 2) {
                ret = -20;
            } else if (groups != null) {
                // One group element is written per entry, in HashMap iteration order.
                int nNextIQPos = ResponseHandlers.nextId();
                Object[] array = {ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos};
                StringBuffer data = new StringBuffer();
                // Each value is parsed as an int, so a non-numeric status throws and the call
                // returns -1. For example, {'g1': '1'} gives <group id='g1' status='1'/>.
                for (Object key : groups.keySet()) {
                    String groupId = key.toString();
                    data.append("<group id='" + groupId + "' status='" + Integer.parseInt(groups.get(groupId)) + "'/>");
                }
                // The group elements are concatenated into the pattern given to StringUtils.format
                // instead of being passed as an argument.
                String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:gs:mobile_push'><action type='update_status'/><groups>"
                        + data.toString() + "</groups></query></iq>", array);
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.ResultAckHandler());
                // ResultAckHandler takes the reply. The map is the payload under code 337.
                ClientState.requestSender.send(nNextIQPos, (short) 337, groups);
                ClientState.connectorB.send(rawData, nNextIQPos);
                ret = 0;
            }
        } catch (Exception e) {
            ret = -1;
        }
        return ret;
    }

    /**
     * 请求群和聊天的推送设置
     */
    public int pollUconfNotify(List<Pair<Integer, String>> items) {
        int ret;
        try {
            ret = 0;
            if (ClientState.state <= 2) {
                ret = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                Object[] array = {ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos};
                // Items are rendered by buildNotifyItems in the mobile:uconf namespace. A null
                // list throws and the call returns -1.
                String data = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:mobile:uconf'><action type='poll'/><uconf>"
                        + buildNotifyItems(items).toString() + "</uconf></query></iq>", array);
                // UconfPollHandler takes the reply. The list is the payload under code 338.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.UconfPollHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 338, items);
                ClientState.connectorB.send(data, nNextIQPos);
            }
        } catch (Exception e) {
            ret = -1;
        }
        return ret;
    }

    /**
     * Builds one self-closing item per pair, keyed /mobile/<kind>/<id>/msg_notify. Kind 1 gives
     * 'suc', 2 'muc', 6 'group', and any other value 'suc'. For example, pair (2, 'r5') gives
     * <item key='/mobile/muc/r5/msg_notify'/>. An empty list gives an empty builder.
     */
    private StringBuilder buildNotifyItems(List<Pair<Integer, String>> items) {
        StringBuilder sb = new StringBuilder();
        for (Pair<Integer, String> entry : items) {
            String groupType;
            switch (entry.first.intValue()) {
                case 1:
                    groupType = "suc";
                    break;
                case 2:
                    groupType = "muc";
                    break;
                case 6:
                    groupType = "group";
                    break;
                default:
                    groupType = "suc";
                    break;
            }
            sb.append("<item key='/mobile/");
            sb.append(groupType);
            sb.append("/");
            sb.append(entry.second);
            sb.append("/msg_notify'/>");
        }
        return sb;
    }

    /**
     * 请求聊天的推送设置
     */
    public int pollUconfChat(List<Pair<Integer, String>> items) {
        int ret;
        try {
            ret = 0;
            if (ClientState.state <= 2) {
                ret = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                Object[] array = {ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos};
                // Uses the eicms:uconf namespace and buildChatItems, not mobile:uconf with
                // buildNotifyItems as pollUconfNotify does.
                String data = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:uconf'><action type='poll'/><uconf>"
                        + buildChatItems(items).toString() + "</uconf></query></iq>", array);
                // UconfNotifyHandler takes the reply. The list is the payload under code 359.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.UconfNotifyHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 359, items);
                ClientState.connectorB.send(data, nNextIQPos);
            }
        } catch (Exception e) {
            ret = -1;
        }
        return ret;
    }

    /**
     * Same kind mapping as buildNotifyItems, except that kind 1 and unknown kinds give 'chat', and
     * the key is a child element. For example, (1, 'u8') gives
     * <item><key>/mobile/chat/u8/msg_notify</key></item>.
     */
    private StringBuilder buildChatItems(List<Pair<Integer, String>> items) {
        StringBuilder sb = new StringBuilder();
        for (Pair<Integer, String> entry : items) {
            String chatType;
            switch (entry.first.intValue()) {
                case 1:
                    chatType = "chat";
                    break;
                case 2:
                    chatType = "muc";
                    break;
                case 6:
                    chatType = "group";
                    break;
                default:
                    chatType = "chat";
                    break;
            }
            sb.append("<item>");
            sb.append("<key>");
            sb.append("/mobile/");
            sb.append(chatType);
            sb.append("/");
            sb.append(entry.second);
            sb.append("/msg_notify");
            sb.append("</key>");
            sb.append("</item>");
        }
        return sb;
    }

    /**
     * 更新推送设置
     */
    public int updateUconf(ContactGroups msgs) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state <= 2) {
                nRet = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                Object[] array = {ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos};
                // msgs.contacts is rendered with values by buildNotifyItemsWithValue. A null msgs
                // throws and the call returns -1.
                String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:mobile:uconf'><action type='update'/><uconf>"
                        + buildNotifyItemsWithValue(msgs.contacts).toString() + "</uconf></query></iq>", array);
                // ResultAckHandler takes the reply. msgs is the payload under code 339.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.ResultAckHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 339, msgs);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            nRet = -1;
        }
        return nRet;
    }

    /**
     * maxValue 1 gives 'not-notify' and any other value 'notify'. index picks the kind as in
     * buildNotifyItems, and text is the id. For example, index 6, text 'g2' and maxValue 1 give
     * <item key='/mobile/group/g2/msg_notify' value='not-notify'/>.
     */
    private StringBuilder buildNotifyItemsWithValue(List<ReportItem> list) {
        StringBuilder sb = new StringBuilder();
        for (ReportItem entry : list) {
            String value = entry.maxValue == 1 ? "not-notify" : "notify";
            String groupType;
            switch (entry.index) {
                case 1:
                    groupType = "suc";
                    break;
                case 2:
                    groupType = "muc";
                    break;
                case 6:
                    groupType = "group";
                    break;
                default:
                    groupType = "suc";
                    break;
            }
            sb.append("<item key='/mobile/");
            sb.append(groupType);
            sb.append("/");
            sb.append(entry.text);
            sb.append("/msg_notify' value='");
            sb.append(value);
            sb.append("'/>");
        }
        return sb;
    }

    /**
     * 更新聊天的推送设置
     *
     * @param sync 小于0时不发送sync
     */
    public int updateUconfSync(int sync, ContactGroups msgs) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state <= 2) {
                nRet = -20;
            } else {
                // sync 0 gives <sync>0</sync>. A negative sync gives an empty string, so the
                // element is left out.
                String syncTag = sync >= 0 ? String.format("<sync>%s</sync>", sync) : "";
                int nNextIQPos = ResponseHandlers.nextId();
                // syncTag is the sixth argument and fills the %s after the action. The item list
                // is concatenated into the pattern itself.
                Object[] array = {ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, syncTag};
                String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:uconf'><action type='update'/>%s<uconf>"
                        + buildChatItemsWithValue(msgs.contacts).toString() + "</uconf></query></iq>", array);
                // UconfUpdateHandler takes the reply. msgs is the payload under code 360.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.UconfUpdateHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 360, msgs);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            nRet = -1;
        }
        return nRet;
    }

    /**
     * This builder tests maxValue against 0, giving '0' for 0 and '1' for anything else, while
     * buildNotifyItemsWithValue tests for 1. For example, index 2, text 'r1' and maxValue 5 give
     * <item><key>/mobile/muc/r1/msg_notify</key><value>1</value></item>.
     */
    private StringBuilder buildChatItemsWithValue(List<ReportItem> items) {
        StringBuilder sb = new StringBuilder();
        for (ReportItem entry : items) {
            String value = entry.maxValue == 0 ? "0" : "1";
            String chatType;
            switch (entry.index) {
                case 1:
                    chatType = "chat";
                    break;
                case 2:
                    chatType = "muc";
                    break;
                case 6:
                    chatType = "group";
                    break;
                default:
                    chatType = "chat";
                    break;
            }
            sb.append("<item>");
            sb.append("<key>");
            sb.append("/mobile/");
            sb.append(chatType);
            sb.append("/");
            sb.append(entry.text);
            sb.append("/msg_notify");
            sb.append("</key>");
            sb.append("<value>");
            sb.append(value);
            sb.append("</value>");
            sb.append("</item>");
        }
        return sb;
    }

    /**
     * 拉取云信的开关
     */
    public int pollCloudMsgSwitch() {
        int ret;
        try {
            ret = 0;
            if (ClientState.state <= 2) {
                ret = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                // Polls the single fixed key /mobile/cloudmsg/switch.
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:mobile:uconf'><action type='poll'/><uconf><item key='/mobile/cloudmsg/switch'/></uconf></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos});
                // MobileUconfPollHandler takes the reply, and the request is recorded under code
                // 344.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.MobileUconfPollHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 344);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            ret = -1;
        }
        return ret;
    }

    /**
     * 更新云信开关
     */
    public int updateCloudMsgSwitch(ReportItem status) {
        int ret = 0;
        // Runs before the try, so anything it throws is not turned into -1. The value is read from
        // minValue.
        int on = StringUtils.parseInt(status.minValue, 2);
        try {
            if (ClientState.state <= 2) {
                ret = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                Object[] array = {ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, status.text, on};
                // on equal to 0 sends 'off', and any other value sends 'on'. The item is
                // concatenated into the pattern.
                String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:mobile:uconf'><action type='update'/><uconf>"
                        + new StringBuffer()
                        .append("<item key='/mobile/cloudmsg/switch' value='" + (on == 0 ? "off" : "on") + "'/>")
                        .toString() + "</uconf></query></iq>", array);
                // ResultAckHandler takes the reply. status is the payload under code 345.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.ResultAckHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 345, status);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            ret = -1;
        }
        return ret;
    }

    /**
     * 轮询个性签名
     */
    public int pollMultiNotifyByXml(String cid) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state <= 2) {
                nRet = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                // A null or empty cid sends a bare u_sign query. Otherwise cid goes into a cid
                // element.
                String rawData = cid != null && !cid.equals("")
                        ? StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:u_sign'><cid>%S</cid></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, cid})
                        : StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:u_sign'/></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos});
                // UserSignHandler takes the reply. cid is the payload under code 291.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.UserSignHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 291, cid);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 更新个性签名
     *
     * @param content 签名内容, 为空时清除
     */
    public int sendUSign(String content) {
        // -10 stays as the result unless the send completes.
        int nRet = -10;
        try {
            if (ClientState.state <= 2) {
                nRet = -20;
            } else {
                int id = ResponseHandlers.nextId();
                // under the request's id: the server's presence back to the user's resources completes it
                String rawData = content != null && content.length() != 0
                        ? "<presence id='mga_" + id + "'><x xmlns='eicms:u_sign'><sign>" + StringUtils.escape(content)
                        + "</sign></x></presence>" : "<presence id='mga_" + id + "'><x xmlns='eicms:u_sign'></x></presence>";
                // Content is escaped into <sign> when non-empty; otherwise the x element is empty.
                // The request is recorded under code 292 with a 15000 timeout, sent with byte 4,
                // and no response handler is registered.
                ClientState.requestSender.send(id, (short) 292, content, 15000);
                ClientState.connectorB.send(rawData, id, (byte) 4);
                nRet = 0;
            }
        } catch (Exception e) {}
        return nRet;
    }

    /**
     * 轮询群组列表.
     */
    public int pollGroupListEs() {
        // There is no try block, so exceptions reach the caller.
        int nRet = 0;
        if (ClientState.state <= 2) {
            nRet = -20;
        } else {
            int nNextIQPos = ResponseHandlers.nextId();
            // The target is fixed to 'es' instead of ClientState.language, and a String array
            // carries the four arguments.
            String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='es' id='%S%d'><query xmlns='eicms:gs:list'><action type='poll'/></query></iq>",
                    new String[]{ClientState.user.jid, ClientState.user.resource, "mga_", "" + nNextIQPos});
            // GroupResourceHandler takes the reply under code 4401. The PackGroupList timing point
            // starts after the send.
            ResponseHandlers.addHandler(nNextIQPos, new IqHandler.GroupResourceHandler());
            ClientState.requestSender.send(nNextIQPos, (short) 4401);
            ClientState.connectorB.send(rawData, nNextIQPos);
            StatAgent.getTimingStat().markStart(StatAgent.TimingPoint.PackGroupList);
        }
        return nRet;
    }

    /**
     * 搜索群组（按名称或代码）.
     *
     * @param internal 是否内部群
     * @param current  当前页号
     * @param count    每页条数
     */
    public int searchGroupsEs(boolean internal, String keyword, int current, int count) {
        int ret;
        if (ClientState.state <= 2) {
            ret = -20;
        } else {
            int nNextIQPos = ResponseHandlers.nextId();
            // internal becomes '1' or '0' and the keyword is escaped. count and current are
            // strings in the page attributes.
            String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='es' id='%S%d'><query xmlns='eicms:gs:groups'><action type='search'/><internal>%S</internal><keywords type='name,code'>%S</keywords><page count='%S' current='%S'/></query></iq>",
                    new String[]{ClientState.user.jid, ClientState.user.resource, "mga_", "" + nNextIQPos, internal ? "1" : "0",
                    StringUtils.escape(keyword), "" + count, "" + current});
            // GroupListHandler takes the reply, and the request is recorded under code 528.
            ResponseHandlers.addHandler(nNextIQPos, new IqHandler.GroupListHandler());
            ClientState.requestSender.send(nNextIQPos, (short) 528);
            ClientState.connectorB.send(rawData, nNextIQPos);
            ret = 0;
        }
        return ret;
    }

    /**
     * 创建需验证的群组.
     */
    public int createGroupVerify(String name, String title, String users, String list) {
        // Same as createGroup with auth fixed to 'verify'.
        return createGroup(name, title, users, "verify", list);
    }

    /**
     * 创建群组.
     *
     * @param auth 验证方式
     */
    public int createGroup(String name, String title, String users, String auth, String list) {
        // ret stays 0 on success. There is no try, so exceptions reach the caller.
        int ret = 0;
        if (ClientState.state <= 2) {
            ret = -20;
        } else {
            int nNextIQPos = ResponseHandlers.nextId();
            // name, auth, list, title and users are inserted without escaping.
            String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='es' id='%S%d'><query xmlns='eicms:gs:manage'><action type='create_group'/><group name='%S'><option auth='%S' list='%S'/><title>%S</title><user>%S</user></group></query></iq>",
                    new String[]{ClientState.user.jid, ClientState.user.resource, "mga_", "" + nNextIQPos, name, auth, list, title, users});
            // GroupManageHandler is given auth and list. The request is recorded under code 529.
            ResponseHandlers.addHandler(nNextIQPos, new IqHandler.GroupManageHandler(auth, list));
            ClientState.requestSender.send(nNextIQPos, (short) 529);
            ClientState.connectorB.send(rawData, nNextIQPos);
        }
        return ret;
    }

    /**
     * 公司群组新建.
     */
    public int createCorpGroup() {
        int ret = 0;
        if (ClientState.state <= 2) {
            ret = -20;
        } else {
            int nNextIQPos = ResponseHandlers.nextId();
            String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='es' id='%S%d'><query xmlns='eicms:corp:manage'><action type='create_corp_group'/></query></iq>",
                    new String[]{ClientState.user.jid, ClientState.user.resource, "mga_", "" + nNextIQPos});
            // Uses the same request code 529 as createGroup, but with a handler built without
            // arguments.
            ResponseHandlers.addHandler(nNextIQPos, new IqHandler.GroupManageHandler());
            ClientState.requestSender.send(nNextIQPos, (short) 529);
            ClientState.connectorB.send(rawData, nNextIQPos);
        }
        return ret;
    }

    /**
     * 轮询消息事件.
     */
    public int pollEvents() {
        int ret = 0;
        if (ClientState.state <= 2) {
            ret = -20;
        } else {
            int nNextIQPos = ResponseHandlers.nextId();
            String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='es' id='%S%d'><query xmlns='eicms:event'><action type='poll'/></query></iq>",
                    new String[]{ClientState.user.jid, ClientState.user.resource, "mga_", "" + nNextIQPos});
            // GroupAckHandler takes the reply under code 308, and the stanza is written to the
            // debug log.
            ResponseHandlers.addHandler(nNextIQPos, new IqHandler.GroupAckHandler());
            ClientState.requestSender.send(nNextIQPos, (short) 308);
            ClientState.connectorB.send(rawData, nNextIQPos);
            Logger.debug(rawData, new Object[0]);
        }
        return ret;
    }

    /**
     * 接收事件通知.
     */
    public int receiptEvent(TypedRecord record) {
        int ret = 0;
        if (ClientState.state <= 2) {
            ret = -20;
        } else {
            int nNextIQPos = ResponseHandlers.nextId();
            // event comes from record.content and mid from record.title. A null record throws out
            // of the method.
            String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='es' id='%S%d'><query xmlns='eicms:event'><action type='receive' event='%S' mid='%S'/></query></iq>",
                    new String[]{ClientState.user.jid, ClientState.user.resource, "mga_", "" + nNextIQPos, record.content, "" + record.title});
            // Sent with byte 5. Nothing is registered for the number.
            ClientState.connectorB.send(rawData, nNextIQPos, (byte) 5);
        }
        return ret;
    }

    /**
     * 接受好友邀请.
     */
    public int acceptSubscription(ContactInfo contact) {
        int ret = 0;
        if (ClientState.state <= 2) {
            ret = -20;
        } else {
            int nNextIQPos = ResponseHandlers.nextId();
            // The buddy id is taken from contact.nick and invite_id from contact.name.
            String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='es' id='%S%d'><query xmlns='eicms:un:manage'><action type='accept_subscription'/><buddy id='%S'/><invite_id>%S</invite_id></query></iq>",
                    new String[]{ClientState.user.jid, ClientState.user.resource, "mga_", "" + nNextIQPos, contact.nick, contact.name});
            // BuddyManageHandler takes the reply. The contact is the payload under code 353.
            ResponseHandlers.addHandler(nNextIQPos, new IqHandler.BuddyManageHandler());
            ClientState.requestSender.send(nNextIQPos, (short) 353, contact);
            ClientState.connectorB.send(rawData, nNextIQPos);
        }
        return ret;
    }

    /**
     * 本地同意好友请求.
     */
    public int localAgreeRequest(ContactInfo contact) {
        int ret = 0;
        if (ClientState.state <= 2) {
            ret = -20;
        } else {
            int nNextIQPos = ResponseHandlers.nextId();
            String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='es' id='%S%d'><query xmlns='eicms:un:manage'><action type='local_agree_request'/><buddy id='%S'/><invite_id>%S</invite_id></query></iq>",
                    new String[]{ClientState.user.jid, ClientState.user.resource, "mga_", "" + nNextIQPos, contact.nick, contact.name});
            // Same stanza shape and field mapping as acceptSubscription, but with the
            // local_agree_request action and code 385.
            ResponseHandlers.addHandler(nNextIQPos, new IqHandler.BuddyManageHandler());
            ClientState.requestSender.send(nNextIQPos, (short) 385, contact);
            ClientState.connectorB.send(rawData, nNextIQPos);
        }
        return ret;
    }

    /**
     * 强制其他终端退出.
     */
    public int forceLogout(ClientConfig clientConfig) {
        int ret = 0;
        if (ClientState.state <= 2) {
            ret = -20;
        } else {
            int nNextIQPos = ResponseHandlers.nextId();
            // The target is this account's jid with the given client id as resource, under the
            // force-logout action.
            String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='es' id='%S%d'><query xmlns='eicms:stop_service'><action>%S</action><target>%S/%S</target></query></iq>",
                    new String[]{ClientState.user.jid, ClientState.user.resource, "mga_", "" + nNextIQPos, "force-logout", ClientState.user.jid,
                    clientConfig.getClientId()});
            // TypeResultHandler takes the reply. The config is the payload under code 375.
            ResponseHandlers.addHandler(nNextIQPos, new IqHandler.TypeResultHandler());
            ClientState.requestSender.send(nNextIQPos, (short) 375, clientConfig);
            ClientState.connectorB.send(rawData, nNextIQPos);
        }
        return ret;
    }

    /**
     * 创建文件发送任务.
     *
     * @param origPhoto 是否原图
     */
    public int createFileTask(String tag, FileTask task, String extra, int origPhoto) {
        // Starts at -10, so an exception leaves that code.
        int ret = -10;
        try {
            // A null task or task.file returns -1.
            if (task != null && task.file != null) {
                if (ClientState.state <= 2) {
                    ret = -20;
                } else {
                    int nNextIQPos = ResponseHandlers.nextId();
                    String fileName = FileUtils.getName(task.file.name);
                    String form;
                    // formType 0 sends a plain 'man' form. For other form types, imageType 0 gives
                    // normal, 1 uface, 2 simg, 3 audio, and any other value null.
                    if (task.formType == 0) {
                        form = "<form>man</form>";
                    } else {
                        String imageType;
                        if (task.imageType == 0) {
                            imageType = "type='normal'";
                        } else if (task.imageType == 2) {
                            imageType = "type='simg'";
                        } else if (task.imageType == 1) {
                            imageType = "type='uface'";
                        } else if (task.imageType == 3) {
                            imageType = "type='audio'";
                        } else {
                            imageType = null;
                        }
                        String imageId = "imgid='" + (task.imageId == null ? "" : task.imageId) + "'";
                        String orig = " orig_photo='" + origPhoto + "' ";
                        // formType 1 builds a chat form, 2 a muc form with roomid, and any other
                        // value null. For example, formType 1, imageType 2, imageId 'i9' and
                        // origPhoto 1 give <form type='simg' imgid='i9' orig_photo='1'
                        // >chat</form>.
                        form = task.formType == 1 ? "<form " + imageType + " " + imageId + orig + ">chat</form>"
                                : task.formType == 2 ? "<form roomid='" + task.roomId + "' " + imageType + " " + imageId + orig + ">muc</form>" : null;
                    }
                    // 第一个类型为1的接收范围
                    RecipientScope defaultScope = null;
                    if (task.receivers != null && task.receivers.scopes != null) {
                        for (int k = 0; k < task.receivers.scopes.size(); k++) {
                            RecipientScope scope = task.receivers.scopes.get(k);
                            if (scope.type == 1) {
                                defaultScope = scope;
                                break;
                            }
                        }
                    }
                    StringBuffer receivers = new StringBuffer();
                    if (defaultScope != null) {
                        if (defaultScope.depts != null && defaultScope.depts.length() > 0) {
                            receivers.append("<depts>" + defaultScope.depts + "</depts>");
                        }
                        if (defaultScope.titles != null && defaultScope.titles.length() > 0) {
                            receivers.append("<titles>" + defaultScope.titles + "</titles>");
                        }
                        if (defaultScope.users != null && defaultScope.users.length() > 0) {
                            receivers.append("<users>" + defaultScope.users + "</users>");
                        }
                    }
                    if (task.receivers != null && task.receivers.scopes != null) {
                        int size = task.receivers.scopes.size();
                        for (int k = 0; k < size; k++) {
                            RecipientScope scope = task.receivers.scopes.get(k);
                            if (scope.type == 2 && scope.id != null && !scope.id.equals("0")) {
                                receivers.append("<buddy id='" + scope.id + "'>");
                                if (scope.depts != null && scope.depts.length() > 0) {
                                    receivers.append("<depts>" + scope.depts + "</depts>");
                                }
                                if (scope.titles != null && scope.titles.length() > 0) {
                                    receivers.append("<titles>" + scope.titles + "</titles>");
                                }
                                if (scope.users != null && scope.users.length() > 0) {
                                    receivers.append("<users>" + scope.users + "</users>");
                                }
                                receivers.append("</buddy>");
                            }
                        }
                    }
                    if (task.receivers.excluded != null && task.receivers.excluded.length() > 0) {
                        receivers.append("<none>" + task.receivers.excluded + "</none>");
                    }
                    // The sender name is the user's userName and its text is the jid. Type and
                    // name come from FileUtils, and size, hash and the compact date fill the file
                    // attributes.
                    Object[] args = new Object[16];
                    args[0] = ClientState.user.jid;
                    args[1] = ClientState.user.resource;
                    args[2] = ClientState.language;
                    args[3] = "mga_";
                    args[4] = String.valueOf(nNextIQPos);
                    args[5] = ClientState.user.userName;
                    args[6] = ClientState.user.jid;
                    args[7] = form;
                    args[8] = FileUtils.getType(task.file.type);
                    args[9] = fileName;
                    args[10] = task.file.size;
                    args[11] = task.file.hash;
                    args[12] = DateUtils2.formatCompact(task.file.date);
                    args[13] = task.file.desc;
                    args[14] = receivers.toString();
                    String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:ft'><action type='create-task'/><sender name='%S'>%S</sender>%S<file type='%S' name='%S' size='%d' hash='%s' date='%s'><desc>%S</desc></file><receiver>%S</receiver></query></iq>",
                            args);
                    // SidTokenHandler takes the reply. tag is the payload under code 400.
                    ResponseHandlers.addHandler(nNextIQPos, new IqDispatcher.SidTokenHandler());
                    ClientState.requestSender.send(nNextIQPos, (short) 400, tag);
                    ClientState.connectorB.send(rawData, nNextIQPos);
                    ret = 0;
                }
            } else {
                ret = -1;
            }
        } catch (Exception e) {}
        // Any exception inside the try leaves -10.
        return ret;
    }

    /**
     * 获取文件上传的token.
     *
     * @param formType 为2时附带聊天室标识
     */
    public int fetchFileToken(String tag, String sid, String sender, int formType, String roomId, int fileType) {
        int ret = 0;
        try {
            // An empty sid returns -1 before the state is checked.
            if (TextUtils.isEmpty(sid)) {
                ret = -1;
            } else if (ClientState.state <= 2) {
                ret = -20;
            } else {
                String form = "";
                // Only form type 2 with a non-empty room adds <form type='muc'>room</form>. Every
                // other case leaves the slot empty.
                if (formType == 2 && !TextUtils.isEmpty(roomId)) {
                    form = "<form type='muc'>" + roomId + "</form>";
                }
                int nNextIQPos = ResponseHandlers.nextId();
                Object[] args = new Object[9];
                args[0] = ClientState.user.jid;
                args[1] = ClientState.user.resource;
                args[2] = ClientState.language;
                args[3] = "mga_";
                args[4] = "" + nNextIQPos;
                args[5] = sid;
                // An empty sender falls back to this user's jid.
                if (TextUtils.isEmpty(sender)) {
                    args[6] = ClientState.user.jid;
                } else {
                    args[6] = sender;
                }
                args[7] = form;
                // The file type name comes from fileTypeName, so unknown codes become 'normal'.
                args[8] = fileTypeName(fileType);
                String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:ft'><action type='get-token'/><sid>%S</sid><sender>%S</sender>%S<file type='%S'/></query></iq>",
                        args);
                // FileTokenHandler takes the reply. tag is the payload under code 401.
                ResponseHandlers.addHandler(nNextIQPos, new IqDispatcher.FileTokenHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 401, tag);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            ret = -10;
        }
        return ret;
    }

    /**
     * 提交正式文件.
     */
    public int commitFile(String tag, String sid, int formType, String roomId, int fileType) {
        int ret;
        try {
            ret = 0;
            if (TextUtils.isEmpty(sid)) {
                ret = -1;
            } else if (ClientState.state <= 2) {
                ret = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                // The form slot is always empty here, even though formType and roomId are passed
                // in. fileTypeName fills the file type.
                String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:ft'><action type='commit-formal'/><sid>%S</sid>%S<file type='%S'/></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, sid, "",
                        fileTypeName(fileType)});
                // CommitFormalHandler takes the reply. tag is the payload under code 402.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.CommitFormalHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 402, tag);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            ret = -10;
        }
        return ret;
    }

    /**
     * Maps 0 to normal, 1 to uface, 2 to simg, 3 to audio and 4 to video; any other value gives
     * normal. Used by fetchFileToken and commitFile.
     */
    private String fileTypeName(int fileType) {
        String name;
        switch (fileType) {
            case 0:
                name = "normal";
                break;
            case 1:
                name = "uface";
                break;
            case 2:
                name = "simg";
                break;
            case 3:
                name = "audio";
                break;
            case 4:
                name = "video";
                break;
            default:
                name = "normal";
                break;
        }
        return name;
    }

    /**
     * 下载图片文件.
     *
     * @param chatType 1: 单聊, 2: 聊天室
     */
    public int downloadImageFile(String tag, Byte chatType, String target, String imageId, String sender, String senderName) {
        int ret;
        try {
            ret = 0;
            String form = null;
            // No state check is made. The switch unboxes the Byte, so a null chatType throws and
            // returns -10. 1 keeps element 0 of StringUtils.splitJid(target), 2 uses target
            // unchanged, and other values leave form null.
            switch (chatType) {
                case 1:
                    form = "chat";
                    target = StringUtils.splitJid(target)[0];
                    break;
                case 2:
                    form = "muc";
                    break;
                default:
                    break;
            }
            int nNextIQPos = ResponseHandlers.nextId();
            // senderName, sender, target and imageId are inserted without escaping.
            String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:ft'><action type='download_img_file'/><sender name='%S'>%S</sender><form type='%S'>%S</form><imgid>%S</imgid></query></iq>",
                    new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, senderName, sender,
                    form, target, imageId});
            // DownloadImageHandler takes the reply. tag is the payload under code 403.
            ResponseHandlers.addHandler(nNextIQPos, new IqDispatcher.DownloadImageHandler());
            ClientState.requestSender.send(nNextIQPos, (short) 403, tag);
            ClientState.connectorB.send(rawData, nNextIQPos);
        } catch (Exception e) {
            ret = -10;
        }
        return ret;
    }

    /**
     * 搜索好友
     */
    public int searchFriend(String key) {
        int ret;
        try {
            ret = 0;
            if (ClientState.state < 2) {
                ret = -20;
            } else if (TextUtils.isEmpty(key)) {
                ret = -1;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                // The escaped key goes into the stanza, while the raw key is the payload.
                String escaped = StringUtils.escape(key);
                String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:friend:search'><action type='match_search'/><key>%S</key></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, escaped});
                // FriendSearchHandler takes the reply, and the request is recorded under code 561.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.FriendSearchHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 561, key);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            ret = -10;
        }
        return ret;
    }

    /**
     * 轮询好友事件消息
     */
    public int pollFriendMessages(String ids) {
        int ret;
        try {
            ret = 0;
            if (ClientState.state < 2) {
                ret = -20;
            } else if (TextUtils.isEmpty(ids)) {
                ret = -1;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:friend:event'><action type='poll_msg'/><ids>%S</ids></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, ids});
                // No response handler is registered. Code 562 is shared with ackFriendMessages and
                // deleteFriendMessages, which differ only in the action.
                ClientState.requestSender.send(nNextIQPos, (short) 562, ids);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            ret = -10;
        }
        return ret;
    }

    /**
     * 确认已收到好友事件消息
     */
    public int ackFriendMessages(String ids) {
        int ret;
        try {
            ret = 0;
            if (ClientState.state < 2) {
                ret = -20;
            } else if (TextUtils.isEmpty(ids)) {
                ret = -1;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                // Sent as type='get' with the msg_received action, and recorded under the same
                // code 562.
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:friend:event'><action type='msg_received'/><ids>%S</ids></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, ids});
                ClientState.requestSender.send(nNextIQPos, (short) 562, ids);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            ret = -10;
        }
        return ret;
    }

    /**
     * 删除好友事件消息
     */
    public int deleteFriendMessages(String ids) {
        int ret;
        try {
            ret = 0;
            if (ClientState.state < 2) {
                ret = -20;
            } else if (TextUtils.isEmpty(ids)) {
                ret = -1;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                // The delete_msg action under the same code 562, with no handler.
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:friend:event'><action type='delete_msg'/><ids>%S</ids></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, ids});
                ClientState.requestSender.send(nNextIQPos, (short) 562, ids);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            ret = -10;
        }
        return ret;
    }

    /**
     * 发送好友申请
     */
    public int requestFriend(ContactDetail friend, String desc) {
        int ret;
        try {
            ret = 0;
            if (ClientState.state < 2) {
                ret = -20;
            } else if (TextUtils.isEmpty(friend.jid)) {
                ret = -1;
            } else {
                // friend must be non-null: a null friend throws and returns -10, and an empty jid
                // returns -1.
                int nNextIQPos = ResponseHandlers.nextId();
                // desc is escaped; the friend jid is inserted as given.
                String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:friend:manage'><action type='request'/><user>%S</user><desc>%S</desc></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, friend.jid,
                        StringUtils.escape(desc)});
                // FriendManageHandler takes the reply. The friend is the payload under code 563.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.FriendManageHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 563, friend);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            ret = -10;
        }
        return ret;
    }

    /**
     * 接受好友申请
     */
    public int acceptFriendRequest(FriendApplyItem item) {
        int ret;
        try {
            ret = 0;
            if (ClientState.state < 2) {
                ret = -20;
            } else if (TextUtils.isEmpty(item.jid)) {
                ret = -1;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:friend:manage'><action type='accept_request'/><user>%S</user></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, item.jid});
                // FriendAcceptHandler takes the reply. The item is the payload under code 565.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.FriendAcceptHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 565, item);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            ret = -10;
        }
        return ret;
    }

    /**
     * 添加好友
     */
    public int addFriend(String user) {
        int ret;
        try {
            ret = 0;
            if (ClientState.state < 2) {
                ret = -20;
            } else if (TextUtils.isEmpty(user)) {
                ret = -1;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:friend:manage'><action type='add'/><user>%S</user></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, user});
                // Shares FriendManageHandler with requestFriend and removeFriend, and is recorded
                // under code 577.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.FriendManageHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 577, user);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            ret = -10;
        }
        return ret;
    }

    /**
     * 删除好友
     */
    public int removeFriend(String user) {
        int ret;
        try {
            ret = 0;
            if (ClientState.state < 2) {
                ret = -20;
            } else if (TextUtils.isEmpty(user)) {
                ret = -1;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:friend:manage'><action type='remove'/><user>%S</user></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, user});
                // The remove action under code 566, with the user id as payload.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.FriendManageHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 566, user);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            ret = -10;
        }
        return ret;
    }

    /**
     * 轮询好友列表
     */
    public int pollFriendList(String version) {
        int ret;
        try {
            ret = 0;
            if (ClientState.state < 2) {
                ret = -20;
            } else {
                // A null version is sent as an empty version element.
                if (version == null) {
                    version = "";
                }
                int nNextIQPos = ResponseHandlers.nextId();
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:friend:list'><action type='poll'/><version>%S</version></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, version});
                // FriendListHandler takes the reply. The version is the payload under code 567.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.FriendListHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 567, version);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            ret = -10;
        }
        return ret;
    }

    /**
     * 更新好友配置设置
     */
    public int updateFriendSetting(int canFound, int byMobile) {
        int ret;
        try {
            ret = 0;
            if (ClientState.state < 2) {
                ret = -20;
            } else {
                int id = ResponseHandlers.nextId();
                // byMobile goes into the attribute and canFound into the element text.
                String content = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:friend:setting'><action type='update'/><can_found by_mobile='%d'>%d</can_found></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + id, byMobile, canFound});
                ResponseHandlers.addHandler(id, new IqHandler.FriendManageHandler());
                // The payload is byMobile as a string under code 570. The reply goes to
                // FriendManageHandler.
                ClientState.requestSender.send(id, (short) 570, String.valueOf(byMobile));
                ClientState.connectorB.send(content, id);
            }
        } catch (Exception e) {
            ret = -10;
        }
        return ret;
    }

    /**
     * 读取好友配置设置
     */
    public int pollFriendSetting() {
        int ret;
        try {
            ret = 0;
            if (ClientState.state < 2) {
                ret = -20;
            } else {
                int id = ResponseHandlers.nextId();
                // Sent as type='set', although the action is poll.
                String content = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:friend:setting'><action type='poll'/></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + id});
                // UserQueryResultHandler takes the reply under code 571, with a null payload.
                ResponseHandlers.addHandler(id, new IqHandler.UserQueryResultHandler());
                ClientState.requestSender.send(id, (short) 571, null);
                ClientState.connectorB.send(content, id);
            }
        } catch (Exception e) {
            ret = -10;
        }
        return ret;
    }

    /**
     * 上传通讯录联系人
     */
    public int addContacts(String deviceId, String code, ArrayList<ContactDetail> list) {
        int ret = -10;
        try {
            if (ClientState.state < 2) {
                ret = -20;
            } else {
                // Mobile numbers are joined with commas: contacts with mobiles m1 and m2 give
                // 'm1,m2'. A null list gives an empty contacts element.
                StringBuilder contacts = new StringBuilder();
                if (list != null) {
                    for (int k = 0; k < list.size(); k++) {
                        if (k == 0) {
                            contacts.append(list.get(k).mobile);
                        } else {
                            contacts.append(",");
                            contacts.append(list.get(k).mobile);
                        }
                    }
                }
                int nNextIQPos = ResponseHandlers.nextId();
                // Action 'add', with deviceId and code as attributes of contacts.
                String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:friend:contacts'><action type='%S'/><contacts deviceId='%S' code='%S'>%S</contacts></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, "add", deviceId, code,
                        contacts.toString()});
                // ContactsSyncHandler takes the reply. The list is the payload under code 578.
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.ContactsSyncHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 578, list);
                ClientState.connectorB.send(rawData, nNextIQPos);
                ret = 0;
            }
        } catch (Exception e) {}
        return ret;
    }

    /**
     * 移除通讯录联系人
     */
    public int removeContacts(String deviceId, String code, ArrayList<ContactDetail> list) {
        int ret = -10;
        try {
            if (ClientState.state < 2) {
                ret = -20;
            } else {
                StringBuilder contacts = new StringBuilder();
                if (list != null) {
                    for (int k = 0; k < list.size(); k++) {
                        if (k == 0) {
                            contacts.append(list.get(k).mobile);
                        } else {
                            contacts.append(",");
                            contacts.append(list.get(k).mobile);
                        }
                    }
                }
                int nNextIQPos = ResponseHandlers.nextId();
                // Same stanza as addContacts with action 'remove', recorded under code 580.
                String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:friend:contacts'><action type='%S'/><contacts deviceId='%S' code='%S'>%S</contacts></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, "remove", deviceId, code,
                        contacts.toString()});
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.ContactsSyncHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 580, list);
                ClientState.connectorB.send(rawData, nNextIQPos);
                ret = 0;
            }
        } catch (Exception e) {}
        return ret;
    }

    /**
     * 获取通讯录联系人
     */
    public int getContacts(String deviceId, String code, ArrayList<ContactDetail> list) {
        int ret = -10;
        try {
            if (ClientState.state < 2) {
                ret = -20;
            } else {
                StringBuilder contacts = new StringBuilder();
                if (list != null) {
                    for (int k = 0; k < list.size(); k++) {
                        if (k == 0) {
                            contacts.append(list.get(k).mobile);
                        } else {
                            contacts.append(",");
                            contacts.append(list.get(k).mobile);
                        }
                    }
                }
                int nNextIQPos = ResponseHandlers.nextId();
                // Action 'get', still sent as type='set', and recorded under code 579.
                String rawData = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:friend:contacts'><action type='%S'/><contacts deviceId='%S' code='%S'>%S</contacts></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + nNextIQPos, "get", deviceId, code,
                        contacts.toString()});
                ResponseHandlers.addHandler(nNextIQPos, new IqHandler.ContactsSyncHandler());
                ClientState.requestSender.send(nNextIQPos, (short) 579, list);
                ClientState.connectorB.send(rawData, nNextIQPos);
                ret = 0;
            }
        } catch (Exception e) {}
        return ret;
    }

    /**
     * 读取好友在线状态
     */
    public int pollFriendStatus() {
        int ret;
        try {
            ret = 0;
            if (ClientState.state < 2) {
                ret = -20;
            } else {
                int id = ResponseHandlers.nextId();
                String content = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:friend:status'><action type='poll'/></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + id});
                // No response handler is registered. The request is recorded under code 576 with a
                // null payload.
                ClientState.requestSender.send(id, (short) 576, null);
                ClientState.connectorB.send(content, id);
            }
        } catch (Exception e) {
            ret = -10;
        }
        return ret;
    }

    /**
     * 轮询应用免打扰设置
     */
    public int pollAppDnd(List<String> appIds) {
        StringBuilder content = new StringBuilder();
        // Starts at -10, so a null appIds list, which throws at the iterator, leaves that code.
        int ret = -10;
        try {
            if (ClientState.state < 2) {
                ret = -20;
            } else {
                int id = ResponseHandlers.nextId();
                // Addressed to this user's own jid/resource rather than ClientState.language. The
                // spaces between the elements are part of the stanza.
                content.append(StringUtils.format("<iq type='get' from='%S/%S' to='%S/%S' id='%S%d'><query xmlns='eicms:uconf'> <action type='poll'/> <uconf> ",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.user.jid, ClientState.user.resource, "mga_", "" + id}));
                // Each app id adds one item keyed /mobile/app_dnd/<id>.
                Iterator<String> iterator = appIds.iterator();
                while (iterator.hasNext()) {
                    content.append(StringUtils.format("<item><key>/mobile/app_dnd/%d</key></item>",
                            new Object[]{iterator.next()}));
                }
                StringBuilder request = content.append("</uconf></query></iq>");
                // AppDndPollHandler takes the reply under code 533, with a null payload.
                ResponseHandlers.addHandler(id, new IqHandler.AppDndPollHandler());
                ClientState.requestSender.send(id, (short) 533, null);
                ClientState.connectorB.send(request.toString(), id);
                ret = 0;
            }
        } catch (Exception e) {}
        return ret;
    }

    /**
     * 更新应用免打扰设置
     */
    public int updateAppDnd(AppDndSetting setting) {
        int ret = 0;
        StringBuilder content = new StringBuilder();
        try {
            if (ClientState.state < 2) {
                ret = -20;
            } else {
                int id = ResponseHandlers.nextId();
                // sync is fixed at '1'. A single item carries the app id and the dnd value as
                // strings.
                StringBuilder request = content.append(StringUtils.format("<iq type='set' from='%S/%S' to='%S/%S' id='%S%d'><query xmlns='eicms:uconf'> <action type='update'/><sync>%d</sync><uconf><item><key>/mobile/app_dnd/%d</key><value>%d</value></item></uconf></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.user.jid, ClientState.user.resource, "mga_", "" + id, "1",
                        "" + setting.getAppId(), "" + setting.getDndValue()}));
                // AppDndUpdateHandler takes the reply. The setting is the payload under code 534.
                ResponseHandlers.addHandler(id, new IqHandler.AppDndUpdateHandler());
                ClientState.requestSender.send(id, (short) 534, setting);
                ClientState.connectorB.send(request.toString(), id);
            }
        } catch (Exception e) {
            ret = -10;
        }
        return ret;
    }

    /**
     * 拉取会话列表
     *
     * @param startIndex     在列表中的起始位置
     * @param count          想要返回的会话个数
     * @param includeLastMsg 是否包括最后一条聊天记录
     */
    public int pollLastDialog(int startIndex, int count, boolean includeLastMsg) {
        int ret;
        try {
            ret = 0;
            if (ClientState.state < 2) {
                ret = -20;
            } else {
                int id = ResponseHandlers.nextId();
                // Arguments 5 to 7 are the start index, the count, and 1 or 0 for including the
                // last message.
                Object[] args = new Object[8];
                args[0] = ClientState.user.jid;
                args[1] = ClientState.user.resource;
                args[2] = ClientState.language;
                args[3] = "mga_";
                args[4] = "" + id;
                args[5] = startIndex;
                args[6] = count;
                if (includeLastMsg) {
                    args[7] = 1;
                } else {
                    args[7] = 0;
                }
                String content = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:history'><action type='poll_last_dialog'/><start_idx>%d</start_idx><count>%d</count><include_last_msg>%d</include_last_msg></query></iq>",
                        args);
                // DialogListHandler2 takes the reply under code 537.
                ResponseHandlers.addHandler(id, new IqHandler.DialogListHandler2());
                ClientState.requestSender.send(id, (short) 537, null);
                ClientState.connectorB.send(content, id);
            }
        } catch (Exception e) {
            ret = -10;
        }
        return ret;
    }

    /**
     * 标记单聊消息已读
     */
    public int markChatRead(String msgId, String fromJid) {
        int ret = 0;
        // An empty msgId or fromJid returns -10, not -1.
        if (!TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(fromJid)) {
            try {
                if (ClientState.state < 2) {
                    ret = -20;
                } else {
                    int id = ResponseHandlers.nextId();
                    // Addressed to this user's own jid/resource. No handler is registered, and the
                    // request is recorded under code 544.
                    String content = StringUtils.format("<iq type='set' from='%S/%S' to='%S/%S' id='%S%d'><query xmlns='eicms:msg_status'><action type='chat_read'/><msg id='%S' from_jid='%S'/></query></iq>",
                            new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.user.jid, ClientState.user.resource, "mga_", "" + id,
                            msgId, fromJid});
                    ClientState.requestSender.send(id, (short) 544, null);
                    ClientState.connectorB.send(content, id);
                }
            } catch (Exception e) {
                ret = -10;
            }
        } else {
            ret = -10;
        }
        return ret;
    }

    /**
     * 标记聊天室消息已读
     */
    public int markMucRead(String msgId, String roomId) {
        int ret = 0;
        // Same rules as markChatRead. The room id fills room_id, and the request is recorded under
        // code 545.
        if (!TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(roomId)) {
            try {
                if (ClientState.state < 2) {
                    ret = -20;
                } else {
                    int id = ResponseHandlers.nextId();
                    String content = StringUtils.format("<iq type='set' from='%S/%S' to='%S/%S' id='%S%d'><query xmlns='eicms:msg_status'><action type='muc_read'/><msg id='%S' room_id='%S'/></query></iq>",
                            new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.user.jid, ClientState.user.resource, "mga_", "" + id,
                            msgId, roomId});
                    ClientState.requestSender.send(id, (short) 545, null);
                    ClientState.connectorB.send(content, id);
                }
            } catch (Exception e) {
                ret = -10;
            }
        } else {
            ret = -10;
        }
        return ret;
    }

    /**
     * 标记群组消息已读
     */
    public int markGroupRead(String msgId, String groupId) {
        int ret = 0;
        // Same rules as markChatRead. The group id fills group_id, and the request is recorded
        // under code 546.
        if (!TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(groupId)) {
            try {
                if (ClientState.state < 2) {
                    ret = -20;
                } else {
                    int id = ResponseHandlers.nextId();
                    String content = StringUtils.format("<iq type='set' from='%S/%S' to='%S/%S' id='%S%d'><query xmlns='eicms:msg_status'><action type='group_read'/><msg id='%S' group_id='%S'/></query></iq>",
                            new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.user.jid, ClientState.user.resource, "mga_", "" + id,
                            msgId, groupId});
                    ClientState.requestSender.send(id, (short) 546, null);
                    ClientState.connectorB.send(content, id);
                }
            } catch (Exception e) {
                ret = -10;
            }
        } else {
            ret = -10;
        }
        return ret;
    }

    /**
     * 同步会话未读消息
     *
     * @param includeLastMsg 是否包括最后一条消息
     */
    public int checkChatUnread(boolean includeLastMsg) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state < 2) {
                nRet = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                Object[] args = new Object[6];
                args[0] = ClientState.user.jid;
                args[1] = ClientState.user.resource;
                args[2] = ClientState.language;
                args[3] = "mga_";
                args[4] = "" + nNextIQPos;
                if (includeLastMsg) {
                    args[5] = 1;
                } else {
                    args[5] = 0;
                }
                // The chat_check_unread action, with the include flag as 1 or 0.
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:chat:history'><action type='chat_check_unread'/><include_last_msg>%d</include_last_msg></query></iq>",
                        args);
                // No response handler is registered. Code 547 is shared with checkMucUnread and
                // checkGroupUnread.
                ClientState.requestSender.send(nNextIQPos, (short) 547, null);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 同步聊天室未读消息
     *
     * @param includeLastMsg 是否包括最后一条消息
     */
    public int checkMucUnread(boolean includeLastMsg) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state < 2) {
                nRet = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                Object[] args = new Object[6];
                args[0] = ClientState.user.jid;
                args[1] = ClientState.user.resource;
                args[2] = ClientState.language;
                args[3] = "mga_";
                args[4] = "" + nNextIQPos;
                if (includeLastMsg) {
                    args[5] = 1;
                } else {
                    args[5] = 0;
                }
                // The muc_check_unread action under the shared code 547.
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:chat:history'><action type='muc_check_unread'/><include_last_msg>%d</include_last_msg></query></iq>",
                        args);
                ClientState.requestSender.send(nNextIQPos, (short) 547, null);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 同步群组未读消息
     *
     * @param includeLastMsg 是否包括最后一条消息
     */
    public int checkGroupUnread(boolean includeLastMsg) {
        int nRet;
        try {
            nRet = 0;
            if (ClientState.state < 2) {
                nRet = -20;
            } else {
                int nNextIQPos = ResponseHandlers.nextId();
                Object[] args = new Object[6];
                args[0] = ClientState.user.jid;
                args[1] = ClientState.user.resource;
                args[2] = ClientState.language;
                args[3] = "mga_";
                args[4] = "" + nNextIQPos;
                if (includeLastMsg) {
                    args[5] = 1;
                } else {
                    args[5] = 0;
                }
                // The group_check_unread action under the shared code 547.
                String rawData = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:chat:history'><action type='group_check_unread'/><include_last_msg>%d</include_last_msg></query></iq>",
                        args);
                ClientState.requestSender.send(nNextIQPos, (short) 547, null);
                ClientState.connectorB.send(rawData, nNextIQPos);
            }
        } catch (Exception e) {
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 获取聊天记录
     *
     * @param jid      聊天对象的jid
     * @param uniqueId 聊天消息的唯一标识id
     * @param count    轮询消息的数量
     * @param option   方向选项
     * @param ext      扩展参数
     */
    public int pollChatHistory(String jid, String uniqueId, int count, int option, Object ext) {
        int ret;
        try {
            ret = 0;
            if (ClientState.state < 2) {
                ret = -20;
            } else {
                int id = ResponseHandlers.nextId();
                // jid is inserted unescaped, uniqueId fills recv_id, count fills num, and option
                // is passed through.
                String content = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:chat:history'><action type='poll_list'/><user jid='%S'/><msg recv_id='%S' num='%d' option='%d' /></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + id, jid, uniqueId, count, option});
                ResponseHandlers.addHandler(id, new IqHandler.ChatHistoryHandler());
                // ext is the payload and AppUtils.timeoutMs the timeout. The stanza is sent with
                // sendPriority.
                ClientState.requestSender.send(id, (short) 548, ext, AppUtils.timeoutMs);
                ClientState.connectorB.sendPriority(content, id);
            }
        } catch (Exception e) {
            ret = -10;
        }
        return ret;
    }

    /**
     * 更新置顶的对话
     */
    public int updateDialogStick(String action, ChatSession dialog) {
        int ret;
        try {
            ret = 0;
            if (ClientState.state < 2) {
                ret = -20;
            } else {
                int id = ResponseHandlers.nextId();
                // The action comes from the caller. The dialog type and id come from the
                // ChatSession getters.
                String content = StringUtils.format("<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:dialog_stick'><action type='%S'/><dialog type='%S' id='%S'/></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + id, action, dialog.getChatType(),
                        dialog.getTargetId()});
                // No response handler is registered. The dialog is the payload under code 549.
                ClientState.requestSender.send(id, (short) 549, dialog);
                ClientState.connectorB.send(content, id);
            }
        } catch (Exception e) {
            ret = -10;
        }
        return ret;
    }

    /**
     * 读取置顶的对话列表
     */
    public int pollDialogStick() {
        int ret;
        try {
            ret = 0;
            if (ClientState.state < 2) {
                ret = -20;
            } else {
                int id = ResponseHandlers.nextId();
                String content = StringUtils.format("<iq type='get' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:dialog_stick'><action type='poll'/></query></iq>",
                        new Object[]{ClientState.user.jid, ClientState.user.resource, ClientState.language, "mga_", "" + id});
                // DialogListHandler takes the reply under code 551.
                ResponseHandlers.addHandler(id, new IqHandler.DialogListHandler());
                ClientState.requestSender.send(id, (short) 551, null);
                ClientState.connectorB.send(content, id);
            }
        } catch (Exception e) {
            ret = -10;
        }
        return ret;
    }

    /**
     * 读取多端推送开关
     */
    public int pollMultiNotifySwitch() {
        int nRet = 0;
        StringBuilder xmlBuf = new StringBuilder();
        try {
            if (ClientState.state < 2) {
                nRet = -20;
            } else {
                int id = ResponseHandlers.nextId();
                // Six values for six placeholders. The id goes in as an Integer for %d.
                Object[] arr = {ClientState.user.jid, ClientState.user.resource, ClientState.user.jid, ClientState.user.resource, "mga_", id};
                xmlBuf.append("<iq type='get' from='%s/%s' to='%s/%s' id='%s%d'>")
                        .append("<query xmlns='eicms:uconf'>").append("<action type='poll'/>").append("<uconf>")
                        .append("<item>").append("<key>/mobile/multi_notify</key>").append("</item>").append("</uconf>")
                        .append("</query>").append("</iq>");
                // Formatted with java.lang.String.format, not StringUtils.format.
                String rawData = String.format(xmlBuf.toString(), arr);
                // The handler is an inner class of IqHandler, so a new IqHandler instance is
                // created to qualify it.
                ResponseHandlers.addHandler(id, new IqHandler().new MultiNotifyPollHandler());
                ClientState.requestSender.send(id, (short) 608, null);
                ClientState.connectorB.send(rawData, id);
            }
        } catch (Exception e) {
            Logger.error(e);
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 更新多端推送开关
     */
    public int updateMultiNotify(boolean enabled) {
        int nRet = 0;
        StringBuilder xmlBuf = new StringBuilder();
        try {
            if (ClientState.state < 2) {
                nRet = -20;
            } else {
                int id = ResponseHandlers.nextId();
                // arr[6] is 1 or 0 and fills the value element.
                Object[] arr = {ClientState.user.jid, ClientState.user.resource, ClientState.user.jid, ClientState.user.resource, "mga_", id, enabled ? 1 : 0};
                xmlBuf.append("<iq type='set' from='%s/%s' to='%s/%s' id='%s%d'>")
                        .append("<query xmlns='eicms:uconf'>").append("<action type='update'/>")
                        .append("<sync>0</sync>").append("<uconf>").append("<item>")
                        .append("<key>/mobile/multi_notify</key>").append("<value>%s</value>").append("</item>")
                        .append("</uconf>").append("</query>").append("</iq>");
                String rawData = String.format(xmlBuf.toString(), arr);
                ResponseHandlers.addHandler(id, new IqHandler().new MultiNotifyUpdateHandler());
                // That same Integer is the payload under code 609.
                ClientState.requestSender.send(id, (short) 609, arr[6]);
                ClientState.connectorB.send(rawData, id);
            }
        } catch (Exception e) {
            Logger.error(e);
            nRet = -10;
        }
        return nRet;
    }

    /**
     * 撤回单聊消息
     */
    public void revokeChat(ConversationInfo chat) {
        StringBuilder xmlBuf = new StringBuilder();
        // Uses UserSession's login info rather than ClientState.user, and acts only when loginType
        // is 1. There is no state check and no return code.
        LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
        if (loginInfo != null && loginInfo.loginType == 1) {
            try {
                int id = ResponseHandlers.nextId();
                // chat.jid and chat.clientId identify the message to revoke.
                Object[] arr = {loginInfo.jid, loginInfo.resource, ClientState.language, "mga_", id, chat.jid, chat.clientId};
                xmlBuf.append("<iq type='set' from='%s/%s' to='%s' id='%s%d'>").append("<query xmlns='eicms:chat'>")
                        .append("<action type='revoke'/>").append("<jid>%s</jid>").append("<client_id>%s</client_id>")
                        .append("</query>").append("</iq>");
                String rawData = String.format(xmlBuf.toString(), arr);
                Logger.info(rawData.toString());
                // RevokeHandler takes the reply. The chat is the payload under code 624, and
                // errors are only logged.
                ResponseHandlers.addHandler(id, new IqHandler().new RevokeHandler());
                ClientState.requestSender.send(id, (short) 624, chat);
                ClientState.connectorB.send(rawData, id);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * 撤回群消息
     */
    public void revokeGroup(ImChatBase muc) {
        StringBuilder xmlBuf = new StringBuilder();
        LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
        if (loginInfo != null && loginInfo.loginType == 1) {
            try {
                int id = ResponseHandlers.nextId();
                // A null room title becomes an empty room_id.
                Object[] arr = {loginInfo.jid, loginInfo.resource, ClientState.language, "mga_", id, muc.title == null ? "" : muc.title, muc.clientId};
                xmlBuf.append("<iq type='set' from='%s/%s' to='%s' id='%s%d'>").append("<query xmlns='eicms:muc'>")
                        .append("<action type='revoke'/>").append("<room_id>%s</room_id>")
                        .append("<client_id>%s</client_id>").append("</query>").append("</iq>");
                String rawData = String.format(xmlBuf.toString(), arr);
                Logger.info(rawData.toString());
                ResponseHandlers.addHandler(id, new IqHandler().new RevokeHandler());
                // Shares code 624 and RevokeHandler with revokeChat, with the group object as
                // payload.
                ClientState.requestSender.send(id, (short) 624, muc);
                ClientState.connectorB.send(rawData, id);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
}
