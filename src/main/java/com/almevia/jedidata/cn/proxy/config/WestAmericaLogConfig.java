package com.almevia.jedidata.cn.proxy.config;

/**
 * Log Service settings for the us-west-1 endpoint.
 */
public class WestAmericaLogConfig extends SingaporeLogConfig {
    public WestAmericaLogConfig(String accesskeyID, String accessKeySecret) {
        super("https://us-west-1.log.aliyuncs.com", "jedi-logs-usw", "logs-ol", accesskeyID, accessKeySecret);
    }
}
