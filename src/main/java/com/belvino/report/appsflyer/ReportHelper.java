/*
 * Connects the AppsFlyer SDK to the BaseReport interface. initSDK reads the AppsFlyer section of a
 * BaseConfig, applies its collection switches, and starts the SDK on the activity given earlier
 * through setActivity. It then writes the resulting AppsFlyer UID back into that same config
 * object. Event calls all go through logEvent, which forwards to the SDK only after checkInstance
 * finds a started instance. The purchase, register, tutorial and level events differ only in the
 * event name they pass.
 */
package com.belvino.report.appsflyer;

import com.appsflyer.AppsFlyerLib;

import com.belvino.report.database.BaseConfig;
import com.belvino.report.database.BaseConstant;
import com.belvino.report.database.BaseReport;

import java.util.HashMap;
import java.util.Map;

public class ReportHelper extends BaseReport {

    /**
     * Set only at the end of a successful initSDK; null means the SDK was never started through
     * this object.
     */
    private AppsFlyerLib appsFlyer;

    /**
     * Each call builds a new ReportHelper, so the SDK started by initSDK is used only through the
     * object initSDK was called on.
     */
    public static ReportHelper getInstance() {
        return new ReportHelper();
    }

    @Override
    public void initSDK(BaseConfig config) {
        BaseConfig.AppsFlyerConfig configInfo = config.getAppsFlyerConfig();
        // On a config error, appsFlyer stays null, so every later call guarded by checkInstance
        // reports an error and does nothing.
        if (configInfo == null) {
            sendErrorMessage("未设置 AppsFlyer 配置文件！！！");
            return;
        }
        if (configInfo.getAppKey().isEmpty()) {
            sendErrorMessage("未设置 AppKey！！！");
            return;
        }

        AppsFlyerLib lib = AppsFlyerLib.getInstance();
        // The collection settings must be given before the SDK starts.
        lib.setCollectAndroidID(configInfo.isAutoCollectAndroidID());
        lib.setCollectIMEI(configInfo.isAutoCollectIMEI());
        lib.setDisableAdvertisingIdentifiers(configInfo.isAutoDisableAdvertisingIdentifiers());
        lib.setCollectOaid(configInfo.isAutoCollectOaid());
        // init takes the app key checked above; start uses activity, which comes from setActivity
        // and has to be set before this call.
        lib.init(configInfo.getAppKey(), activity);
        lib.start(activity);
        // The field is assigned only after start, so checkInstance lets calls through only once
        // the SDK has been started.
        appsFlyer = lib;

        // The UID is read after start and stored in the shared config, where getAppsflyerInfo
        // later reports it as appsflyerId.
        configInfo.setUserId(appsFlyer.getAppsFlyerUID(activity));
        doLog("init appsflyer id", configInfo.getUserId());
    }

    @Override
    public void setDebug(Boolean isDebug) {
        this.isDebug = isDebug;
    }

    @Override
    public void logEvent(String event, HashMap<String, String> paramsHashMap) {
        if (checkInstance()) {
            // The String-to-String map is copied into the Map<String, Object> the SDK call takes.
            // A null map gives an empty one, so events without properties, such as the tutorial
            // event, are still sent.
            Map<String, Object> eventValues = new HashMap<>();
            if (paramsHashMap != null) {
                eventValues.putAll(paramsHashMap);
            }
            appsFlyer.logEvent(activity, event, eventValues);
        }
    }

    @Override
    public void purchaseEvent(HashMap<String, String> paramHashMap) {
        logEvent(BaseConstant.AF_EVENT_PURCHASE, paramHashMap);
    }

    @Override
    public void registerEvent(HashMap<String, String> paramHashMap) {
        logEvent(BaseConstant.AF_EVENT_REGISTER, paramHashMap);
    }

    @Override
    public void tutorialCompletionEvent() {
        logEvent(BaseConstant.AF_EVENT_TUTORIAL_COMPLETION, null);
    }

    @Override
    public void levelEvent(HashMap<String, String> paramHashMap) {
        logEvent(BaseConstant.AF_EVENT_LEVEL, paramHashMap);
    }

    @Override
    public void loginEvent(String userID) {
        // The check here only avoids building the map when the SDK is not started; logEvent checks
        // again before sending.
        if (checkInstance()) {
            HashMap<String, String> paramHashMap = new HashMap<>();
            // The user id travels as the single property userID of the af_login event.
            paramHashMap.put("userID", userID);
            logEvent(BaseConstant.AF_EVENT_LOGIN, paramHashMap);
        }
    }

    @Override
    public void logoutEvent() {

    }

    @Override
    public void setUserID(String userID) {
        if (checkInstance()) {
            // Sets the AppsFlyer customer user id only; unlike loginEvent, no event is sent.
            appsFlyer.setCustomerUserId(userID);
        }
    }

    @Override
    public void setTempAuthID(String authID) {

    }

    @Override
    public void setSuperProperties(HashMap<String, String> paramHashMap) {

    }

    @Override
    public void timeEvent(String eventName) {

    }

    @Override
    public void setUser(boolean isOnce, HashMap<String, String> paramHashMap) {

    }

    @Override
    public void clearSuperProperties() {

    }

    @Override
    public String getPresetProperties() {
        return "";
    }

    @Override
    public void firstTrackEvent(String eventName, HashMap<String, String> paramHashMap) {

    }

    @Override
    public void enterGame(HashMap<String, String> hashMap) {

    }

    @Override
    public String getProjectName() {
        // Also used as the log tag in sendErrorMessage, so every error from this class is logged
        // under this name.
        return "AppsFlyer";
    }

    @Override
    public void syncPublicParams() {

    }

    @Override
    public void updateConfigInfo(BaseConfig config) {

    }

    @Override
    public String getDistinctId() {
        return "";
    }

    /**
     * This returns false and reports an error until initSDK has set appsFlyer.
     */
    private boolean checkInstance() {
        if (appsFlyer == null) {
            sendErrorMessage("请先初始化SDK！！！");
            return false;
        }

        return true;
    }
}
