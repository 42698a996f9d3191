/*
 * Dialog that shows the app's open-source license page. A WebView inflated from a layout loads an
 * HTML file bundled in the app's assets and is placed inside an AlertDialog with a title and an OK
 * button. The OK button has no listener, so pressing it only closes the dialog.
 */
package shen.eService.SinhalaNotation.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import shen.eService.SinhalaNotation.R;

public class FragmentDialogLicenses extends DialogFragment {

    public static FragmentDialogLicenses newInstance() {
        return new FragmentDialogLicenses();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final WebView webView = (WebView) LayoutInflater.from(getActivity())
                .inflate(R.layout.license_dialog, null);
        webView.loadUrl("file:///android_asset/licenses.html");

        return new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                .setTitle(getString(R.string.str_opensource_license))
                .setView(webView)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

}
