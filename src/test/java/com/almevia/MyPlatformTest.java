/*
 * Runs MyPlatform end to end under Robolectric, against the channel, analytics and Unity classes
 * on the test classpath, and reads what those classes recorded. The tests check what each entry
 * point answers, what it sends to the game, and what reaches the data center log topics,
 * ThinkingData and AppsFlyer. Each test starts from a fresh activity with a fixed ANDROID_ID, runs
 * a new MyPlatform.Init for channel aligame and sub-channel cn, then empties the recorded Unity
 * messages. Data center logs can arrive after a call returns, so the helpers count logs before an
 * action and poll until a new one appears. Game messages and analytics events are read from the
 * end of their recorded lists.
 */
package com.almevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.almevia.testing.LoopbackServer;
import com.appsflyer.AppsFlyerLib;
import com.unity3d.player.UnityPlayer;

import cn.aligame.channel.ChannelSdk;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MyPlatformTest {
    /**
     * Every successful call answers exactly this JSON; refused calls answer JSON that starts with
     * ERR.
     */
    private static final String FINISH = "{\"data\": \"\"}";
    private static final String ERR = "{\"err_msg\": ";
    /**
     * Request path for login verification; tests change the server's reply for it to steer the
     * verify result.
     */
    private static final String VERIFY = "/p31t_cn_online/login/aligameLoginVerify.php";
    /**
     * Login request used throughout; callback names the receiver, as object:method, that game()
     * compares against.
     */
    private static final String LOGIN = "{\"channel\":\"aligame\",\"callback\":\"Main:OnLogin\",\"extra\":\"e1\"}";
    /**
     * Left open after type":"; tests end it with a digit plus a closing quote and brace, so ROLE +
     * "0\"}" is the role with type 0.
     */
    private static final String ROLE = "{\"userId\":\"r1\",\"userName\":\"hero\",\"userLevel\":\"12\",\"loginId\":\"u1\","
            + "\"serverId\":\"s1\",\"serverName\":\"一区\",\"vipLevel\":\"2\",\"createTs\":\"1700000000\",\"type\":\"";
    private Activity activity;

    @Before
    public void init() {
        // setup() takes the activity through create, start and resume, so it is ready to host
        // MyPlatform.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c0e7a1d4e63");
        MyPlatform.Init(activity, "aligame", "cn");
        // Clearing after Init makes game() and the message counts reflect only calls made in the
        // test body.
        UnityPlayer.messages.clear();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds and fails with "timed out" if the condition never
        // holds.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static List<Map<String, String>> logs(String topic) {
        List<Map<String, String>> out = new ArrayList<>();
        // Logs are gathered client by client, then in each client's log order, for every client
        // whose topic matches.
        for (LogProducerClient c : LogProducerClient.getClients()) {
            if (topic.equals(c.getConfig().getTopic())) {
                for (Log log : c.getLogs()) {
                    out.add(log.getContents());
                }
            }
        }
        return out;
    }

    /** The data center log of this topic that the action makes. */
    private static Map<String, String> nextLog(String topic, Runnable action) throws InterruptedException {
        // Counting first and then asserting exactly n + 1 after the wait makes the action produce
        // one log, not several. The entry returned sits at the old count; example: with 2
        // createRole logs before, the third is returned.
        int n = logs(topic).size();
        action.run();
        await(() -> logs(topic).size() > n);
        assertEquals(n + 1, logs(topic).size());
        return logs(topic).get(n);
    }

    /** The last message to the game, which must go to this receiver. */
    private static JSONObject game(String receiver) throws Exception {
        // Each recorded message holds receiver object, method and JSON payload; the first two are
        // joined with a colon to compare with callbacks like Main:OnLogin.
        String[] m = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertEquals(receiver, m[0] + ":" + m[1]);
        return new JSONObject(m[2]);
    }

    private static ThinkingAnalyticsSDK ta() {
        List<ThinkingAnalyticsSDK> all = ThinkingAnalyticsSDK.getInstances();
        return all.get(all.size() - 1);
    }

    private static JSONObject lastTa() {
        List<JSONObject> events = ta().getEvents();
        return events.get(events.size() - 1);
    }

    private static List<AppsFlyerLib.LoggedEvent> af() {
        return AppsFlyerLib.getInstance().getLoggedEvents();
    }

    @Test
    public void initStartsChannelAndReportSdks() throws Exception {
        // Each getter wraps its value as {"data": ...}. The activate log shows the data center
        // channel id built as main|sub.
        assertEquals("{\"data\": \"aligame\"}", MyPlatform.GetMainChannel());
        assertEquals("{\"data\": \"cn\"}", MyPlatform.GetSubChannel());
        assertEquals("{\"data\": \"aligame\"}", MyPlatform.GetLoginChannel());
        assertEquals("YOUR_TA_APP_KEY", ta().getConfig().getAppId());
        assertEquals("YOUR_APPSFLYER_DEV_KEY", AppsFlyerLib.getInstance().getDevKey());
        assertTrue(AppsFlyerLib.getInstance().isStarted());
        // The activate log is awaited because it may arrive after Init returns.
        await(() -> !logs("activate").isEmpty());
        Map<String, String> activate = logs("activate").get(0);
        assertEquals("YOUR_DATA_CENTER_APP_KEY", activate.get("appId"));
        assertEquals("aligame|cn", activate.get("channelId"));
    }

    @Test
    public void loginVerifyCodeOneSetsTheAccountThatRolesReport() throws Exception {
        // real_accountId is static and survives between tests, so it is reset before the test and
        // again in finally.
        MyPlatform.real_accountId = null;
        Map<String, byte[]> answers = new HashMap<>();
        answers.put(VERIFY, "{\"code\":0,\"accountId\":\"bad\"}".getBytes());
        try (LoopbackServer server = LoopbackServer.https(answers)) {
            // Threads alive before Login are recorded so that only new threads named Thread- are
            // joined. This lets the verify request finish before its result is checked.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            assertEquals(FINISH, MyPlatform.Login(LOGIN));
            JSONObject login = game("Main:OnLogin");
            String sid = login.getString("userId");
            assertEquals(0, login.getInt("code"));
            assertEquals(sid, login.getString("loginId"));
            assertEquals("e1", login.getString("extra"));
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                    t.join(10000);
                }
            }
            // The server records each request as path, a space and its body; the sid sent is the
            // userId the game received.
            assertTrue(server.requests.contains(VERIFY + " channel=aligame&sid=" + sid));
            // A verify answer with code 0 leaves the account unset even though it carries an
            // accountId, so role logs fall back to the role's loginId u1.
            assertNull(MyPlatform.real_accountId);
            assertEquals("u1", nextLog("createRole", () -> MyPlatform.SubmitUinfo(ROLE + "0\"}")).get("account"));

            // With code 1, the verified accountId is stored and reported as account in the logs
            // that follow.
            answers.put(VERIFY, "{\"code\":1,\"accountId\":\"acc-9\"}".getBytes());
            assertEquals("acc-9", nextLog("loginPlat", () -> MyPlatform.Login(LOGIN)).get("account"));
            assertEquals("acc-9", MyPlatform.real_accountId);
            assertEquals("acc-9", nextLog("enterGame", () -> MyPlatform.SubmitUinfo(ROLE + "1\"}")).get("account"));

            // After a switch verified with code 0, createRole reports the role's loginId u1 again.
            answers.put(VERIFY, "{\"code\":0}".getBytes());
            assertEquals(FINISH, MyPlatform.SwitchAccount(LOGIN));
            assertEquals("u1", nextLog("createRole", () -> MyPlatform.SubmitUinfo(ROLE + "0\"}")).get("account"));
        } finally {
            MyPlatform.real_accountId = null;
        }
    }

    @Test
    public void loginFailureReachesTheGame() throws Exception {
        // After init with null arguments the test expects Login to still answer FINISH. The
        // failure goes to the callback with code 1, the message "sdk not initialized", and the
        // request's extra.
        ChannelSdk.getInstance().init(null, null);
        assertEquals(FINISH, MyPlatform.Login(LOGIN));
        JSONObject fail = game("Main:OnLogin");
        assertEquals(1, fail.getInt("code"));
        assertEquals("sdk not initialized", fail.getString("msg"));
        assertEquals("e1", fail.getString("extra"));
    }

    @Test
    public void accountChangesReachTheirReceivers() throws Exception {
        assertEquals(FINISH, MyPlatform.SwitchAccount("{\"channel\":\"aligame\",\"callback\":\"Main:OnSwitch\"}"));
        JSONObject switched = game("Main:OnSwitch");
        assertEquals(0, switched.getInt("code"));
        assertFalse(switched.getString("userId").isEmpty());

        // An account switch from the channel side goes to the fixed receiver
        // Main:onAccountChangeInGame, with a new id in msg that differs from the one the game
        // switched to.
        ChannelSdk.getInstance().fireAccountSwitch();
        JSONObject change = game("Main:onAccountChangeInGame");
        assertEquals(0, change.getInt("code"));
        assertFalse(change.getString("msg").isEmpty());
        assertFalse(change.getString("msg").equals(switched.getString("userId")));

        ChannelSdk.getInstance().fireLogout();
        // A logout from the channel side goes to Main:OnRelogin with code 0 and an empty msg.
        assertEquals("{\"code\":0,\"msg\":\"\"}", game("Main:OnRelogin").toString());
    }

    @Test
    public void payAnswersTheGameWithTheChannelResult() throws Exception {
        String pay = "{\"callback\":\"Main:OnPay\",\"extra\":\"x1\",\"loginId\":\"u1\",\"orderId\":\"o1001\",\"money\":\"6\"}";
        // setPaid picks the channel's result: code 0 with "paid" or code 1 with "unpaid", plus the
        // order id, with extra echoed back.
        ChannelSdk.setPaid(true);
        assertEquals(FINISH, MyPlatform.Pay(pay));
        assertEquals("{\"code\":0,\"msg\":\"paid o1001\",\"extra\":\"x1\"}", game("Main:OnPay").toString());
        ChannelSdk.setPaid(false);
        assertEquals(FINISH, MyPlatform.Pay(pay));
        assertEquals("{\"code\":1,\"msg\":\"unpaid o1001\",\"extra\":\"x1\"}", game("Main:OnPay").toString());

        // This request lacks fields the earlier one had, so it is refused with an error and sends
        // nothing to the game; the count of 2 is the two earlier results.
        assertTrue(MyPlatform.Pay("{\"callback\":\"Main:OnPay\",\"orderId\":\"o2\"}").startsWith(ERR));
        assertEquals(2, UnityPlayer.messages.size());
    }

    @Test
    public void submitUinfoReportsByType() throws Exception {
        MyPlatform.real_accountId = null;
        List<Map<String, String>> roles = ChannelSdk.getInstance().getRoleData();
        int r = roles.size();
        // Type 0 goes to createRole, 1 to enterGame and 2 to levelUp; pick lists the fields each
        // topic carries, in order.
        assertEquals("u1|s1|r1|12", pick(nextLog("createRole", () -> MyPlatform.SubmitUinfo(ROLE + "0\"}")),
                "account", "serverId", "roleId", "level"));
        assertEquals("u1|s1|r1|12|2|hero", pick(nextLog("enterGame", () -> MyPlatform.SubmitUinfo(ROLE + "1\"}")),
                "account", "serverId", "roleId", "level", "vip", "roleName"));
        assertEquals("u1|s1|r1|hero|12|2", pick(nextLog("levelUp", () -> MyPlatform.SubmitUinfo(ROLE + "2\"}")),
                "account", "serverId", "roleId", "roleName", "level", "vip"));

        int created = logs("createRole").size(), entered = logs("enterGame").size(), levels = logs("levelUp").size();
        // Type 3 answers FINISH but makes no log on the three topics. The levelUp after it is
        // awaited, so the counts are compared once that later log has arrived.
        assertEquals(FINISH, MyPlatform.SubmitUinfo(ROLE + "3\"}"));
        nextLog("levelUp", () -> MyPlatform.SubmitUinfo(ROLE + "2\"}"));
        assertEquals(created, logs("createRole").size());
        assertEquals(entered, logs("enterGame").size());
        assertEquals(levels + 1, logs("levelUp").size());

        // All five SubmitUinfo calls, type 3 included, pass role data to the channel SDK. Entry r
        // + 3 is the type 3 call, printed through a TreeMap so its keys are sorted.
        assertEquals(r + 5, roles.size());
        assertEquals("{roleCTime=1700000000, roleId=r1, roleLevel=12, roleName=hero, zoneId=s1, zoneName=一区}",
                new java.util.TreeMap<>(roles.get(r + 3)).toString());
    }

    private static String pick(Map<String, String> log, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            // Values are joined with |; a missing key prints as null.
            sb.append(sb.length() > 0 ? "|" : "").append(log.get(k));
        }
        return sb.toString();
    }

    @Test
    public void sdkExitFinishesOnlyOnConfirm() {
        // SdkExit shows a dialog. The main looper is idled after each click so posted work runs
        // before finishing is checked.
        assertEquals(FINISH, MyPlatform.SdkExit());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(FINISH, MyPlatform.SdkExit());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameConfigAndProducts() {
        // Only NeedSdkExit answers 1. The other listed keys and an unknown key all answer 0, and a
        // null key answers an error.
        assertEquals("{\"data\": \"1\"}", MyPlatform.GetGameConfig("NeedSdkExit"));
        for (String key : new String[]{"ShowFlashScreen", "jedi_flash", "NeedResetLogo", "NeedResetBack", "Oversea", "other"}) {
            assertEquals(key, "{\"data\": \"0\"}", MyPlatform.GetGameConfig(key));
        }
        assertTrue(MyPlatform.GetGameConfig(null).startsWith(ERR));
        assertEquals(FINISH, MyPlatform.GetProducts("{\"callback\":\"Main:OnProducts\",\"idList\":[\"dtk_02\",\"dtk_04\"]}"));
    }

    @Test
    public void missingOrEmptyRequiredKeysAnswerErrorsAndSendNothing() throws Exception {
        // Taking the counts first lets the end check that none of the calls below sent a
        // ThinkingData or AppsFlyer event.
        int taEvents = ta().getEvents().size(), afEvents = af().size();
        // Each call lacks a required key, gives it as empty, or is rejected for its value or its
        // malformed JSON, as with the last Login; all must answer an error.
        String[] answers = {
                MyPlatform.Login("{\"callback\":\"Main:OnLogin\"}"),
                MyPlatform.Login("{\"channel\":\"aligame\"}"),
                MyPlatform.GetProducts("{\"idList\":[]}"),
                MyPlatform.GetProducts("{\"callback\":\"Main:OnProducts\"}"),
                MyPlatform.TrackTAEvent("{\"event_name\":\"\",\"event_value\":\"1\"}"),
                MyPlatform.TrackTAEvent("{\"event_name\":\"open\"}"),
                MyPlatform.LoginTA("{\"account_id\":\"\"}"),
                MyPlatform.FirstTrackTAEvent("{\"event_name\":\"\"}"),
                MyPlatform.TrackTATimeEvent("{}"),
                MyPlatform.SetTASuperProperties("[1]"),
                MyPlatform.LogEvent("{\"eventName\":\"open\",\"eventType\":\"2\"}"),
                MyPlatform.LogEvent("{\"eventName\":\"pay\",\"eventType\":\"3\",\"eventValue\":\"{\\\"money\\\":\\\"30\\\",\\\"orderId\\\":\\\"o1\\\"}\"}"),
                MyPlatform.LogYinLiEvent("{\"eventName\":\"reg\",\"eventValue\":\"1\"}"),
                MyPlatform.TrackTAEvent("{\"event_name\":\"open\",\"event_value\":\"a:b\"}"),
                MyPlatform.Login("{\"channel\":\"aligame\""),
        };
        for (String answer : answers) {
            assertTrue(answer, answer.startsWith(ERR));
            // Parsing each answer shows that error answers are still valid JSON.
            new JSONObject(answer);
        }
        assertEquals("{\"err_msg\": \"event_name is empty\"}", answers[4]);
        assertEquals("{\"err_msg\": \"account_id is empty\"}", answers[6]);
        // None of the calls reached the game or the analytics SDKs, and none set a ThinkingData
        // account.
        assertTrue(UnityPlayer.messages.isEmpty());
        assertEquals(taEvents, ta().getEvents().size());
        assertEquals(afEvents, af().size());
        assertNull(ta().getAccountId());
    }

    @Test
    public void thinkingDataCallsReachTheSdk() throws Exception {
        ThinkingAnalyticsSDK ta = ta();
        assertEquals("{\"data\": \"" + ta.getDistinctId() + "\"}", MyPlatform.GetTADistinctId());
        JSONObject preset = new JSONObject(new JSONObject(MyPlatform.GetTAPresetProperties()).getString("data"));
        assertEquals(ta.getDeviceId(), preset.getString("#device_id"));

        // The super property server is added to later events until cleared, and the time event
        // adds #duration to the next event of the same name.
        assertEquals(FINISH, MyPlatform.SetTASuperProperties("{\"server\":\"s1\"}"));
        assertEquals(FINISH, MyPlatform.TrackTATimeEvent("{\"event_name\":\"open_shop\"}"));
        assertEquals(FINISH, MyPlatform.TrackTAEvent("{\"event_name\":\"open_shop\",\"event_value\":\"{\\\"tab\\\":\\\"gems\\\"}\"}"));
        JSONObject props = lastTa().getJSONObject("properties");
        assertEquals("open_shop", lastTa().getString("#event_name"));
        assertEquals("gems", props.getString("tab"));
        assertEquals("s1", props.getString("server"));
        assertTrue(props.has("#duration"));

        assertEquals(FINISH, MyPlatform.ClearTASuperProperties());
        // A value that is not a JSON object is sent as the single property value; with super
        // properties cleared, nothing else is added.
        assertEquals(FINISH, MyPlatform.TrackTAEvent("{\"event_name\":\"lv\",\"event_value\":\"5\"}"));
        assertEquals("{\"value\":\"5\"}", lastTa().getJSONObject("properties").toString());

        assertEquals(FINISH, MyPlatform.FirstTrackTAEvent("{\"event_name\":\"first_open\"}"));
        assertEquals("first_open", lastTa().getString("#event_name"));
        // First-track events carry the device id as #first_check_id.
        assertEquals(ta.getDeviceId(), lastTa().getString("#first_check_id"));

        assertEquals(FINISH, MyPlatform.LoginTA("{\"account_id\":\"acc-1\"}"));
        assertEquals("acc-1", ta.getAccountId());
        assertEquals("acc-1", lastTa().getString("#account_id"));
        assertEquals(FINISH, MyPlatform.LogoutTA());
        assertNull(ta.getAccountId());
    }

    private static String afSince(int n) {
        StringBuilder sb = new StringBuilder();
        for (AppsFlyerLib.LoggedEvent e : af().subList(n, af().size())) {
            // Each event prints as its name followed by its values in key order, joined by spaces;
            // n skips events from earlier steps.
            sb.append(e.eventName).append(new java.util.TreeMap<>(e.eventValues)).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void logEventRoutesAndYinLi() throws Exception {
        // eventType 1 sends to the data center topic named after the event, with eventValue as
        // value.
        assertEquals("1", nextLog("tutorial_done", () ->
                MyPlatform.LogEvent("{\"eventName\":\"tutorial_done\",\"eventValue\":\"1\",\"eventType\":\"1\"}")).get("value"));

        int n = af().size();
        // Without eventType, the event goes to AppsFlyer with eventValue as value.
        assertEquals(FINISH, MyPlatform.LogEvent("{\"eventName\":\"open_bag\",\"eventValue\":\"2\"}"));
        assertEquals("open_bag{value=2}", afSince(n));

        String purchase = "{\"eventName\":\"pay\",\"eventType\":\"3\",\"eventValue\":\"{\\\"money\\\":\\\"30\\\","
                + "\\\"orderId\\\":\\\"o1\\\",\\\"productId\\\":\\\"%s\\\",\\\"productName\\\":\\\"60钻石\\\"}\"}";
        n = af().size();
        assertEquals(FINISH, MyPlatform.LogEvent(String.format(purchase, "dtk_02")));
        // eventType 3 becomes af_purchase with currency CNY added and productId left out, and
        // ThinkingData gets a purchase event. Product dtk_02 also adds a 30_charge event, which
        // dtk_99 does not.
        assertEquals("af_purchase{currency=CNY, money=30, orderId=o1, productName=60钻石} 30_charge{value=单笔充值30}", afSince(n));
        assertEquals("purchase", lastTa().getString("#event_name"));
        assertEquals("o1", lastTa().getJSONObject("properties").getString("orderId"));
        n = af().size();
        assertEquals(FINISH, MyPlatform.LogEvent(String.format(purchase, "dtk_99")));
        assertEquals("af_purchase{currency=CNY, money=30, orderId=o1, productName=60钻石}", afSince(n));

        n = af().size();
        // Types 2 and 1 both answer FINISH, but only type 1 reaches AppsFlyer, with eventValue as
        // value; type 3 is refused.
        assertEquals(FINISH, MyPlatform.LogYinLiEvent("{\"type\":\"2\",\"eventName\":\"enter\",\"eventValue\":\"1\"}"));
        assertTrue(MyPlatform.LogYinLiEvent("{\"type\":\"3\",\"eventName\":\"pay\",\"eventValue\":\"30\"}").startsWith(ERR));
        assertEquals(FINISH, MyPlatform.LogYinLiEvent("{\"type\":\"1\",\"eventName\":\"reg\",\"eventValue\":\"u1\"}"));
        assertEquals("reg{value=u1}", afSince(n));
    }
}
