// Stand-in for the in-app store library's MarketPurchaseEvent: posted on BusProvider's bus when a market purchase was paid.
package com.dralatec.store.events;

import com.dralatec.store.billing.IabPurchase;
import com.dralatec.store.domain.PurchasableVirtualItem;

public class MarketPurchaseEvent {

    private final PurchasableVirtualItem mPurchasableVirtualItem;
    private final IabPurchase mPurchase;

    public MarketPurchaseEvent(PurchasableVirtualItem purchasableVirtualItem, IabPurchase purchase) {
        mPurchasableVirtualItem = purchasableVirtualItem;
        mPurchase = purchase;
    }

    public PurchasableVirtualItem getPurchasableVirtualItem() {
        return mPurchasableVirtualItem;
    }

    public IabPurchase getPurchase() {
        return mPurchase;
    }
}
