// Stand-in for the in-app store library's MarketItem: a product id in the market and its price.
package com.dralatec.store.domain;

public class MarketItem {

    private final String mProductId;
    private final double mPrice;

    public MarketItem(String productId, double price) {
        mProductId = productId;
        mPrice = price;
    }

    public String getProductId() {
        return mProductId;
    }
}
