package com.xiaomi.gamecenter.sdk.anti.model;

/**
 * Device facts sent with each play-time report; built at init from sdk.DeviceInfo.
 */
public class DeviceInfo {
    private final String imei;
    private final String imsi;
    private final String oaid;
    private final String deviceNo;
    private final String ua;

    public DeviceInfo(String imei, String imsi, String oaid, String deviceNo, String ua) {
        this.imei = imei;
        this.imsi = imsi;
        this.oaid = oaid;
        this.deviceNo = deviceNo;
        this.ua = ua;
    }

    public String getImei() {
        return this.imei;
    }

    public String getImsi() {
        return this.imsi;
    }

    public String getOaid() {
        return this.oaid;
    }

    public String getDeviceNo() {
        return this.deviceNo;
    }

    public String getUa() {
        return this.ua;
    }
}
