/*
 * Collects per-SDK settings through chained add methods and records each requested SDK type in
 * needToInit. build copies the non-null configs into the BaseConfig singleton and fetches its base
 * properties config. setIds depends on that fetched object, so it has to be called after build; it
 * resolves the device id and writes the ids back. Calling an add method again for the same SDK
 * replaces its config but appends another type entry.
 */
package com.belvino.report.datatestmodel;

import android.util.Log;

import com.belvino.report.database.BaseConfig;
import com.belvino.report.database.ThinkDataThirdPartType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 初始化配置项
 */
public class ConfigBuilder {
    /**
     * Follows the order of the add calls and can hold the same type more than once.
     */
    List<SDKType> needToInit = new ArrayList<>();
    //AppsFlyer
    private BaseConfig.AppsFlyerConfig appsFlyerConfig;
    //firabase
    private BaseConfig.FirebaseConfig firebaseConfig;
    //数据中心
    private BaseConfig.DataCenterConfig dataCenterConfig;
    //三方sdk，ThinkData
    private BaseConfig.ThinkingDataConfig thinkingDataConfig;
    //三方sdk，引力引擎
    private BaseConfig.GravityEngineConfig gravityEngineConfig;

    //基础配置项
    private BaseConfig.BaseSDKPropertiesConfig baseSDKPropertiesConfig = null;
    //全局配置项
    private BaseConfig baseConfig;

    /**
     * 获取激活配置内容
     */
    public BaseConfig getBaseConfig() {
        // Null until build has run.
        return baseConfig;
    }

    /**
     * 上传AppsFlyer需要的配置项
     */
    public ConfigBuilder addAppsFlyer(String ApKey) {
        // Each call builds a new config, replacing any earlier AppsFlyer settings.
        needToInit.add(SDKType.APPSFLYER);
        appsFlyerConfig = new BaseConfig.AppsFlyerConfig();
        appsFlyerConfig.setAppKey(ApKey);
        return this;
    }

    /**
     * 新增AppsFlyer三方参数设置
     */
    public ConfigBuilder addAppsFlyer(String apKey, boolean autoCollectAndroidID, boolean autoCollectIMEI, boolean autoDisableAdvertisingIdentifiers, boolean autoCollectOaid) {
        needToInit.add(SDKType.APPSFLYER);
        appsFlyerConfig = new BaseConfig.AppsFlyerConfig();
        appsFlyerConfig.setAppKey(apKey);
        appsFlyerConfig.setAutoCollectAndroidID(autoCollectAndroidID);
        appsFlyerConfig.setAutoCollectIMEI(autoCollectIMEI);
        appsFlyerConfig.setAutoDisableAdvertisingIdentifiers(autoDisableAdvertisingIdentifiers);
        appsFlyerConfig.setAutoCollectOaid(autoCollectOaid);
        return this;
    }

    /**
     * 新上传firbase所需配置项
     */
    public ConfigBuilder addFirebase() {
        needToInit.add(SDKType.FIREBASE);
        firebaseConfig = new BaseConfig.FirebaseConfig();
        return this;
    }

    /**
     * 上传ThinkingData所需配置项
     *
     * @param needShareTP   需要共享的三方编号，可为 null
     */
    public ConfigBuilder addThinkingData(String appKey, String serverAddress, int[] needShareTP) {
        // Uses debug type 0.
        addThinkingData(appKey, serverAddress, needShareTP, 0);
        return this;
    }

    /**
     * 上传ThinkingData所需配置项
     *
     * @param needShareTP   需要共享的三方编号，可为 null
     */
    public ConfigBuilder addThinkingData(String appKey, String serverAddress, int[] needShareTP, int debugType) {
        needToInit.add(SDKType.THINKDATA);
        thinkingDataConfig = new BaseConfig.ThinkingDataConfig();
        thinkingDataConfig.setAppKey(appKey);
        thinkingDataConfig.setServerUrl(serverAddress);

        // Only codes 0 to 7 map to a type. For example, {0, 7} gives [APPSFLYER, APPLOVIN]. A code
        // outside that range has no mapping and is skipped.
        Map<Integer, ThinkDataThirdPartType> tpShare = new HashMap<>();
        tpShare.put(0, ThinkDataThirdPartType.APPSFLYER);
        tpShare.put(1, ThinkDataThirdPartType.ADJUST);
        tpShare.put(2, ThinkDataThirdPartType.BRANCH);
        tpShare.put(3, ThinkDataThirdPartType.TOPON);
        tpShare.put(4, ThinkDataThirdPartType.REYUN);
        tpShare.put(5, ThinkDataThirdPartType.TRADPLUS);
        tpShare.put(6, ThinkDataThirdPartType.IRONSOURCE);
        tpShare.put(7, ThinkDataThirdPartType.APPLOVIN);

        List<ThinkDataThirdPartType> need = new ArrayList<>();
        if (needShareTP != null) {
            // Each int is boxed to match the map keys; a null array gives an empty list. Repeated
            // codes repeat the type, so {1, 1} gives [ADJUST, ADJUST].
            for (Integer i : needShareTP
            ) {
                if (tpShare.containsKey(i)) {
                    need.add(tpShare.get(i));
                }
            }
        }
        Log.d("ConfigBuilder", "addThinkingData: " + need);
        // Replaces any earlier sharing list, because a new ThinkingData config is created on every
        // call.
        thinkingDataConfig.setThirdPartSharing(need);
        thinkingDataConfig.setDebugType(debugType);
        return this;
    }

    /**
     * 新增引力引擎配置项
     */
    public ConfigBuilder addGravityEngine(String accessToken, String clientId, String userClientId, String channel, boolean trackDeepLinkToGE) {
        needToInit.add(SDKType.GRAVITYENGINE);
        gravityEngineConfig = new BaseConfig.GravityEngineConfig();
        gravityEngineConfig.setAccessToken(accessToken);
        gravityEngineConfig.setClientId(clientId);
        gravityEngineConfig.setUserClientId(userClientId);
        gravityEngineConfig.setChannel(channel);
        gravityEngineConfig.setEnableSyncAttributton(trackDeepLinkToGE);
        return this;
    }

    /**
     * 数据中心上传初始化需要的配置项
     *
     * @param appKey    数据中心提供的AppKey
     * @param channelID 分包ID
     */
    public ConfigBuilder addDataCenter(String appKey, String channelID, String accessId, String accessKey, String pushID, int local) {
        // Defaults isNew to false.
        addDataCenter(appKey, channelID, accessId, accessKey, pushID, local, false);
        return this;
    }

    /**
     * 数据中心上传初始化需要的配置项
     *
     * @param appKey       数据中心提供的AppKey
     * @param channelID    分包ID
     * @param pushID       推送ID
     * @param isNew        是否是新包
     * @param local        游戏上架地区
     */
    public ConfigBuilder addDataCenter(String appKey, String channelID, String accessId, String accessKey, String pushID, int local, boolean isNew) {
        // Defaults the ad sub channel to an empty string.
        addDataCenter(appKey, channelID, accessId, accessKey, pushID, local, isNew, "");
        return this;
    }

    /**
     * 数据中心上传初始化需要的配置项
     *
     * @param appKey       数据中心提供的AppKey
     * @param channelID    分包ID
     * @param pushID       推送ID
     * @param isNew        是否是新包
     * @param local        游戏上架地区
     * @param adSubChannel 广告子渠道
     */
    public ConfigBuilder addDataCenter(String appKey, String channelID, String accessId, String accessKey, String pushID, int local, boolean isNew, String adSubChannel) {
        needToInit.add(SDKType.DATACENTER);
        dataCenterConfig = new BaseConfig.DataCenterConfig();
        dataCenterConfig.setAppKey(appKey);
        dataCenterConfig.setChannelID(channelID);
        dataCenterConfig.setAccessID(accessId);
        dataCenterConfig.setAccessKey(accessKey);
        // The int region code is stored as given; ReportHelper chooses the regional log config
        // from it.
        dataCenterConfig.setLocalType(local);
        dataCenterConfig.setPushID(pushID);
        dataCenterConfig.setNew(isNew);
        dataCenterConfig.setConfigAdSubChannel(adSubChannel);
        return this;
    }

    public ConfigBuilder build() {
        // Works on the shared singleton, so an SDK that was not added keeps whatever config the
        // singleton already holds.
        baseConfig = BaseConfig.getInstance();
        //设置AppsFlyer
        if (appsFlyerConfig != null)
            baseConfig.setAppsFlyerConfig(appsFlyerConfig);
        //设置Firebase
        if (firebaseConfig != null)
            baseConfig.setFirebaseConfig(firebaseConfig);
        //设置DataCenter
        if (dataCenterConfig != null)
            baseConfig.setDataCenterConfig(dataCenterConfig);
        //设置ThinkingData
        if (thinkingDataConfig != null)
            baseConfig.setThinkingDataConfig(thinkingDataConfig);
        //设置引力引擎
        if (gravityEngineConfig != null)
            baseConfig.setGravityEngineConfig(gravityEngineConfig);

        //初始化基础配置项
        baseSDKPropertiesConfig = baseConfig.getBaseSDKPropertiesConfig();
        // Returns the builder so that setIds can be chained after build.
        return this;
    }


    /**
     * 传入 deviceID\androidID\oaid\adid 参数，deviceID 为空时依次取 oaid、androidID
     */
    public void setIds(String deviceID, String androidID, String oaid, String adid) {
        // Device id priority is an explicit deviceID, then oaid, then androidID. For example,
        // deviceID "", oaid "o1" and androidID "a1" give device id "o1" and android "a1". A device
        // id already in the properties config is kept when deviceID is empty, because each
        // fallback only fills an empty id.
        if (deviceID != null && !deviceID.isEmpty()) {
            baseSDKPropertiesConfig.setDeviceID(deviceID);
        }

        if (oaid != null && !oaid.isEmpty()) {
            if (baseSDKPropertiesConfig.getDeviceID().isEmpty()) {
                baseSDKPropertiesConfig.setDeviceID(oaid);
            }
            baseSDKPropertiesConfig.setOaid(oaid);
        }
        if (adid != null && !adid.isEmpty()) {
            baseSDKPropertiesConfig.setAdid(adid);
        }
        // Only applies when neither deviceID, oaid nor an earlier value filled the id.
        if (baseSDKPropertiesConfig.getDeviceID().isEmpty()) {
            baseSDKPropertiesConfig.setDeviceID(androidID);
        }
        // Always overwritten, even with an empty value; ReportHelper then falls back to the system
        // ANDROID_ID.
        baseSDKPropertiesConfig.setAndroid(androidID);


        // Writes the same properties object back to the singleton for
        // ReportHelper.updateConfigInfo.
        baseConfig.setBaseSDKPropertiesConfig(baseSDKPropertiesConfig);
    }
}
