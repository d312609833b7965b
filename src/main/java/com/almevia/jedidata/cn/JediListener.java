/*
 * Callback types used by the data center, such as activation success.
 */
package com.almevia.jedidata.cn;

/**
 * 回调监听类
 */
public interface JediListener {
    /**
     * 激活接口回调
     */
    interface OnActiveEventCallBack {
        void onSuccess(String paramsString);
    }

}
