// Stand-in for the Aliyun Log Service Android producer (not served here):
// one log, a map of its contents.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> contents = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        contents.put(key, value);
    }

    public void putContents(Map<String, String> values) {
        contents.putAll(values);
    }

    public Map<String, String> getContents() {
        return new LinkedHashMap<>(contents);
    }
}
