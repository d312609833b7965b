/*
 * PrivacyDialog calls onAgree or onReject after dismissing itself on a button tap.
 */
package com.almevia.base.callback;

public interface PrivacyCallback {
    void onAgree();
    void onReject();
}
