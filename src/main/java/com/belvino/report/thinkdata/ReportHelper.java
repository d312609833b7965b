/*
 * Wraps the ThinkingData analytics SDK behind the BaseReport interface so the app can report
 * events, user identity and shared properties through one object. initSDK must run first. It
 * checks the ThinkingData section of the BaseConfig and builds the SDK instance with
 * auto-tracking, a send mode and third-party sharing flags. It then writes the distinct id and
 * device id back into that config. Every later method forwards to the stored SDK instance, and
 * most of them go through checkInstance, which reports an error and skips the work if init has not
 * happened.
 */
package com.belvino.report.thinkdata;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.TDFirstEvent;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.belvino.report.database.BaseConfig;
import com.belvino.report.database.BaseConstant;
import com.belvino.report.database.BaseReport;
import com.belvino.report.database.ThinkDataThirdPartType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ReportHelper extends BaseReport {

    /**
     * Stays null until initSDK passes its config checks; checkInstance tests this field.
     */
    private ThinkingAnalyticsSDK thinking;
    /**
     * Filled by initSDK with the auto-track event types, then handed to enableAutoTrack.
     */
    private List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
    /**
     * Returned by getThirdPartType for enum values with no flag; initThirdPartSharing skips these
     * so they add no bits.
     */
    private static final int DEFAULT_THIRD_PART_VALUE = -10086;

    /**
     * Kept so loginEvent can write the account id back into the same config that initSDK received.
     */
    private BaseConfig baseConfig = null;

    /**
     * Each call builds a fresh object, so any state set up by initSDK lives only on the instance
     * it was called on.
     */
    public static ReportHelper getInstance() {
        return new ReportHelper();
    }

    @Override
    public void initSDK(BaseConfig config) {
        this.baseConfig = config;
        BaseConfig.ThinkingDataConfig configInfo = config.getThinkingDataConfig();
        String configCheckErrorInfo = checkConfigParams(configInfo);
        // A non-empty message means validation failed, so the SDK is never created and thinking
        // stays null.
        if (!configCheckErrorInfo.isEmpty()) {
            sendErrorMessage(configCheckErrorInfo);
            return;
        }

        TDConfig tdConfig = TDConfig.getInstance(activity, configInfo.getAppKey(), configInfo.getServerUrl());
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        if (isDebug) {
            ThinkingAnalyticsSDK.enableTrackLog(isDebug);
        }

        // Picks the send mode: 0 is NORMAL, 1 is DEBUG and 2 is DEBUG_ONLY, and any other value
        // falls back to NORMAL.
        switch (configInfo.getDebugType()) {
            case 0:
                tdConfig.setMode(TDConfig.ModeEnum.NORMAL);
                break;
            case 1:
                tdConfig.setMode(TDConfig.ModeEnum.DEBUG);
                break;
            case 2:
                tdConfig.setMode(TDConfig.ModeEnum.DEBUG_ONLY);
                break;
            default:
                tdConfig.setMode(TDConfig.ModeEnum.NORMAL);
        }


        // The mode has to be set on tdConfig before this call, because the instance is built from
        // that config.
        thinking = ThinkingAnalyticsSDK.sharedInstance(tdConfig);
        doLog("initSDK", "device id: " + thinking.getDeviceId());
        thinking.enableAutoTrack(eventTypeList);



        // Runs after the instance exists, since the sharing call goes through thinking.
        initThirdPartSharing(configInfo);

        // Writes the SDK's distinct id and device id back into the caller's config, with the
        // device id stored as the user id.
        config.getThinkingDataConfig().setDistinctId(thinking.getDistinctId());
        thinking.getSuperProperties();
        config.getThinkingDataConfig().setUserId(thinking.getDeviceId());

        doLog("init distinct id", thinking.getDistinctId());
        doLog("init user id", thinking.getDeviceId());
    }

    @Override
    public void setDebug(Boolean isDebug) {
        this.isDebug = isDebug;
        ThinkingAnalyticsSDK.enableTrackLog(isDebug);
    }

    @Override
    public void logEvent(String event, HashMap<String, String> paramsHashMap) {
        if (checkInstance()) {
            // A null or empty map is sent as null properties instead of an empty JSON object.
            if (paramsHashMap != null && paramsHashMap.size() > 0) {
                thinking.track(event, new JSONObject(paramsHashMap));
            } else {
                thinking.track(event, null);
            }
        }
    }

    @Override
    public void purchaseEvent(HashMap<String, String> paramHashMap) {
        logEvent(BaseConstant.TA_EVENT_PURCHASE, paramHashMap);
    }

    @Override
    public void registerEvent(HashMap<String, String> paramHashMap) {
        logEvent(BaseConstant.TA_EVENT_REGISTER, paramHashMap);
    }

    @Override
    public void tutorialCompletionEvent() {
        logEvent(BaseConstant.TA_EVENT_TUTORIAL_COMPLETION, null);
    }

    @Override
    public void levelEvent(HashMap<String, String> paramHashMap) {
        logEvent(BaseConstant.TA_EVENT_LEVEL, paramHashMap);
    }

    @Override
    public void loginEvent(String userID) {
        if (checkInstance()) {
            // Stores the account id in the config, logs the SDK in, and then tracks a login event
            // that carries the id under "userID".
            baseConfig.getThinkingDataConfig().setAccountId(userID);
            thinking.login(userID);

            HashMap<String, String> paramHashMap = new HashMap<>();
            paramHashMap.put("userID", userID);
            logEvent(BaseConstant.TA_EVENT_LOGIN, paramHashMap);
        }
    }

    @Override
    public void logoutEvent() {
        if (checkInstance()) {
            thinking.logout();
        }
    }

    @Override
    public void setUserID(String userID) {
        if (checkInstance()) {
            // Only switches the SDK login; unlike loginEvent it neither updates the config nor
            // tracks an event.
            thinking.login(userID);
        }
    }

    @Override
    public void setTempAuthID(String authID) {
        if (checkInstance()) {
            thinking.identify(authID);
        }
    }

    @Override
    public void setSuperProperties(HashMap<String, String> paramHashMap) {
        if (checkInstance()) {
            // Reports an error and sends nothing when the map is null or empty, so the existing
            // super properties stay as they are.
            if (paramHashMap == null || paramHashMap.isEmpty()) {
                sendErrorMessage("super properties params is empty!!!");
                return;
            }
            thinking.setSuperProperties(new JSONObject(paramHashMap));
        }
    }

    @Override
    public void timeEvent(String eventName) {
        if (checkInstance()) {
            thinking.timeEvent(eventName);
        }
    }

    @Override
    public void setUser(boolean isOnce, HashMap<String, String> paramHashMap) {
        if (checkInstance()) {
            // When isOnce is true, user_setOnce is used, which only writes properties the user
            // does not already have; otherwise user_set overwrites them.
            if (isOnce) {
                thinking.user_setOnce(new JSONObject(paramHashMap));
            } else {
                thinking.user_set(new JSONObject(paramHashMap));
            }
        }
    }

    @Override
    public void clearSuperProperties() {
        if (checkInstance()) {
            thinking.clearSuperProperties();
        }
    }

    @Override
    public String getPresetProperties() {
        // No checkInstance guard here, so initSDK must have created the instance before this is
        // called.
        return thinking.getPresetProperties().toEventPresetProperties().toString();
    }

    @Override
    public void firstTrackEvent(String eventName, HashMap<String, String> paramHashMap) {
        if (checkInstance()) {
            // A null map becomes null properties, but an empty map is passed on as an empty JSON
            // object.
            JSONObject properties = paramHashMap == null ? null : new JSONObject(paramHashMap);
            if (eventName != null && !eventName.isEmpty()) {
                TDFirstEvent tdFirstEvent = new TDFirstEvent(eventName, properties);
                thinking.track(tdFirstEvent);
            } else {
                // A null or empty event name falls back to the fixed name "device_activiate".
                TDFirstEvent tdFirstEvent = new TDFirstEvent("device_activiate", properties);
                thinking.track(tdFirstEvent);
            }
        }
    }

    /**
     * Does nothing for this SDK, as do syncPublicParams and updateConfigInfo below.
     */
    @Override
    public void enterGame(HashMap<String, String> hashMap) {

    }

    @Override
    public String getProjectName() {
        return "ThinkingData";
    }

    @Override
    public void syncPublicParams() {

    }

    @Override
    public void updateConfigInfo(BaseConfig config) {

    }

    @Override
    public String getDistinctId() {
        // Like getPresetProperties, this reads thinking directly and needs initSDK to have run
        // first.
        return thinking.getDistinctId();
    }

    /*
     * check config parmas for thinking data
     * */
    private String checkConfigParams(BaseConfig.ThinkingDataConfig config) {
        String errorInfo = "";
        // Returns an empty string when the config is valid. When both the app key and the server
        // URL are empty, the later server-URL message is the one returned.
        if (config == null) {
            errorInfo = "未设置 ThinkingData 配置文件！！！";
        } else {
            String appKey = config.getAppKey();
            String serverUrl = config.getServerUrl();

            if (appKey.isEmpty()) {
                errorInfo = "未设置 AppKey！！！";
            }

            if (serverUrl.isEmpty()) {
                errorInfo = "未设置 ServerUrl！！！";
            }
        }

        return errorInfo;
    }

    private void initThirdPartSharing(BaseConfig.ThinkingDataConfig config) {
        // An empty sharing list skips enableThirdPartySharing completely.
        if (config.getThirdPartSharing().size() > 0) {
            int thirdPartType = 0;
            for (ThinkDataThirdPartType partType : config.getThirdPartSharing()) {
                int tempType = getThirdPartType(partType);
                // Skips types with no flag. If every type is skipped, thirdPartType stays 0 and 0
                // is still passed to the SDK.
                if (tempType == DEFAULT_THIRD_PART_VALUE)
                    continue;

                // Adds each flag with OR, so duplicates do not change the result. For example,
                // types mapping to 4 and 1 give 5.
                if (thirdPartType == 0)
                    thirdPartType = tempType;
                else
                    thirdPartType |= tempType;
            }

            thinking.enableThirdPartySharing(thirdPartType);
        }
    }

    // Bit flags for ThinkingData third-party data sharing
    private int getThirdPartType(ThinkDataThirdPartType type) {
        // Each supported type maps to its own single bit, so OR-ing them loses nothing.
        switch (type) {
            case ADJUST:
                return 4;
            case APPLOVIN:
                return 256;
            case BRANCH:
                return 8;
            case APPSFLYER:
                return 1;
            case TOPON:
                return 16;
            case REYUN:
                return 32;
            case TRADPLUS:
                return 64;
            case IRONSOURCE:
                return 2;
            default:
                return DEFAULT_THIRD_PART_VALUE;
        }
    }

    /**
     * Guard used by the event and identity methods; it reports an error message and returns false
     * while the SDK is uninitialised.
     */
    private boolean checkInstance() {
        if (thinking == null) {
            sendErrorMessage("请先初始化SDK！！！");
            return false;
        }

        return true;
    }
}
