package com.evteria.gamecenter.report;

/**
 * Supplies the device values a report carries: "ver", "imei", "carrier", "gmac", "ua".
 */
public interface DataProvider {
    /**
     * MyApplication answers "" for "gmac" and for any key not listed.
     */
    String getValue(String key);
}
