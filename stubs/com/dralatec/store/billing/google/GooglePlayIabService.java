// Stand-in for the in-app store library's GooglePlayIabService: Google Play billing, which this build cannot reach, so nothing is ever paid.
package com.dralatec.store.billing.google;

import android.util.Log;

import com.dralatec.store.billing.IIabService;

public class GooglePlayIabService implements IIabService {

    private static final String TAG = "GooglePlayIabService";

    public GooglePlayIabService() {
    }

    @Override
    public void launchPurchaseFlow(String productId, OnPurchaseFinishedListener listener) {
        // No Google Play billing service here: the purchase ends unpaid
        Log.w(TAG, "Google Play billing not available, not paid: " + productId);
        listener.onPurchaseFinished(null);
    }
}
