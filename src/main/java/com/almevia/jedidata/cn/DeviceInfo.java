/*
 * Keeps device, identity and attribution values as process-wide static state. JediDataCenter fills
 * it during init and through its setters, and genDataParams copies it into a DataParams for
 * reporting. initHardwareInfo, setPackageName and setDeviceId(Activity) must run before
 * genDataParams, or nulls are copied. The ad id is worked out lazily once, passed through
 * DeviceInfoUtils.encode, and cached until setAdId replaces it.
 */
package com.almevia.jedidata.cn;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.almevia.jedidata.cn.proxy.client.DataParams;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取硬件信息
 */
public class DeviceInfo {
    private static String USER_AGENT;
    private static String ANDROID_ID;
    /**
     * Defaults stay until a non-empty value arrives from plan.properties or a setter.
     */
    private static String ADCHANNEL_PROPERTIES = "unknown";
    private static String PLANID_PROPERTIES = "unknown";
    /**
     * Sentinel value; getPlanId compares against this exact string to tell whether a plan id was
     * ever set.
     */
    private static String PLANID_OCEANENGINE = "unknown channeld";
    private static HashMap<String, String> REPORT_INFO;
    /**
     * Null means not yet worked out. After the first getADID it holds the encoded value, and
     * setAdId stores its argument unchanged.
     */
    private static String AD_ID;
    private static String DEVICEID;
    /**
     * Caller-supplied device id. Once it is non-empty it takes priority over the generated
     * DEVICEID in both getDeviceId and setDeviceId(Activity).
     */
    private static String DEVICEID_CP;
    private static String PACKAGE_NAME;
    private static String PUSH_ID;
    private static double RAM;
    private static String CPU;
    private static String RESOLUTION;
    private static String OPENGLES;
    private static String SYSTEM_VERSION;
    private static String DEVICE_TYPE;
    private static String OAID;


    protected static String getUserAgent(){
        return DeviceInfo.USER_AGENT;
    }

    protected static void setUserAgent(String ua){
        DeviceInfo.USER_AGENT = ua;
    }

    protected static void setAndroidId(String androidId){DeviceInfo.ANDROID_ID = androidId;}

    protected static boolean androidIdIsEmpty(){
        return DeviceInfo.ANDROID_ID == null || DeviceInfo.ANDROID_ID.isEmpty();
    }

    /**
     * Returns the override when it is non-empty. Otherwise it logs both values and returns the
     * generated id, which is null if setDeviceId(Activity) has not run.
     */
    protected static String getDeviceId(){
        if(DEVICEID_CP != null && !DEVICEID_CP.isEmpty()){
            return DEVICEID_CP;
        }
        LocalLogUtils.doLogger(DeviceInfo.class,  DEVICEID+"*******"+DEVICEID_CP);
        return DeviceInfo.DEVICEID;
    }

    /**
     * Copies the override into DEVICEID when one exists. Otherwise it generates an id with
     * DeviceInfoUtils.getUniqueId and saves it under "myDeviceId". A null activity leaves DEVICEID
     * unchanged.
     */
    protected static void setDeviceId(Activity activity){
        if(DEVICEID_CP != null && !DEVICEID_CP.isEmpty()){
            DeviceInfo.DEVICEID= DEVICEID_CP;
        }else {
            if (activity != null) {
                DeviceInfo.DEVICEID = DeviceInfoUtils.getUniqueId(activity);
                LocalStorage.setString(activity,"myDeviceId",DeviceInfo.DEVICEID);
            }
        }
    }

    /**
     * Sets only the override. getDeviceId returns it at once, and DEVICEID changes only on the
     * next setDeviceId(Activity).
     */
    protected static void setDeviceId(String deviceId) {
        DEVICEID_CP = deviceId;
    }

    /**
     * 需要先进行加密
     */
    protected static String getADID(){
        if (DeviceInfo.AD_ID != null) {
            return DeviceInfo.AD_ID;
        }else {
            try{
                JediDataCenter.getInstance().getAppActivity();

                if (OAID != null) {
                    DeviceInfo.AD_ID = OAID;
                }else {
                    if (DeviceInfo.AD_ID == null || DeviceInfo.AD_ID.equals("")){
                        DeviceInfo.AD_ID = DeviceInfo.ANDROID_ID;
                    }
                }
            }catch (Exception e){
                //try again use android_id
                DeviceInfo.AD_ID = DeviceInfo.ANDROID_ID;
            }
            // Encoding is applied on the normal path and on the exception path alike, so only the
            // encoded form is cached here.
            DeviceInfo.AD_ID = DeviceInfoUtils.encode(DeviceInfo.AD_ID);
            return DeviceInfo.AD_ID;
        }
    }

    protected static void setAdId(String ad_id){
        DeviceInfo.AD_ID = ad_id;
    }

    protected static String getPushId(){
        return DeviceInfo.PUSH_ID;
    }

    protected static void setPushId(String pushId) {DeviceInfo.PUSH_ID = pushId;}

    protected static void setPlanidProperties(String planid){ DeviceInfo.PLANID_PROPERTIES = planid; }

    protected static void setAdchannelProperties(String adchannel){ DeviceInfo.ADCHANNEL_PROPERTIES = adchannel; }

    protected static void setPlanidOceanengine(String planid) { DeviceInfo.PLANID_OCEANENGINE = planid; }


    protected static String getAdChannel() { return DeviceInfo.ADCHANNEL_PROPERTIES; }

    /**
     * The value from setPlanidOceanengine wins over plan.properties. With planId=123 in the file
     * and no setter call, this returns 123, and after setPlanidOceanengine("456") it returns 456.
     */
    protected static String getPlanId() {
        if(!DeviceInfo.PLANID_OCEANENGINE.equals("unknown channeld")){
            return DeviceInfo.PLANID_OCEANENGINE;
        }else {
            return DeviceInfo.PLANID_PROPERTIES;
        }
    }
    protected static String getOAID(){
        return DeviceInfo.OAID;
    }

    protected static void setOAID(String oaid){
        DeviceInfo.OAID = oaid;
    }


    /**
     * Fills the hardware fields that genDataParams puts into its JSON. DEVICE_TYPE gets one of two
     * fixed labels depending on isSimulator.
     */
    protected static void initHardwareInfo(Activity activity){
        DeviceInfo.RAM = DeviceInfoUtils.getTotalRam();
        DeviceInfo.CPU = DeviceInfoUtils.getCpuInfo();
        DeviceInfo.RESOLUTION = DeviceInfoUtils.getScreenSize(activity);
        DeviceInfo.OPENGLES = DeviceInfoUtils.getOpenGLesVersion(activity);
        DeviceInfo.SYSTEM_VERSION = DeviceInfoUtils.getSystemVersion();
        DeviceInfo.DEVICE_TYPE = DeviceInfoUtils.isSimulator(activity) ? "模拟器" : "真机";
    }

    public static void getIpAddress(DataParams dataParams) {
        DeviceInfoUtils.initIp(dataParams);
    }

    protected static String getPackageName() {
        return DeviceInfo.PACKAGE_NAME;
    }

    /**
     * Double-checked lookup: a successful call fills PACKAGE_NAME once. An exception is swallowed
     * and leaves it null, so the next call tries again. A null or empty package name is stored as
     * "".
     */
    protected static void setPackageName(Activity activity){
        if(DeviceInfo.PACKAGE_NAME == null){
            synchronized (DeviceInfo.class){
                if(DeviceInfo.PACKAGE_NAME == null){
                    try {
                        PackageInfo info = activity.getBaseContext().getPackageManager()
                                .getPackageInfo(activity.getBaseContext().getPackageName(), 0);
                        DeviceInfo.PACKAGE_NAME = info.packageName;
                        LocalLogUtils.doLogger(DeviceInfo.class ,DeviceInfo.PACKAGE_NAME + info.versionCode);

                        if (DeviceInfo.PACKAGE_NAME == null || DeviceInfo.PACKAGE_NAME.length() <= 0) {
                            DeviceInfo.PACKAGE_NAME = "";
                        }
                    }catch (Exception e){
                    }
                }
            }
        }
    }

    protected static String getPackageName(Activity activity){
        setPackageName(activity);
        return DeviceInfo.PACKAGE_NAME;
    }

    /**
     * Stores the map reference itself, so later changes to the caller's map show up in what is
     * reported.
     */
    protected static void setReportChannelInfo(HashMap<String, String> reportInfo) {
        REPORT_INFO = reportInfo;
    }

    protected static HashMap<String, String> getReportChannelInfo(){
        return REPORT_INFO;
    }


    /**
     * 生成硬件和设备参数上报参数表
     *
     * @param appId 应用id
     * @param channelId 渠道id
     * @param dataParams DataParams对象
     * @param activity activity
     */
    public static void genDataParams(String appId,String channelId,DataParams dataParams,Activity activity){

        String advertiser_id = DeviceInfo.getPlanId();
        String ctype = DeviceInfo.getAdChannel();

        dataParams.setPlanId(advertiser_id);
        dataParams.setAd_channel(ctype);
        dataParams.setArea(Locale.getDefault().getCountry());
        String ua = DeviceInfo.getUserAgent();
        dataParams.setUserAgent(ua);
        dataParams.setAndroidId(ANDROID_ID);
        dataParams.setDeviceId(DeviceInfo.getDeviceId());
        dataParams.setAdid(DeviceInfo.getADID());
        dataParams.setAppId(appId);
        dataParams.setChannelId(channelId);
        dataParams.setDeviceName(DeviceInfoUtils.getSystemModel());
        dataParams.setPackageName(DeviceInfo.PACKAGE_NAME);
        dataParams.setDeviceType(DeviceInfo.DEVICE_TYPE);
        dataParams.setOs("1");
        JSONObject object = new JSONObject();
        try {
            object.put("RAM", DeviceInfo.RAM);
            object.put("CPU", DeviceInfo.CPU);
            object.put("Resolution", DeviceInfo.RESOLUTION);
            object.put("opengles", DeviceInfo.OPENGLES);
            object.put("SystemVersion", DeviceInfo.SYSTEM_VERSION);
        }catch (JSONException e){
            e.printStackTrace();
        }
        dataParams.setDeviceInfo(object.toString());
        dataParams.setReportInfo(REPORT_INFO);
    }
}
