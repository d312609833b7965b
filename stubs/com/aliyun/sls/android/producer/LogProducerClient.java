// Stand-in for the Aliyun Log Service Android producer (not served here): keeps and prints each
// log it is given with its config, and answers through the callback; nothing is sent.
package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.List;

public class LogProducerClient {
    private static final List<LogProducerClient> CLIENTS = new ArrayList<>();

    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final List<Log> logs = new ArrayList<>();

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is required");
        }
        this.config = config;
        this.callback = callback;
        synchronized (CLIENTS) {
            CLIENTS.add(this);
        }
    }

    public LogProducerResult addLog(Log log, int flush) {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        int count;
        synchronized (logs) {
            logs.add(log);
            count = logs.size();
        }
        System.out.println("[LogProducerClient] " + config.getEndpoint() + " " + config.getProject() + "/"
                + config.getLogstore() + " topic=" + config.getTopic() + " " + log.getContents());
        callback.onCall(LogProducerResult.LOG_PRODUCER_OK.getCode(), config.getProject(), config.getLogstore(),
                count, log.getContents().size());
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    public LogProducerConfig getConfig() {
        return config;
    }

    public List<Log> getLogs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    /**
     * Every client made in this process, oldest first.
     */
    public static List<LogProducerClient> getClients() {
        synchronized (CLIENTS) {
            return new ArrayList<>(CLIENTS);
        }
    }
}
