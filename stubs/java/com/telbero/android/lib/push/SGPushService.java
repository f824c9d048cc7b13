package com.telbero.android.lib.push;

/**
 * Stand-in for the maker's library: marks the app's push message service.
 */
public interface SGPushService {
}
