// Stand-in for the in-app store library's StoreInventory: buying store items by item id.
package com.dralatec.store;

import android.util.Log;

import com.dralatec.store.domain.PurchasableVirtualItem;
import com.dralatec.store.exceptions.InsufficientFundsException;
import com.dralatec.store.exceptions.VirtualItemNotFoundException;
import com.dralatec.store.purchaseTypes.PurchaseType;
import com.dralatec.store.purchaseTypes.PurchaseWithMarket;

public class StoreInventory {

    private StoreInventory() {
    }

    /**
     * Buys the item with this item id ("chips_pack_1"), not a market product id. Market items start a
     * market purchase; its result comes later as a MarketPurchaseEvent. InsufficientFundsException is
     * for items paid in virtual currency, which this store does not sell.
     */
    public static void buy(String itemId) throws InsufficientFundsException, VirtualItemNotFoundException {
        PurchasableVirtualItem item = StoreController.getInstance().getPurchasableItem(itemId);
        if (item == null) {
            throw new VirtualItemNotFoundException(itemId);
        }
        PurchaseType purchaseType = item.getPurchaseType();
        if (purchaseType instanceof PurchaseWithMarket) {
            StoreController.getInstance().buyWithMarket(item, (PurchaseWithMarket) purchaseType);
        } else {
            Log.w("StoreInventory", "no way to pay for " + itemId);
        }
    }
}
