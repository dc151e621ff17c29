// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not served here.
// Every load ends in no fill, so no ad shows and the callers' fallbacks run.
package com.google.android.gms.ads;

/**
 * The error a failed ad load reports.
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
