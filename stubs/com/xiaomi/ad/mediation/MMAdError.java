// Stand-in for the ad mediation SDK: an error code.
package com.xiaomi.ad.mediation;

public class MMAdError {
    public int errorCode;
    public String externalErrorCode;

    public MMAdError(int errorCode) {
        this.errorCode = errorCode;
        this.externalErrorCode = String.valueOf(errorCode);
    }
}
