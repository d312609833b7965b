/*
 * Single-method listener told that something has completed, with no data.
 */
package com.almevia.base.callback;

public interface FlashViewCallback {
    void onCompleted();
}
