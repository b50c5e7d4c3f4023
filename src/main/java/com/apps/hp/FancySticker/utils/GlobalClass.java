/*
 * Gathers the app's shared helpers: the server's addresses, one private preferences file, logging,
 * toasts and dialogs, a connectivity check and blocking HTTP POSTs. The adapters join stored
 * relative picture paths to the base address, and the download side posts to the category and
 * sticker addresses and reads back the text. The POST helpers never throw; every failure comes
 * back as null, so callers must check for it.
 */
package com.apps.hp.FancySticker.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * App-wide helpers: the sticker server's addresses, preferences, messages and the HTTP calls.
 */
public class GlobalClass {
    /** The sticker server; on this machine, the replacement in stubs/server listens here. */
    public static final String BASE_URL = "http://localhost:8765/";
    /**
     * Both endpoints are built from BASE_URL, so changing the base moves every request and every
     * picture load together.
     */
    public static final String CAT_URL = BASE_URL + "api/categories";
    private static final String SUB_CAT_URL = BASE_URL + "api/stickers";

    private static final String PREFERENCES = "sticker_preferences";

    public static String getBaseUrl() {
        return BASE_URL;
    }

    private static SharedPreferences preferences(Context context) {
        // Every preference read and write goes to this same file, private to the app.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static int getPrefrenceInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static void setPrefrenceInt(Context context, String key, int value) {
        // apply updates memory at once and writes the file in the background, so later reads in
        // this process already see the value.
        preferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getPrefrenceBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void setPrefrenceBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void printLog(String tag, String message) {
        Log.d(tag, message);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showAlertDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static boolean isInternetOn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    /** POSTs to the categories address; returns the body, or null on any failure. */
    public static String postCatData(String url) {
        // The body is empty, so the server gets a POST with no form fields.
        return post(url, "");
    }

    /** POSTs the category id to the stickers address; returns the body, or null on any failure. */
    public static String postSubCatData(int categoryId) {
        // For category 2 the form body is stickercat_id=2.
        return post(SUB_CAT_URL, "stickercat_id=" + categoryId);
    }

    private static String post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            // Blocks the calling thread; on Android's main thread the connection throws
            // NetworkOnMainThreadException, which the catch below turns into null.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // Any status other than 200, other 2xx codes included, is treated as failure and
            // yields null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            Log.e("GlobalClass", "POST " + url + " failed", e);
            return null;
        } finally {
            // connection is still null when building the URL or opening the connection failed, so
            // disconnect runs only on an opened connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
