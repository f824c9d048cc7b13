package com.telbero.android.lib.controller;

import android.content.Context;

/**
 * Stand-in for the maker's library: holds the error report URL and log level; nothing reports yet.
 */
public class SGErrorReporter {

    private static SGErrorReporter instance;

    private String reportUrl;
    private int logLevel;

    public static synchronized SGErrorReporter getInstance(Context context) {
        if (instance == null) {
            instance = new SGErrorReporter();
        }
        return instance;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
