/*
 * Robolectric tests of how JediReportPlatform and ReportHelper handle data-center events. Every
 * test starts the platform with the data center, ThinkingData, AppsFlyer and GravityEngine
 * configured. The tests cover the key check that logs missing keys under the DataCenter tag yet
 * still sends the event, and the dev-log marker that sends an event to OnlineLog with the marker
 * stripped. They also cover form 2 of the device info JSON. Sent logs are read back by topic
 * through SentLogs.
 */
package com.belvino.report.datacentermethod;

import static com.almevia.testing.SentLogs.last;
import static com.almevia.testing.SentLogs.poll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.aliyun.sls.android.producer.LogProducerClient;
import com.appsflyer.AppsFlyerLib;
import com.belvino.report.database.BaseConstant;
import com.belvino.report.datatestmodel.ConfigBuilder;
import com.belvino.report.datatestmodel.JediReportPlatform;
import com.belvino.report.datatestmodel.SDKType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportHelperTest {
    private Activity activity;
    private final JediReportPlatform platform = JediReportPlatform.getInstance();

    /**
     * Pairs alternating keys and values: map("a", "1", "b", "2") gives {a=1, b=2}; an odd count
     * throws ArrayIndexOutOfBoundsException on the last key.
     */
    static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Runs before each test, so every test gets a platform freshly initialized on a new activity
     * whose android id is and0.
     */
    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "and0");
        platform.init(activity, new ConfigBuilder().addDataCenter("dk", "ch", "ai", "ak", "", 0)
                .addThinkingData("tk", "https://ta.example", null).addAppsFlyer("afk")
                .addGravityEngine("tok", "cid", "ucid", "gch", false).build());
    }

    @Test
    public void eventKeyCheckReportsMissingKeysAndStillSends() throws Exception {
        // levelEvent with roleId and level absent and serverId present but empty; registerEvent
        // with all four keys present but empty.
        platform.levelEvent(SDKType.DATACENTER, map("account", "u1", "serverId", ""));
        platform.registerEvent(SDKType.DATACENTER, map("account", "", "serverId", "", "roleId", "", "level", ""));
        assertEquals("u1", poll("levelUp").get("account"));
        assertEquals("", poll("createRole").get("roleId"));
        StringBuilder errors = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DataCenter")) errors.append(item.msg).append('\n');
        // Exactly one line is expected, naming roleId and level but not serverId: only absent keys
        // are reported, so the registerEvent call logs nothing.
        assertEquals("levelEvent: roleId 为空，level 为空，请检查传入参数\n", errors.toString());
    }

    @Test
    public void devLogMarkerRoutesToTheLogCenter() throws Exception {
        // The DATACENTER_DEV_LOG key in the map marks the event as a dev log.
        HashMap<String, String> dev = map("k", "v", BaseConstant.DATACENTER_DEV_LOG, "1");
        platform.logEvent(SDKType.DATACENTER, "dev_e", dev);
        // Read with last rather than poll; the test expects the OnlineLog entry to be there as
        // soon as logEvent returns.
        Map<String, String> online = last("OnlineLog");
        assertEquals("dev_e", online.get("dev_event"));
        assertEquals("v", online.get("k"));
        // The marker key is removed before the log is sent.
        assertFalse(online.containsKey(BaseConstant.DATACENTER_DEV_LOG));
        platform.logEvent(SDKType.DATACENTER, "plain_e", map("k", "w"));
        assertEquals("w", poll("plain_e").get("k"));
        // A dev event is not also sent under its own name, and the later plain event leaves dev_e
        // as the last OnlineLog entry.
        assertNull(last("dev_e"));
        assertEquals("dev_e", last("OnlineLog").get("dev_event"));
    }

    @Test
    public void deviceInfoTwoDropsKeysAndAddsIds() throws Exception {
        ReportHelper helper = ReportHelper.getInstance();
        // Form 1 and form 2 of the same device info, both as JSON strings.
        JSONObject full = new JSONObject(helper.getDeviceInfo(1));
        JSONObject reduced = new JSONObject(helper.getDeviceInfo(2));
        // Each key in this list must be in form 1 and absent from form 2.
        for (String key : new String[]{"deviceType", "deviceName", "sdkVersionCode", "packageVersionCode", "adChannel",
                "planId", "user_agent", "deviceInfo", "pushId", "imei", "appsFlyer", "thinkingData", "gravityEngine"}) {
            assertTrue(key, full.has(key));
            assertFalse(key, reduced.has(key));
        }
        // Form 2 adds deviceId from the android id set in start, the AppsFlyer UID for this
        // activity, and client_id taken from ucid, the third GravityEngine value; form 1 has no
        // appsflyer_id.
        assertEquals("and0", reduced.getString("deviceId"));
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(activity), reduced.getString("appsflyer_id"));
        assertEquals("ucid", reduced.getString("client_id"));
        assertFalse(full.has("appsflyer_id"));
    }
}
