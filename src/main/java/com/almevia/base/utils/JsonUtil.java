/*
 * Builds one-field JSON object strings by text formatting, escaping the value first.
 */
package com.almevia.base.utils;

public class JsonUtil {
    public static String toSuccess(String data) {
        // For example a"b becomes {"data": "a\"b"}.
        return String.format("{\"data\": \"%s\"}", escape(data));
    }

    public static String toError(String msg) {
        return String.format("{\"err_msg\": \"%s\"}", escape(msg));
    }

    /**
     * Same shape as toSuccess with an empty data value.
     */
    public static String toFinish() {
        return "{\"data\": \"\"}";
    }

    // Escapes quotes, backslashes and control characters as a JSON string needs; null stays "null".
    private static String escape(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
