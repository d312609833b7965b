/*
 * Gathers device facts from /proc files, Build fields, the display, the activity manager and the
 * network interfaces, each in its own static method. The /proc readers fall back to a default and
 * log a warning instead of throwing. initIp writes its answer into the DataParams passed in rather
 * than returning it. getUniqueId reads the data center's LocalStorage.
 */
package com.almevia.jedidata.cn;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.almevia.base.utils.MD5Util;
import com.almevia.jedidata.cn.proxy.client.DataParams;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device facts for the data center.
 */
public class DeviceInfoUtils {
    private DeviceInfoUtils() {
    }

    /**
     * The id saved under "myDeviceId", or a new random one when none was saved.
     */
    public static String getUniqueId(Activity activity) {
        // LocalStorage returns "" for a missing key, so the isEmpty check is what catches the
        // unsaved case.
        String saved = LocalStorage.getString(activity, "myDeviceId");
        if (saved != null && !saved.isEmpty()) {
            return saved;
        }
        // The new id is not stored here, so until something saves one, each call gives a different
        // value.
        return UUID.randomUUID().toString();
    }

    /**
     * MD5 as lower-case hex; null gives "".
     */
    public static String encode(String s) {
        return MD5Util.encode(s);
    }

    /**
     * Total memory in GB, from /proc/meminfo; 0 when it cannot be read.
     */
    public static double getTotalRam() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal")) {
                    // Every non-digit is stripped, so "MemTotal:  3844012 kB" gives 3844012.
                    long kb = Long.parseLong(line.replaceAll("\\D+", ""));
                    // Converts kB to GB rounded to two places: 3844012 / 1024 / 1024 is about
                    // 3.666, times 100 rounds to 367, which gives 3.67.
                    return Math.round(kb / 1024.0 / 1024.0 * 100) / 100.0;
                }
            }
        } catch (Exception e) {
            LocalLogUtils.doWarningLogger(DeviceInfoUtils.class, "getTotalRam: " + e.getLocalizedMessage());
        }
        return 0;
    }

    /**
     * The processor named in /proc/cpuinfo, else Build.HARDWARE.
     */
    public static String getCpuInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines without a colon, such as blank separators, are skipped.
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                // The first line naming any of the three keys wins, so the file's order decides
                // which one is returned; the value is the trimmed text after the colon.
                if (key.equals("Hardware") || key.equals("model name") || key.equals("Processor")) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Exception e) {
            LocalLogUtils.doWarningLogger(DeviceInfoUtils.class, "getCpuInfo: " + e.getLocalizedMessage());
        }
        // Also reached when the file reads fine but no key matched.
        return Build.HARDWARE;
    }

    /**
     * Screen size in pixels, "width*height".
     */
    public static String getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // For example, a screen 1080 wide and 2340 high gives "1080*2340".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getOpenGLesVersion(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns the OpenGL ES version string the device reports, such as "3.2".
        return manager.getDeviceConfigurationInfo().getGlEsVersion();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * Sets this device's first non-loopback IPv4 address, or "" when it has none.
     */
    public static void initIp(DataParams dataParams) {
        String ip = "";
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Loopback and IPv6 addresses are passed over.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        ip = address.getHostAddress();
                        break;
                    }
                }
                // The inner break leaves only its own loop, so this check stops the scan of
                // further interfaces.
                if (!ip.isEmpty()) {
                    break;
                }
            }
        } catch (Exception e) {
            LocalLogUtils.doWarningLogger(DeviceInfoUtils.class, "initIp: " + e.getLocalizedMessage());
        }
        // Runs even after a failure, so the params always get a value, "" when nothing was found.
        dataParams.setIp(ip);
    }

    /**
     * True when the build names an emulator.
     */
    public static boolean isSimulator(Activity activity) {
        // Any single matching pattern is enough to return true.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
