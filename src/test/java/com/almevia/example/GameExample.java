package com.almevia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.almevia.MyPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/**
 * Plays the game's part: starts MyPlatform in a Robolectric activity, then runs the lines of the
 * file named by -Dexample.script (standard input without it), each "Method [argument]", printing
 * what MyPlatform returns. What reaches the game is printed by UnityPlayer as it arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A device has an ANDROID_ID; Robolectric's has none until it is given one.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c0e7a1d4e63");
        System.out.println("> Init aligame cn");
        MyPlatform.Init(activity, "aligame", "cn");
        settle();

        String script = System.getProperty("example.script");
        InputStream input = script == null ? System.in : new FileInputStream(script);
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split(" ", 2);
            Object[] args = parts.length > 1 ? new Object[]{parts[1]} : new Object[0];
            System.out.println("> " + line);
            Method method = find(parts[0], args.length);
            System.out.println(method == null ? "no such method" : String.valueOf(method.invoke(null, args)));
            settle();
        }
    }

    private static Method find(String name, int argCount) {
        for (Method method : MyPlatform.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == argCount) {
                return method;
            }
        }
        return null;
    }

    /** Lets background requests end and runs what they posted to the main thread. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
