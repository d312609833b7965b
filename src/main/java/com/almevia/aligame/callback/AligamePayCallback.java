/*
 * Receives the channel SDK's pay result code and message from AligameSdk.aligamePay.
 */
package com.almevia.aligame.callback;

public interface AligamePayCallback {
    void aligamePayFinish(int msgcode, String msg);
}
