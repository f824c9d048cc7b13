package com.telbero.android.lib.controller;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.telbero.android.lib.view.SGActivityAbstract;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's library: sends the app version, with the app identifier and the server
 * API key, to the API server off the main thread.
 */
public class SGAppTracker {

    private static final String TAG = "SGAppTracker";

    public void setActivity(Activity activity) {
    }

    public void trackAppVersion(String appVersion) {
        final String url = SGActivityAbstract.getApiUrl() + "appversion";
        final String body = new Uri.Builder()
                .appendQueryParameter("appIdentifier", SGActivityAbstract.getAppIdentifier())
                .appendQueryParameter("serverApiKey", SGActivityAbstract.serverApiKey)
                .appendQueryParameter("appVersion", appVersion)
                .build().getEncodedQuery();
        new Thread(() -> {
            try {
                post(url, body);
            } catch (IOException e) {
                Log.w(TAG, "could not send the app version to " + url, e);
            }
        }).start();
    }

    static void post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        Log.i(TAG, url + " answered " + connection.getResponseCode());
        connection.disconnect();
    }
}
