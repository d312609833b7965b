// Stand-in for the Aliyun Log Service Android producer (not served here):
// the error a config or client raises when it cannot be built.
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
