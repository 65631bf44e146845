/*
 * Captures Map<String, String> as the Gson target type for XmsReport.toString, which reads the
 * report's JSON into a string map.
 */
package com.evteria.gamecenter.report.model;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class XmsTypeToken extends TypeToken<Map<String, String>>{
    public XmsTypeToken(XmsReport xmsReport) {}
}
