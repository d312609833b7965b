package com.almevia.jedidata.cn.proxy.config;

/**
 * Log Service settings for whitelisted test devices, on the cn-hangzhou endpoint.
 */
public class TestLogConfig extends SingaporeLogConfig {
    public TestLogConfig(String accesskeyID, String accessKeySecret) {
        super("https://cn-hangzhou.log.aliyuncs.com", "jedi-logs-test", "logs-test", accesskeyID, accessKeySecret);
    }
}
