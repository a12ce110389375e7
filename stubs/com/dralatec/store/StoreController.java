// Stand-in for the in-app store library's StoreController: keeps the store assets and runs market purchases through StoreConfig.InAppBillingService.
package com.dralatec.store;

import android.util.Log;

import com.dralatec.store.billing.IIabService;
import com.dralatec.store.billing.IabPurchase;
import com.dralatec.store.domain.PurchasableVirtualItem;
import com.dralatec.store.events.MarketPurchaseEvent;
import com.dralatec.store.purchaseTypes.PurchaseWithMarket;

import java.util.HashMap;
import java.util.Map;

public class StoreController {

    private static final String TAG = "StoreController";

    private static StoreController sInstance;

    // purchasable items by item id, from the last assets kept
    private final Map<String, PurchasableVirtualItem> mItems = new HashMap<String, PurchasableVirtualItem>();
    private IStoreAssets mStoreAssets;
    private boolean mIabServiceInBg;

    private StoreController() {
    }

    public static synchronized StoreController getInstance() {
        if (sInstance == null) {
            sInstance = new StoreController();
        }
        return sInstance;
    }

    /**
     * Keeps the assets; a later call replaces them only when their version changed.
     * The key and secret would check market signatures, which no market answers here.
     */
    public synchronized boolean initialize(IStoreAssets storeAssets, String publicKey, String customSecret) {
        if (storeAssets == null) {
            Log.e(TAG, "initialize without store assets");
            return false;
        }
        if (mStoreAssets != null && mStoreAssets.getVersion() == storeAssets.getVersion()) {
            return true;
        }
        mStoreAssets = storeAssets;
        mItems.clear();
        for (PurchasableVirtualItem item : storeAssets.getCurrencyPacks()) {
            mItems.put(item.getItemId(), item);
        }
        for (PurchasableVirtualItem item : storeAssets.getGoods()) {
            mItems.put(item.getItemId(), item);
        }
        for (PurchasableVirtualItem item : storeAssets.getNonConsumableItems()) {
            mItems.put(item.getItemId(), item);
        }
        return true;
    }

    /** Holds the billing service while a store screen is open; purchases run only then. */
    public synchronized void startIabServiceInBg() {
        mIabServiceInBg = true;
    }

    public synchronized void stopIabServiceInBg() {
        mIabServiceInBg = false;
    }

    synchronized PurchasableVirtualItem getPurchasableItem(String itemId) {
        return mItems.get(itemId);
    }

    /** Launches the market purchase; a paid one is posted as MarketPurchaseEvent off the main thread. */
    void buyWithMarket(final PurchasableVirtualItem item, PurchaseWithMarket purchaseType) {
        synchronized (this) {
            if (!mIabServiceInBg) {
                Log.w(TAG, "billing service not started, purchase not launched: " + item.getItemId());
                return;
            }
        }
        final String productId = purchaseType.getMarketItem().getProductId();
        IIabService service = StoreConfig.InAppBillingService;
        service.launchPurchaseFlow(productId, new IIabService.OnPurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(final IabPurchase purchase) {
                if (purchase == null) {
                    Log.i(TAG, "market purchase not paid: " + productId);
                    return;
                }
                new Thread() {
                    @Override
                    public void run() {
                        BusProvider.getInstance().post(new MarketPurchaseEvent(item, purchase));
                    }
                }.start();
            }
        });
    }
}
