// Stand-in for the Getui push SDK's GTNotificationMessage: a notification given to GTIntentService.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
