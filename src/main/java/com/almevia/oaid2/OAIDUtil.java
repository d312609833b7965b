/*
 * Reads the device OAID through the Mdid SDK and hands it to one OAIDCallback. initMdidSdk loads
 * the native library, registers this object as the SDK listener and sorts the init result code
 * into supported or not. onSupport then stores the OAID and calls the callback. The shared
 * instance keeps the latest context and callback, so each init replaces them.
 */
package com.almevia.oaid2;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OAIDUtil implements IIdentifierListener {

    private static final String TAG = "OAIDUtil";
    private static final String OAID_KEY = "oaid";

    private String CERT = "";
    private String oaid;
    private Context context;
    private OAIDCallback oaidCallback;
    private Boolean mIsSupport = false;
    private static OAIDUtil mInstance;
    /**
     * When false, initMdidSdk returns at once and calls no callback.
     */
    private Boolean isToInit = true;

    private OAIDUtil() {
    }

    public static OAIDUtil getInstance() {
        if (mInstance == null) {
            mInstance = new OAIDUtil();
        }
        return mInstance;
    }

    /**
     * 不调用初始化
     *
     * @param isToInit
     */
    public void setIsToInit(Boolean isToInit) {
        this.isToInit = isToInit;
    }

    public void initMdidSdk(Context context, String cert, OAIDCallback oaidCallback) {
        if (!isToInit) return;
        // On an x86 ABI or any load error, nothing is stored and the callback is not called.
        if (loadLibrary("msaoaidsec")) {
            this.context = context;
            // Stored before InitSdk because onSupport reads it. The callback must not be null:
            // both the switch below and onSupport call it without a check.
            this.oaidCallback = oaidCallback;
            boolean flag = MdidSdkHelper.InitCert(context, cert);
            int code = MdidSdkHelper.InitSdk(context, true, true, true, true, this);
            // result codes returned by MdidSdkHelper.InitSdk
            switch (code) {
                case 1008611:
                case 1008612:
                case 1008613:
                case 1008615:
                case 1008616:
                    // These codes report failure right away. A supplier that onSupport may still get
                    // is not supported, so it only sets oaid to "".
                    mIsSupport = false;
                    oaidCallback.onFailure("oaid is not support code:" + code);
                    Log.w(TAG, "initMdidSdk: error code:" + code);
                    break;
                // Only these two codes mark support; onSupport still decides whether an OAID is
                // delivered.
                case 1008610:
                case 1008614:
                    mIsSupport = true;
                    Log.d(TAG, "initMdidSdk: success code" + code);
                    break;
                // Unlisted codes clear support without calling the callback.
                default:
                    mIsSupport = false;
                    Log.d(TAG, "initMdidSdk: unknown error code" + code); }
            Log.d(TAG, "initMdidSdk: " + flag + " " + code);
        }
    }

    public Boolean getIsSupport() {
        return mIsSupport;
    }

    public String getOaid() {
        return oaid;
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        // The SDK may call this inside InitSdk, before the init code has set mIsSupport, so the
        // supplier's own answer decides. A null or empty OAID demotes mIsSupport to false.
        if (idSupplier != null && idSupplier.isSupported()) {
            oaid = idSupplier.getOAID();
            if (oaid == null || oaid.equals("")) {
                mIsSupport = false;
                oaidCallback.onFailure("isSupported but get OAID result delay");
                Log.d(TAG, "isSupported but get OAID result delay");
            } else {
                // An OAID ending in zeros is sent as a failure, though the stored oaid keeps that
                // value and mIsSupport is left unchanged.
                if(oaid.endsWith("000000")){
                    oaidCallback.onFailure("oaid is 00000000-0000-0000-0000-000000000000");
                } else {
                    oaidCallback.onSuccess(oaid);
                }
                Log.d(TAG, "isSupported: oaid:" + oaid);
            }
        } else {
            oaid = "";
        }
    }

    /**
     * Reads ro.product.cpu.abi through the hidden SystemProperties.get(key, default) by reflection
     * and refuses x86 ABIs before loading. Any Throwable, such as a missing library, yields false
     * instead of propagating.
     */
    public Boolean loadLibrary(String libs) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            String original_abi = (String) clazz.getMethod("get", String.class, String.class).invoke(clazz, "ro.product.cpu.abi", "");
            Log.d(TAG, "loadLibrary: " + original_abi);
            if (original_abi.contains("x86")){
                Log.d(TAG, "oaid not support x86");
                return false;
            }
            System.loadLibrary(libs);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
