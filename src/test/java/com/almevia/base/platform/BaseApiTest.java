/*
 * Checks the synchronous answers MyPlatform gives after Init: device and package facts, clipboard
 * text, notch size, and the intents that open pages in WebViewActivity. Each getter answers with a
 * JSON object whose "data" field holds the value, which is sometimes itself a JSON string, so
 * data() unwraps it before comparing. The device id is read back from local storage under
 * "mDeviceID", and the test proves this by overwriting that entry.
 */
package com.almevia.base.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.provider.Settings;

import com.almevia.MyPlatform;
import com.almevia.base.activity.WebViewActivity;
import com.almevia.base.utils.LocalStorageUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BaseApiTest {
    private Activity activity;

    @Before
    public void init() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c0e7a1d4e63");
        MyPlatform.Init(activity, "aligame", "cn");
    }

    private static String data(String answer) throws Exception {
        // Throws if the answer isn't JSON or has no "data" field, which fails the test at that
        // call.
        return new JSONObject(answer).getString("data");
    }

    @Test
    public void deviceAndPackageAnswers() throws Exception {
        // The "zh" language answer below depends on this default locale.
        Locale.setDefault(Locale.CHINA);
        String id = data(MyPlatform.GetDeviceId());
        assertFalse(id.isEmpty());
        assertEquals(id, LocalStorageUtil.getString(activity, "mDeviceID"));
        JSONObject info = new JSONObject(data(MyPlatform.GetDeviceInfo()));
        assertEquals(id, info.getString("deviceId"));
        assertEquals("aligame|cn", info.getString("channelId"));
        assertEquals(activity.getPackageName(), info.getString("packageName"));
        assertEquals("0|aligame|CN|android", info.getString("planId") + "|" + info.getString("adChannel")
                + "|" + info.getString("area") + "|" + info.getString("os"));
        // Overwriting the stored id changes the answer, so GetDeviceId reads storage instead of
        // computing the id again.
        LocalStorageUtil.setString(activity, "mDeviceID", "dev-7");
        assertEquals("dev-7", data(MyPlatform.GetDeviceId()));

        assertEquals(activity.getPackageName(), data(MyPlatform.GetPackageName()));
        assertEquals("0", data(MyPlatform.GetPlanID()));
        assertEquals("aligame", data(MyPlatform.GetAdChannel()));
        assertEquals("CN", data(MyPlatform.GetCurrency()));
        assertEquals("zh", data(MyPlatform.GetTwoLetterISOLanguageName()));
        assertEquals("cn", data(MyPlatform.GetTwoLetterISORegionName()));
        assertEquals("android", data(MyPlatform.GetOsType()));
        assertEquals("https://service-gate.example/gate.php", data(MyPlatform.GetCustomerServiceAddress()));
        // Answers with an empty "data" string.
        assertEquals("", data(MyPlatform.GameInitSuccess()));
    }

    @Test
    public void clipboardAndNotchAnswers() throws Exception {
        // An empty clipboard gives an empty string, not an error.
        assertEquals("", data(MyPlatform.GetClipBoardString()));
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("code", "INV-42"));
        assertEquals("INV-42", data(MyPlatform.GetClipBoardString()));

        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        JSONObject notch = new JSONObject(data(MyPlatform.GetNotchScreenSize()));
        // The expected notch is the whole display at origin 0,0.
        assertEquals(size.x + "x" + size.y + " 0,0",
                notch.getInt("width") + "x" + notch.getInt("height") + " " + notch.getInt("x") + "," + notch.getInt("y"));
    }

    @Test
    public void customerServiceAndUrlsOpenInTheWebView() {
        // The argument is appended after "?" to the customer-service address, so "uid=7&lang=zh"
        // gives ".../gate.php?uid=7&lang=zh".
        MyPlatform.OpenCustomerService("uid=7&lang=zh");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://service-gate.example/gate.php?uid=7&lang=zh", intent.getStringExtra("url"));
        // The URL goes to WebViewActivity unchanged, query included.
        MyPlatform.OpenUrlInApp("https://news.example/a?b=1");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://news.example/a?b=1", intent.getStringExtra("url"));
    }
}
