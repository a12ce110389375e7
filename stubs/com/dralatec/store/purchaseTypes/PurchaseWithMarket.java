// Stand-in for the in-app store library's PurchaseWithMarket: the item is paid for in the market (Google Play).
package com.dralatec.store.purchaseTypes;

import com.dralatec.store.domain.MarketItem;

public class PurchaseWithMarket extends PurchaseType {

    private final MarketItem mMarketItem;

    public PurchaseWithMarket(String productId, double price) {
        mMarketItem = new MarketItem(productId, price);
    }

    public MarketItem getMarketItem() {
        return mMarketItem;
    }
}
