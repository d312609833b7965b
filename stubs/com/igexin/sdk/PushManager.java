// Stand-in for the Getui push SDK's PushManager: starts push and gives the registered intent
// service a client id made once for this install.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final String PREFS = "push_client";
    private static final String CLIENT_ID_KEY = "client_id";

    private static PushManager mInstance;

    private Class<? extends PushService> pushServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;

    public static PushManager getInstance() {
        if (mInstance == null) {
            mInstance = new PushManager();
        }
        return mInstance;
    }

    public void initialize(Context context, Class<? extends PushService> serviceClass) {
        pushServiceClass = serviceClass;
        Log.d(TAG, "initialize: " + serviceClass.getName());
        deliverClientId(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentServiceClass = serviceClass;
        Log.d(TAG, "registerPushIntentService: " + serviceClass.getName());
        deliverClientId(context);
    }

    /**
     * Once push is started and an intent service registered, that service hears the client id
     * on the main looper.
     */
    private void deliverClientId(Context context) {
        if (pushServiceClass == null || intentServiceClass == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        SharedPreferences sp = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String clientId = sp.getString(CLIENT_ID_KEY, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(CLIENT_ID_KEY, clientId).commit();
        }
        String id = clientId;
        Class<? extends GTIntentService> target = intentServiceClass;
        Log.d(TAG, "clientId: " + id);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // The client id goes to a fresh instance made by reflection rather than a running
                // service, so no Service lifecycle such as onCreate runs first, unlike the real
                // SDK, which starts the registered service.
                target.getDeclaredConstructor().newInstance().onReceiveClientId(appContext, id);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }
}
