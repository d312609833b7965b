/*
 * Tests how successive updateData calls, each giving some of four ids, change the platform's
 * device id and the ids kept in BaseConfig's shared properties. It then checks that a fresh
 * properties object, filled by building again, starts that order over.
 */
package com.belvino.report.datatestmodel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.provider.Settings;

import com.belvino.report.database.BaseConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigBuilderTest {
    // The data center lacks its AccessKey, so it never starts and never activates: each id given is
    // taken, and the device id follows setIds and updateConfigInfo alone.
    @Test
    public void deviceIdOrder() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "sysA");
        JediReportPlatform p = JediReportPlatform.getInstance();
        ConfigBuilder b = new ConfigBuilder().addDataCenter("dk", "ch", "ai", "", "", 0).build();
        p.init(a, b);
        BaseConfig.BaseSDKPropertiesConfig ids = BaseConfig.getInstance().getBaseSDKPropertiesConfig();
        // Fourth argument alone: the platform's id becomes ad1, while the stored device id stays
        // empty.
        p.updateData("", "", "", "ad1");
        assertEquals("", ids.getDeviceID());
        assertEquals("ad1", p.getDeviceId());
        // A later fourth-argument id does not replace the first one.
        p.updateData("", "", "", "ad2");
        assertEquals("ad1", p.getDeviceId());
        // Second and third given: the third, o3, replaces ad1, and the second is stored as the
        // android id.
        p.updateData("", "a3", "o3", "");
        assertEquals("o3", p.getDeviceId());
        assertEquals("a3", ids.getAndroid());
        // A first argument wins over the third and clears the stored android id.
        p.updateData("d4", "", "o4", "");
        assertEquals("d4", p.getDeviceId());
        assertEquals("", ids.getAndroid());
        // After that, second and third no longer change the id, though the third is still stored
        // as the oaid.
        p.updateData("", "a5", "o5", "");
        assertEquals("d4", p.getDeviceId());
        assertEquals("o5", ids.getOaid());

        // A new properties object plus build again resets the order, so a second argument alone
        // now becomes the id.
        BaseConfig.getInstance().setBaseSDKPropertiesConfig(new BaseConfig.BaseSDKPropertiesConfig());
        b.build();
        p.updateData("", "a6", "", "");
        assertEquals("a6", p.getDeviceId());
    }
}
