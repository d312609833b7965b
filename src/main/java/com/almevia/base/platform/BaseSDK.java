/*
 * Lifecycle contract for a channel SDK wrapper: init, login, pay, role-info submission, logout and
 * exit, plus Activity resume, pause and destroy hooks.
 */
package com.almevia.base.platform;

public interface BaseSDK {
    /**
     * 初始化
     */
    void initSDK();

    /**
     * 登录
     */
    void login();

    /**
     * 支付
     */
    void pay();

    /**
     * 角色数据提交
     */
    void submitInfo();

    /**
     * 切换账号
     */
    void logout();

    /**
     * SDK退出
     */
    void exit();

    void onResume();

    void onPause();

    void onDestroy();
}
