// Stand-in for the in-app store library's PurchaseType: how a purchasable item is paid for.
package com.dralatec.store.purchaseTypes;

public abstract class PurchaseType {
}
