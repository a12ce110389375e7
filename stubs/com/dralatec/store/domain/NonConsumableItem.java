// Stand-in for the in-app store library's NonConsumableItem: an item bought once for good (this app declares none).
package com.dralatec.store.domain;

import com.dralatec.store.purchaseTypes.PurchaseType;

public abstract class NonConsumableItem extends PurchasableVirtualItem {

    protected NonConsumableItem(String name, String description, String itemId,
                                PurchaseType purchaseType) {
        super(name, description, itemId, purchaseType);
    }
}
