// Stand-in for the in-app store library's IabPurchase: the market's receipt of one paid purchase.
package com.dralatec.store.billing;

public class IabPurchase {

    private final String mOrderId;
    private final String mOriginalJson;
    private final String mSignature;

    /**
     * @param orderId      the market's order id
     * @param originalJson the receipt as the market signed it
     * @param signature    the market's signature of originalJson
     */
    public IabPurchase(String orderId, String originalJson, String signature) {
        mOrderId = orderId;
        mOriginalJson = originalJson;
        mSignature = signature;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
