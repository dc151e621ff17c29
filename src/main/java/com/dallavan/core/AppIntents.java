/*
 * Starts other apps through implicit intents. Store pages try the market: scheme first and fall
 * back to the web store URL, while sharing, mail and the install check each use one system call.
 * The class holds no state and cannot be instantiated.
 */
package com.dallavan.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.weether.ferecest.eccerete.R;

/**
 * Intents to other apps: the store, sharing and mail.
 */
public final class AppIntents {
    private static final String MARKET_URI = "market://details?id=";
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    private AppIntents() {
    }

    /**
     * Opens packageName's page in the store app, or in the browser when there is no store app.
     * The page opens in a task of its own, so any context will do.
     */
    public static void openStore(Context context, String packageName) {
        // NEW_TASK lets a context that is not an activity, such as a service or the application,
        // start the store page.
        openStore(context, packageName, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Opens packageName's page in the store app, or in the browser when there is no store app, on
     * top of activity.
     */
    public static void openStorePage(Activity activity, String packageName) {
        // Without flags the store page joins the activity's task, so Back returns to it.
        openStore(activity, packageName, 0);
    }

    private static void openStore(Context context, String packageName, int flags) {
        try {
            // ActivityNotFoundException means no app handles the market: URI. The same flags then
            // go to the https fallback.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URI + packageName))
                    .addFlags(flags));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + packageName))
                    .addFlags(flags));
        }
    }

    /**
     * Offers the app chooser to share packageName's store link.
     */
    public static void shareApp(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject is the app's label as the package manager reports it.
        intent.putExtra(Intent.EXTRA_SUBJECT,
                activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
        intent.putExtra(Intent.EXTRA_TEXT, STORE_URL + packageName);
        // A chooser is always shown, even when only one app could take the text.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.ads_share_title)));
    }

    /**
     * Opens a new mail to email with subject; a toast says so when no mail app is installed.
     */
    public static void sendFeedback(Activity activity, String subject, String email) {
        // SENDTO with a mailto: URI limits the handlers to mail apps. The address is also passed
        // as EXTRA_EMAIL for apps that read it from there.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.ads_no_mail_app, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Whether packageName is installed and visible to this app.
     */
    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            // Flags 0 ask for basic package info only. A package that is missing, or not visible
            // to this app, throws NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
