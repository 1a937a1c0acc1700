/*
 * Adapts the Getui SDK's PushManager singleton to PushChannel. register only initializes the SDK,
 * while getToken reads a client id stored under SPKeyGeTuiClientID, which this class reads and
 * removes but never writes. unregister stops the SDK service and deletes that stored id. Alias
 * binding and unbinding run on AsyncTaskRunner, and their boolean outcome reaches listeners only
 * through sendCommandBroadcast.
 */
package com.ixrarel.push.channel;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.push.util.PushPreferences;

public class GetuiChannel implements PushChannel {

    @Override
    public void register(Context context) {
        PushManager.getInstance().initialize(context);
    }

    @Override
    public void unregister(Context context) {
        PushManager.getInstance().stopService(context);
        PushPreferences.remove(context, "SPKeyGeTuiClientID");
    }

    /**
     * Reports an alias command result through the app's ixrarel receiver action so listeners learn
     * the outcome asynchronously.
     */
    private void sendCommandBroadcast(
            final Context context, String commandType, boolean commandResult) {
        Intent intent = new Intent();
        intent.setAction("com.ixrarel.push.receiver.jingoalreceiver");
        intent.putExtra("message_type", "command");
        intent.putExtra("command_type", commandType);
        intent.putExtra("command_result", commandResult);
        context.sendBroadcast(intent);
    }

    @Override
    public void bindAlias2(final Context context, String optional, final String mandatory) {

        // A null alias becomes the empty string, so the SDK never receives null; lowercasing
        // repeats what PushChannelManager.bindAlias already did, which leaves an already-lowercase
        // value unchanged.
        String alias = "";
        if (mandatory != null) {
            alias = mandatory.toLowerCase();
        }

        // Copied into an effectively final local because the anonymous Runnable can only capture
        // such values, and alias is reassigned above.
        String finalAlias = alias;
        AsyncTaskRunner.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the calling thread, so bindAlias2 returns before the outcome is
                        // known; callers learn it only from the broadcast.
                        boolean result = PushManager.getInstance().bindAlias(context, finalAlias);
                        sendCommandBroadcast(context, "command_set_alias", result);
                    }
                });
    }

    @Override
    public void unbindAlias(final Context context, String optional, final String mandatory) {
        AsyncTaskRunner.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // The unbind outcome is broadcast under the same command_set_alias type as
                        // binding, so receivers cannot tell the two apart by command_type alone.
                        boolean result = PushManager.getInstance().unBindAlias(
                                context, mandatory != null ? mandatory.toLowerCase() : "", true);
                        sendCommandBroadcast(context, "command_set_alias", result);
                    }
                });
    }

    @Override
    public String getToken(Context context) {
        return PushPreferences.getString(context, "SPKeyGeTuiClientID");
    }
}
