// Stand-in for the AppsFlyer Android SDK's AppsFlyerLib (it can't run here): keeps the dev key,
// the collection settings and each event it is given, and prints the events; nothing is sent.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;

    private String devKey;
    private boolean started;
    private boolean collectAndroidID;
    private boolean collectIMEI;
    private boolean disableAdvertisingIdentifiers;
    private boolean collectOaid;
    private String customerUserId;
    private final List<LoggedEvent> events = new ArrayList<>();

    /** One event as it was given to logEvent. */
    public static class LoggedEvent {
        public final String eventName;
        public final Map<String, Object> eventValues;

        LoggedEvent(String eventName, Map<String, Object> eventValues) {
            this.eventName = eventName;
            this.eventValues = eventValues;
        }
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String devKey, Context context) {
        this.devKey = devKey;
        return this;
    }

    /**
     * Only a flag is set and a line printed; the real start also begins reporting installs and
     * launches.
     */
    public void start(Context context) {
        started = true;
        System.out.println("[AppsFlyer] start devKey=" + devKey + " appsflyer id=" + getAppsFlyerUID(context)
                + " collect androidId/imei/oaid=" + collectAndroidID + "/" + collectIMEI + "/" + collectOaid
                + " advertising ids off=" + disableAdvertisingIdentifiers + " customer user id=" + customerUserId);
    }

    /**
     * This and the three setters below only record a value for start to print, while the real
     * library uses them to choose which device identifiers it collects.
     */
    public void setCollectAndroidID(boolean collectAndroidID) {
        this.collectAndroidID = collectAndroidID;
    }

    public void setCollectIMEI(boolean collectIMEI) {
        this.collectIMEI = collectIMEI;
    }

    public void setDisableAdvertisingIdentifiers(boolean disableAdvertisingIdentifiers) {
        this.disableAdvertisingIdentifiers = disableAdvertisingIdentifiers;
    }

    public void setCollectOaid(boolean collectOaid) {
        this.collectOaid = collectOaid;
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    /**
     * Made on first use and saved in the context's SharedPreferences, so it stays the same for the
     * install.
     */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> values = eventValues != null ? new HashMap<>(eventValues) : new HashMap<String, Object>();
        synchronized (events) {
            events.add(new LoggedEvent(eventName, values));
        }
        System.out.println("[AppsFlyer] logEvent " + eventName + " " + values);
    }

    public List<LoggedEvent> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public String getDevKey() {
        return devKey;
    }

    public boolean isStarted() {
        return started;
    }
}
