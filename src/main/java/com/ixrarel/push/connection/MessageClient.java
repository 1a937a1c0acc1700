/*
 * Keeps one socket connection to the push server for a user and turns what it receives into local
 * broadcasts and acknowledgements. Callers set the user id, token and since value, then call
 * connect, which builds the client once. When the server confirms the connection, the client id is
 * stored and the user's offline channel is subscribed. On success, a registration command is
 * broadcast and the pending message list is requested. onMessage handles both that list and single
 * pushed messages, broadcasting each message id at most once per instance and acknowledging every
 * received message.
 */
package com.ixrarel.push.connection;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ixrarel.mobile.android.config.MapClientHolder;
import com.ixrarel.push.config.ServerConfig;
import com.ixrarel.push.log.PushLog;
import com.ixrarel.push.model.AckMessage;
import com.ixrarel.push.model.PushMessage;
import com.ixrarel.push.util.BroadcastHelper;
import com.ixrarel.push.util.PushPreferences;
import com.ixrarel.rouse.ServiceStarter;
import com.priteren.socket.client.SocketClient;
import com.priteren.socket.client.bean.TokenInfo;
import com.priteren.socket.client.bean.UserCredential;
import com.priteren.socket.client.httpdns.SubscriptionRequest;
import com.priteren.socket.client.listener.ConnectionListener;
import com.priteren.socket.client.listener.Connector;
import com.priteren.socket.client.listener.EventListener;
import com.priteren.socket.client.listener.ProgressListener;
import com.priteren.socket.client.message.SocketMessage;
import com.priteren.socket.client.reconnect.ReconnectPolicy;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageClient implements ProgressListener {

    /**
     * Null until connect builds it and again after disconnect; connect does nothing while it is
     * set.
     */
    private SocketClient client;

    /**
     * Passed with the token into TokenInfo when the client is built; changing it after connect
     * does not affect the live client.
     */
    private long since = 0L;

    /**
     * Ids already broadcast by this instance, checked by linear search before each broadcast;
     * entries are kept for the object's lifetime.
     */
    private List<String> receivedMsgIds = new ArrayList<>();

    private String userId;

    /**
     * Empty until onConnected reads body.client from the server's reply; it is sent in the
     * subscription request and in the message list request.
     */
    private String clientId = "";

    /**
     * Derived in setUserId, for example user id 42 gives offline:42; used for subscribing, for the
     * list request and for acks.
     */
    private String channel;

    private String token;

    private Context context;

    public MessageClient(Context context) {
        this.context = context;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        channel = String.format("offline:%s", userId);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSince(long since) {
        this.since = since;
    }

    /**
     * userId and token must be set before this call, because both are read only while the client
     * is built.
     */
    public void connect() {
        if (client == null) {
            String url = String.format("%s%s", ServerConfig.getCentrifugoHost(), "/connection/websocket");
            client = new SocketClient.Builder(url)
                    .setUser(new UserCredential(userId, token))
                    .setTokenInfo(new TokenInfo(token, String.valueOf(since)))
                    .setReconnectPolicy(new ReconnectPolicy(100, 5L, TimeUnit.MINUTES))
                    .build();

            PushLog.logConnection("userId:" + userId);

            client.setConnectionListener(new ConnectionListener() {
                @Override
                public void onOpen() {
                    PushLog.logConnection("onWebSocketOpen !");
                }

                @Override
                public void onConnected(Object o) {
                    try {
                        // If the reply lacks this shape, the catch below logs it and clientId
                        // keeps its previous value, yet subscribeChannel still runs.
                        JSONObject jsonObject = (JSONObject) o;
                        clientId = jsonObject.getJSONObject("body").optString("client");
                        PushLog.logConnection("connect return client : " + clientId);
                    } catch (Exception e) {
                        PushLog.logConnection("parse connect result error: " + o);
                    }
                    subscribeChannel();
                }

                @Override
                public void onDisconnected(int code, String reason, boolean byRemote) {
                    String logText = String.format(Locale.getDefault(), "onDisconnected code:%d, reason: %s", code, reason);
                    Log.i("ixrarel_push_tag", logText);
                    PushLog.logMessage(logText);
                    // Only an auth failure with a cached token clears the cache and stops
                    // the message service.
                    if ("invalid token".equals(reason)
                            && !TextUtils.isEmpty(PushPreferences.getString(context, "janus_token"))) {
                        // 因为鉴权失败导致的断开
                        long tokenCreateTime = PushPreferences.getLong(context, "janus_token_create_time");
                        // token创建时间以秒保存
                        long currentTime = System.currentTimeMillis() / 1000L;
                        // With both keys removed, TokenManager.fetchToken finds no cached token
                        // and requests a new one from the server.
                        PushPreferences.remove(context, "janus_token");
                        PushPreferences.remove(context, "janus_token_create_time");
                        ServiceStarter.stopMsgService(context);
                        // 如果存在证书，且距离现在超出10m，重新获取token
                        if ((currentTime - tokenCreateTime) > 10 * 60) {
                            // Times are in seconds: a token created at 1000 and checked at 1700 is
                            // 700 s old, over 600, so the service is started again; a younger
                            // token leaves the service stopped.
                            ServiceStarter.startMsgService(context);
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    PushLog.writeExceptionLog(e);
                    PushLog.logConnection("connect centrifugo error ! message: " + e.getMessage());
                    // Any connection error stops the message service from within the listener.
                    ServiceStarter.stopMsgService(context);
                }
            });
            // Every incoming socket message reaches this object through onMessage.
            client.setProgressListener(this);
            client.connect();
            PushLog.logConnection("start connect message system !");
        }
    }

    public void disconnect() {
        if (client != null) {
            // Listeners are cleared before disconnecting so the closing socket has no callback of
            // this object left to call, and onDisconnected cannot stop or restart the service.
            client.setProgressListener((ProgressListener) null);
            client.setConnectionListener((ConnectionListener) null);
            client.setConnector((Connector) null);
            client.setReconnectPolicy((ReconnectPolicy) null);
            client.setEventListener((EventListener) null);

            client.disconnect();
            // Clearing the field lets a later connect build a new client.
            client = null;
        }
    }

    /**
     * Only replies with an empty error field are handled; methods other than getmsglist and
     * message are ignored without logging.
     */
    @Override
    public void onMessage(SocketMessage message) {
        JSONObject msgObject = message.getJson();
        String error = msgObject.optString("error");
        String method = msgObject.optString("method");
        if (TextUtils.isEmpty(error)) {
            if ("getmsglist".equals(method)) {
                String content = message.getData();
                if (!TextUtils.isEmpty(content)) {
                    try {
                        // The TypeToken keeps the generic element type so the JSON array parses
                        // into a list of PushMessage objects.
                        Type type = new TypeToken<List<PushMessage>>(){}.getType();

                        List<PushMessage> pushMessages =
                                MapClientHolder.getInstance().fromJson(content, type);
                        for (PushMessage pushMessage : pushMessages) {
                            if (!receivedMsgIds.contains(pushMessage.getMsgId())) {
                                receivedMsgIds.add(pushMessage.getMsgId());
                                broadcastMessage(pushMessage);
                            }
                        }
                        // The whole list is acknowledged, including ids already broadcast, so
                        // repeated messages are still confirmed to the server.
                        sendAck(pushMessages);
                    } catch (Exception e) {
                        Log.e("ixrarel_push_tag", "parse message error", e);
                    }
                }
            } else if ("message".equals(method)) {
                String content = message.getData();
                if (!TextUtils.isEmpty(content)) {
                    try {
                        // Parsing into a JSONObject first makes malformed text throw before model
                        // conversion, and the catch below logs it.
                        JSONObject contentObject = new JSONObject(content);
                        PushMessage pushMessage = MapClientHolder.getInstance().fromJson(contentObject.toString(), PushMessage.class);
                        if (!receivedMsgIds.contains(pushMessage.getMsgId())) {
                            receivedMsgIds.add(pushMessage.getMsgId());
                            broadcastMessage(pushMessage);
                        }
                        // The message is acked here whether or not it was a duplicate.
                        dispatchMessage(pushMessage);
                    } catch (Exception e) {
                        Log.e("ixrarel_push_tag", "parse message error", e);
                    }
                }
            }
        } else {
            String errorMessage = String.format("method '%s' return error , [error]: %s", method, error);
            Log.e("ixrarel_push_tag", errorMessage);
            System.out.println(errorMessage);
        }
    }

    /**
     * 将消息广播到其他进程
     */
    private void broadcastMessage(PushMessage pushMessage) {
        // The message is serialized back to JSON for the msg_content extra, and client type 5
        // marks it as coming from this socket connection.
        Intent intent = new Intent("com.ixrarel.push.receiver.jingoalreceiver");
        intent.putExtra("push_client_type", 5);
        intent.putExtra("msg_content", MapClientHolder.getInstance().toJson(pushMessage));
        intent.putExtra("message_type", "message");
        BroadcastHelper.broadcastToReceivers(context, intent);
    }

    /**
     * 订阅频道
     */
    private void subscribeChannel() {
        // The Connector is set before subscribing so the subscription result reaches these
        // callbacks.
        client.setConnector(new Connector() {
            @Override
            public void onSubscribed(String channel) {
                PushLog.logConnection("onSubscribed: onSubscribed: Just subscribed to " + channel + "Awaiting messages");


                // On success the registration is reported as a command broadcast with result true,
                // and only after that is the offline list requested.
                Intent intent = new Intent("com.ixrarel.push.receiver.jingoalreceiver");
                intent.putExtra("message_type", "command");
                intent.putExtra("command_type", "command_register");
                intent.putExtra("command_result", true);
                BroadcastHelper.broadcastToReceivers(context, intent);
                requestMessageList();
            }

            @Override
            public void onSubscriptionError(String channel, String cause) {
                // A failed subscription is only logged; no command broadcast is sent and no list
                // is requested.
                PushLog.logConnection("onSubscriptionError: Failed to subscribe to " + channel + ", cause: " + cause);
            }
        });

        client.subscribe(new SubscriptionRequest(channel, clientId));
    }

    /**
     * request offline message
     */
    private void requestMessageList() {
        // Builds {uid, method: getmsglist, params: {channel, client, msgFilter: {msgType: 0,
        // bizType: 0}}}; the reply returns through onMessage under the same method name.
        JSONObject paramsObject = new JSONObject();
        JSONObject dataObject = new JSONObject();

        try {
            paramsObject.put("uid", userId);
            paramsObject.put("method", "getmsglist");
            dataObject.put("channel", channel);
            dataObject.put("client", clientId);
            JSONObject msgFilter = new JSONObject();
            msgFilter.put("msgType", 0);
            msgFilter.put("bizType", 0);
            dataObject.put("msgFilter", msgFilter);
            paramsObject.put("params", dataObject);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("ixrarel_push_tag", "getMsgList set params error,cause" + e.getMessage());
        }

        client.send(paramsObject);
    }

    /**
     * dispatch message
     */
    private void dispatchMessage(PushMessage pushMessage) {
        // Wraps the single message in a list so it shares the acknowledgement path of the offline
        // list.
        List<PushMessage> messages = new ArrayList<>();
        messages.add(pushMessage);
        sendAck(messages);
    }

    /**
     * send ack message to server
     */
    private void sendAck(List<PushMessage> messages) {
        JSONObject paramsObject = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();
            for (PushMessage pushMessage : messages) {
                // Each message contributes its bizType, msgType and msgId; the AckMessage is
                // turned into JSON text and parsed back so it can be added to the JSONArray.
                AckMessage ackMessage = new AckMessage();
                ackMessage.setBizType(pushMessage.getBizType());
                ackMessage.setMsgType(pushMessage.getMsgType());
                ackMessage.setMsgId(pushMessage.getMsgId());
                String ackJson = MapClientHolder.getInstance().toJson(ackMessage);
                jsonArray.put(new JSONObject(ackJson));
            }
            JSONObject dataObject = new JSONObject();
            // The server receives method ack-received with the user id, plus params holding the
            // offline channel and the array of acks.
            paramsObject.put("method", "ack-received");
            paramsObject.put("uid", userId);
            dataObject.put("channel", channel);
            dataObject.put("msgs", jsonArray);
            paramsObject.put("params", dataObject);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ixrarel_push_tag", "ack-received set params error,cause" + e.getMessage());
        }

        client.send(paramsObject);
    }
}
