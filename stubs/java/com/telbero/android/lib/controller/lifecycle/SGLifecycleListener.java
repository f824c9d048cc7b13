package com.telbero.android.lib.controller.lifecycle;

/**
 * Stand-in for the maker's library: marks a screen whose app lifecycle SGActivityLifecycleHandler
 * follows.
 */
public interface SGLifecycleListener {
}
