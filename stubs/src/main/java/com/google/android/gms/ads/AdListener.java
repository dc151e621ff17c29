// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not served here.
// Every load ends in no fill, so no ad shows and the callers' fallbacks run.
package com.google.android.gms.ads;

/**
 * Told how a banner or native ad load ended. Both methods do nothing unless overridden.
 */
public abstract class AdListener {

    /** Called on the main thread when an ad has been received. Never called by the stand-in. */
    public void onAdLoaded() {
    }

    /** Called on the main thread when a load ends without an ad. */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
