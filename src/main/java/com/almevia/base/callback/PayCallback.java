/*
 * Reports a finished payment as an integer code plus message text.
 */
package com.almevia.base.callback;

public interface PayCallback {
    void payFinish(int code, String msg);
}
