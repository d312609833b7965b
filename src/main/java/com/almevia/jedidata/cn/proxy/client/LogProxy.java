/*
 * Static state shared by the send path. init stores the active LogConfig and passes the DataParams
 * to Share, and post hands each log to a new LogPoster. The whitelist flag and the per-topic
 * producer clients are also kept here.
 */
package com.almevia.jedidata.cn.proxy.client;

import com.alibaba.fastjson.JSON;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.almevia.jedidata.cn.JediDataCenter;
import com.almevia.jedidata.cn.LocalLogUtils;
import com.almevia.jedidata.cn.proxy.config.LogConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Posting state shared by the LogPosters: the config in force, the whitelist flag and one client
 * per topic.
 */
public class LogProxy {
    /**
     * Both flags are volatile so that a value set on one thread is seen by posts running on
     * another.
     */
    private static volatile LogConfig logConfig;
    private static volatile boolean inWhiteList = false;
    /**
     * One client per topic. putClient replaces an earlier client, and getClient returns null for
     * an unknown topic. A null topic or client throws, since ConcurrentHashMap rejects nulls.
     */
    private static final Map<String, LogProducerClient> CLIENTS = new ConcurrentHashMap<>();

    private LogProxy() {
    }

    public static void init(LogConfig config, DataParams dataParams) {
        setLogConfig(config);
        Share.setDataParams(dataParams);
    }

    public static void post(String topic, Map<String, String> logData) {
        new LogPoster().post(topic, logData);
    }

    public static LogConfig getLogConfig() {
        return logConfig;
    }

    public static void setLogConfig(LogConfig config) {
        logConfig = config;
    }

    public static boolean isInWhiteList() {
        return inWhiteList;
    }

    /**
     * @param result the monitor's answer: a JSON array of the whitelisted device ids, or "" when
     *               the request failed
     */
    public static void setInWhiteList(String result) {
        boolean listed = false;
        try {
            List<String> devices = JSON.parseArray(result, String.class);
            // A parse that yields null, an empty or non-array answer, or a list lacking this
            // device's id all leave listed false.
            listed = devices != null && devices.contains(JediDataCenter.getInstance().getDeviceId());
        } catch (Exception e) {
            LocalLogUtils.doWarningLogger(LogProxy.class, "whitelist answer not read: " + result);
        }
        // Set once after parsing, so a failed request also turns an earlier true back to false.
        inWhiteList = listed;
    }

    public static LogProducerClient getClient(String topic) {
        return CLIENTS.get(topic);
    }

    public static void putClient(LogProducerClient client, String topic) {
        CLIENTS.put(topic, client);
    }

    public static void clearClients() {
        CLIENTS.clear();
    }
}
