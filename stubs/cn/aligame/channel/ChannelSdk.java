// Stand-in for the Aligame channel SDK (sign-in, billing, exit screen, role data), which can't be
// had here: sessions are made locally, billing answers unpaid unless a test sets it, nothing is sent.
package cn.aligame.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChannelSdk {
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_UNPAID = 1;

    public interface AccountListener {
        void onLogout();

        void onAccountSwitch(String sid);
    }

    public interface LoginListener {
        void onLoginSuccess(String sid);

        void onLoginFailed(String msg);
    }

    public interface PayListener {
        void onPayResult(int code, String msg);
    }

    public interface ExitListener {
        void onExit();
    }

    private static final ChannelSdk INSTANCE = new ChannelSdk();
    private static boolean paid = false;

    private Activity activity;
    private AccountListener accountListener;
    private final List<Map<String, String>> roleData = new ArrayList<>();

    public static ChannelSdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, AccountListener accountListener) {
        this.activity = activity;
        this.accountListener = accountListener;
    }

    /** Each login opens a new session. */
    public void login(LoginListener listener) {
        if (activity == null) {
            listener.onLoginFailed("sdk not initialized");
            return;
        }
        listener.onLoginSuccess(newSession());
    }

    public void pay(String accountId, String orderId, String money, PayListener listener) {
        System.out.println("ChannelSdk pay " + accountId + " " + orderId + " " + money);
        if (paid) {
            listener.onPayResult(PAY_SUCCESS, "paid " + orderId);
        } else {
            listener.onPayResult(PAY_UNPAID, "unpaid " + orderId);
        }
    }

    /** The channel's exit screen: a plain dialog asking to quit. */
    public void exit(Activity activity, final ExitListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void submitRoleData(Map<String, String> data) {
        System.out.println("ChannelSdk role data " + data);
        roleData.add(data);
    }

    /** For tests: billing answers paid from now on. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public List<Map<String, String>> getRoleData() {
        return roleData;
    }

    /** For tests: the player logs out in the channel's own screens. */
    public void fireLogout() {
        accountListener.onLogout();
    }

    /** For tests: the player switches account in the channel's own screens. */
    public void fireAccountSwitch() {
        accountListener.onAccountSwitch(newSession());
    }

    private static String newSession() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
