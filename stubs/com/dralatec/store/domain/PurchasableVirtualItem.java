// Stand-in for the in-app store library's PurchasableVirtualItem: a store item with a way to pay for it.
package com.dralatec.store.domain;

import com.dralatec.store.purchaseTypes.PurchaseType;

public abstract class PurchasableVirtualItem extends VirtualItem {

    private final PurchaseType mPurchaseType;

    protected PurchasableVirtualItem(String name, String description, String itemId,
                                     PurchaseType purchaseType) {
        super(name, description, itemId);
        mPurchaseType = purchaseType;
    }

    public PurchaseType getPurchaseType() {
        return mPurchaseType;
    }
}
