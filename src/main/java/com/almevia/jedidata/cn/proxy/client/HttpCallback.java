package com.almevia.jedidata.cn.proxy.client;

public interface HttpCallback {
    /**
     * @param result the answer's body, or "" when the request failed
     */
    void onResult(String result);
}
