// Stand-in for the Xiaomi push SDK's MiPushClient register/unregister (garbled name g as the callers use it; SDK not served): registration gives a generated regId, reported to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

public class g {
    private static String regId;

    /** registerPush: keeps this process's regId (new on first call) and broadcasts the register result. */
    public static void f(Context context, String appId, String appKey) {
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        e.log("register app " + appId + ", regId " + regId);
        MiPushCommandMessage result = new MiPushCommandMessage(MiPushClient.COMMAND_REGISTER,
                Collections.singletonList(regId), ErrorCode.SUCCESS, null);
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_COMMAND);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, result);
        context.sendBroadcast(intent);
    }

    /** unregisterPush: drops the regId; the next registration gets a new one. */
    public static void ee(Context context) {
        e.log("unregister regId " + regId);
        regId = null;
    }
}
