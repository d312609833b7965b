package com.almevia.base.platform;

import android.app.Activity;

import com.almevia.base.bean.Order;
import com.almevia.base.bean.Role;
import com.almevia.base.callback.LoginCallback;
import com.almevia.base.callback.PayCallback;

/**
 * 基础SDK接口
 */
public interface BasePlatform {

    /**
     * 平台名称
     *
     * @return platform
     */
    String getPlatformName();

    /**
     * 渠道
     *
     * @return channel
     */
    String getPlatformChannel();

    /**
     * SDK初始化
     *
     * @param activity  Activity
     * @param appId     app id
     * @param clientKey client key
     */
    void init(Activity activity, String appId, String clientKey);

    /**
     * 登录
     *
     * @param loginCallback 登录回调
     */
    void doLogin(LoginCallback loginCallback);

    /**
     * 切换账号
     *
     * @return String
     */
    String PlatformLogout();

    /**
     * 充值
     *
     * @param order       order
     * @param payCallback payCallback
     */
    void doPay(Order order, PayCallback payCallback);

    /**
     * Unlike doLogin and doPay, this takes no callback and returns nothing, so any result has to
     * come back through the implementation's own means.
     */
    void doSDKRNVerify();

    /**
     * SDK退出
     */
    void PlatformDoSdkExit();

    /**
     * 角色数据提交
     *
     * @param role       role
     * @param actionCode 方法code
     */
    void submitUinfo(Role role, int actionCode);
}
