/*
 * Holds per-install facts as plain fields filled by setters and merges them into each outgoing log
 * through getLog. No field is required, because getLog turns every unset one into "". Callers can
 * therefore fill fields in any order, at any time before sending.
 */
package com.almevia.jedidata.cn.proxy.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Device, package and channel facts sent with every log.
 */
public class DataParams {
    private String appId;
    private String channelId;
    private String deviceId;
    private String androidId;
    private String adid;
    private String oaid;
    private String imei;
    private String pushId;
    private String planId;
    /**
     * Stored in snake_case but sent under camelCase keys by getLog.
     */
    private String ad_channel;
    private String ad_sub_channel;
    private String area;
    private String userAgent;
    private String deviceName;
    private String deviceType;
    private String packageName;
    private String os;
    private String deviceInfo;
    private String sdkVersionCode;
    private String sdkVersionName;
    private String packageVersionCode;
    private String packageVersionName;
    private String ip;
    /**
     * Extra key/value pairs merged last into every log. The map is kept by reference, so later
     * changes to it appear in later logs.
     */
    private HashMap<String, String> reportInfo;

    /**
     * The caller's entries, then every param (unset ones as ""), then each report channel's info
     * under its own key. Params win over caller entries of the same key.
     */
    public Map<String, String> getLog(Map<String, String> log) {
        // Copying first leaves the caller's map unchanged and lets the fixed keys below overwrite
        // its entries.
        Map<String, String> map = new HashMap<>(log);
        put(map, "appId", appId);
        put(map, "channelId", channelId);
        put(map, "deviceId", deviceId);
        put(map, "androidId", androidId);
        put(map, "adid", adid);
        put(map, "oaid", oaid);
        put(map, "imei", imei);
        put(map, "pushId", pushId);
        put(map, "planId", planId);
        put(map, "adChannel", ad_channel);
        put(map, "adSubChannel", ad_sub_channel);
        put(map, "area", area);
        // Sent under "user_agent", unlike the camelCase keys around it.
        put(map, "user_agent", userAgent);
        put(map, "deviceName", deviceName);
        put(map, "deviceType", deviceType);
        put(map, "packageName", packageName);
        put(map, "os", os);
        put(map, "deviceInfo", deviceInfo);
        put(map, "sdkVersionCode", sdkVersionCode);
        put(map, "sdkVersionName", sdkVersionName);
        put(map, "packageVersionCode", packageVersionCode);
        put(map, "packageVersionName", packageVersionName);
        put(map, "ip", ip);
        if (reportInfo != null) {
            // Report entries overwrite both the caller's entries and the params above; for
            // example, a "deviceId" here replaces the field's value.
            map.putAll(reportInfo);
        }
        return map;
    }

    private static void put(Map<String, String> map, String key, String value) {
        // Null becomes "", so every fixed key is always present in the result.
        map.put(key, value == null ? "" : value);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getImei() {
        return imei;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getAd_channel() {
        return ad_channel;
    }

    public void setAd_channel(String ad_channel) {
        this.ad_channel = ad_channel;
    }

    public void setAd_sub_channel(String ad_sub_channel) {
        this.ad_sub_channel = ad_sub_channel;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getSdkVersionCode() {
        return sdkVersionCode;
    }

    public void setSdkVersionCode(String sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public void setSdkVersionName(String sdkVersionName) {
        this.sdkVersionName = sdkVersionName;
    }

    public void setPackageVersionCode(String packageVersionCode) {
        this.packageVersionCode = packageVersionCode;
    }

    public void setPackageVersionName(String packageVersionName) {
        this.packageVersionName = packageVersionName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Null clears the extra entries, since getLog checks for it.
     */
    public void setReportInfo(HashMap<String, String> reportInfo) {
        this.reportInfo = reportInfo;
    }
}
