package com.almevia.jedidata.cn.proxy.config;

/**
 * Log Service settings for the cn-hangzhou endpoint.
 */
public class CNLogConfig extends SingaporeLogConfig {
    public CNLogConfig(String accesskeyID, String accessKeySecret) {
        super("https://cn-hangzhou.log.aliyuncs.com", "jedi-logs-cn", "logs-ol", accesskeyID, accessKeySecret);
    }
}
