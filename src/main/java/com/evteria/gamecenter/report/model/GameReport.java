/*
 * Builds a report with app id bid522 and renders its fields as a URL-encoded query string. The
 * constructor moves the IMEI read by the base class into a field serialized under the lowercase
 * key imei. toString turns the nested ext object into a JSON string before Gson reads the whole
 * report back as a string map.
 */
package com.evteria.gamecenter.report.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class GameReport extends ReportBase{


    @SerializedName("imei")
    public String savedImei;

    public GameReport(Context context) {
        super(context);
        setAppId("bid522");
        // The value is copied and the base field nulled, so the IMEI is emitted under imei instead
        // of IMEI; Gson leaves null fields out by default.
        this.savedImei = imei;
        imei = null;
        // A null report type is dropped from the Gson output, so this report carries no reportType
        // parameter.
        setReportType(null);

        ext = new ExtInfo();
        ext.packageName = context.getPackageName();
    }

    public void setOs(String os) {
    }

    public void setSessionId(String sessionId){
    }

    public void setPackageName(String packageName){
    }

    public void setUserId(String userId) {
    }

    @Override
    public String toString() {
        String dataStr = toJson();
        try{
            JSONObject object = new JSONObject(dataStr);
            JSONObject ext = object.optJSONObject("ext");
            // Turning ext into a string makes every top-level value a string, as a Map<String,
            // String> read needs. If this step throws, the error is printed and the untouched JSON
            // is used.
            object.put("ext", ext.toString());
            dataStr = object.toString();
        } catch (Throwable e){
            e.printStackTrace();
        }
        Gson gson = new Gson();
        Type type = new GameReportTypeToken(this).getType();
        Map<String, String> map = gson.fromJson(dataStr, type);
        StringBuilder sb = new StringBuilder();
        for(Map.Entry<String, String> entry : map.entrySet()){
            // The separator goes only before a non-empty value, so null or empty entries leave no
            // extra ampersand, e.g. appId=bid522&imei=123.
            if(sb.length() > 0 && !TextUtils.isEmpty(entry.getValue()))
                sb.append("&");
            if(!TextUtils.isEmpty(entry.getValue())){
                sb.append(entry.getKey());
                sb.append("=");
                try{
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (Throwable e){
                    sb.append("");
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

}
