// Stand-in for the MSA device-identifier SDK's MdidSdkHelper: checks the certificate and gives
// the listener this device's OAID, derived from its ANDROID_ID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    private static final String TAG = "MdidSdkHelper";
    private static final int INIT_OK = 1008610;
    private static final int INIT_ERROR_CERT = 1008616;

    private static boolean certAccepted = false;

    /**
     * Accepts a certificate that is not empty; InitSdk answers on the last one given.
     */
    public static boolean InitCert(Context context, String cert) {
        certAccepted = cert != null && !cert.isEmpty();
        Log.d(TAG, "InitCert: " + certAccepted);
        return certAccepted;
    }

    /**
     * The four switches are taken as given. On success (INIT_OK, the result at once) the listener
     * hears the OAID inside this call. A device without ANDROID_ID has no OAID ("").
     */
    public static int InitSdk(Context context, boolean b1, boolean b2, boolean b3, boolean b4,
                              IIdentifierListener listener) {
        if (!certAccepted) {
            Log.d(TAG, "InitSdk: " + INIT_ERROR_CERT);
            return INIT_ERROR_CERT;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String oaid = androidId == null || androidId.isEmpty() ? ""
                : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
        Log.d(TAG, "InitSdk: " + INIT_OK + " oaid:" + oaid);
        listener.onSupport(new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return INIT_OK;
    }
}
