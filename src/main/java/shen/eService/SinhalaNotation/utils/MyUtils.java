/*
 * Groups static helpers used across screens: a connectivity check, snackbar and loading-view
 * toggles, formatting of Unix timestamps and large counts, opening a link in another app and
 * reading the stored user token.
 */
package shen.eService.SinhalaNotation.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null info, which counts as offline.
        return info != null && info.isConnected();
    }

    public static void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void showLoading(LinearLayout layoutLoading) {
        layoutLoading.setVisibility(View.VISIBLE);
    }

    public static void hideLoading(LinearLayout layoutLoading) {
        layoutLoading.setVisibility(View.GONE);
    }

    /**
     * unixSeconds is a Unix time in seconds; the format "ago" gives the relative time such as
     * "5 minutes ago", any other format is a SimpleDateFormat pattern.
     */
    public static String timestampToJavaDate(String unixSeconds, String format) {
        // Seconds become milliseconds here; a string that is not a whole number throws
        // NumberFormatException.
        long millis = Long.parseLong(unixSeconds) * 1000;
        if (format.equals("ago")) {
            // The minimum resolution is one minute, so a span under a minute reads as 0 minutes
            // rather than in seconds.
            return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS).toString();
        }
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * "1234" gives "1.2K" and "1500000" gives "1.5M"; numbers under a thousand stay as they are.
     */
    public static String formatNumber(String number) {
        long n = Long.parseLong(number);
        if (n < 1000) {
            return String.valueOf(n);
        }
        // exp counts the whole powers of a thousand in n: for 2500000 it is 2, giving 2.5 and the
        // letter at index 1, M.
        int exp = (int) (Math.log(n) / Math.log(1000));
        return String.format(Locale.US, "%.1f%c", n / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));
    }

    public static void openLink(Context context, String link) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    public static String getUserToken() {
        // Null when nothing is stored under this key, as after setString with a null value.
        return SharedPreferencesHelper.getString("user_token", null);
    }
}
