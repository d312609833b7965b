package com.almevia.jedidata.cn;

import com.almevia.jedidata.cn.proxy.client.DataParams;
import com.almevia.jedidata.cn.proxy.client.LogProxy;
import com.almevia.jedidata.cn.proxy.config.LogConfig;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the data center's events to the log service, one at a time on a background thread.
 */
public class SendToAliyunLog {
    private static SendToAliyunLog INSTANCE;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "SendToAliyunLog");
        thread.setDaemon(true);
        return thread;
    });

    private String oaidStart;

    private SendToAliyunLog() {
    }

    /**
     * Every call hands the config and params to LogProxy; the first one creates the sender.
     */
    public static synchronized SendToAliyunLog getInstance(LogConfig logConfig, DataParams dataParams) {
        if (INSTANCE == null) {
            INSTANCE = new SendToAliyunLog();
        }
        LogProxy.init(logConfig, dataParams);
        return INSTANCE;
    }

    public void setOaidStart(String oaidStart) {
        this.oaidStart = oaidStart;
    }

    public void sendLogWithTopic(final String topic, final Map<String, String> map) {
        executor.execute(() -> LogProxy.post(topic, map));
    }

    public void sendLogWithTopicSycn(String topic, Map<String, String> map) {
        LogProxy.post(topic, map);
    }
}
