package com.xiaomi.gamecenter.sdk.anti.model;

public class UserInfo {

    private boolean adult;
    private boolean visitor;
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

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }

    public String getMobile() {
        return this.mobile;
    }

    /**
     * Any change to the adult flag also clears the visitor flag, so setVisitor must be called after
     * setAdult.
     */
    public void setAdult(boolean adult) {
        this.adult = adult;
        this.visitor = false;
    }

    public String getEmail() {
        return this.email;
    }

    public boolean isVisitor() {
        return this.visitor;
    }

    public boolean isAdult() {
        return this.adult;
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
