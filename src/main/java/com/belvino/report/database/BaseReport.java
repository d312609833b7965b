/*
 * Defines the contract each report helper implements, so the platform can drive different
 * analytics SDKs through one type. It holds the activity and debug flag that subclasses share. The
 * push id and device methods default to doing nothing or returning "". Errors go to the Android
 * log, tagged with the subclass's project name.
 */
package com.belvino.report.database;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

/**
 * 上报SDK基类
 */
public abstract class BaseReport {
    protected Activity activity;
    /**
     * Boxed Boolean that starts at false; the AppsFlyer helper sets it in setDebug.
     */
    protected Boolean isDebug = false;

    /**
     * Must be called before initSDK, which starts the SDK with this activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public abstract void initSDK(BaseConfig config);

    public abstract void setDebug(Boolean isDebug);

    public abstract void logEvent(String event, HashMap<String, String> properties);

    public abstract void purchaseEvent(HashMap<String, String> properties);

    public abstract void registerEvent(HashMap<String, String> properties);

    public abstract void tutorialCompletionEvent();

    public abstract void levelEvent(HashMap<String, String> properties);

    public abstract void loginEvent(String userID);

    public abstract void logoutEvent();

    public abstract void setUserID(String userID);

    public abstract void setTempAuthID(String authID);

    public abstract void setSuperProperties(HashMap<String, String> properties);

    public abstract void timeEvent(String eventName);

    public abstract void setUser(boolean isOnce, HashMap<String, String> properties);

    public abstract void clearSuperProperties();

    public abstract String getPresetProperties();

    public abstract void firstTrackEvent(String eventName, HashMap<String, String> properties);

    public abstract void enterGame(HashMap<String, String> properties);

    public abstract String getProjectName();

    public abstract void syncPublicParams();

    public abstract void updateConfigInfo(BaseConfig config);

    public abstract String getDistinctId();

    /**
     * 设置pushId
     */
    public void setPushId(String pushId) {
    }

    /**
     * 获取设备信息
     */
    public String getDeviceInfo(int newSDK) {
        return "";
    }

    /**
     * 获取deviceID
     */
    public String getDeviceId() {
        return "";
    }

    protected void sendErrorMessage(String msg) {
        // getProjectName is abstract, so each subclass supplies its own tag, and errors can be
        // told apart per SDK.
        Log.e(getProjectName(), msg);
    }

    protected void doLog(String tag, String msg) {
        // Unlike sendErrorMessage, the caller gives the tag and the message is logged at debug
        // level; isDebug is not consulted.
        Log.d(tag, msg);
    }
}
