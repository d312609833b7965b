package com.almevia.testing;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;

import java.util.Map;

/**
 * The contents of the last log that the log service stand-in was given under a topic.
 */
public class SentLogs {
    public static Map<String, String> last(String topic) {
        Map<String, String> r = null;
        for (LogProducerClient c : LogProducerClient.getClients())
            if (topic.equals(c.getConfig().getTopic()))
                for (Log l : c.getLogs()) r = l.getContents();
        return r;
    }

    public static Map<String, String> poll(String topic) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; last(topic) == null && System.currentTimeMillis() < end; )
            Thread.sleep(50);
        return last(topic);
    }
}
