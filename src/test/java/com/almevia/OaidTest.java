/*
 * Checks that Init fetches an OAID from a local HTTPS server, stores it under "mOAID" and returns
 * it from GetOAID, and that a second Init then sends no request. The answer comes back on a
 * background request, so the test polls storage while it idles the main looper.
 */
package com.almevia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.almevia.base.utils.LocalStorageUtil;
import com.almevia.testing.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * TLS in this test runs on the JVM's own security providers, not Conscrypt.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OaidTest {
    private static final String CERT_PATH = "/p31t_cn_online/oaid/get_oaid_cert.php";

    @Test
    public void certGivesOaidWhichIsCachedAndSkipsTheNextRequest() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c0e7a1d4e63");
        byte[] answer = "{\"code\":1,\"cert\":\"CERT\"}".getBytes(StandardCharsets.UTF_8);
        try (LoopbackServer server = LoopbackServer.https(Collections.singletonMap(CERT_PATH, answer))) {
            MyPlatform.Init(activity, "aligame", "cn");
            long deadline = System.currentTimeMillis() + 10000;
            // Each pass runs what the request posted to the main thread. After ten seconds the
            // loop stops, and the null value fails the next assertion.
            while (LocalStorageUtil.getString(activity, "mOAID") == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            String oaid = "7970127c-39cb-37ab-88d2-9192b491c325";
            assertEquals(oaid, LocalStorageUtil.getString(activity, "mOAID"));
            assertEquals("{\"data\": \"" + oaid + "\"}", MyPlatform.GetOAID());
            assertEquals("[" + CERT_PATH + " packageName=com.example.lszjz.aligames&sign=ccd5e4a14e7ba8fcea81308d9579dc79]",
                    server.requests.toString());

            MyPlatform.Init(activity, "aligame", "cn");
            // "mOAID" is already stored, so no request should go out; the wait gives a stray one
            // time to show up in the count.
            Thread.sleep(500);
            assertEquals(1, server.requests.size());
        }
    }
}
