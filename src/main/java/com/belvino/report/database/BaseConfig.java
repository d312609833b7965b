/*
 * Holds the settings and ids that the report helpers read, as one shared object reached through
 * getInstance. It groups one nested holder class per SDK, plus device identifiers and a free map
 * of app-level values; string fields in the holders start as "" rather than null. Helpers read
 * their own section in initSDK, and some write ids back into it, as the AppsFlyer helper does with
 * its UID, so later readers of the same object see them. The AppsFlyer, ThinkingData and
 * GravityEngine sections can also render themselves as a map for reporting.
 */
package com.belvino.report.database;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局配置项
 */
public class BaseConfig {
    /**
     * Created lazily on the first getInstance call and never replaced by this class afterwards.
     */
    private static BaseConfig instance;

    /**
     * The per-SDK sections stay null until their setter is called, so readers must handle null, as
     * the AppsFlyer helper does in initSDK. Only baseSDKPropertiesConfig starts as an object.
     */
    private AppsFlyerConfig appsFlyerConfig;
    private FirebaseConfig firebaseConfig;
    private DataCenterConfig dataCenterConfig;
    private ThinkingDataConfig thinkingDataConfig;
    private GravityEngineConfig gravityEngineConfig;
    private BaseSDKPropertiesConfig baseSDKPropertiesConfig = new BaseSDKPropertiesConfig();
    //应用全局参数，如 global_deviceId
    private final HashMap<String, String> appBaseConfig = new HashMap<>();

    /**
     * synchronized stops two threads calling at the same moment from each creating their own
     * instance.
     */
    public static synchronized BaseConfig getInstance() {
        if (instance == null) {
            instance = new BaseConfig();
        }
        return instance;
    }

    public AppsFlyerConfig getAppsFlyerConfig() {
        return appsFlyerConfig;
    }

    public void setAppsFlyerConfig(AppsFlyerConfig appsFlyerConfig) {
        this.appsFlyerConfig = appsFlyerConfig;
    }

    public FirebaseConfig getFirebaseConfig() {
        return firebaseConfig;
    }

    public void setFirebaseConfig(FirebaseConfig firebaseConfig) {
        this.firebaseConfig = firebaseConfig;
    }

    public DataCenterConfig getDataCenterConfig() {
        return dataCenterConfig;
    }

    public void setDataCenterConfig(DataCenterConfig dataCenterConfig) {
        this.dataCenterConfig = dataCenterConfig;
    }

    public ThinkingDataConfig getThinkingDataConfig() {
        return thinkingDataConfig;
    }

    public void setThinkingDataConfig(ThinkingDataConfig thinkingDataConfig) {
        this.thinkingDataConfig = thinkingDataConfig;
    }

    public GravityEngineConfig getGravityEngineConfig() {
        return gravityEngineConfig;
    }

    public void setGravityEngineConfig(GravityEngineConfig gravityEngineConfig) {
        this.gravityEngineConfig = gravityEngineConfig;
    }

    public BaseSDKPropertiesConfig getBaseSDKPropertiesConfig() {
        return baseSDKPropertiesConfig;
    }

    public void setBaseSDKPropertiesConfig(BaseSDKPropertiesConfig baseSDKPropertiesConfig) {
        this.baseSDKPropertiesConfig = baseSDKPropertiesConfig;
    }

    /**
     * Returns the live map, not a copy, so a put by any caller changes what every other caller
     * sees.
     */
    public HashMap<String, String> getAppBaseConfig() {
        return appBaseConfig;
    }

    /**
     * 基础设备参数
     */
    public static class BaseSDKPropertiesConfig {
        /**
         * All four ids start as "", so the getters return null only if a setter was given null.
         */
        private String deviceID = "";
        private String android = "";
        private String oaid = "";
        private String adid = "";

        public String getDeviceID() {
            return deviceID;
        }

        public void setDeviceID(String deviceID) {
            this.deviceID = deviceID;
        }

        public String getAndroid() {
            return android;
        }

        public void setAndroid(String android) {
            this.android = android;
        }

        public String getOaid() {
            return oaid;
        }

        public void setOaid(String oaid) {
            this.oaid = oaid;
        }

        public String getAdid() {
            return adid;
        }

        public void setAdid(String adid) {
            this.adid = adid;
        }
    }

    /**
     * AppsFlyer 配置项
     */
    public static class AppsFlyerConfig {
        /**
         * Starts as "", which the AppsFlyer helper treats as not set and refuses to start on.
         */
        private String appKey = "";
        /**
         * The four switches default to false and are read by the AppsFlyer helper only inside
         * initSDK, so a later change reaches the SDK only through another initSDK call.
         */
        private boolean autoCollectAndroidID;
        private boolean autoCollectIMEI;
        private boolean autoDisableAdvertisingIdentifiers;
        private boolean autoCollectOaid;
        //AppsFlyer id
        private String userId = "";

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public boolean isAutoCollectAndroidID() {
            return autoCollectAndroidID;
        }

        public void setAutoCollectAndroidID(boolean autoCollectAndroidID) {
            this.autoCollectAndroidID = autoCollectAndroidID;
        }

        public boolean isAutoCollectIMEI() {
            return autoCollectIMEI;
        }

        public void setAutoCollectIMEI(boolean autoCollectIMEI) {
            this.autoCollectIMEI = autoCollectIMEI;
        }

        public boolean isAutoDisableAdvertisingIdentifiers() {
            return autoDisableAdvertisingIdentifiers;
        }

        public void setAutoDisableAdvertisingIdentifiers(boolean autoDisableAdvertisingIdentifiers) {
            this.autoDisableAdvertisingIdentifiers = autoDisableAdvertisingIdentifiers;
        }

        public boolean isAutoCollectOaid() {
            return autoCollectOaid;
        }

        public void setAutoCollectOaid(boolean autoCollectOaid) {
            this.autoCollectOaid = autoCollectOaid;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * AppsFlyer 的设置与 id，数据中心作为渠道信息上报
         */
        public Map<String, Object> getAppsflyerInfo() {
            // Builds a fresh map on each call, with the booleans boxed. appsflyerId stays "" until
            // initSDK has stored the UID.
            Map<String, Object> info = new HashMap<>();
            info.put("appsflyerId", userId);
            info.put("autoCollectAndroidID", autoCollectAndroidID);
            info.put("autoCollectIMEI", autoCollectIMEI);
            info.put("autoDisableAdvertisingIdentifiers", autoDisableAdvertisingIdentifiers);
            info.put("autoCollectOaid", autoCollectOaid);
            return info;
        }
    }

    /**
     * Firebase 配置项
     */
    public static class FirebaseConfig {
    }

    /**
     * 数据中心配置项
     */
    public static class DataCenterConfig {
        /**
         * 游戏上架地区
         */
        public enum Local {
            /**
             * The order here matches the numbers setLocalType takes, but getLocal maps them with a
             * switch, not by ordinal.
             */
            CN,
            SINGAPORE,
            WEST_AMERICA
        }

        private String appKey = "";
        private String channelID = "";
        private String accessID = "";
        private String accessKey = "";
        private String pushID = "";
        /**
         * Stored as given, so any int is accepted; only getLocal turns it into a region.
         */
        private int localType;
        private boolean isNew;
        private String configAdSubChannel = "";

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getChannelID() {
            return channelID;
        }

        public void setChannelID(String channelID) {
            this.channelID = channelID;
        }

        public String getAccessID() {
            return accessID;
        }

        public void setAccessID(String accessID) {
            this.accessID = accessID;
        }

        public String getAccessKey() {
            return accessKey;
        }

        public void setAccessKey(String accessKey) {
            this.accessKey = accessKey;
        }

        public String getPushID() {
            return pushID;
        }

        public void setPushID(String pushID) {
            this.pushID = pushID;
        }

        /**
         * @param localType 0 CN, 1 SINGAPORE, 2 WEST_AMERICA; other values mean CN
         */
        public void setLocalType(int localType) {
            this.localType = localType;
        }

        /**
         * Example: 1 gives SINGAPORE and 2 gives WEST_AMERICA, while 0, 3 or -1 all fall through
         * to CN.
         */
        public Local getLocal() {
            switch (localType) {
                case 1:
                    return Local.SINGAPORE;
                case 2:
                    return Local.WEST_AMERICA;
                default:
                    return Local.CN;
            }
        }

        public boolean isNew() {
            return isNew;
        }

        public void setNew(boolean isNew) {
            this.isNew = isNew;
        }

        public String getConfigAdSubChannel() {
            return configAdSubChannel;
        }

        public void setConfigAdSubChannel(String configAdSubChannel) {
            this.configAdSubChannel = configAdSubChannel;
        }

        /**
         * 参数齐全时返回 ""，否则返回缺少参数的说明
         */
        public String checkParams() {
            // Each missing field adds a space and its name. Example: with channelID and accessKey
            // empty, missing becomes " ChannelID AccessKey" and the result is "未设置 ChannelID
            // AccessKey！！！". pushID, localType, isNew and configAdSubChannel are not checked.
            StringBuilder missing = new StringBuilder();
            // TextUtils.isEmpty treats null and "" alike, so a field set to null also counts as
            // missing.
            if (TextUtils.isEmpty(appKey)) {
                missing.append(" AppKey");
            }
            if (TextUtils.isEmpty(channelID)) {
                missing.append(" ChannelID");
            }
            if (TextUtils.isEmpty(accessID)) {
                missing.append(" AccessID");
            }
            if (TextUtils.isEmpty(accessKey)) {
                missing.append(" AccessKey");
            }
            if (missing.length() == 0) {
                return "";
            }
            return "未设置" + missing + "！！！";
        }
    }

    /**
     * ThinkingData 配置项
     */
    public static class ThinkingDataConfig {
        private String appKey = "";
        private String serverUrl = "";
        /**
         * Starts as an empty list, not null; the setter stores the list it is given.
         */
        private List<ThinkDataThirdPartType> thirdPartSharing = new ArrayList<>();
        //0 NORMAL, 1 DEBUG, 2 DEBUG_ONLY
        private int debugType;
        private String distinctId = "";
        private String userId = "";
        private String accountId = "";

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getServerUrl() {
            return serverUrl;
        }

        public void setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        public List<ThinkDataThirdPartType> getThirdPartSharing() {
            return thirdPartSharing;
        }

        public void setThirdPartSharing(List<ThinkDataThirdPartType> thirdPartSharing) {
            this.thirdPartSharing = thirdPartSharing;
        }

        public int getDebugType() {
            return debugType;
        }

        public void setDebugType(int debugType) {
            this.debugType = debugType;
        }

        public String getDistinctId() {
            return distinctId;
        }

        public void setDistinctId(String distinctId) {
            this.distinctId = distinctId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        /**
         * ThinkingData 的设置与 id，数据中心作为渠道信息上报
         */
        public Map<String, Object> getThinkingDataInfo() {
            // debugType and thirdPartSharing are left out of this map.
            Map<String, Object> info = new HashMap<>();
            info.put("appKey", appKey);
            info.put("serverUrl", serverUrl);
            info.put("distinctId", distinctId);
            info.put("userId", userId);
            info.put("accountId", accountId);
            return info;
        }
    }

    /**
     * 引力引擎配置项
     */
    public static class GravityEngineConfig {
        /**
         * clientId and channel have setters but no getters; they are read back only through
         * getGravityEngineInfo.
         */
        private String accessToken = "";
        private String clientId = "";
        private String userClientId = "";
        private String channel = "";
        private boolean enableSyncAttributton;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getUserClientId() {
            return userClientId;
        }

        public void setUserClientId(String userClientId) {
            this.userClientId = userClientId;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setEnableSyncAttributton(boolean enableSyncAttributton) {
            this.enableSyncAttributton = enableSyncAttributton;
        }

        /**
         * 引力引擎的设置与 id，数据中心作为渠道信息上报
         */
        public Map<String, Object> getGravityEngineInfo() {
            Map<String, Object> info = new HashMap<>();
            info.put("clientId", clientId);
            info.put("userClientId", userClientId);
            info.put("channel", channel);
            // Readers of this map must use the key enableSyncAttribution, which is spelled
            // differently from the field.
            info.put("enableSyncAttribution", enableSyncAttributton);
            return info;
        }
    }
}
