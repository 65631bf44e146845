/*
 * Builds an xmsdk report carrying a sign cut from an encoded identifier, together with a range
 * that records where the cut was made. The report is rendered as a URL-encoded query string in the
 * same way as GameReport. The constructor runs after the base class has read the IMEI. It encodes
 * imei_sdkVersionName, takes a random slice of the result as sign, and stores the slice's start
 * and length as range. toString flattens ext to a JSON string so Gson can read every top-level
 * value as a string.
 */
package com.evteria.gamecenter.report.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.evteria.gamecenter.report.utils.CommonUtils;
import com.evteria.gamecenter.report.utils.EncodeUtils;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class XmsReport extends ReportBase{

    public String token;
    public String sdkVersionName;
    @SerializedName("time")
    public String time;
    public String sign;
    public String range;

    public XmsReport(Context context) {
        super(context);
        setAppId("xmsdk");
        // Subclass fields are still unset at this point, so sdkVersionName contributes the text
        // null, e.g. 123_null. A later setSdkVersion call does not change the sign.
        String imeiStr = this.imei + "_" + sdkVersionName;
        String encoded = EncodeUtils.encode(imeiStr.getBytes());
        int head = CommonUtils.randomInt(20);
        // The bound for tail is the length left after head, so the slice cannot run past the end.
        // For example, with 32 encoded characters and head 5, tail is drawn below 27.
        int tail = CommonUtils.randomInt(encoded.length() - head);
        // With head 5 and tail 10, sign is characters 5 through 14 of the encoded text.
        String sign = encoded.substring(head, head + tail);
        // Written as start.length, e.g. 5.10, this records which slice of the encoded value sign
        // is.
        String range = head + "." + tail;
        setSign(sign);
        setRange(range);

        ext = new ExtInfo();
        String random = String.valueOf(System.currentTimeMillis());

        ext.packageName = context.getPackageName();
    }

    public void setSdkVersion(String versionCode){
        sdkVersionName = versionCode;
    }

    public void setChannel(String channel){

    }



    public void setOsVersion(String osVersion) {
    }

    public void setNonce(String nonce) {

    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken(){
        return this.token;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setTime(String time) {
    }

    public void setUserId(String userId) {
    }

    @Override
    public String toString() {
        String dataStr = toJson();
        try{
            JSONObject object = new JSONObject(dataStr);
            JSONObject ext = object.optJSONObject("ext");
            // ext becomes a string value so that the Map<String, String> read below gets only
            // primitives.
            object.put("ext", ext.toString());
            dataStr = object.toString();
        } catch (Throwable e){
            e.printStackTrace();
        }
        Gson gson = new Gson();
        Type type = new XmsTypeToken(this).getType();
        Map<String, String> map = gson.fromJson(dataStr, type);
        StringBuilder sb = new StringBuilder();
        for(Map.Entry<String, String> entry : map.entrySet()){
            // An ampersand is added only before a non-empty value, so skipped entries leave no
            // empty pairs.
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
