package com.xiaomi.gamecenter.sdk.anti.model;

/**
 * Device facts sent with each play-time report; built at init from sdk.DeviceInfo. The OAID is
 * read from sdk.DeviceInfo when sent, since the SDK finds it later, off the main thread.
 */
public class DeviceInfo {
    private final String imei;
    private final String imsi;
    private final String deviceNo;
    private final String ua;

    /**
     * These four values are fixed at construction. Only the OAID is read live.
     */
    public DeviceInfo(String imei, String imsi, String deviceNo, String ua) {
        this.imei = imei;
        this.imsi = imsi;
        this.deviceNo = deviceNo;
        this.ua = ua;
    }

    public String getImei() {
        return this.imei;
    }

    public String getImsi() {
        return this.imsi;
    }

    /**
     * This is not stored, so it returns whatever the SDK's static field holds at call time, even a
     * value set after construction.
     */
    public String getOaid() {
        return com.xiaomi.gamecenter.sdk.DeviceInfo.oaid;
    }

    public String getDeviceNo() {
        return this.deviceNo;
    }

    public String getUa() {
        return this.ua;
    }
}
