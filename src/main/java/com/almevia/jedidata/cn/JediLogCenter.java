/*
 * Process-wide singleton that adds context to events and passes them to OnlineLogProxy. init must
 * succeed before logEvent sends anything. Each event is merged with the DataParams shared through
 * syncReportData, or with baseParams when no DataParams has been set.
 */
package com.almevia.jedidata.cn;

import com.aliyun.sls.android.producer.LogProducerException;
import com.almevia.jedidata.cn.proxy.client.DataParams;
import com.almevia.jedidata.cn.proxy.client.OnlineLogProxy;
import com.almevia.jedidata.cn.proxy.config.LogConfig;

import java.util.HashMap;
import java.util.Map;

public class JediLogCenter {
    private HashMap<String, String> baseParams = new HashMap<>();
    private static volatile JediLogCenter instance;

    private boolean isInit = false;

    private LogConfig logConfig;

    private JediLogCenter(){

    }

    public static JediLogCenter getInstance(){
        if (instance == null) {
            synchronized (JediLogCenter.class) {
                if (instance == null) {
                    instance = new JediLogCenter();
                }
            }
        }
        return instance;
    }

    private DataParams dataParams = null;

    /**
     * A LogProducerException is logged and rethrown unchecked, leaving isInit false so later
     * events are dropped.
     */
    public void init(LogConfig logConfig){
        this.logConfig = logConfig;
        try {
            OnlineLogProxy.init(logConfig);
            isInit = true;
        } catch (LogProducerException e) {
            LocalLogUtils.doLogger(this, "init error: " + e.getLocalizedMessage());
            throw new RuntimeException(e);
        }
    }


    /**
     * Writes dev_event into the caller's map, so that map must be mutable and is changed. Before
     * init, events are only logged locally and dropped.
     */
    public void logEvent(String event_key, Map<String,String> params){
        if (!this.isInit) {
            LocalLogUtils.doLogger(this, "not init!!!");
            return;
        }

        Map<String, String> log = new HashMap<>();
        params.put("dev_event", event_key);
        if (this.dataParams != null) {
            log = dataParams.getLog(params);
        }else {
            for (Map.Entry<String, String> entry : baseParams.entrySet()){
                params.put(entry.getKey(), entry.getValue());
            }
            log.putAll(params);
        }
        LocalLogUtils.doLogger(this, "getClient: logConfig -> " + (this.logConfig == null ? "null" : logConfig.getEndpoint()));

        OnlineLogProxy.post(log);
    }


    /**
     * Stores the reference itself, so later changes to the object appear in each following event.
     */
    public void syncReportData(DataParams dataParams) {
        this.dataParams = dataParams;
    }
}
