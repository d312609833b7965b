/*
 * Helpers and one end-to-end test for JediDataCenter and JediLogCenter with the CN log config.
 * logs gathers the contents of every producer log whose store and topic match. awaitLog polls logs
 * until something arrives and then requires exactly one match; the restart test reuses both
 * helpers. The test logs an event before init and then starts both centers. It checks the single
 * activate log, each platform event under its own topic, a dev event under OnlineLog in a separate
 * store, and that a white-listed device's login goes to a test store.
 */
package com.almevia.jedidata.cn;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.provider.Settings;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.almevia.jedidata.cn.proxy.client.LogProxy;
import com.almevia.jedidata.cn.proxy.config.CNLogConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JediDataCenterTest {
    /**
     * Matches on the client config's "project/logstore" string plus its topic, so the same topic
     * in two stores is kept apart; logs from every matching client are appended in client order.
     */
    static List<Map<String, String>> logs(String store, String topic) {
        List<Map<String, String>> out = new ArrayList<>();
        for (LogProducerClient c : LogProducerClient.getClients()) {
            if ((c.getConfig().getProject() + "/" + c.getConfig().getLogstore()).equals(store)
                    && topic.equals(c.getConfig().getTopic())) {
                for (Log log : c.getLogs()) out.add(log.getContents());
            }
        }
        return out;
    }

    /**
     * Waits at most ten seconds, in 50 ms steps, for a first match, then asserts exactly one; no
     * match, or a second log of the topic in that store, fails with the topic as the message.
     */
    static Map<String, String> awaitLog(String store, String topic) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; logs(store, topic).isEmpty()
                && System.currentTimeMillis() < end; ) Thread.sleep(50);
        List<Map<String, String>> found = logs(store, topic);
        assertEquals(topic, 1, found.size());
        return found.get(0);
    }

    static HashMap<String, String> map(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void firstStartActivatesOnceThenSendsEachEventUnderItsTopic() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        JediDataCenter center = JediDataCenter.getInstance();
        JediLogCenter logCenter = JediLogCenter.getInstance();
        // An event logged before JediLogCenter.init; the size check shows logEvent added no fields
        // to the caller's map at this stage.
        HashMap<String, String> early = map("k", "0");
        logCenter.logEvent("early", early);
        assertEquals(1, early.size());
        // Set before init, so this id is taken and later shows up as deviceId in the logs.
        center.setDeviceId("cp-device");
        CNLogConfig config = new CNLogConfig("id", "secret");
        center.init(activity, "app-1", "ch-1", false, config);
        logCenter.init(config);

        // init with false as the fourth argument, on a device without the activated flag, yields
        // one activate log carrying the preset device id, app id and channel id.
        Map<String, String> activate = awaitLog("jedi-logs-cn/logs-ol", "activate");
        assertEquals("cp-device", activate.get("deviceId"));
        assertEquals("app-1", activate.get("appId"));
        assertEquals("ch-1", activate.get("channelId"));
        // A second sendActivateInfo; the count check further down shows it adds no second activate
        // log.
        center.sendActivateInfo();
        center.PlatformLogin("acc-1");
        center.PlatformCreateRole(map("roleId", "r-create"));
        center.PlatformEnterGame(map("roleId", "r-enter"));
        center.PlatformUpdateLevel(map("level", "7"));
        // An extend event under the reserved name createRole; the createRole await below still
        // finds exactly one log, holding r-create, so this one is not sent under that topic.
        center.PlatformExtendEvents("createRole", map("roleId", "reserved"));
        center.PlatformExtendEvents("shopOpen", map("shop", "s-1"));
        // Each awaitLog asserts exactly one log per topic, so any duplicate send of these events
        // fails here.
        assertEquals("s-1", awaitLog("jedi-logs-cn/logs-ol", "shopOpen").get("shop"));
        assertEquals("acc-1", awaitLog("jedi-logs-cn/logs-ol", "loginPlat").get("account"));
        assertEquals("r-create", awaitLog("jedi-logs-cn/logs-ol", "createRole").get("roleId"));
        assertEquals("r-enter", awaitLog("jedi-logs-cn/logs-ol", "enterGame").get("roleId"));
        // Besides its own level key, levelUp carries the device id and app id from startup.
        Map<String, String> level = awaitLog("jedi-logs-cn/logs-ol", "levelUp");
        assertEquals("7", level.get("level"));
        assertEquals("cp-device", level.get("deviceId"));
        assertEquals("app-1", level.get("appId"));
        assertEquals(1, logs("jedi-logs-cn/logs-ol", "activate").size());
        // After activation, setDeviceId is ignored and the preset id stays.
        center.setDeviceId("late");
        assertEquals("cp-device", center.getDeviceId());

        // A dev event goes to the put_log_test store under topic OnlineLog, with its name as
        // dev_event, its own keys and the device id.
        logCenter.logEvent("dev-1", map("k", "1"));
        Map<String, String> online = awaitLog("jedi-logs-cn/put_log_test", "OnlineLog");
        assertEquals("dev-1", online.get("dev_event"));
        assertEquals("1", online.get("k"));
        assertEquals("cp-device", online.get("deviceId"));

        // The white list is a JSON array of device ids; once cp-device is in it, the next login
        // goes to the jedi-logs-test project and logs-test store instead of the CN online store.
        LogProxy.setInWhiteList("[\"other\",\"cp-device\"]");
        center.PlatformLogin("acc-2");
        assertEquals("acc-2", awaitLog("jedi-logs-test/logs-test", "loginPlat").get("account"));
    }
}
