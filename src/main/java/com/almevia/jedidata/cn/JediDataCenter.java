/*
 * Runs as a process-wide singleton that sets up and drives event reporting. init stores the
 * activity, fills DeviceInfo, and builds one static DataParams with SDK and package versions. It
 * then creates the SendToAliyunLog logger and shares the same DataParams with JediLogCenter. It
 * also sends a GET whose callback triggers activation. The event and setter methods afterwards
 * write to both DeviceInfo and that shared DataParams. The event methods use the logger, which is
 * null until init has run.
 */
package com.almevia.jedidata.cn;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.almevia.jedidata.cn.proxy.client.DataParams;
import com.almevia.jedidata.cn.proxy.client.HttpCallback;
import com.almevia.jedidata.cn.proxy.client.HttpPoster;
import com.almevia.jedidata.cn.proxy.client.LogProxy;
import com.almevia.jedidata.cn.proxy.client.Share;
import com.almevia.jedidata.cn.proxy.config.LogConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class JediDataCenter {
    /**
     * Static, so the activity from the last init call is what DeviceInfo and the preference
     * helpers use.
     */
    private static Activity sActivity;
    private static SendToAliyunLog sendToAliyunLog;
    private JediListener.OnActiveEventCallBack onActiveListener = null;
    private boolean isInit = false;
    /**
     * Set only by the activation listener. Once true, and init has run, setDeviceId refuses
     * changes.
     */
    private boolean isActivate = false;
    private String tempDeviceId = "";
    /**
     * One object shared by reference with SendToAliyunLog and JediLogCenter, so setter changes
     * here reach later logs.
     */
    private static DataParams dataParams = new DataParams();
    private static String IN_WHITE_LIST_URL = "https://monitor.example/monitor/v1/whitelistDevices";

    private static JediDataCenter INSTANCE;


    private JediDataCenter() {

    }

    /**
     * Double-checked creation; INSTANCE is not volatile here.
     */
    public static JediDataCenter getInstance() {
        if (INSTANCE == null) {
            synchronized (JediDataCenter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new JediDataCenter();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * MainActivity初始化数据中心
     */
    public void init(final Activity activity, String jediApplicationId, String jediChannelId, final LogConfig logConfig) {
       // Same as the five-argument init with isNewProject false.
       init(activity, jediApplicationId, jediChannelId,false, logConfig);
    }

    /**
     * MainActivity初始化数据中心，同时记录激活时候的package_version_name和package_version_code
     * @param isNewProject 标记包是否为新项目
     */
    public void init(Activity activity, String jediApplicationId, String jediChannelId,boolean isNewProject, final LogConfig logConfig) {
        // sActivity must be set first because initDeviceInfo reads it, and initDeviceInfo must
        // finish before genDataParams copies DeviceInfo.
        sActivity = activity;
        logConfig.setNewProject(isNewProject);
        LocalLogUtils.doLogger(this, "init: update 20221229");
        initDeviceInfo(jediApplicationId, jediChannelId);
        DeviceInfo.genDataParams(jediApplicationId, jediChannelId, dataParams, activity);
        //添加sdk的versionCode、versionName到dataParams
        Properties properties = new Properties();
        // Used only when the asset cannot be opened. If the file opens but lacks a key,
        // getProperty returns null and that null replaces the default.
        String versionCode = "10216";
        String versionName = "1.2.16";
        try (InputStream in = sActivity.getAssets().open("datacenter_sdk_version.properties")) {
            properties.load(in);
            versionCode = properties.getProperty("versionCode");
            versionName = properties.getProperty("versionName");
        } catch (IOException e) {
            e.printStackTrace();
            LocalLogUtils.doErrorLogger(this,"init get version error: " + e.getLocalizedMessage());
        } finally {
            // Runs whether or not loading failed, so the SDK version fields are always set.
            dataParams.setSdkVersionCode(versionCode);
            dataParams.setSdkVersionName(versionName);
        }


        PackageManager manager = sActivity.getApplicationContext().getPackageManager();
        String name = sActivity.getPackageName();
        //添加package的versionCode、versionName到dataParams
        String package_Version_Code = "1";
        String package_Version_Name = "1.0.0";
        try {
            PackageInfo info = manager.getPackageInfo(name, 0);
            package_Version_Code = String.valueOf(info.versionCode);
            package_Version_Name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } finally {
            dataParams.setPackageVersionCode(package_Version_Code);
            dataParams.setPackageVersionName(package_Version_Name);
        }


        // The logger is built from the config and the shared params. The start value is epoch
        // milliseconds divided by 1000 with integer division, so 1999 ms gives "1".
        sendToAliyunLog = SendToAliyunLog.getInstance(logConfig, dataParams);
        sendToAliyunLog.setOaidStart(String.valueOf(System.currentTimeMillis() / 1000L));
        // Activation waits for this reply. The result goes to LogProxy.setInWhiteList,
        // Share.countDownLatch is called, and then sendActivateInfo runs.
        HttpCallback countDown = result -> {
            LogProxy.setInWhiteList(result);
            LocalLogUtils.doLogger(this, "init countDownLatch");
            Share.countDownLatch();
            sendActivateInfo();
        };

        // Uses the device id current at this moment, including any setDeviceId override made
        // before init.
        HttpPoster.sendGet(IN_WHITE_LIST_URL+"?deviceid="+DeviceInfo.getDeviceId(), countDown);

        // Hands the same DataParams object to JediLogCenter, so its events carry the fields set
        // above and by later setters.
        JediLogCenter.getInstance().syncReportData(dataParams);


        // The listener only marks isActivate, which from then on blocks setDeviceId.
        onActiveListener = new JediListener.OnActiveEventCallBack() {
            @Override
            public void onSuccess(String data) {
                //激活过一次后，设置激活标志
                isActivate = true;
            }
        };

        isInit = true;

    }

    public JediListener.OnActiveEventCallBack getOnActiveListener() {
        return onActiveListener;
    }

    public Activity getAppActivity() {
        return sActivity;
    }

    public String getOSSystem(){
        return "1";
    }

    /**
     * Blank planId or adChannel values are ignored, so the "unknown" defaults remain. An
     * IOException skips the file without any message.
     */
    private void initDeviceInfo(String jediApplicationId, String jediChannelId) {
        //激活planid,adchannel属性注入初始化
        try {
            String fileName = "plan.properties";
            if (assetsFileExists(fileName)) {
                Properties prop = new Properties();
                try (InputStream in = sActivity.getAssets().open(fileName)) {
                    prop.load(in);
                }
                if (prop.getProperty("planId") != null && !prop.getProperty("planId").equals("")) {
                    DeviceInfo.setPlanidProperties(prop.getProperty("planId"));
                }

                if (prop.getProperty("adChannel") != null && !prop.getProperty("adChannel").equals("")) {
                    DeviceInfo.setAdchannelProperties(prop.getProperty("adChannel"));
                }
            }
        } catch (IOException e) {
        }


        DeviceInfo.initHardwareInfo(sActivity);
        DeviceInfo.setUserAgent(System.getProperty("http.agent"));

        // Reads the Android ID only if setAndroidId has not already supplied one, so a value set
        // before init is kept.
        if (DeviceInfo.androidIdIsEmpty()) {
            String android_id = Settings.Secure.getString(sActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            DeviceInfo.setAndroidId(android_id);
        }
        // Package name and device id are resolved last, after hardware info and the Android ID are
        // stored.
        DeviceInfo.getIpAddress(dataParams);
        DeviceInfo.setPackageName(sActivity);
        DeviceInfo.setDeviceId(sActivity);
    }

    public void setAndroidId(String android_id) {
        dataParams.setAndroidId(android_id);
        DeviceInfo.setAndroidId(android_id);

    }

    public void logEventSycn(String topic, Map<String, String> params) {
        sendToAliyunLog.sendLogWithTopicSycn(topic, params);
    }

    /**
     * 发送激活信息，已激活时直接回调
     */
    public void sendActivateInfo() {
        boolean activated = getActivated(sActivity);
        if (activated) {
            onActiveListener.onSuccess("");
        } else {
            setActivated(sActivity);
            HashMap<String, String> map = new HashMap<>();
            sendToAliyunLog.sendLogWithTopic("activate", map);
        }
    }

    private boolean assetsFileExists(String fileName) {
        return JediDataCenter.class.getResource("/assets/plan.properties") != null;
    }

    private boolean getActivated(Activity activity) {
        return activity.getPreferences(Activity.MODE_PRIVATE).getBoolean("activated", false);
    }

    /**
     * Checks the flag before writing, and commit writes it synchronously before returning.
     */
    private void setActivated(Activity activity) {
        SharedPreferences sharedPreferences = activity.getPreferences(Activity.MODE_PRIVATE);
        boolean activated = sharedPreferences.getBoolean("activated", false);
        if (!activated) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("activated", true);
            editor.commit();
        }
    }

    public String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }

    public void setAdSubChannel(String ad_sub_channel) {
        dataParams.setAd_sub_channel(ad_sub_channel);
    }

    /**
     * Builds a fresh map and lets DataParams.getLog fill it with the current fields.
     */
    public Map<String, String> getDeviceInfo() {
        Map<String, String> map = new HashMap<>();
        return dataParams.getLog(map);
    }

    public String getImei(Activity activity) {

        return null;
    }

    /**
     * A change is refused only when init has run and isActivate is true. Before init, or during a
     * first-run session where the listener was not called, the new id replaces the old one in both
     * DataParams and DeviceInfo.
     */
    public void setDeviceId(String device_id) {
        if(this.isInit && isActivate){
            LocalLogUtils.doLogger(this, "setDeviceID false");
        }else {
            LocalLogUtils.doLogger(this, "setDeviceID: " + device_id);
            dataParams.setDeviceId(device_id);
            DeviceInfo.setDeviceId(device_id);
        }
    }

    public void setPushId(String push_id) {
        DeviceInfo.setPushId(push_id);
        dataParams.setPushId(push_id);
    }

    public void setReportChannelInfo(HashMap<String, String> reportInfo){
        DeviceInfo.setReportChannelInfo(reportInfo);
        dataParams.setReportInfo(reportInfo);
    }

    /**
     * These Platform methods send fixed topic names, and the callers' maps go to the logger as
     * given.
     */
    public void PlatformLogin(String account) {
        HashMap<String, String> map = new HashMap<>();
        map.put("account", account);
        sendToAliyunLog.sendLogWithTopic("loginPlat", map);
    }

    public void PlatformCreateRole(HashMap<String, String> map) {
        sendToAliyunLog.sendLogWithTopic("createRole", map);
    }

    public void PlatformEnterGame(HashMap<String, String> map) {
        sendToAliyunLog.sendLogWithTopic("enterGame", map);
    }

    public void PlatformUpdateLevel(HashMap<String, String> map) {
        sendToAliyunLog.sendLogWithTopic("levelUp", map);
    }

    public String getPackageName() {
        return DeviceInfo.getPackageName(sActivity);
    }

    public String getPlanId() {
        return dataParams.getPlanId();
    }

    /**
     * Empty ids are ignored. Only DeviceInfo changes, so getPlanId below still returns the value
     * DataParams got during init.
     */
    public void setPlanId(String planId) {
        if (planId == null || planId.equals("")) {
            return;
        }
        DeviceInfo.setPlanidOceanengine(planId);
        return;
    }

    public String getAdChannel() {
        return dataParams.getAd_channel();
    }

    public String getDeviceName() {
        return dataParams.getDeviceName();
    }

    public String getPlayerArea() {
        return Locale.getDefault().getCountry();
    }

    public String getDeviceImei() {
        return dataParams.getImei();
    }

    public String getAdId() {
        return DeviceInfo.getADID();
    }

    /**
     * Topics in DataCenterTopicList are dropped silently, so custom events cannot reuse those
     * names.
     */
    public void PlatformExtendEvents(String customEvent, Map<String,String> map) {
        if(DataCenterTopicList.contains(customEvent)){
            return;
        }
        sendToAliyunLog.sendLogWithTopic(customEvent, map);
    }

    /**
     * Values shorter than two characters are ignored, e.g. "a". The raw OAID is stored, and the ad
     * id becomes its encoded form. Since AD_ID is then non-null, getADID returns that value
     * unchanged. Each accepted call invokes Share.countDownLatch once.
     */
    public void setOaid(String oaid){
        LocalLogUtils.doLogger(this, "setOaid " + oaid);
        if (oaid == null || "".equals(oaid) || oaid.length() < 2) return;

        DeviceInfo.setOAID(oaid);
        DeviceInfo.setAdId(DeviceInfoUtils.encode(oaid));
        dataParams.setOaid(oaid);
        dataParams.setAdid(DeviceInfo.getADID());
        LocalLogUtils.doLogger(this, "oaid countDownLatch");
        Share.countDownLatch();
    }


    /**
     * Unlike setOnlyAdid, this also makes the ad id the device id override. It is stored raw,
     * without encoding.
     */
    public void setAdid(String adid){
        LocalLogUtils.doLogger(this, "setAdId " + adid);
        if (adid == null || "".equals(adid) || adid.length() < 2) return;
        DeviceInfo.setAdId(adid);
        dataParams.setAdid(adid);
        DeviceInfo.setDeviceId(adid);
        dataParams.setDeviceId(adid);
        LocalLogUtils.doLogger(this, "adid countDownLatch");
        Share.countDownLatch();
    }

    /**
     * Updates only the ad id and leaves the device id alone.
     */
    public void setOnlyAdid(String adid){
        LocalLogUtils.doLogger(this, "setOnlyAdId " + adid);
        if (adid == null || "".equals(adid) || adid.length() < 2) return;
        DeviceInfo.setAdId(adid);
        dataParams.setAdid(adid);
        LocalLogUtils.doLogger(this, "adid countDownLatch");
        Share.countDownLatch();
    }

    /**
     * Same steps as setOaid.
     */
    public void setOnlyOaid(String oaid){
        LocalLogUtils.doLogger(this, "setONlyOaid " + oaid);
        if (oaid == null || "".equals(oaid) || oaid.length() < 2) return;

        DeviceInfo.setOAID(oaid);
        DeviceInfo.setAdId(DeviceInfoUtils.encode(oaid));
        dataParams.setOaid(oaid);
        dataParams.setAdid(DeviceInfo.getADID());
        LocalLogUtils.doLogger(this, "oaid countDownLatch");
        Share.countDownLatch();
    }

    //获取数据中心SDK版本号
    public int getSDKVersionCode() {
        // Throws NumberFormatException if the stored SDK version code is null or not numeric.
        return Integer.parseInt(dataParams.getSdkVersionCode());
    }
    //获取数据中心SDK版本名
    public String getSDKVersionName() {
        return dataParams.getSdkVersionName();
    }

}
