// Stands in for the host shell's DataUtil: local debug overrides, empty in a normal build.
package com.garneria.bgsdk.utils;

import java.util.HashMap;
import java.util.Map;

public class DataUtil {
    public static Map<String, String> dataMap = new HashMap<>();

    public static boolean noData() {
        return dataMap.isEmpty();
    }

    public static String get(String key) {
        return dataMap.get(key);
    }
}
