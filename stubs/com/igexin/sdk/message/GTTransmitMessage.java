// Stand-in for the Getui push SDK's GTTransmitMessage: a pass-through message given to
// GTIntentService.
package com.igexin.sdk.message;

public class GTTransmitMessage {
}
