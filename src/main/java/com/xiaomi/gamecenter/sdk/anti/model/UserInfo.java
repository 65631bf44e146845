package com.xiaomi.gamecenter.sdk.anti.model;

public class UserInfo {

    private boolean limited;
    private boolean verified;
    private String accountId;
    private String code;
    private String email;
    private String mobile;

    public String getAccountId() {
        return this.accountId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getMobile() {
        return this.mobile;
    }

    /**
     * Any change to the limited flag also clears verification, so setVerified must be called after
     * setLimited.
     */
    public void setLimited(boolean limited) {
        this.limited = limited;
        this.verified = false;
    }

    public String getEmail() {
        return this.email;
    }

    public boolean isVerified() {
        return this.verified;
    }

    public boolean isLimited() {
        return this.limited;
    }

    public String getCode() {
        return this.code;
    }

    public UserInfo() {
    }

    public UserInfo(String accountId, String mobile, String email) {
        this.accountId = accountId;
        this.mobile = mobile;
        this.email = email;
    }
}
