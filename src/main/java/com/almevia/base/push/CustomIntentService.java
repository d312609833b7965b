/*
 * Receives callbacks from the Getui push SDK as its intent service, and only two callbacks do
 * anything. When the SDK issues a client id, it is logged and stored in both JediDataCenter and
 * GetuiPushId, where BaseApi.GetDevicePushId reads it. A clicked notification is only logged, and
 * all other messages, online-state changes and command results are ignored.
 */
package com.almevia.base.push;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.almevia.jedidata.cn.JediDataCenter;

public class CustomIntentService extends GTIntentService {
    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // TAG is not declared here, so it comes from the superclass.
        Log.d(TAG, "GetDevicePushId: " + clientid);
        JediDataCenter.getInstance().setPushId(clientid);
        GetuiPushId.setPushId(clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        // 点击通知栏的时候的回调

        Log.d("getuiPush", "onNotificationMessageClicked");


    }
}
