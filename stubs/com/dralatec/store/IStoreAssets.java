// Stand-in for the in-app store library's IStoreAssets: what the app sells, handed to StoreController.initialize.
package com.dralatec.store;

import com.dralatec.store.domain.NonConsumableItem;
import com.dralatec.store.domain.VirtualCategory;
import com.dralatec.store.domain.virtualCurrencies.VirtualCurrency;
import com.dralatec.store.domain.virtualCurrencies.VirtualCurrencyPack;
import com.dralatec.store.domain.virtualGoods.VirtualGood;

public interface IStoreAssets {

    /** Raised by the app whenever the assets change, so the stored copy is replaced. */
    int getVersion();

    VirtualCurrency[] getCurrencies();

    VirtualGood[] getGoods();

    VirtualCurrencyPack[] getCurrencyPacks();

    VirtualCategory[] getCategories();

    NonConsumableItem[] getNonConsumableItems();
}
