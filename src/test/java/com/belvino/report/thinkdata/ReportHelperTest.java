/*
 * Tests how the ThinkingData part of the report platform starts. It checks how share codes become
 * the SDK's third-party sharing mask and how the debug type sets its mode, and that an
 * out-of-range code is skipped. It also checks that firstTrackEvent keeps its properties and that
 * an empty app id or server url leaves the SDK unstarted and refusing calls. start inits the
 * platform from a builder and asserts the mask and mode of the newest SDK instance.
 */
package com.belvino.report.thinkdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.thinkingdata.android.TDConfig.ModeEnum;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import com.belvino.report.database.BaseConfig;
import com.belvino.report.database.ThinkDataThirdPartType;
import com.belvino.report.datatestmodel.ConfigBuilder;
import com.belvino.report.datatestmodel.JediReportPlatform;
import com.belvino.report.datatestmodel.SDKType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportHelperTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final JediReportPlatform platform = JediReportPlatform.getInstance();

    /**
     * Reads the last instance in the list, so it relies on this init having created one; otherwise
     * the asserts check an older instance.
     */
    private ThinkingAnalyticsSDK start(ConfigBuilder builder, int mask, ModeEnum mode) {
        platform.init(activity, builder.build());
        List<ThinkingAnalyticsSDK> all = ThinkingAnalyticsSDK.getInstances();
        ThinkingAnalyticsSDK sdk = all.get(all.size() - 1);
        assertEquals(mask, sdk.getThirdPartySharingTypes());
        assertEquals(mode, sdk.getConfig().getMode());
        return sdk;
    }

    @Test
    public void shareCodesGiveTheMaskAndDebugTypeTheMode() {
        // No share codes and no debug type: mask 0, NORMAL mode, and an empty stored share list.
        start(new ConfigBuilder().addThinkingData("tk", "https://ta.example", null), 0, ModeEnum.NORMAL);
        assertTrue(BaseConfig.getInstance().getThinkingDataConfig().getThirdPartSharing().isEmpty());
        // All eight codes give 383, and the stored list holds every ThinkDataThirdPartType in
        // declaration order; debug type 1 gives DEBUG.
        start(new ConfigBuilder().addThinkingData("tk", "https://ta.example", new int[]{0, 1, 2, 3, 4, 5, 6, 7}, 1),
                383, ModeEnum.DEBUG);
        assertEquals(Arrays.asList(ThinkDataThirdPartType.values()),
                BaseConfig.getInstance().getThinkingDataConfig().getThirdPartSharing());
        // Codes 1 and 2 give 12, that is 4 + 8, one bit per code; debug type 2 gives DEBUG_ONLY.
        start(new ConfigBuilder().addThinkingData("tk", "https://ta.example", new int[]{1, 2}, 2), 12, ModeEnum.DEBUG_ONLY);
        // Code 7 alone gives 256; debug type 5 gives NORMAL.
        start(new ConfigBuilder().addThinkingData("tk", "https://ta.example", new int[]{7}, 5), 256, ModeEnum.NORMAL);
    }

    @Test
    public void shareCodeOutOfRangeIsSkipped() {
        // 6 gives 2 and 8 adds nothing, with no exception; with no debug type the mode is NORMAL.
        start(new ConfigBuilder().addThinkingData("tk", "https://ta.example", new int[]{6, 8}), 2, ModeEnum.NORMAL);
    }

    @Test
    public void firstTrackEventKeepsItsProperties() throws Exception {
        ThinkingAnalyticsSDK sdk = start(new ConfigBuilder().addThinkingData("tk", "https://ta.example", null), 0, ModeEnum.NORMAL);
        HashMap<String, String> m = new HashMap<>();
        m.put("k", "v");
        // The properties map is found under properties in the newest event of that instance.
        platform.firstTrackEvent("f", m);
        List<JSONObject> events = sdk.getEvents();
        assertEquals("v", events.get(events.size() - 1).getJSONObject("properties").getString("k"));
    }

    @Test
    public void badConfigLeavesItRefusingCalls() {
        int started = ThinkingAnalyticsSDK.getInstances().size();
        // ReportHelper used directly with an empty BaseConfig; logEvent with null properties must
        // then return without throwing.
        ReportHelper noConfig = ReportHelper.getInstance();
        noConfig.setActivity(activity);
        noConfig.initSDK(new BaseConfig());
        noConfig.logEvent("e", null);
        HashMap<String, String> m = new HashMap<>();
        m.put("k", "v");
        // Each pair leaves one setting empty: first the app id, then the server url.
        for (String[] c : new String[][]{{"", "https://ta.example"}, {"tk", ""}}) {
            platform.init(activity, new ConfigBuilder().addThinkingData(c[0], c[1], null).build());
            platform.logEvent(SDKType.THINKDATA, "e", m);
            platform.loginEvent("u1");
            platform.setSuperProperties(m);
            platform.timeEvent("e");
            platform.firstTrackEvent("f", null);
        }
        // None of these inits created a ThinkingAnalyticsSDK instance.
        assertEquals(started, ThinkingAnalyticsSDK.getInstances().size());
    }
}
