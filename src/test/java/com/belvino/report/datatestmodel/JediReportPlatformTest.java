/*
 * Checks that a typed logEvent reaches only the helper for its SDK type, while loginEvent reaches
 * each started helper. It also checks that a second init with only ThinkingData stops events going
 * to AppsFlyer. taNames reads the events held by the newest ThinkingData instance.
 */
package com.belvino.report.datatestmodel;

import static com.almevia.testing.SentLogs.last;
import static com.almevia.testing.SentLogs.poll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.provider.Settings;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.appsflyer.AppsFlyerLib;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JediReportPlatformTest {
    /**
     * Event names of the most recently created ThinkingAnalyticsSDK, in order; it needs at least
     * one instance to exist.
     */
    static List<String> taNames() throws Exception {
        List<ThinkingAnalyticsSDK> all = ThinkingAnalyticsSDK.getInstances();
        List<String> names = new ArrayList<>();
        for (JSONObject e : all.get(all.size() - 1).getEvents()) names.add(e.getString("#event_name"));
        return names;
    }

    @Test
    public void typedCallsReachTheirHelperUntypedEveryStartedOne() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "and0");
        JediReportPlatform p = JediReportPlatform.getInstance();
        p.init(a, new ConfigBuilder().addDataCenter("dk", "ch", "ai", "ak", "", 0)
                .addThinkingData("tk", "https://ta.example", null).addAppsFlyer("afk").build());
        // With no id passed in, the device id is the android id.
        assertEquals("and0", p.getDeviceId());
        HashMap<String, String> m = new HashMap<>();
        m.put("k", "v");
        p.logEvent(SDKType.THINKDATA, "e_ta", m);
        p.logEvent(SDKType.APPSFLYER, "e_af", m);
        p.logEvent(SDKType.DATACENTER, "e_dc", m);
        p.loginEvent("acc1");
        assertEquals("v", poll("e_dc").get("k"));
        assertEquals("acc1", poll("loginPlat").get("account"));
        // Typed events for the other two SDKs never show up among the data-center logs.
        assertNull(last("e_ta"));
        assertNull(last("e_af"));
        // ThinkingData gets its own event and the login, named login there, and nothing from e_dc.
        assertEquals("[e_ta, login]", taNames().toString());
        List<AppsFlyerLib.LoggedEvent> af = AppsFlyerLib.getInstance().getLoggedEvents();
        // AppsFlyer gets e_af and then the login, whose values carry the account as userID.
        assertEquals(2, af.size());
        assertEquals("e_af", af.get(0).eventName);
        assertEquals("acc1", af.get(1).eventValues.get("userID"));

        // The second init makes a new ThinkingData instance, so taNames sees only later events;
        // AppsFlyer is not configured now and gets nothing from the purchase.
        p.init(a, new ConfigBuilder().addThinkingData("tk", "https://ta.example", null).build());
        p.purchaseEvent("6", "o1", "gem", "CNY", null);
        assertEquals("[purchase]", taNames().toString());
        assertEquals(2, AppsFlyerLib.getInstance().getLoggedEvents().size());
    }
}
