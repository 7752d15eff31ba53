/*
 * Receives Xiaomi push callbacks. It keeps the latest message fields in this receiver instance and
 * opens or brings the app forward when a notification is clicked. On arrival it posts RefreshEvent
 * or PushEvent for two message types, and after a successful registration it posts RegIdEvent.
 * Other parts of the app learn of pushes through EventBus events and the PushState singleton
 * rather than through these fields.
 */
package com.lornevel.parentxstudy.parentlibs.receiver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.lornevel.library.util.LogUtil;
import com.lornevel.parentxstudy.parentlibs.event.PushEvent;
import com.lornevel.parentxstudy.parentlibs.event.RefreshEvent;
import com.lornevel.parentxstudy.parentlibs.event.RegIdEvent;
import com.lornevel.parentxstudy.parentlibs.push.PushState;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class XiaomiPushMessageReceiver extends PushMessageReceiver {

    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;
    private String messageId;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        // Only the first non-empty value of topic, alias or user account is stored; for example, a
        // message with both a topic and an alias records just the topic.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        //如果当前处于做题界面，则不拉起app
        if (PushState.getInstance().isAnswering()) {
            LogUtil.error("当前是正在做题的状态");
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Up to 100 running tasks are scanned. The first task whose top activity belongs to
            // this package is moved front, and the loop stops. If no task matches, the message is
            // neither stored nor shown.
            List<ActivityManager.RunningTaskInfo> runingTask = activityManager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo task : runingTask) {
                if (task.topActivity.getPackageName().equals(context.getPackageName())) {
                    LogUtil.error("准备从后台调起最上层界面");
                    PushState.getInstance().setPushPending(true);
                    PushState.getInstance().setPushMessage(message);
                    activityManager.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_WITH_HOME);
                    break;
                }
            }
        } else {
            //打开应用
            Intent intent = new Intent(context, MainActivity.class);
            // NEW_TASK is required because the activity is started from a receiver's context
            // rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push", message);
            context.startActivity(intent);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        // Expects a "data" extra holding JSON with messageType; a missing extra or key gives
        // type 0, which posts nothing.
        String strExtra = message.getExtra().get("data");
        JSONObject jsonObject = JSON.parseObject(strExtra);
        // Example: a data extra of {"messageType":1005} posts RefreshEvent, 1007 posts
        // PushEvent(true), and any other value such as 1006 posts nothing.
        int messageType = jsonObject == null ? 0 : jsonObject.getIntValue("messageType");
        LogUtil.debug("onNotificationMessageArrived MiPushMessage parse:" + jsonObject + ",messageType:" + messageType);
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        LogUtil.error("push message:" + mMessage);
        if (messageType == 1005) {
            EventBus.getDefault().post(new RefreshEvent());
        } else if (messageType == 1007) {
            EventBus.getDefault().post(new PushEvent(true));
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing or short argument lists give null instead of throwing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Each branch stores its value only on SUCCESS, so a failed command leaves the previous
        // value in place.
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mRegId = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_SET_ALIAS.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mAlias = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_UNSET_ALIAS.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                // Unset and unsubscribe record the argument they acted on, in the same way as set
                // and subscribe.
                mAlias = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mTopic = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mTopic = cmdArg1;
            }
        } else if (MiPushClient.COMMAND_SET_ACCEPT_TIME.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                // The first two arguments are stored as the accepted start and end times.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            // The result code and reason are logged for every register result, including failures.
            LogUtil.error("resultCode:" + message.getResultCode() + ",reason:" + message.getReason());
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mRegId = cmdArg1;
                LogUtil.error("Xiaomi RegId:" + mRegId);
                EventBus.getDefault().post(new RegIdEvent(mRegId));
            }
        }
    }
}
