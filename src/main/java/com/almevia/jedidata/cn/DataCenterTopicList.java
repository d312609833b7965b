/*
 * Fixed set of five topic names, checked by exact, case-sensitive string match.
 */
package com.almevia.jedidata.cn;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The topics the data center sends itself.
 */
public class DataCenterTopicList {
    private static final Set<String> TOPICS = new HashSet<>(Arrays.asList(
            "activate", "loginPlat", "createRole", "enterGame", "levelUp"));

    /**
     * No instances; contains is the only public entry point.
     */
    private DataCenterTopicList() {
    }

    public static boolean contains(String topic) {
        return TOPICS.contains(topic);
    }
}
