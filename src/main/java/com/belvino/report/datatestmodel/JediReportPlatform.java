/*
 * Fans game reporting calls out to the report helpers it has started, one per SDKType. init walks
 * the builder's needToInit in order and creates a helper for each type it knows. Each helper gets
 * the activity and the builder's BaseConfig, is started, and is kept in an insertion-ordered map.
 * Calls without a type go to every kept helper in start order; calls with a type go to that helper
 * alone and are logged and dropped if it was not started. The builder is kept so that updateData
 * can change ids in its config and hand the config to each helper again.
 */
package com.belvino.report.datatestmodel;

import android.app.Activity;
import android.util.Log;

import com.belvino.report.database.BaseReport;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上报平台：把游戏的上报分发给各SDK的 ReportHelper
 */
public class JediReportPlatform {
    private static final String TAG = "JediReportPlatform";
    private static JediReportPlatform instance;

    //已初始化的上报SDK，按初始化顺序
    private final Map<SDKType, BaseReport> reports = new LinkedHashMap<>();
    /**
     * Null until init runs; updateData refuses to run while it is null.
     */
    private ConfigBuilder configBuilder;

    public static synchronized JediReportPlatform getInstance() {
        if (instance == null) {
            instance = new JediReportPlatform();
        }
        return instance;
    }

    /**
     * 初始化 ConfigBuilder 中添加的SDK
     *
     * @param builder 已调用 build() 的配置
     */
    public void init(Activity activity, ConfigBuilder builder) {
        configBuilder = builder;
        // Clearing drops helpers from an earlier init, so a second init starts every listed SDK
        // afresh instead of adding to the old set.
        reports.clear();
        for (SDKType type : builder.needToInit) {
            // A type added twice is started once.
            if (reports.containsKey(type)) {
                continue;
            }
            BaseReport report = newReport(type);
            if (report == null) {
                Log.w(TAG, "init: no report helper for " + type + ", skipped");
                continue;
            }
            // The activity is set before initSDK because helpers start their SDK with it, as the
            // AppsFlyer helper does.
            report.setActivity(activity);
            report.initSDK(builder.getBaseConfig());
            // Stored once initSDK returns, even if the helper logged a config error and did not
            // start. Such a helper stays in the map and turns away later calls by itself.
            reports.put(type, report);
        }
    }

    /**
     * Only DATACENTER, THINKDATA and APPSFLYER have helpers. FIREBASE and GRAVITYENGINE fall to
     * default and return null, and init skips them with a warning.
     */
    private BaseReport newReport(SDKType type) {
        switch (type) {
            case DATACENTER:
                return com.belvino.report.datacentermethod.ReportHelper.getInstance();
            case THINKDATA:
                return com.belvino.report.thinkdata.ReportHelper.getInstance();
            case APPSFLYER:
                return com.belvino.report.appsflyer.ReportHelper.getInstance();
            default:
                return null;
        }
    }

    /**
     * Returns null, with a warning, for a type init did not start; every typed caller checks for
     * that.
     */
    private BaseReport getReport(SDKType type) {
        BaseReport report = reports.get(type);
        if (report == null) {
            Log.w(TAG, type + " is not initialized");
        }
        return report;
    }

    /**
     * 登录，上报给所有SDK
     */
    public void loginEvent(String account) {
        for (BaseReport report : reports.values()) {
            report.loginEvent(account);
        }
    }

    public void loginEvent(SDKType type, String account) {
        BaseReport report = getReport(type);
        if (report != null) {
            report.loginEvent(account);
        }
    }

    public void logoutEvent() {
        for (BaseReport report : reports.values()) {
            report.logoutEvent();
        }
    }

    /**
     * 角色注册
     */
    public void registerEvent(SDKType type, HashMap<String, String> properties) {
        BaseReport report = getReport(type);
        if (report != null) {
            report.registerEvent(properties);
        }
    }

    /**
     * 角色升级
     */
    public void levelEvent(SDKType type, HashMap<String, String> properties) {
        BaseReport report = getReport(type);
        if (report != null) {
            report.levelEvent(properties);
        }
    }

    /**
     * 进入游戏，上报给所有SDK
     */
    public void enterGameEvent(HashMap<String, String> properties) {
        for (BaseReport report : reports.values()) {
            report.enterGame(properties);
        }
    }

    /**
     * 自定义事件，properties 原样交给该SDK
     */
    public void logEvent(SDKType type, String eventName, HashMap<String, String> properties) {
        BaseReport report = getReport(type);
        if (report != null) {
            report.logEvent(eventName, properties);
        }
    }

    /**
     * 自定义事件，属性值转为字符串
     */
    public void logEvent(SDKType type, String eventName, Map<String, Object> properties) {
        // Values become strings through String.valueOf, so 30 becomes "30" and a null value
        // becomes "null". properties itself must not be null, since its entries are iterated.
        HashMap<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        logEvent(type, eventName, params);
    }

    /**
     * 充值，上报给所有SDK
     *
     * @param extra 附加属性，可为 null
     */
    public void purchaseEvent(String money, String orderId, String productName, String currency, HashMap<String, String> extra) {
        // The four fixed keys go in first and extra is merged after, so an extra key such as money
        // replaces the argument's value.
        HashMap<String, String> properties = new HashMap<>();
        properties.put("money", money);
        properties.put("orderId", orderId);
        properties.put("productName", productName);
        properties.put("currency", currency);
        if (extra != null) {
            properties.putAll(extra);
        }
        // The same map object is handed to each helper in start order.
        for (BaseReport report : reports.values()) {
            report.purchaseEvent(properties);
        }
    }

    public void firstTrackEvent(String eventName, HashMap<String, String> properties) {
        for (BaseReport report : reports.values()) {
            report.firstTrackEvent(eventName, properties);
        }
    }

    public void timeEvent(String eventName) {
        for (BaseReport report : reports.values()) {
            report.timeEvent(eventName);
        }
    }

    public void setSuperProperties(HashMap<String, String> properties) {
        for (BaseReport report : reports.values()) {
            report.setSuperProperties(properties);
        }
    }

    public void clearSuperProperties() {
        for (BaseReport report : reports.values()) {
            report.clearSuperProperties();
        }
    }

    /**
     * 数据中心的 deviceID，未初始化数据中心时为 ""
     */
    public String getDeviceId() {
        BaseReport report = getReport(SDKType.DATACENTER);
        return report != null ? report.getDeviceId() : "";
    }

    /**
     * ThinkingData 的 distinct id，未初始化 ThinkingData 时为 ""
     */
    public String getDistinctId() {
        BaseReport report = getReport(SDKType.THINKDATA);
        return report != null ? report.getDistinctId() : "";
    }

    /**
     * ThinkingData 的预置属性(JSON)，未初始化 ThinkingData 时为 ""
     */
    public String getPresetProperties() {
        BaseReport report = getReport(SDKType.THINKDATA);
        return report != null ? report.getPresetProperties() : "";
    }

    /**
     * 更新 deviceID\androidID\oaid\adid，并让各SDK应用
     */
    public void updateData(String deviceId, String androidId, String oaid, String adid) {
        if (configBuilder == null) {
            Log.w(TAG, "updateData: not initialized");
            return;
        }
        // The ids are written into the builder's config first, so that each helper's
        // updateConfigInfo sees the new values in that object.
        configBuilder.setIds(deviceId, androidId, oaid, adid);
        for (BaseReport report : reports.values()) {
            report.updateConfigInfo(configBuilder.getBaseConfig());
        }
    }
}
