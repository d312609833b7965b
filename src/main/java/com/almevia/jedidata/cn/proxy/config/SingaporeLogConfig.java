/*
 * Supplies the endpoint, project, store and keys used to build SLS producer configs, with defaults
 * for a fixed region and fixed project names. Two project names are kept, and setNewProject picks
 * between them for every config built afterwards. getLogProducerConfig targets the main log store
 * and getLogInfoProducerConfig the online store. Each config is tagged with the caller's topic and
 * the security token, which stays null until setSecurityToken is called.
 */
package com.almevia.jedidata.cn.proxy.config;

import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.almevia.jedidata.cn.LocalLogUtils;

public class SingaporeLogConfig implements LogConfig {
    private String endpoint = "https://ap-southeast-1.log.aliyuncs.com";

    private String project = "jedi-logs-sg";

    private String projectNew = "jedi-logs-sg-new";

    private String logStore = "logs-ol";

    private String onlineLogStore = "put_log_test";

    private String securityToken;

    private String accesskeyID;

    private String accessKeySecret;

    private boolean isNew = false;

    public SingaporeLogConfig(String accesskeyID, String accessKeySecret) {
        this.accesskeyID = accesskeyID;
        this.accessKeySecret = accessKeySecret;
    }

    /**
     * These settings on another region's endpoint, project and log store.
     */
    protected SingaporeLogConfig(String endpoint, String project, String logStore, String accesskeyID, String accessKeySecret) {
        // Delegates first so the keys are set, then overrides the defaults. The new-project name
        // is derived, so project "abc" gives "abc-new", while onlineLogStore keeps its default.
        this(accesskeyID, accessKeySecret);
        this.endpoint = endpoint;
        this.project = project;
        this.projectNew = project + "-new";
        this.logStore = logStore;
    }

    @Override
    public String getEndpoint() {
        return endpoint;
    }

    @Override
    public String getAccesskeyID() {
        return accesskeyID;
    }

    @Override
    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    @Override
    public String getProject() {
        // Read at each config build, so setNewProject only affects configs built after it.
        return isNew?projectNew:project;
    }

    @Override
    public String getLogStore() {
        return logStore;
    }

    @Override
    public LogProducerConfig getLogProducerConfig(String topic) throws LogProducerException {
        // Uses getProject rather than the field so the new-project switch applies here.
        LogProducerConfig config = new LogProducerConfig(endpoint, getProject(), logStore,
                accesskeyID, accessKeySecret, securityToken);
        config.setTopic(topic);
        config.setPersistent(0);
        return config;
    }

    @Override
    public LogProducerConfig getLogInfoProducerConfig(String topic) throws LogProducerException {
        LocalLogUtils.doLogger(" getLogInfoProducerConfig: " + onlineLogStore);
        LogProducerConfig config = new LogProducerConfig(endpoint, getProject(), onlineLogStore,
                accesskeyID, accessKeySecret, securityToken);
        config.setTopic(topic);
        config.setPersistent(0);
        return config;
    }

    @Override
    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    @Override
    public void setNewProject(boolean isNew) {
        this.isNew = isNew;
    }
}
