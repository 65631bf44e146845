/*
 * Report kinds; STATISTICS is the only constant.
 */
package com.evteria.gamecenter.report;

public enum ReportType {
    STATISTICS
}
