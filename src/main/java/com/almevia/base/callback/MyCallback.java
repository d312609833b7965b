/*
 * Single-method listener that receives one string message.
 */
package com.almevia.base.callback;

public interface MyCallback {
    void onCallback(String msg);
}
