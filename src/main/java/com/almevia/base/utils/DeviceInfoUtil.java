/*
 * Derives a device identifier from ANDROID_ID and the build serial, passed through MD5Util.encode.
 */
package com.almevia.base.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class DeviceInfoUtil {

    /**
     * 获取设备 ID
     */
    public static String getAndroidID(Context context) {
        String androidID = Settings.Secure.getString(context.getContentResolver(), "android_id");
        Log.d("BaseApi", "getAndroidID: " + androidID);
        // A null ANDROID_ID becomes the text "null" here; an empty encode result falls back to the
        // raw ID.
        String encodeID = androidID + Build.SERIAL;
        //MD5加密
        if (MD5Util.encode(encodeID).equals("")) {
            return androidID;
        } else {
            encodeID = MD5Util.encode(encodeID);
            Log.d("BaseApi", "getEncodeAndroidID: " + encodeID);
            return encodeID;
        }
    }
}
