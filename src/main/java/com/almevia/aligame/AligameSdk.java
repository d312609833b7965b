/*
 * Wraps the channel SDK's singleton for the game. Init registers account listeners that pass
 * logout and account switches to MyPlatform. Login, pay, exit and role-data calls go straight
 * through, each result coming back through its own callback. initAligameSdk must run first,
 * because it stores the activity that aligameExit hands over and later finishes.
 */
package com.almevia.aligame;

import android.app.Activity;

import com.almevia.MyPlatform;
import com.almevia.aligame.callback.AligameLoginCallback;
import com.almevia.aligame.callback.AligamePayCallback;
import com.almevia.base.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import cn.aligame.channel.ChannelSdk;

/**
 * Adapter to the Aligame channel SDK.
 */
public class AligameSdk {
    private static final String TAG = "AligameSdk";
    /**
     * Created eagerly at class load, so getInstance never returns null and every caller shares the
     * same mActivity.
     */
    private static final AligameSdk INSTANCE = new AligameSdk();
    /**
     * Set only by initAligameSdk and read only by aligameExit.
     */
    private Activity mActivity;

    public static AligameSdk getInstance() {
        return INSTANCE;
    }

    public void initAligameSdk(Activity activity) {
        mActivity = activity;
        ChannelSdk.getInstance().init(activity, new ChannelSdk.AccountListener() {
            @Override
            public void onLogout() {
                LogUtil.d(TAG, "aligame logout");
                // Logout and account switch both go through sdkSwitchAccount; they differ only in
                // the ids passed and the final flag, which is true here and false on a switch.
                MyPlatform.sdkSwitchAccount("", "", 0, true);
            }

            @Override
            public void onAccountSwitch(String sid) {
                LogUtil.d(TAG, "aligame account switch");
                // The one sid is passed as both ids.
                MyPlatform.sdkSwitchAccount(sid, sid, 0, false);
            }
        });
    }

    public void aligameLogin(final AligameLoginCallback callback) {
        ChannelSdk.getInstance().login(new ChannelSdk.LoginListener() {
            @Override
            public void onLoginSuccess(String sid) {
                callback.aligameLoginSuccess(sid);
            }

            @Override
            public void onLoginFailed(String msg) {
                callback.aligameLoginFailure(msg);
            }
        });
    }

    public void aligamePay(String accountId, String orderId, String money, final AligamePayCallback callback) {
        ChannelSdk.getInstance().pay(accountId, orderId, money, new ChannelSdk.PayListener() {
            @Override
            public void onPayResult(int code, String msg) {
                callback.aligamePayFinish(code, msg);
            }
        });
    }

    public void aligameExit() {
        ChannelSdk.getInstance().exit(mActivity, new ChannelSdk.ExitListener() {
            @Override
            public void onExit() {
                // The activity given at init is finished only after the SDK reports the exit.
                mActivity.finish();
            }
        });
    }

    public void aligameSubmitInfo(String name, String roleId, Long level, Long createTs, String serverId, String serverName) {
        Map<String, String> data = new HashMap<>();
        data.put("roleName", name);
        data.put("roleId", roleId);
        // String.valueOf turns a null Long into the text "null", not an empty value; a level of 12
        // gives "12".
        data.put("roleLevel", String.valueOf(level));
        data.put("roleCTime", String.valueOf(createTs));
        data.put("zoneId", serverId);
        data.put("zoneName", serverName);
        ChannelSdk.getInstance().submitRoleData(data);
    }
}
