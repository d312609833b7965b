/*
 * Receives an OAID lookup result: the identifier, or an error message.
 */
package com.almevia.oaid2;

public interface OAIDCallback {
    void onSuccess(String oaid);

    void onFailure(String error);
}
