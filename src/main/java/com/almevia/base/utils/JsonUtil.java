package com.almevia.base.utils;

public class JsonUtil {
    public static String toSuccess(String data) {
        return String.format("{\"data\": \"%s\"}", data);
    }

    public static String toError(String msg) {
        return String.format("{\"err_msg\": \"%s\"}", msg);
    }

    public static String toFinish() {
        return "{\"data\": \"\"}";
    }
}
