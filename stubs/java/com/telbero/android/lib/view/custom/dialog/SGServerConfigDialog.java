package com.telbero.android.lib.view.custom.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Stand-in for the maker's library: the debug server config dialog, for the API server URL and the
 * app identifier.
 */
public class SGServerConfigDialog extends DialogFragment {

    public static void setApiServerUrl(Context context, String apiServerUrl) {
        SGActivityAbstract.apiServerUrlSetting = apiServerUrl;
    }

    public static void setAppIdentifier(String appIdentifier) {
        SGActivityAbstract.appIdentifierSetting = appIdentifier;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText apiServerUrl = new EditText(getActivity());
        apiServerUrl.setHint("API server URL");
        apiServerUrl.setText(SGActivityAbstract.getApiUrl());
        final EditText appIdentifier = new EditText(getActivity());
        appIdentifier.setHint("App identifier");
        appIdentifier.setText(SGActivityAbstract.getAppIdentifier());
        LinearLayout fields = new LinearLayout(getActivity());
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(apiServerUrl);
        fields.addView(appIdentifier);

        final SGServerConfigDialogListener listener = (SGServerConfigDialogListener) getActivity();
        return new AlertDialog.Builder(getActivity())
                .setTitle("Server config")
                .setView(fields)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String url = apiServerUrl.getText().toString();
                    String identifier = appIdentifier.getText().toString();
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString("sg_api_server_url", url)
                            .putString("sg_app_identifier", identifier)
                            .putInt("show_server_config_dialog", 0)
                            .apply();
                    setApiServerUrl(getActivity(), url);
                    setAppIdentifier(identifier);
                    listener.onServerConfigDialogConfirm(this);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onServerConfigDialogCancel(this))
                .create();
    }
}
