package com.telbero.android.lib.controller.push;

import android.view.View;
import android.webkit.WebView;

import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

/**
 * Stand-in for the maker's library: shows a push's page (the API URL + "push/" + id) in the
 * screen's push overlay, which a tap closes.
 */
public class SGPushNotificationHandler {

    private SGActivityAbstract activity;

    public void setActivity(SGActivityAbstract activity) {
        this.activity = activity;
    }

    public void openNotification(String notificationId) {
        final SGInterjectionOverlay overlay = activity.pushOverlay;
        WebView page = new WebView(activity);
        overlay.removeAllViews();
        overlay.addView(page);
        page.loadUrl(SGActivityAbstract.getApiUrl() + "push/" + notificationId);
        overlay.setOnClickListener(view -> overlay.setVisibility(View.GONE));
        overlay.setVisibility(View.VISIBLE);
    }
}
