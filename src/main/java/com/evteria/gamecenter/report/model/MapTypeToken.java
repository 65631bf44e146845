/*
 * Captures Map<String, String> for Gson so that ReportBase.toString can read its own JSON as a
 * string map.
 */
package com.evteria.gamecenter.report.model;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class MapTypeToken extends TypeToken<Map<String, String>>{
    public MapTypeToken(ReportBase reportBase) {}
}
