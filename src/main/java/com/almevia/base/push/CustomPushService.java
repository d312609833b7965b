/*
 * Subclasses the Getui PushService without changes, keeping all its behavior.
 */
package com.almevia.base.push;

import com.igexin.sdk.PushService;

public class CustomPushService extends PushService {
}
