/*
 * Starts the report platform with the data center, analytics and attribution settings, then the
 * push service and notch handling. The two static callbacks turn login and pay results into JSON.
 * Each adds the matching extra and sends the JSON through doCallback to the game object and method
 * named by loginCallbackStr or payCallbackStr.
 */
package com.almevia.p31t;

import android.app.Activity;

import com.almevia.base.callback.LoginCallback;
import com.almevia.base.callback.PayCallback;
import com.almevia.base.platform.BaseApi;
import com.almevia.base.push.CustomIntentService;
import com.almevia.base.push.CustomPushService;
import com.almevia.base.push.GetuiPushId;
import com.almevia.base.utils.LogUtil;
import com.almevia.base.utils.NotchScreenUtil;
import com.belvino.report.datatestmodel.ConfigBuilder;
import com.belvino.report.datatestmodel.JediReportPlatform;
import com.igexin.sdk.PushManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Project p31t: starts the project's SDKs and sends the results of Login and Pay back to the game.
 */
public class ProjectApi extends BaseApi {
    private static final String DATA_CENTER_APP_KEY = "YOUR_DATA_CENTER_APP_KEY";
    private static final String DATA_CENTER_ACCESS_ID = "YOUR_ACCESS_ID";
    private static final String DATA_CENTER_ACCESS_KEY = "YOUR_ACCESS_KEY";
    private static final int DATA_CENTER_LOCAL_CN = 0;
    private static final String TA_APP_KEY = "YOUR_TA_APP_KEY";
    private static final String TA_SERVER_URL = "https://ta-receiver.p31t-cn-pt.example";
    private static final String APPSFLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    /** The game's receivers ("Object:Method") and extras named by the last Login and Pay. */
    protected static String loginCallbackStr;
    /**
     * Both extras start as "", so every answer carries an "extra" key even if nothing has set
     * them.
     */
    protected static String loginExtra = "";
    protected static String payCallbackStr;
    protected static String payExtra = "";

    /**
     * Reads loginCallbackStr and loginExtra when the answer arrives, not when login starts, so
     * whatever they hold at that moment is used.
     */
    protected static LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void loginSuccess(String userId, String loginId, String token) {
            JSONObject obj = new JSONObject();
            try {
                // Success is code 0 with the user, login id and token; failure below is code 1
                // with the message.
                obj.put("code", 0);
                obj.put("userId", userId);
                obj.put("loginId", loginId);
                obj.put("token", token);
                obj.put("extra", loginExtra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            doCallback(loginCallbackStr, obj.toString());
        }

        @Override
        public void loginFail(String msg) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("code", 1);
                obj.put("msg", msg);
                obj.put("extra", loginExtra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            doCallback(loginCallbackStr, obj.toString());
        }
    };

    protected static PayCallback payCallback = new PayCallback() {
        @Override
        public void payFinish(int code, String msg) {
            JSONObject obj = new JSONObject();
            try {
                // The pay code is passed through unchanged from the PayCallback, unlike login's
                // fixed 0 or 1.
                obj.put("code", code);
                obj.put("msg", msg);
                obj.put("extra", payExtra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            doCallback(payCallbackStr, obj.toString());
        }
    };

    protected static void projectSDKInit(Activity activity, String channelId) {
        ConfigBuilder configBuilder = new ConfigBuilder()
                .addDataCenter(DATA_CENTER_APP_KEY, channelId, DATA_CENTER_ACCESS_ID, DATA_CENTER_ACCESS_KEY,
                        GetuiPushId.getPushId(), DATA_CENTER_LOCAL_CN)
                .addThinkingData(TA_APP_KEY, TA_SERVER_URL, null)
                .addAppsFlyer(APPSFLYER_DEV_KEY)
                .build();
        JediReportPlatform.getInstance().init(activity, configBuilder);

        PushManager.getInstance().initialize(activity, CustomPushService.class);
        PushManager.getInstance().registerPushIntentService(activity, CustomIntentService.class);

        NotchScreenUtil.init(activity);
    }

    /**
     * @param callback the game's receiver as "Object:Method", e.g. "Main:OnLogin"
     */
    public static void doCallback(String callback, String result) {
        LogUtil.d(TAG, "doCallback " + callback + " " + result);
        // The receiver must contain ':'. "Main:OnLogin" splits into object "Main" and method
        // "OnLogin", and any text after a second colon is ignored. A string with no colon has no
        // second part and throws.
        String[] receiver = callback.split(":");
        // Delivers result as the single string argument of that method on the named game object.
        UnityPlayer.UnitySendMessage(receiver[0], receiver[1], result);
    }
}
