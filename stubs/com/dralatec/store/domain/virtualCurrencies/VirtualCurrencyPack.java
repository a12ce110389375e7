// Stand-in for the in-app store library's VirtualCurrencyPack: an amount of one currency sold as one item.
package com.dralatec.store.domain.virtualCurrencies;

import com.dralatec.store.domain.PurchasableVirtualItem;
import com.dralatec.store.purchaseTypes.PurchaseType;

public class VirtualCurrencyPack extends PurchasableVirtualItem {

    private final int mCurrencyAmount;
    private final String mCurrencyItemId;

    public VirtualCurrencyPack(String name, String description, String itemId, int currencyAmount,
                               String currencyItemId, PurchaseType purchaseType) {
        super(name, description, itemId, purchaseType);
        mCurrencyAmount = currencyAmount;
        mCurrencyItemId = currencyItemId;
    }
}
