/*
 * Receives the outcome of HttpRequest.doPost, on that request's worker thread.
 */
package com.almevia.base.http;

public interface HttpCallbackListener {
    void onFinish(String responseStr);

    void onError(String responseStr);
}
