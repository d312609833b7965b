// Stand-in for the ThinkingData Android SDK's ThinkingAnalyticsSDK (not served here): builds each
// event as the SDK would, keeps and prints it; nothing is sent to a server.
package cn.thinkingdata.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Unlike the real SDK, which hands back the instance it already made for the same app id, each
 * call here builds a fresh instance with its own event list.
 */
public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType {
        APP_INSTALL,
        APP_START,
        APP_END,
        APP_VIEW_SCREEN,
        APP_CLICK,
        APP_CRASH
    }

    private static final String PREFS = "com.thinkingdata.analyse";
    private static final List<ThinkingAnalyticsSDK> INSTANCES = new ArrayList<>();
    private static boolean trackLogEnabled;

    private final TDConfig config;
    private final SharedPreferences sp;
    private final String deviceId;
    private String distinctId;
    private String accountId;
    private JSONObject superProperties = new JSONObject();
    private final Map<String, Long> timeEvents = new HashMap<>();
    private final List<AutoTrackEventType> autoTrackEventTypes = new ArrayList<>();
    private int thirdPartySharingTypes;
    private final List<JSONObject> events = new ArrayList<>();

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
        sp = config.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        deviceId = idOnce("device_id");
        distinctId = idOnce("distinct_id");
    }

    /**
     * Each call starts a new instance with this config; every instance made is kept for tests
     * (getInstances).
     */
    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK sdk = new ThinkingAnalyticsSDK(config);
        synchronized (INSTANCES) {
            INSTANCES.add(sdk);
        }
        System.out.println("[ThinkingData] start appId=" + config.getAppId() + " serverUrl=" + config.getServerUrl()
                + " mode=" + config.getMode());
        return sdk;
    }

    /**
     * Here the flag is only stored, and keep prints every event whether or not track logging is
     * enabled.
     */
    public static void enableTrackLog(boolean enable) {
        trackLogEnabled = enable;
    }

    /**
     * The types are only recorded, and this stub never tracks an install, start, end, view, click
     * or crash event by itself, unlike the real SDK.
     */
    public void enableAutoTrack(List<AutoTrackEventType> eventTypeList) {
        autoTrackEventTypes.addAll(eventTypeList);
    }

    /**
     * The bits are only OR-ed into a field for tests to read, while the real SDK passes its ids on
     * to the named third-party SDKs.
     */
    public void enableThirdPartySharing(int types) {
        thirdPartySharingTypes |= types;
    }

    public void track(String eventName, JSONObject properties) {
        keep(buildEvent("track", eventName, properties));
    }

    /**
     * A first event carries the device id as "#first_check_id", by which it is counted once per
     * device.
     */
    public void track(TDFirstEvent event) {
        JSONObject data = buildEvent("track", event.eventName, event.properties);
        try {
            data.put("#first_check_id", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        keep(data);
    }

    public void login(String accountId) {
        this.accountId = accountId;
    }

    public void logout() {
        accountId = null;
    }

    public void identify(String distinctId) {
        this.distinctId = distinctId;
        sp.edit().putString("distinct_id", distinctId).commit();
    }

    /**
     * The next track of this event carries "#duration", the seconds since this call.
     */
    public void timeEvent(String eventName) {
        synchronized (timeEvents) {
            timeEvents.put(eventName, SystemClock.elapsedRealtime());
        }
    }

    public void setSuperProperties(JSONObject properties) {
        synchronized (this) {
            putAll(superProperties, properties);
        }
    }

    public JSONObject getSuperProperties() {
        JSONObject copy = new JSONObject();
        synchronized (this) {
            putAll(copy, superProperties);
        }
        return copy;
    }

    public void clearSuperProperties() {
        synchronized (this) {
            superProperties = new JSONObject();
        }
    }

    public void user_set(JSONObject properties) {
        keep(buildEvent("user_set", null, properties));
    }

    public void user_setOnce(JSONObject properties) {
        keep(buildEvent("user_setOnce", null, properties));
    }

    public String getDistinctId() {
        return distinctId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Only a handful of the real preset properties are filled in; others the real SDK reports,
     * such as the app version and network type, are absent here.
     */
    public TDPresetProperties getPresetProperties() {
        JSONObject preset = new JSONObject();
        try {
            preset.put("#device_id", deviceId);
            preset.put("#os", "Android");
            preset.put("#os_version", Build.VERSION.RELEASE);
            preset.put("#manufacturer", Build.MANUFACTURER);
            preset.put("#device_model", Build.MODEL);
            preset.put("#bundle_id", config.getContext().getPackageName());
            preset.put("#system_language", Locale.getDefault().getLanguage());
            preset.put("#zone_offset", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new TDPresetProperties(preset);
    }

    // ---- for tests: what this stand-in kept ----

    public static List<ThinkingAnalyticsSDK> getInstances() {
        synchronized (INSTANCES) {
            return new ArrayList<>(INSTANCES);
        }
    }

    public TDConfig getConfig() {
        return config;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getThirdPartySharingTypes() {
        return thirdPartySharingTypes;
    }

    /** Every event and user_set/user_setOnce built, in order. */
    public List<JSONObject> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private String idOnce(String key) {
        String id = sp.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(key, id).commit();
        }
        return id;
    }

    private JSONObject buildEvent(String type, String eventName, JSONObject properties) {
        JSONObject data = new JSONObject();
        try {
            data.put("#type", type);
            if (eventName != null) {
                data.put("#event_name", eventName);
            }
            data.put("#distinct_id", distinctId);
            if (accountId != null) {
                data.put("#account_id", accountId);
            }
            data.put("#time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));

            JSONObject props = new JSONObject();
            if (eventName != null) {
                // Given properties override super properties of the same name.
                props = getSuperProperties();
                Long start;
                synchronized (timeEvents) {
                    start = timeEvents.remove(eventName);
                }
                if (start != null) {
                    props.put("#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
                }
            }
            putAll(props, properties);
            data.put("properties", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    private void keep(JSONObject data) {
        synchronized (events) {
            events.add(data);
        }
        System.out.println("[ThinkingData] " + config.getAppId() + " " + data);
    }

    private static void putAll(JSONObject target, JSONObject source) {
        if (source == null) {
            return;
        }
        try {
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                target.put(key, source.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
