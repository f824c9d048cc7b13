package com.telbero.android.lib.controller.deeplink;

import android.net.Uri;

import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Stand-in for the maker's library: opens a link's route (its host, path and query) in the main
 * content, as the start page's "#" part.
 */
public class SGDeepLinkHandler {

    private SGActivityAbstract activity;

    public void setActivity(SGActivityAbstract activity) {
        this.activity = activity;
    }

    public void handleUri(Uri uri) {
        String query = uri.getEncodedQuery();
        String route = uri.getHost() + uri.getEncodedPath() + (query == null ? "" : "?" + query);
        activity.mainContent.loadUrl(SGActivityAbstract.getStartPageUrl() + "#" + route);
    }
}
