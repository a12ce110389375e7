// Stand-in for the in-app store library's VirtualGood: a good sold in the store (this app declares none).
package com.dralatec.store.domain.virtualGoods;

import com.dralatec.store.domain.PurchasableVirtualItem;
import com.dralatec.store.purchaseTypes.PurchaseType;

public abstract class VirtualGood extends PurchasableVirtualItem {

    protected VirtualGood(String name, String description, String itemId,
                          PurchaseType purchaseType) {
        super(name, description, itemId, purchaseType);
    }
}
