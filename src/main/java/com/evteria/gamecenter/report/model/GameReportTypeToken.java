/*
 * Subclassing TypeToken captures the generic type Map<String, String>, which GameReport.toString
 * hands to Gson.
 */
package com.evteria.gamecenter.report.model;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class GameReportTypeToken extends TypeToken<Map<String, String>>{
    public GameReportTypeToken(GameReport gameReport) {}
}
