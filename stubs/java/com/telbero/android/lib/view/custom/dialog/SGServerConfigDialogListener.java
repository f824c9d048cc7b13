package com.telbero.android.lib.view.custom.dialog;

/**
 * Stand-in for the maker's library: what SGServerConfigDialog tells its screen.
 */
public interface SGServerConfigDialogListener {

    void onServerConfigDialogConfirm(SGServerConfigDialog sgServerConfigDialog);

    void onServerConfigDialogCancel(SGServerConfigDialog sgServerConfigDialog);
}
