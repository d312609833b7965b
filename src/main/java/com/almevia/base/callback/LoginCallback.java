/*
 * Reports a login outcome: user id, login id and token, or a failure message.
 */
package com.almevia.base.callback;

public interface LoginCallback {
    void loginSuccess(String userId,String loginId,String token);
    void loginFail(String msg);
}
