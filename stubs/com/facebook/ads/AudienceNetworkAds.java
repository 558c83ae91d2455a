// Stand-in for Facebook Audience Network, an ad service that is not rebuilt here: initialize is
// written to Logcat, and a load answers on the main thread, loaded unless the placement id is empty.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AudienceNetworkAds {

    public static final String TAG = "AudienceNetworkAds";

    public static void initialize(Context context) {
        Log.d(TAG, "initialize " + context);
    }

    static void load(final Ad ad, final String placementId, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    listener.onError(ad, new AdError("No placement id"));
                } else {
                    listener.onAdLoaded(ad);
                }
            }
        });
    }
}
