/*
 * Robolectric tests of the shared JediDataCenter. The first test starts it on a device whose
 * private preferences already mark it activated. It then checks that the device id soon stops
 * accepting new values, that a login reaches the jedi-logs-usw-new store with the given app id,
 * and that no activate log is sent. The second test checks the two-character minimum for oaid and
 * adid and how each setter changes the device info map and the ids.
 */
package com.almevia.jedidata.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.almevia.jedidata.cn.proxy.config.WestAmericaLogConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JediDataCenterRestartTest {
    private final JediDataCenter center = JediDataCenter.getInstance();

    @Test
    public void laterStartCallsActiveListenerInsteadOfActivating() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-2");
        // The activated flag is written to the activity's private preferences before init, so init
        // finds the device already active and the test can expect no activate log.
        activity.getPreferences(Activity.MODE_PRIVATE).edit().putBoolean("activated", true).commit();
        center.init(activity, "app-2", "ch-2", true, new WestAmericaLogConfig("id", "secret"));

        // Keeps setting fresh ids every 20 ms, for at most ten seconds, while each one is still
        // taken; the loop ends as soon as the center stops accepting setDeviceId, and the assert
        // below fails if that never happens.
        String tried;
        long end = System.currentTimeMillis() + 10000;
        do {
            tried = "try-" + System.nanoTime();
            center.setDeviceId(tried);
            Thread.sleep(20);
        } while (tried.equals(center.getDeviceId()) && System.currentTimeMillis() < end);
        assertNotEquals(tried, center.getDeviceId());
        center.PlatformLogin("acc-3");
        // awaitLog polls for up to ten seconds and requires exactly one loginPlat log in that
        // store.
        Map<String, String> login = JediDataCenterTest.awaitLog("jedi-logs-usw-new/logs-ol", "loginPlat");
        assertEquals("app-2", login.get("appId"));
        // Checked after the login log has arrived; any activate log would already sit in the
        // producer client's list by then.
        assertTrue(JediDataCenterTest.logs("jedi-logs-usw-new/logs-ol", "activate").isEmpty());
    }

    @Test
    public void oaidAndAdidSettersIgnoreValuesUnderTwoCharacters() {
        // Baseline for the no-op check: one-character values passed to all three setters must
        // leave the map equal to this.
        Map<String, String> before = center.getDeviceInfo();
        center.setOaid("o");
        center.setOnlyAdid("b");
        center.setAdid("c");
        assertEquals(before, center.getDeviceInfo());

        center.setOaid("oa");
        Map<String, String> info = center.getDeviceInfo();
        assertEquals("oa", info.get("oaid"));
        // An oaid of two or more characters also sets adid to DeviceInfoUtils.encode of it, and
        // getAdId returns that same value.
        assertEquals(DeviceInfoUtils.encode("oa"), info.get("adid"));
        assertEquals(info.get("adid"), center.getAdId());

        // setOnlyAdid replaces only adid; deviceId keeps the value it had before any setter ran.
        center.setOnlyAdid("bb");
        assertEquals("bb", center.getDeviceInfo().get("adid"));
        assertEquals(before.get("deviceId"), center.getDeviceInfo().get("deviceId"));

        // setAdid, unlike setOnlyAdid, also replaces deviceId both in the info map and in
        // getDeviceId.
        center.setAdid("cc");
        assertEquals("cc", center.getAdId());
        assertEquals("cc", center.getDeviceInfo().get("deviceId"));
        assertEquals("cc", center.getDeviceId());
    }
}
