/*
 * Answers queries from the game layer with JSON strings: channel names, package, locale,
 * clipboard, screen and device details, the push id, and requests to open in-app web pages or
 * start a package update. Every method is static and reads shared static fields or the
 * JediDataCenter and GetuiPushId singletons, so those values must be assigned before the matching
 * getter is called. Calls that reach the Activity (web pages, package name, clipboard, screen
 * size, device info) need mActivity set first. Most results go through the JsonUtil helpers, while
 * the clipboard, screen and device methods build their own JSON with a "data" key.
 */
package com.almevia.base.platform;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.view.Display;

import com.almevia.base.activity.WebViewActivity;
import com.almevia.base.push.GetuiPushId;
import com.almevia.base.utils.AppUpdateUtil;
import com.almevia.base.utils.JsonUtil;
import com.almevia.base.utils.LogUtil;
import com.almevia.base.utils.NotchScreenUtil;
import com.almevia.jedidata.cn.JediDataCenter;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApi {
    protected static final String TAG = "BaseApi";
    /**
     * Shared host Activity for starting screens and reaching system services; OpenUrlInApp,
     * GetClipBoardString and GetDeviceInfo throw NullPointerException while it is null, because
     * their catch blocks do not cover it.
     */
    protected static Activity mActivity;
    /**
     * Reported by GetMainChannel and used as the first half of channelId in GetDeviceInfo.
     */
    protected static String mPlatform;
    /**
     * Reported by GetSubChannel and used as the second half of channelId in GetDeviceInfo.
     */
    protected static String mChannel;
    /**
     * Read only by GetDeviceInfo as its deviceId entry.
     */
    protected static String mDeviceId;
    protected static String mCustomerServiceUrl;
    protected static String mLoginChannel;

    /**
     * 设置登录渠道
     *
     * @param channel 渠道名称
     */
    public static void setLoginChannel(String channel) {
        mLoginChannel = channel;
    }

    /**
     * 设置客服链接
     *
     * @param url 客服链接
     */
    public static void setCustomerServiceUrl(String url) {
        mCustomerServiceUrl = url;
    }

    /* 获取应用配置 */
    //region getter_setter

    /**
     * 获取渠道相关：获取渠道名称
     *
     * @return 渠道名称
     */
    public static String GetMainChannel() {
        LogUtil.d(TAG, "GetMainChannel: " + mPlatform);
        // Any exception from building the response is caught here and returned as error JSON
        // holding the exception text, the same pattern the other getters use.
        try {
            return JsonUtil.toSuccess(mPlatform);
        } catch (Exception e) {
            return JsonUtil.toError(e.toString());
        }
    }

    /**
     * 获取渠道相关：获取SDK渠道名称
     *
     * @return 渠道名称
     */
    public static String GetSubChannel() {
        LogUtil.d(TAG, "GetSubChannel: " + mChannel);
        try {
            return JsonUtil.toSuccess(mChannel);
        } catch (Exception e) {
            return JsonUtil.toError(e.toString());
        }
    }

    /**
     * 获取渠道相关：获取登录渠道名称
     *
     * @return 渠道名称
     */
    public static String GetLoginChannel() {
        LogUtil.d(TAG, "GetLoginChannel: " + mLoginChannel);
        try {
            return JsonUtil.toSuccess(mLoginChannel);
        } catch (Exception e) {
            return JsonUtil.toError(e.toString());
        }
    }

    /**
     * 获取是否有退出界面相关：获取是否有退出界面
     *
     * @return 是否有退出界面
     */
    public static String SdkExit() {
        LogUtil.d(TAG, "SdkExit: ");
        try {
            // Returns the finish response for every call; nothing here shows an exit screen or
            // ends the app.
            return JsonUtil.toFinish();
        } catch (Exception e) {
            return JsonUtil.toError(e.toString());
        }
    }
    //endregion


    /* 跳转相关 */
    //region jump_ralation

    /**
     * 跳转相关：打开客服界面
     *
     * @param url 客服链接参数
     * @return Json
     */
    public static String OpenCustomerService(String url) {
        LogUtil.d(TAG, "OpenCustomerService " + url);
        // The argument is appended raw after "?", so it must already be an encoded query string;
        // for example "uid=5&server=2" opens gate.php?uid=5&server=2. GetCustomerServiceAddress
        // returns the same base address without a query.
        OpenUrlInApp("https://service-gate.example/gate.php?" + url);
        return JsonUtil.toFinish();
    }

    /**
     * 跳转相关：获取客服地址
     *
     * @return Json
     */
    public static String GetCustomerServiceAddress() {
        LogUtil.d(TAG, "GetCustomerServiceAddress: ");
        return JsonUtil.toSuccess("https://service-gate.example/gate.php");
    }

    /**
     * 跳转相关：打开url
     *
     * @param url 链接地址
     * @return Json
     */
    public static String OpenUrlInApp(String url) {
        LogUtil.d(TAG, "OpenUrlInApp: " + url);

        // Opens WebViewActivity with the address under the extra key "url". Starting it from the
        // Activity means no new-task flag is needed, but a null mActivity throws here uncaught.
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("url", url);
        mActivity.startActivity(intent);
        return JsonUtil.toFinish();
    }
    //endregion

    /**
     * SDK初始化成功调用
     *
     * @return Json
     */
    public static String GameInitSuccess() {

        // Has no side effect and always returns the finish response.
        return JsonUtil.toFinish();
    }


    /* 包相关 */
    //region package_ralation

    /**
     * 包相关：获取包名
     *
     * @return 包名
     */
    public static String GetPackageName() {
        String packageName = "";
        try {
            // Looks up the PackageInfo for the context's own package name, so the result normally
            // equals that name.
            PackageManager manager = mActivity.getBaseContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(mActivity.getBaseContext().getPackageName(), 0);
            packageName = info.packageName;
            // Only a null or empty name changes the outcome: it returns the finish response
            // instead of a success.
            if (packageName != null && packageName.length() > 0) {
            } else {
                return JsonUtil.toFinish();
            }
        } catch (Exception e) {
            // After a lookup failure, execution falls through and reports success with whatever
            // packageName holds, normally "".
            e.printStackTrace();
        }
        LogUtil.d(TAG, "GetPackageName: " + packageName);
        return JsonUtil.toSuccess(packageName);
    }

    /**
     * 包相关：获取Plan id
     *
     * @return Plan id
     */
    public static String GetPlanID() {
        try {
            // Exceptions from the singleton or its getter become error JSON rather than
            // propagating.
            String planId = JediDataCenter.getInstance().getPlanId();
            LogUtil.d(TAG, "GetPlanID: " + planId);
            return JsonUtil.toSuccess(planId);
        } catch (Exception e) {
            return JsonUtil.toError(e.toString());
        }
    }

    /**
     * 包相关：获取AD渠道 id
     *
     * @return AD渠道 id
     */
    public static String GetAdChannel() {
        try {
            String adChannel = JediDataCenter.getInstance().getAdChannel();
            LogUtil.d(TAG, "GetAdChannel: " + adChannel);
            return JsonUtil.toSuccess(adChannel);
        } catch (Exception e) {
            return JsonUtil.toError(e.toString());
        }
    }

    /**
     * 包相关：获取货币区域
     *
     * @return 货币区域
     */
    public static String GetCurrency() {
        // Reports the default locale's country code (for example "CN" for zh_CN), not an ISO
        // currency code, and unlike GetTwoLetterISORegionName it is not lower-cased.
        String currency = Locale.getDefault().getCountry();
        LogUtil.d(TAG, "GetCurrency: " + currency);
        return JsonUtil.toSuccess(currency);
    }
    //endregion

    /**
     * 获取游戏配置信息
     *
     * @param key key
     * @return 游戏配置信息
     */
    public static String GetGameConfig(String key) {
        LogUtil.d(TAG, "GetGameConfig " + key);
        try {
            // Each listed case just breaks, so every non-null key, listed or not, gets "0". A null
            // key makes the string switch throw NullPointerException, which the catch turns into
            // error JSON.
            switch (key) {
                case "NeedResetBack":
                    break;
                case "NeedSdkExit":
                    break;
                case "ShowFlashScreen":
                    break;
                case "NeedResetLogo":
                    break;
                case "Oversea":
                    break;
                case "jedi_flash":
                    break;
            }
            return JsonUtil.toSuccess("0");
        } catch (Exception e) {
            return JsonUtil.toError(e.toString());
        }
    }


    /**
     * 执行包更新
     */
    public static String DoPackageUpdate(String json) {
        LogUtil.d(TAG, "DoPackageUpdate: " + json);
        try {
            // Expects {"url": string, "mode": int, "force": int}; a missing key or a non-integer
            // value throws JSONException and returns error JSON.
            JSONObject jsondata = new JSONObject(json);
            String down_url = jsondata.getString("url");
            int mode = jsondata.getInt("mode");
            int force = jsondata.getInt("force");
            String updateType = "other";
            // mode 1 maps to "apk", mode 2 to "web", and anything else to "other"; for example
            // {"url":"u","mode":2,"force":1} leads to callUpdate("u", "web", null, 1, null).
            if (mode == 1) {
                updateType = "apk";
            } else if (mode == 2) {
                updateType = "web";
            }
            // Only JSONException is caught, so a runtime failure inside the update call propagates
            // to the caller.
            AppUpdateUtil.getInstance(mActivity).callUpdate(down_url, updateType, null, force, null);
            return JsonUtil.toFinish();
        } catch (JSONException e) {
            return JsonUtil.toError(e.toString());
        }
    }

    /**
     * 获取设备语言信息
     *
     * @return 语言（zh）
     */
    public static String GetTwoLetterISOLanguageName() {
        try {
            // For example a zh_CN locale gives "zh".
            String currentLanguage = Locale.getDefault().getLanguage().toLowerCase();
            LogUtil.d(TAG, "GetTwoLetterISOLanguageName: " + currentLanguage);
            return JsonUtil.toSuccess(currentLanguage);
        } catch (Exception e) {
            return JsonUtil.toError(e.toString());
        }
    }

    /**
     * 获取设备地域
     *
     * @return 地域（cn）
     */
    public static String GetTwoLetterISORegionName() {
        try {
            // For example zh_CN gives "cn"; a locale with no country gives "".
            String currentRegion = Locale.getDefault().getCountry().toLowerCase();
            LogUtil.d(TAG, "GetTwoLetterISORegionName: " + currentRegion);
            return JsonUtil.toSuccess(currentRegion);
        } catch (Exception e) {
            return JsonUtil.toError(e.toString());
        }
    }

    /**
     * 获取剪贴板字符串
     *
     * @return json
     * @throws JSONException 异常
     */
    public static String GetClipBoardString() throws JSONException {
        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // On Android 10 and later the primary clip is null unless the app has input focus, so the
        // result is then "".
        ClipData clipData = cm.getPrimaryClip();
        String data = "";
        if (clipData != null) {
            // Only the first clip item is read, and an item with no text, such as a URI, yields
            // "".
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence text = item.getText();
            data = text != null ? text.toString() : "";
        }
        // Built directly rather than through JsonUtil, so the response is {"data": text} with no
        // status wrapper.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", data);
        LogUtil.d(TAG, "GetClipBoardString " + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * 获取刘海屏尺寸
     *
     * @return json
     */
    public static String GetNotchScreenSize() {
        try {
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            // getSize gives the app's usable area, which excludes system decorations.
            display.getSize(point);
            int width = point.x;
            int height = point.y;

            boolean isNotch = NotchScreenUtil.hasNotchInScreen(mActivity);
            int x = 0, y = 0;
            // Only x carries the notch height; y stays 0 in every case.
            if (isNotch) {
                x = NotchScreenUtil.getNotchHeight();
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("width", width);
            jsonObject.put("height", height);
            jsonObject.put("x", x);
            jsonObject.put("y", y);

            JSONObject sceneJson = new JSONObject();
            // The inner object is stored as a string, so callers parse twice; for example
            // {"data":"{\"width\":1080,\"height\":2160,\"x\":80,\"y\":0}"}.
            sceneJson.put("data", jsonObject.toString());
            LogUtil.d(TAG, "GetNotchScreenSize: " + sceneJson);

            return sceneJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return JsonUtil.toError(e.toString());
        }
    }

    /**
     * 获取设备信息
     *
     * @return json
     */
    public static String GetDeviceInfo() {
        JSONObject jsonObject = new JSONObject();
        String deviceName = JediDataCenter.getInstance().getDeviceName();
        String adChannel = JediDataCenter.getInstance().getAdChannel();
        String planId = JediDataCenter.getInstance().getPlanId();
        String area = JediDataCenter.getInstance().getPlayerArea();

        JSONObject data = new JSONObject();
        try {
            // planId and adChannel fall back to "" when null. deviceName, area, adid and deviceId
            // are put as-is, and Android's JSONObject.put drops the key when the value is null.
            jsonObject.put("planId", planId == null ? "" : planId);
            jsonObject.put("deviceName", deviceName);
            jsonObject.put("adChannel", adChannel == null ? "" : adChannel);
            jsonObject.put("area", area);
            jsonObject.put("packageName", mActivity.getBaseContext().getPackageName());
            jsonObject.put("deviceId", mDeviceId);
            // Joins the two channel fields with "|"; for example "huawei" and "cn" give
            // "huawei|cn", and unset fields give "null|null".
            jsonObject.put("channelId", mPlatform + "|" + mChannel);
            jsonObject.put("adid", JediDataCenter.getInstance().getAdId());
            jsonObject.put("os", "android");
            jsonObject.put("imei", "");
            // The device object is stored as a string under "data", so the caller decodes twice,
            // as with GetNotchScreenSize.
            data.put("data", jsonObject.toString());
            LogUtil.d(TAG, "GetDeviceInfo: " + data);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // The error response is hand-built as {"err_msg": ...}, a different shape from the
            // JsonUtil error responses used elsewhere.
            return String.format("{\"err_msg\": \"%s\"}", e.toString());
        }
    }

    /**
     * 获取系统类型：android
     *
     * @return json
     */
    public static String GetOsType() {
        LogUtil.d(TAG, "GetOsType: android");
        return JsonUtil.toSuccess("android");
    }

    /**
     * 获取个推推送Id
     *
     * @return json
     */
    public static String GetDevicePushId() {
        // The id stays null until the push service reports a client id through
        // CustomIntentService.onReceiveClientId.
        LogUtil.d(TAG, "GetDevicePushId: " + GetuiPushId.getPushId());
        return JsonUtil.toSuccess(GetuiPushId.getPushId());
    }
}
