/*
 * Holds one static producer client for the OnlineLog topic and sends raw parameter maps through
 * it. init must run first: it builds the client from the config's log-info producer settings, and
 * later init calls keep the existing client. Before init, post hits a null client, and the
 * exception is only logged.
 */
package com.almevia.jedidata.cn.proxy.client;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.almevia.jedidata.cn.LocalLogUtils;
import com.almevia.jedidata.cn.proxy.config.LogConfig;

import java.util.Map;

public class OnlineLogProxy {
    private OnlineLogProxy() {
    }

    /*-----以下为单例-----*/
    private static OnlineLogProxy instance = new OnlineLogProxy();

    /*-----以下为数据-----*/
    private static LogProducerClient client;

    public static void init(LogConfig config) throws LogProducerException {
        setClient(config);
    }

    /**
     * Adds the map as it is, with no source field and no wait on the shared latch. Failures go
     * only to the local log, not to the error endpoint.
     */
    public static void post(Map<String, String> params) {
        LocalLogUtils.doLogger(instance, "dev post: " + JSONObject.toJSONString(params));
        com.aliyun.sls.android.producer.Log log_producer = new com.aliyun.sls.android.producer.Log();
        log_producer.putContents(params);
        try {
            LogProducerResult logProducerResult = client.addLog(log_producer, 0);
            if (!logProducerResult.isLogProducerResultOk()){
                LocalLogUtils.doLogger(instance, "dev post: error" + JSONObject.toJSONString(params));
            }
        } catch (Exception e) {
            LocalLogUtils.doLogger(instance, e.getLocalizedMessage());
        }
    }

    private static void setClient(LogConfig config) throws LogProducerException{
        LocalLogUtils.doErrorLogger(instance, "dev OnlineLog getClient: logConfig -> " + config.getEndpoint());
        // The null check makes the first config win; a different config passed later is logged but
        // not used.
        if (client == null) {
            LogProducerConfig producerConfig = config.getLogInfoProducerConfig("OnlineLog");
            client = new LogProducerClient(producerConfig, (i, s, s1, i1, i2) -> {
                String tmp = String.format("%s %s %s %s %s",
                        LogProducerResult.fromInt(i),
                        s,
                        s1,
                        i1,
                        i2);
                LocalLogUtils.doWarningLogger(instance, "dev " + tmp);
            });
        }
    }
}
