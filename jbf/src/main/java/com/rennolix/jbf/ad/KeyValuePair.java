/*
 * Immutable key and value. toString joins them with | as in "volume|5", so StringEx.split on |
 * gives them back unless either one contains |.
 */
package com.rennolix.jbf.ad;

/**
 * One record of RecordHandler, stored as key|value.
 */
public class KeyValuePair {

    private String key;
    private String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return key + "|" + value;
    }
}
