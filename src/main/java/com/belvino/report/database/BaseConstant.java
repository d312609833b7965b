package com.belvino.report.database;

/**
 * 常量
 */
public class BaseConstant {
    /**
     * An event whose properties hold this key goes to JediLogCenter instead of the data center's
     * extend events; the key itself is removed before sending.
     */
    public static final String DATACENTER_DEV_LOG = "datacenter_dev_log";

    //ThinkingData 事件名
    public static final String TA_EVENT_PURCHASE = "purchase";
    public static final String TA_EVENT_REGISTER = "register";
    public static final String TA_EVENT_TUTORIAL_COMPLETION = "tutorial_completion";
    public static final String TA_EVENT_LEVEL = "level_up";
    public static final String TA_EVENT_LOGIN = "login";

    //AppsFlyer 事件名
    public static final String AF_EVENT_PURCHASE = "af_purchase";
    public static final String AF_EVENT_REGISTER = "af_complete_registration";
    public static final String AF_EVENT_TUTORIAL_COMPLETION = "af_tutorial_completion";
    public static final String AF_EVENT_LEVEL = "af_level_achieved";
    public static final String AF_EVENT_LOGIN = "af_login";
}
