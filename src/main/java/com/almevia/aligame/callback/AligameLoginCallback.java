/*
 * Receives the result of AligameSdk.aligameLogin: the sid on success, the message on failure.
 */
package com.almevia.aligame.callback;

public interface AligameLoginCallback {
    void aligameLoginSuccess(String sid);

    void aligameLoginFailure(String msg);
}
