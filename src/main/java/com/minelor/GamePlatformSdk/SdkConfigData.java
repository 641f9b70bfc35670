/*
 * Stores configuration as string keys and string values. Its typed getters parse the stored text
 * again on every read. A missing key makes every getter return null rather than a default. A value
 * that is present but malformed makes the parse call throw NumberFormatException.
 */
package com.minelor.GamePlatformSdk;

import java.util.HashMap;
import java.util.Map;

public class SdkConfigData {
    private Map<String, String> _configDic = new HashMap<String,String>();

    /**
     * Copies each entry of params through Put. params must be non-null because its keySet is read
     * directly.
     */
    public SdkConfigData(Map<String, String> params) {
        this();
        if (_configDic != null) {
            for (String key : params.keySet()) {
                Put(key, params.get(key));
            }
        }
    }

    public SdkConfigData() {
    }

    public boolean Contains(String key) {
        return _configDic.containsKey(key);
    }

    /**
     * Overwrites any value already stored under the key; HashMap accepts null keys and values.
     */
    public void Put(String key, String value) {
        _configDic.put(key, value);
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value, so callers
     * cannot tell the two apart.
     */
    public String GetString(String key) {
        if (_configDic.containsKey(key)) {
            return _configDic.get(key);
        }
        return null;
    }

    public Integer GetInt(String key) {
        String data = GetString(key);
        if (data == null) {
            return null;
        }
        // For example, "42" gives 42, while "4.2" or " 42" throws NumberFormatException.
        return Integer.parseInt(data);
    }

    public Float GetFloat(String key) {
        String data = GetString(key);
        if (data == null) {
            return null;
        }
        return Float.parseFloat(data);
    }

    public Double GetDouble(String key) {
        String data = GetString(key);
        if (data == null) {
            return null;
        }
        return Double.parseDouble(data);
    }

    public Long GetLong(String key) {
        String data = GetString(key);
        if (data == null) {
            return null;
        }
        return Long.parseLong(data);
    }

    public Boolean GetBoolean(String key) {
        String data = GetString(key);
        if (data == null) {
            return null;
        }
        // Boolean.parseBoolean never throws: "true" in any case gives true, and anything else,
        // such as "yes" or "1", gives false.
        return Boolean.parseBoolean(data);
    }

    public Short GetShort(String key) {
        String data = GetString(key);
        if (data == null) {
            return null;
        }
        return Short.parseShort(data);
    }

    public Byte GetByte(String key) {
        String data = GetString(key);
        if (data == null) {
            return null;
        }
        // Byte holds -128 to 127, so a stored "200" throws here even though GetInt would accept
        // it.
        return Byte.parseByte(data);
    }

    /**
     * This does not override Object.toString because of the capital T. It writes one "key=value"
     * line per entry, in HashMap iteration order, which is unspecified.
     */
    public String ToString() {
        StringBuilder builder = new StringBuilder();
        for (String key : _configDic.keySet()) {
            builder.append(key).append("=").append(_configDic.get(key))
                    .append("\n");
        }
        return builder.toString();
    }

}
