/*
 * Common base for reports, carrying an app id, a report type defaulting to STATISTICS, an ext
 * block and device identifiers. It renders itself by serializing with Gson, reading that JSON back
 * as a string map and joining non-empty entries as URL-encoded key=value pairs. The constructor
 * takes the IMEI and gmac values from the data provider held by the ReportManager singleton; if no
 * provider is set, both stay null. send passes the report to that same singleton.
 */
package com.evteria.gamecenter.report.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.evteria.gamecenter.report.ReportType;
import com.evteria.gamecenter.report.utils.CommonUtils;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

public class ReportBase{

    public String appId;

    //扩展字段
    public ExtInfo ext;
    //上报类型
    public ReportType reportType = ReportType.STATISTICS;

    /**
     * GameReport moves this value to its own field keyed imei and clears this one.
     */
    @SerializedName("IMEI")
    public String imei;
    @SerializedName("3gmac")
    public String gmac;

    public ReportBase(Context context) {

        com.evteria.gamecenter.report.DataProvider dataProvider = com.evteria.gamecenter.report.ReportManager.getInstance().getDataProvider();
        if(dataProvider!=null){
            String ver = dataProvider.getValue("ver");
            imei = dataProvider.getValue("imei");
            String carrier = dataProvider.getValue("carrier");
            gmac = dataProvider.getValue("gmac");
            String ua = dataProvider.getValue("ua");

        }
        CommonUtils.init();
        int densityDpi = CommonUtils.densityDpi;
        String scale = "" + densityDpi;
    }

    public void setGmac(String gmac){
    }

    public void setReportType(ReportType reportType){
        this.reportType = reportType;
    }

    public void setImei(String imei){
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public ReportType getReportType(){
        return this.reportType;
    }

    public ExtInfo getExt() {
        return ext;
    }
    /**
     * Gson writes the public fields, including subclass fields, and by default omits null ones;
     * ext comes out as a nested object.
     */
    public String toJson(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        String dataStr = toJson();
        Gson gson = new Gson();
        Type type = new MapTypeToken(this).getType();
        // All values are read as strings; the subclass overrides turn ext into a string before
        // this step.
        Map<String, String> map = gson.fromJson(dataStr, type);
        StringBuilder sb = new StringBuilder();
        for(Map.Entry<String, String> entry : map.entrySet()){
            if(sb.length() > 0)
                sb.append("&");
            if(!TextUtils.isEmpty(entry.getValue())){
                sb.append(entry.getKey());
                sb.append("=");
                try{
                    // Encoding is UTF-8 form encoding, so a space becomes a plus sign. If encoding
                    // throws, the key is still written with an empty value.
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (Throwable e){
                    sb.append("");
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Delivery is performed by the ReportManager singleton, not by this object.
     */
    public void send(){
        com.evteria.gamecenter.report.ReportManager.getInstance().report(this);
    }

}
