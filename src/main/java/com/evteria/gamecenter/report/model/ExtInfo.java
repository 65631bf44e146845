/*
 * Plain holder of extra report fields, which Gson writes as a nested ext object.
 */
package com.evteria.gamecenter.report.model;

public class ExtInfo {
    public String sdkVersion;
    public String channel;
    public String packageName;
    public String version;          // app版本
}
