// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not served here.
// Every load ends in no fill, so no ad shows and the callers' fallbacks run.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

/**
 * Told how an interstitial ad load ended.
 */
public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
