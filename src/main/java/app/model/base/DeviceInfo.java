/*
 * Holds the device identifiers attached to event batches. Only imeiSha1 and oaid have setters that
 * store their value. The other setters accept an argument and leave the object unchanged. load
 * fills the stored identifiers from a ParamReader.
 */
package app.model.base;

import app.stats.ParamReader;

public class DeviceInfo extends BaseEntity {
    /**
     * Declaration order is the parcel order used by BaseEntity and EntityCreator, so reordering
     * fields changes the parcel layout.
     */
    private String imeiSha1;
    private String oaid;
    private String deviceId;

    public String getImeiSha1() {
        return imeiSha1;
    }

    public String getOaid() {
        return oaid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Asks the reader for four keys in this order but keeps only imeiSha1 and oaid. The values
     * read for "imeiMd5" and "ua" are dropped. Existing values are overwritten even when the
     * reader returns null.
     */
    public void load(ParamReader paramReader) {
        paramReader.readString("imeiMd5");
        imeiSha1 = paramReader.readString("imeiSha1");
        paramReader.readString("ua");
        oaid = paramReader.readString("oaid");
    }

    public void setImsi(String imsi) {
    }

    public void setAndroidId(String androidId) {
    }

    public void setMacAddress(String macAddress) {
    }

    public void setSerial(String serial) {
    }

    public void setUserAgent(String userAgent) {
    }

    public void setImeiSha1(String imeiSha1) {
        this.imeiSha1 = imeiSha1;
    }


    public void setPackageName(String packageName) {
    }

    public void setAppVersion(String appVersion) {
    }

    public void setTimestamp(Long timestamp) {
    }

    public void setChannel(String channel) {
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setCarrier(String carrier) {
    }

    public void setNetwork(String network) {
    }

    public void setModel(String model) {
    }

    public void setBrand(String brand) {
    }

    public void setScreenDensity(Integer screenDensity) {
    }

    public void setLanguage(String language) {
    }

    public void setRegion(String region) {
    }
}
