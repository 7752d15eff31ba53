// Stand-in for the Xiaomi push SDK's MiPushClient (com.xiaomi.mipush.sdk.MiPushClient; SDK not served): command names, and registration that gives a generated regId, reported to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";
    public static final String COMMAND_SET_ACCEPT_TIME = "accept-time";

    /**
     * Held only in memory, so each process start gets a new regId; the SDK keeps it across
     * restarts.
     */
    private static String regId;

    /** Keeps this process's regId (new on first call) and broadcasts the register result. */
    public static void registerPush(Context context, String appId, String appKey) {
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        Logger.log("register app " + appId + ", regId " + regId);
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER,
                Collections.singletonList(regId), ErrorCode.SUCCESS, null);
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_COMMAND);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, result);
        context.sendBroadcast(intent);
    }

    /** Drops the regId; the next registration gets a new one. */
    public static void unregisterPush(Context context) {
        Logger.log("unregister regId " + regId);
        regId = null;
    }
}
