package com.evteria.gamecenter.report.dao;

/**
 * One pending report: the query line of a ReportBase, kept until it is uploaded.
 */
public class Report {
    /**
     * Null until inserted; the DAO writes the new rowid back.
     */
    private Long id;
    /**
     * The query string that is appended to the report URL.
     */
    private String data;

    public Report() {
    }

    public Report(Long id, String data) {
        this.id = id;
        this.data = data;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
