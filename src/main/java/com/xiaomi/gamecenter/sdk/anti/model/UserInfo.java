/*
 * Plain holder for a signed-in user's identity fields and the adult and visitor flags that the
 * anti-addiction checks read.
 */
package com.xiaomi.gamecenter.sdk.anti.model;

public class UserInfo {

    /**
     * Both flags start false, so a new UserInfo counts as a minor to AntiManager.isAntiActive.
     */
    private boolean adult;
    private boolean visitor;
    private String accountId;
    private String code;
    private String openSession;
    private String openId;

    public String getAccountId() {
        return this.accountId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }

    public String getOpenId() {
        return this.openId;
    }

    /**
     * Any change to the adult flag also clears the visitor flag, so setVisitor must be called after
     * setAdult.
     */
    public void setAdult(boolean adult) {
        this.adult = adult;
        this.visitor = false;
    }

    public String getOpenSession() {
        return this.openSession;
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

    /**
     * The no-argument constructor leaves accountId null, which PackageInterceptor.isAntiEnabled
     * treats as not signed in; this constructor sets it.
     */
    public UserInfo(String accountId, String openId, String openSession) {
        this.accountId = accountId;
        this.openId = openId;
        this.openSession = openSession;
    }
}
