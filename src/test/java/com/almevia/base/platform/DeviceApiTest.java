/*
 * Exercises the push id, package update and update errors of MyPlatform after Init. Downloads run
 * off the main thread, and their dialogs and intents arrive on the paused main looper, so await
 * polls a supplier while idling that looper. Mode 1 shows a size dialog, downloads the file from a
 * local HTTP server into the files directory and opens the installer. Mode 2 opens the URL and
 * finishes the activity, and a missing key gives an "err_msg" answer.
 */
package com.almevia.base.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.almevia.MyPlatform;
import com.almevia.testing.LoopbackServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class DeviceApiTest {
    private Activity activity;

    @Before
    public void init() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c0e7a1d4e63");
        MyPlatform.Init(activity, "aligame", "cn");
    }

    /**
     * Returns the first non-null value, or null after ten seconds. A caller that uses a null
     * result then fails with a null pointer or a failed assertion.
     */
    private static <T> T await(Supplier<T> what) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        T value;
        while ((value = what.get()) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return value;
    }

    @Test
    public void pushIdAnswersTheClientIdOncePushHasStarted() {
        // Runs the work Init queued on the main looper; a client id is expected in the
        // "push_client" preferences only after that.
        shadowOf(Looper.getMainLooper()).idle();
        String clientId = activity.getSharedPreferences("push_client", 0).getString("client_id", null);
        assertNotNull(clientId);
        assertEquals("{\"data\": \"" + clientId + "\"}", MyPlatform.GetDevicePushId());
    }

    @Test
    public void apkModeDownloadsThenOpensTheInstaller() throws Exception {
        byte[] apk = "APK-BYTES".getBytes(StandardCharsets.UTF_8);
        // The URL uses server.port(), so the test needs no fixed port.
        try (LoopbackServer server = LoopbackServer.http(0, Collections.singletonMap("/game.apk", apk))) {
            String url = "http://127.0.0.1:" + server.port() + "/game.apk";
            assertEquals("{\"data\": \"\"}", MyPlatform.DoPackageUpdate("{\"url\":\"" + url + "\",\"mode\":1,\"force\":0}"));
            AlertDialog ask = await(ShadowAlertDialog::getLatestAlertDialog);
            // "APK-BYTES" is nine bytes long, so "9B" shows that the dialog reports the served
            // file's size.
            assertTrue(shadowOf(ask).getMessage().toString().startsWith("新版本大小:9B，"));
            // In this dialog the negative button is the one that goes on; the installer intent
            // only follows it.
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Intent install = await(() -> shadowOf(activity).getNextStartedActivity());
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // The file is shared through the FileProvider's "download" path, and the read grant
            // lets the installer open it.
            assertEquals("content://com.almevia.base.fileprovider/download/game.apk", install.getDataString());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertEquals("APK-BYTES", new String(Files.readAllBytes(new File(activity.getFilesDir(), "game.apk").toPath()), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void failedDownloadSaysSo() throws Exception {
        // An empty route map leaves nothing at /game.apk, so the download fails.
        try (LoopbackServer server = LoopbackServer.http(0, Collections.emptyMap())) {
            MyPlatform.DoPackageUpdate("{\"url\":\"http://127.0.0.1:" + server.port() + "/game.apk\",\"mode\":1,\"force\":0}");
            await(ShadowAlertDialog::getLatestAlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // The size dialog stays the latest until the failure dialog replaces it, so this waits
            // for a showing dialog with the network message.
            assertNotNull(await(() -> {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return "请检查你的网络~".equals(String.valueOf(shadowOf(d).getMessage())) && d.isShowing() ? d : null;
            }));
        }
    }

    @Test
    public void webModeOpensTheUrlAndFinishes() {
        MyPlatform.DoPackageUpdate("{\"url\":\"https://www.gamepublisher.example/update\",\"mode\":2,\"force\":1}");
        // There is no waiting here: mode 2 must show its dialog within the call.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.gamepublisher.example/update", open.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingUrlModeOrForceGivesErrMsg() {
        for (String json : new String[]{"{\"mode\":2,\"force\":0}", "{\"url\":\"u\",\"force\":0}", "{\"url\":\"u\",\"mode\":2}"}) {
            // The input JSON is the assertion's message, so a failure names the input with the
            // missing key.
            assertTrue(json, MyPlatform.DoPackageUpdate(json).startsWith("{\"err_msg\": \"org.json.JSONException: No value for "));
        }
    }
}
