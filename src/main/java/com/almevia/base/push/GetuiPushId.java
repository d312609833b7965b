package com.almevia.base.push;

/**
 * Holds the latest Getui client id in a static field. It is null until setPushId is first called.
 */
public class GetuiPushId {
    private static String pushId;

    /**
     * 获取pushId
     *
     * @return pushId
     */
    public static String getPushId() {
        return pushId;
    }

    /**
     * 设置pushId
     *
     * @param pushId pushId
     */
    public static void setPushId(String pushId) {
        GetuiPushId.pushId = pushId;
    }
}
