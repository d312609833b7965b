/*
 * Sends one log record per call through a producer client chosen by topic, and reports each
 * failure to an HTTP error endpoint. post waits up to four seconds on the latch in Share, then
 * drops the latch so later posts skip the wait. It takes the record and source IP from the shared
 * DataParams. getClient builds clients lazily and LogProxy caches them by topic. When LogProxy
 * reports the white-list case, the config is swapped once for a TestLogConfig and the cache is
 * cleared, so new clients use the test config.
 */
package com.almevia.jedidata.cn.proxy.client;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.almevia.jedidata.cn.JediDataCenter;
import com.almevia.jedidata.cn.LocalLogUtils;
import com.almevia.jedidata.cn.proxy.config.TestLogConfig;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LogPoster {
    /**
     * Passed to LocalLogUtils as the owner, including from the anonymous callback in getClient,
     * where this would name the callback instead.
     */
    private LogPoster instance = this;

    public void post(String topic, Map<String, String> logData) {
        // Returns after four countDownLatch calls or after four seconds. Once abortLatch below has
        // run, later posts return here at once.
        Share.await(4, TimeUnit.SECONDS);
        Share.abortLatch();
        final Map<String, String> log = Share.getDataParams().getLog(logData);
        final String ip = Share.getDataParams().getIp();
        if (LogProxy.isInWhiteList()){
            if (!(LogProxy.getLogConfig() instanceof TestLogConfig)) {
                LogProxy.setLogConfig(new TestLogConfig(LogProxy.getLogConfig().getAccesskeyID(), LogProxy.getLogConfig().getAccessKeySecret()));
                // Cached clients hold the old config, so clearing them makes getClient rebuild
                // each one from the test config. The instanceof check limits this to the first
                // swap.
                LogProxy.clearClients();
            }
        }
        LogProducerClient client = null;
        try {
            client = getClient(topic);
        } catch (LogProducerException e) {
            sendErrorMsg(topic, ip, log, "client init faild", "500");
            return;
        }
        LocalLogUtils.doLogger(instance, "post: " + JSONObject.toJSONString(log));
        com.aliyun.sls.android.producer.Log log_producer = new com.aliyun.sls.android.producer.Log();
        log_producer.putContents(log);
        //设置属性
        log_producer.putContent("__source__", ip);
        try {
            LogProducerResult logProducerResult = client.addLog(log_producer, 0);
            if (!logProducerResult.isLogProducerResultOk()){
                LocalLogUtils.doLogger(instance, "post: error" + JSONObject.toJSONString(log));
                sendErrorMsg(topic, ip, log, "not 200", "500");
            }
            // Also reached after a non-OK result, so only an exception from addLog keeps the
            // activation listener from getting the device id.
            if (topic.equals("activate")){
                if(JediDataCenter.getInstance().getOnActiveListener()!=null){
                    JediDataCenter.getInstance().getOnActiveListener().onSuccess(JediDataCenter.getInstance().getDeviceId());
                } else {
                    LocalLogUtils.doLogger(instance, "onActive is null");
                }
            }
        } catch (Exception e) {
            LocalLogUtils.doLogger(instance, e.getLocalizedMessage());
            sendErrorMsg(topic, ip, log, e.getLocalizedMessage(), "500");
        }
    };

    /**
     * Puts topic and source into the caller's log map itself, then sends log, message and code as
     * a form body. For "not 200" and "500" the body is log=<encoded
     * JSON>&response=not%20200&responseCode=500. The code is not encoded, so it must already be
     * URL-safe.
     */
    private void sendErrorMsg(String topic, String ip, Map<String, String> log, String message, String code) {
        JSONObject errJson = new JSONObject();
        log.put("topic", topic);
        log.put("source", ip);
        errJson.put("log", log);
        errJson.put("response", message);
        errJson.put("responseCode", code);
        String url = "http://datahub.example/datahub/errorCatcher.php";
        HttpPoster.sendPost(url ,String.format("log=%s&response=%s&responseCode=%s", Uri.encode(errJson.toJSONString()), Uri.encode(message), code));
    }

    /**
     * Builds and caches a client from the current config only when LogProxy has none for the
     * topic, then returns the cached one. A build failure goes to the caller.
     */
    private  LogProducerClient getClient(String topic) throws LogProducerException{
        LocalLogUtils.doLogger(instance, "getClient: logConfig -> " + LogProxy.getLogConfig().getEndpoint());
        if (LogProxy.getClient(topic) == null) {
            LogProducerConfig config = LogProxy.getLogConfig().getLogProducerConfig(topic);
            LogProxy.putClient(new LogProducerClient(config, new LogProducerCallback() {
                @Override
                public void onCall(int i, String s, String s1, int i1, int i2) {
                    String tmp = String.format("%s %s %s %s %s",
                            LogProducerResult.fromInt(i),
                            s,
                            s1,
                            i1,
                            i2);
                    LocalLogUtils.doLogger(instance, tmp);
                }
            }), topic);
        }
        return LogProxy.getClient(topic);
    }
}
