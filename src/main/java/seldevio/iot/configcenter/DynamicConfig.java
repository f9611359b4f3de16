/*
 * Holds one delivered configuration as string pairs, with typed reads.
 */
package seldevio.iot.configcenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置中心下发的一份配置，按名字取值
 */
public class DynamicConfig {

    private final Map<String, String> values = new HashMap<String, String>();

    /**
     * Returns this, so several put calls can be chained.
     */
    public DynamicConfig put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public String getString(String key) {
        return values.get(key);
    }

    public long getLong(String key) {
        String value = values.get(key);
        // A missing key gives 0. A present value is trimmed first, so " 30 " gives 30, while text
        // that is not a number throws NumberFormatException.
        return value == null ? 0L : Long.parseLong(value.trim());
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
