// Stand-in for the Getui push SDK's GTCmdMessage: a command result given to GTIntentService.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
