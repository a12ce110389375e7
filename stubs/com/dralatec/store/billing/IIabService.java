// Stand-in for the in-app store library's IIabService: the billing backend the store buys market items through.
package com.dralatec.store.billing;

/**
 * The store uses the backend in StoreConfig.InAppBillingService.
 */
public interface IIabService {

    /**
     * Starts the market purchase of productId. The listener gets the paid purchase, or null when
     * nothing was paid (cancelled, failed, market not reachable). It may be called on any thread.
     */
    void launchPurchaseFlow(String productId, OnPurchaseFinishedListener listener);

    interface OnPurchaseFinishedListener {
        void onPurchaseFinished(IabPurchase purchase);
    }
}
