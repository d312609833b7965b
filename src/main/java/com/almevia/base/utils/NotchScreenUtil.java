/*
 * Detects whether the screen has a notch and estimates its height. hasNotchInScreen first asks the
 * platform cutout API on P and later, then falls back to a check chosen by Build.MANUFACTURER,
 * using reflection or system features; getNotchHeight picks a height the same way. The vendor
 * checks and getNotchHeight read sActivity, so init must run first; reflection failures give false
 * or zero instead of exceptions.
 */
package com.almevia.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class NotchScreenUtil {
    private static final int VIVO_NOTCH = 0x00000020;//是否有刘海
    /**
     * Set only by init; the vendor helpers and getNotchHeight use it, not the activity passed to
     * hasNotchInScreen.
     */
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static boolean hasNotchInScreen(Activity activity) {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // getRootWindowInsets is null until the decor view is attached, so an early call skips
            // this check.
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    List<Rect> rects = displayCutout.getBoundingRects();
                    // Any bounding rectangle counts as a notch; with none, the vendor check still
                    // runs, even on P and later.
                    if (rects != null && rects.size() > 0) {
                        return true;
                    }
                }
            }
        }
        String phone = Build.MANUFACTURER;
        // Names match ignoring case; unlisted makers return false.
        if (phone.equalsIgnoreCase("HUAWEI")) {
            ret = hasNotchAtHuawei();
        } else if (phone.equalsIgnoreCase("xiaomi")) {
            ret = hasNotchXiaoMi();
        } else if (phone.equalsIgnoreCase("oppo")) {
            ret = hasNotchAtOPPO();
        } else if (phone.equalsIgnoreCase("vivo")) {
            ret = hasNotchAtVivo();
        }
        return ret;
    }

    /**
     * 华为刘海屏
     */
    private static boolean hasNotchAtHuawei() {
        boolean hasNotch = false;
        try {
            ClassLoader classLoader = sActivity.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method hasNotchInScreen = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The static method is invoked with the class as receiver, which reflection ignores
            // for static methods; any Throwable, such as a missing class, yields false.
            hasNotch = (boolean) hasNotchInScreen.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
            hasNotch = false;
        }
        return hasNotch;
    }

    /**
     * 小米刘海屏
     */
    private static boolean hasNotchXiaoMi() {
        // True only when the property reads 1; a missing property or failed lookup gives 0.
        return getInt("ro.miui.notch", sActivity) == 1;
    }

    /**
     * oppo刘海屏
     */
    private static boolean hasNotchAtOPPO() {
        return sActivity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * vivo刘海屏
     */
    private static boolean hasNotchAtVivo() {
        boolean hasNotch = false;
        try {
            ClassLoader classLoader = sActivity.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            hasNotch = (boolean)method.invoke(FtFeature, VIVO_NOTCH);
        } catch (Throwable ignore) {
            hasNotch = false;
        }
        return hasNotch;
    }

    /**
     * 读取系统属性的整数值
     */
    public static int getInt(String key, Activity activity) {
        int result = 0;
        try {
            ClassLoader classLoader = activity.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");

            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = int.class;
            Method getInt = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = new Object[2];
            params[0] = key;
            params[1] = 0;
            result = (int) getInt.invoke(SystemProperties, params);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static int[] getNotchSizeAtHuawei(Context context) {
        // Stays {0, 0} when the vendor class or method is missing or the call fails.
        int[] ret = new int[] {0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "getNotchSizeAtHuawei Exception");
        } catch (Throwable e) {
        }
        return ret;
    }

    public static int getNotchHeight() {
        // 80 stays for OPPO, unlisted makers, and Xiaomi without a notch_height dimension; Huawei
        // uses the second array element, 0 on failure.
        int notchHeight = 80;
        String phone = Build.MANUFACTURER;
        if (phone.equalsIgnoreCase("HUAWEI")) {
            notchHeight = getNotchSizeAtHuawei(sActivity)[1];
        } else if (phone.equalsIgnoreCase("xiaomi")) {
            int resourceId = sActivity.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0) {
                notchHeight = sActivity.getResources().getDimensionPixelSize(resourceId);
            }
        } else if (phone.equalsIgnoreCase("oppo")) {
            // oppo 使用默认高度
        } else if (phone.equalsIgnoreCase("vivo")) {
            notchHeight = dp2px(sActivity, 27f);
        }
        return notchHeight;
    }

    /**
     * Rounds to nearest: at density 3.0, 27 dp gives 27 × 3 + 0.5 = 81.5, truncated to 81.
     */
    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
