// Stand-in for the in-app store library's VirtualCurrency: a currency (chips, golds) that packs refer to by item id.
package com.dralatec.store.domain.virtualCurrencies;

import com.dralatec.store.domain.VirtualItem;

public class VirtualCurrency extends VirtualItem {

    public VirtualCurrency(String name, String description, String itemId) {
        super(name, description, itemId);
    }
}
