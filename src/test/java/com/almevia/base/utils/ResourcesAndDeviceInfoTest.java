/*
 * Checks that ResourcesManagerUtil turns resource names into this project's ids and views. It also
 * checks that DeviceInfoUtil derives a fixed Android id from a fixed ANDROID_ID.
 */
package com.almevia.base.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.provider.Settings;

import com.almevia.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesAndDeviceInfoTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void resourceNamesGiveTheProjectsIdsAndViews() {
        assertEquals(R.layout.dialog_privacy_policy, ResourcesManagerUtil.getLayoutId(activity, "dialog_privacy_policy"));
        assertEquals(R.style.DialogTheme, ResourcesManagerUtil.getStyleId(activity, "DialogTheme"));
        assertEquals("com.almevia.base:drawable/loading",
                activity.getResources().getResourceName(ResourcesManagerUtil.getDrawableId(activity, "loading")));
        // "tv_title" names a view id, not a drawable, so the drawable lookup gives 0.
        assertEquals(0, ResourcesManagerUtil.getDrawableId(activity, "tv_title"));
        // getViewTypeId searches the activity's views, so the content is set first.
        activity.setContentView(R.layout.dialog_privacy_policy);
        assertEquals(R.id.tv_title, ResourcesManagerUtil.getViewTypeId(activity, "tv_title").getId());
    }

    @Test
    public void androidIdIsHashedWithTheSerial() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c0e7a1d4e63");
        // A fixed input must give this exact value, and any change to the derivation breaks it.
        assertEquals("90df9527d50858bec7996d0d9aff8f07", DeviceInfoUtil.getAndroidID(activity));
    }
}
