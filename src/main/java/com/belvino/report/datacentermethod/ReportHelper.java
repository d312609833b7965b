/*
 * Connects the reporting interface to the JediDataCenter and JediLogCenter SDKs. initSDK validates
 * the data center config, picks a regional log config, resolves device identifiers through
 * updateConfigInfo, and then initializes both SDKs with that same config. Each reporting call
 * first rebuilds third-party channel info from the BaseConfig singleton in updateOtherInfo, then
 * forwards the event. The resolved device id is kept in private SharedPreferences, so initSpLocal
 * has to run before updateConfigInfo. The id fields and temp ids are shared state:
 * updateConfigInfo and updateOtherInfo fill them, and getDeviceInfo reads them.
 */
package com.belvino.report.datacentermethod;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.belvino.report.database.BaseConfig;
import com.belvino.report.database.BaseConstant;
import com.belvino.report.database.BaseReport;
import com.almevia.jedidata.cn.JediDataCenter;
import com.almevia.jedidata.cn.JediLogCenter;
import com.almevia.jedidata.cn.proxy.config.CNLogConfig;
import com.almevia.jedidata.cn.proxy.config.LogConfig;
import com.almevia.jedidata.cn.proxy.config.SingaporeLogConfig;
import com.almevia.jedidata.cn.proxy.config.WestAmericaLogConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上报SDK
 */
public class ReportHelper extends BaseReport {
    private SharedPreferences sp;
    private SharedPreferences.Editor spEditor;
    /**
     * Keys that registerEvent, levelEvent and enterGame are expected to carry; only their presence
     * is checked, so a key mapped to an empty value passes.
     */
    private static String[] eventCheckKeys = {"account", "serverId", "roleId", "level"};
    /**
     * Assigned by initSDK before validation, so it stays set even when init stops early;
     * syncPublicParams does nothing while it is null.
     */
    private BaseConfig baseConfig = null;

    public static ReportHelper getInstance() {
        return new ReportHelper();
    }

    /**
     * 初始化SDK
     * @param baseConfig ,初始化参数配置
     */
    @Override
    public void initSDK(BaseConfig baseConfig) {
        // Has to come before updateConfigInfo, which reads and writes the stored device id through
        // sp and spEditor.
        initSpLocal();
        this.baseConfig = baseConfig;
        if (baseConfig.getDataCenterConfig() == null){
            sendErrorMessage("未设置 DataCenter 配置文件！！！");
            return;
        }
        BaseConfig.DataCenterConfig config = baseConfig.getDataCenterConfig();
        // A non-empty text from checkParams is used as the error message and ends init before any
        // SDK call is made.
        if (!config.checkParams().isEmpty()){
            sendErrorMessage(config.checkParams());
            return;
        }

        //设置datacenter 的配置项
        LogConfig logConfig = null;
        // SINGAPORE and WEST_AMERICA get their own configs; every other value falls through to
        // CNLogConfig, all built from the same access id and key.
        switch (config.getLocal()){
            case SINGAPORE:
                logConfig = new SingaporeLogConfig(config.getAccessID(),config.getAccessKey());
                break;
            case WEST_AMERICA:
                logConfig = new WestAmericaLogConfig(config.getAccessID(),config.getAccessKey());
                break;
            default:
                logConfig = new CNLogConfig(config.getAccessID(),config.getAccessKey());
                break;
        }

        // Device ids and public params are pushed to JediDataCenter before its init call below.
        updateConfigInfo(baseConfig);
        // A null sub channel is sent as an empty string.
        JediDataCenter.getInstance().setAdSubChannel(config.getConfigAdSubChannel()!=null?config.getConfigAdSubChannel():"");

        JediDataCenter.getInstance().init(activity,
                config.getAppKey(),
                config.getChannelID(),
                config.isNew(),
                logConfig);
        // The log center gets the same regional config object as the data center.
        JediLogCenter.getInstance(). init(logConfig);
        // The push id is set only when it is non-null and non-empty; a push id supplied later goes
        // through setPushId.
        if (config.getPushID()!=null&&!config.getPushID().isEmpty()){
            JediDataCenter.getInstance().setPushId(config.getPushID());
        }
    }

    /**
     * 上报事件
     * @param event ,事件名
     * @param properties ,事件属性
     */
    @Override
    public void logEvent(String event, HashMap<String, String> properties) {
        updateOtherInfo();
            // DATACENTER_DEV_LOG works as a routing flag. If it is present, the flag is removed
            // from the caller's map and the rest goes to JediLogCenter. If it is absent, the map
            // goes unchanged to PlatformExtendEvents.
            if (properties.containsKey(BaseConstant.DATACENTER_DEV_LOG)){
                properties.remove(BaseConstant.DATACENTER_DEV_LOG);
                JediLogCenter.getInstance().logEvent(event,properties);
            }else{
                JediDataCenter.getInstance().PlatformExtendEvents(event,properties);
            }

    }

    /**
     * 角色注册
     * @param properties ,事件属性
     */
    @Override
    public void registerEvent(HashMap<String, String> properties) {
        updateOtherInfo();
        JediDataCenter.getInstance().PlatformCreateRole(properties);
        // The check runs after the event is sent, so missing keys produce an error message but do
        // not stop the report.
        checkKeyForEvent("registerEvent",properties);
    }

    /**
     * 角色升级
     * @param properties ,事件属性
     */
    @Override
    public void levelEvent(HashMap<String, String> properties) {
        updateOtherInfo();
        JediDataCenter.getInstance().PlatformUpdateLevel(properties);
        checkKeyForEvent("levelEvent",properties);
    }

    /**
     * 用户登陆
     * @param account ,账号
     */
    @Override
    public void loginEvent(String account) {
        updateOtherInfo();
        JediDataCenter.getInstance().PlatformLogin(account);
    }

    /**
     * 账号登出
     */
    @Override
    public void logoutEvent() {

    }

    /**
     * 充值内购
     * @param properties ,事件属性
     */
    @Override
    public void purchaseEvent(HashMap<String, String> properties) {

    }

    /**
     * 进入游戏
     * @param properties ,事件属性
     */
    @Override
    public void enterGame(HashMap<String, String> properties) {
        updateOtherInfo();
        JediDataCenter.getInstance().PlatformEnterGame(properties);
        checkKeyForEvent("enterGameEvent",properties);
    }

    /**
     * 教程完成
     */
    @Override
    public void tutorialCompletionEvent() {

    }

    @Override
    public void timeEvent(String event) {

    }

    @Override
    public void firstTrackEvent(String event, HashMap<String, String> properties) {

    }

    @Override
    public void setSuperProperties(HashMap<String, String> properties) {
    }

    @Override
    public void clearSuperProperties() {

    }

    @Override
    public void setDebug(Boolean isDebug) {
        this.isDebug = isDebug;
    }

    @Override
    public String getPresetProperties() {
        return null;
    }

    @Override
    public String getDistinctId() {
        return "";
    }

    @Override
    public void setUserID(String uid) {

    }

    @Override
    public void setUser(boolean firstSet, HashMap<String, String> properties) {

    }

    @Override
    public void setTempAuthID(String tempAuthID) {

    }

    /**
     * Values from the latest updateConfigInfo; the temp ids are filled only by updateOtherInfo and
     * stay empty until a matching third-party config is found.
     */
    private String androidId = "",oaid="",adid = "",tempAppsflyerId = "",tempGravityEngineId = "";
    @Override
    public void updateConfigInfo(BaseConfig config){
        BaseConfig.BaseSDKPropertiesConfig properties= config.getBaseSDKPropertiesConfig();
        // With no properties config, no ids are set and only syncPublicParams runs.
        if (properties != null){
            //设置android id
            if (!properties.getAndroid().isEmpty()){
                JediDataCenter.getInstance().setAndroidId(properties.getAndroid());
                androidId = properties.getAndroid();
                doLog("updateConfigInfo ","set android id:"+properties.getAndroid());
            }else {
                // Without an explicit android id, the system ANDROID_ID is read and cached for the
                // device id fallback below.
                androidId = Settings.Secure.getString(activity.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                JediDataCenter.getInstance().setAndroidId(androidId);
            }
            //设置 adid
            if (!properties.getAdid().isEmpty()){
                adid = properties.getAdid();
                JediDataCenter.getInstance().setAdid(properties.getAdid());
                doLog("updateConfigInfo ","set adid:"+properties.getAdid());
            }
            //设置 oaid
            if (!properties.getOaid().isEmpty()){
                doLog("updateConfigInfo ","set oaid:"+properties.getOaid());
                JediDataCenter.getInstance().setOaid(properties.getOaid());
                oaid = properties.getOaid();
            }

            //设置deviceID

            if (!properties.getDeviceID().isEmpty()){
                JediDataCenter.getInstance().setDeviceId(properties.getDeviceID());
                doLog("updateConfigInfo ","set device id:"+properties.getDeviceID());
            }else {
                // The fallback order is oaid, then adid, then androidId, but a stored id overrides
                // all of them. For example, with oaid empty, adid "a1" and nothing stored, the
                // result is "a1" and it is saved. On the next run the stored "a1" wins even if an
                // oaid is then present.
                String deviceId = androidId;
                if (!oaid.isEmpty()){
                    deviceId = oaid;
                }else if (!adid.isEmpty()){
                    deviceId = adid;
                }
                //判断本地deviceId 是否为空
                if(!getDeviceIdFromLocal().isEmpty()){
                    deviceId = getDeviceIdFromLocal();
                }

                JediDataCenter.getInstance().setDeviceId(deviceId);
                // Stores the id that JediDataCenter reports back, not the local variable.
                setDeviceIdToLocal(JediDataCenter.getInstance().getDeviceId());
            }
        }
        //设置公共参数
        syncPublicParams();


    }

    /**
     * 设置pushId
     */
    @Override
    public void setPushId(String pushId){
        if (pushId != null && !pushId.isEmpty()){
            JediDataCenter.getInstance().setPushId(pushId);
        }
    }

    /**
     * 获取设备信息
     * @param newSDK 为 2 时去掉部分字段并附加 appsflyer_id、client_id
     */
    @Override
    public String getDeviceInfo(int newSDK) {
        updateOtherInfo();
        Map<String,String> map = new HashMap<>();
        // Only 2 trims the info; any other value returns the full device info.
        if (newSDK == 2){
            Map<String,String> info = JediDataCenter.getInstance().getDeviceInfo();
            String[] removedKeys   = new String[]{
                    "deviceType","deviceName", "sdkVersionCode", "packageVersionCode", "adChannel","planId",
                    "user_agent","deviceInfo", "pushId", "imei","appsFlyer","thinkingData","gravityEngine"};
            for (String s:removedKeys
            ) {
                if (info.containsKey(s)){
                    info.remove(s);
                }
            }
            // These ids come from the updateOtherInfo call at the top of this method and are empty
            // strings when that config is absent.
            info.put("appsflyer_id",tempAppsflyerId);
            info.put("client_id",tempGravityEngineId);

            map.putAll(info);
        }else{
            map.putAll(JediDataCenter.getInstance().getDeviceInfo());
        }
        return new JSONObject(map).toString();
    }

    /**
     *  获取deviceID
     */
    @Override
    public String getDeviceId() {
        return  JediDataCenter.getInstance().getDeviceId();
    }

    @Override
    public String getProjectName() {
        return "DataCenter";
    }

    /**
     * Collects every missing key into one message. For example, levelEvent missing roleId and
     * level gives "levelEvent: roleId 为空，level 为空，请检查传入参数".
     */
    private void checkKeyForEvent(String event,HashMap<String, String> properties){
        StringBuilder missingKeys = new StringBuilder();
        for (String key : eventCheckKeys){
            if (!properties.containsKey(key)){
                missingKeys.append(key).append(" 为空，");
            }
        }
        if (missingKeys.length() >0){
            sendErrorMessage(event +": "+missingKeys+"请检查传入参数");
        }
    }

    @Override
    public void syncPublicParams() {
        if (baseConfig != null){
            JediDataCenter.getInstance().getAdId();
            String deviceId = JediDataCenter.getInstance().getDeviceId();
            // An empty device id is not written, so any earlier global_deviceId stays in the app
            // base config.
            if (!deviceId.isEmpty()){
                baseConfig.getAppBaseConfig().put("global_deviceId",deviceId);
            }
        }
    }

    /**
     * Rebuilt on every call, so a third party whose config was removed or emptied drops out of the
     * next report. The temp ids are not cleared in that case.
     */
    private void updateOtherInfo(){
        HashMap<String,String> methodDatas = new HashMap<>();
        // A third party is included only when its config exists and its key or token is non-empty;
        // its info map is serialized to a JSON string.
        if (BaseConfig.getInstance().getAppsFlyerConfig() !=null && !BaseConfig.getInstance().getAppsFlyerConfig().getAppKey().isEmpty()){
            methodDatas.put("appsFlyer",new JSONObject(BaseConfig.getInstance().getAppsFlyerConfig().getAppsflyerInfo()).toString());
            tempAppsflyerId = BaseConfig.getInstance().getAppsFlyerConfig().getUserId();
        }
        if (BaseConfig.getInstance().getThinkingDataConfig()!=null && !BaseConfig.getInstance().getThinkingDataConfig().getAppKey().isEmpty()){
            methodDatas.put("thinkingData",new JSONObject(BaseConfig.getInstance().getThinkingDataConfig().getThinkingDataInfo()).toString());
        }
        if (BaseConfig.getInstance().getGravityEngineConfig()!=null && !BaseConfig.getInstance().getGravityEngineConfig().getAccessToken().isEmpty()){
            methodDatas.put("gravityEngine",new JSONObject(BaseConfig.getInstance().getGravityEngineConfig().getGravityEngineInfo()).toString());
            tempGravityEngineId = BaseConfig.getInstance().getGravityEngineConfig().getUserClientId();
        }
        JediDataCenter.getInstance().setReportChannelInfo(methodDatas);
    }

    /**
     * 初始化缓存
     */
    private void initSpLocal(){
        // Uses a file named "DataCenterMethod" that is private to the app; the editor is kept for
        // setDeviceIdToLocal.
        sp = activity.getSharedPreferences("DataCenterMethod", Context.MODE_PRIVATE);
        spEditor = sp.edit();
    }

    /**
     * 存储 deviceid
     */
    private void setDeviceIdToLocal(String deviceId){
        spEditor.putString("deviceId",deviceId);
        // commit writes synchronously, so the id is stored before updateConfigInfo continues.
        spEditor.commit();
    }

    /**
     * 获取存储的 deviceID
     */
    private String getDeviceIdFromLocal(){
        // Returns "" when nothing is stored, which updateConfigInfo treats as no stored id.
        return sp.getString("deviceId","");
    }
}
