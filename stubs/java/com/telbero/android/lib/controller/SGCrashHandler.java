package com.telbero.android.lib.controller;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

/**
 * Stand-in for the maker's library: posts an uncaught exception's stack trace and the app version
 * to its report URL, then hands the exception on to the default handler that was there before it.
 */
public class SGCrashHandler implements Thread.UncaughtExceptionHandler {

    private static SGCrashHandler instance;

    private Context context;
    private Thread.UncaughtExceptionHandler previousHandler;
    private String reportUrl;

    public static synchronized SGCrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new SGCrashHandler();
            instance.context = context.getApplicationContext();
        }
        if (Thread.getDefaultUncaughtExceptionHandler() != instance) {
            instance.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        return instance;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Uri.Builder report = new Uri.Builder();
        try {
            report.appendQueryParameter("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("SGCrashHandler", e);
        }
        final String body = report.appendQueryParameter("stackTrace", Log.getStackTraceString(throwable)).build().getEncodedQuery();
        // The main thread may not use the network: the report goes out on a thread of its own.
        Thread sender = new Thread(() -> {
            try {
                SGAppTracker.post(reportUrl, body);
            } catch (IOException e) {
                Log.w("SGCrashHandler", "could not send the crash report", e);
            }
        });
        sender.start();
        try {
            sender.join(10000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
