// Stand-in for the Aliyun Log Service Android producer (not served here):
// the notice a client gives for each log it has handled.
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String project, String logstore, int logCount, int contentCount);
}
