/*
 * Per-region settings for the log service: endpoint, project, store and credentials, plus producer
 * configs built per topic.
 */
package com.almevia.jedidata.cn.proxy.config;

import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;

/**
 * Log Service settings of one region.
 */
public interface LogConfig {
    String getEndpoint();

    String getAccesskeyID();

    String getAccessKeySecret();

    String getProject();

    String getLogStore();

    /**
     * Both config builders may throw LogProducerException, which callers must handle.
     */
    LogProducerConfig getLogProducerConfig(String topic) throws LogProducerException;

    LogProducerConfig getLogInfoProducerConfig(String topic) throws LogProducerException;

    void setSecurityToken(String securityToken);

    void setNewProject(boolean isNew);
}
