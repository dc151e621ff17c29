// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not served here.
// Every load ends in no fill, so no ad shows and the callers' fallbacks run.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Holds the image type shared by native ad formats.
 */
public abstract class NativeAd {

    /**
     * An image asset of a native ad, such as its icon.
     */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
