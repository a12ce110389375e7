package com.pack;

import com.dralatec.store.IStoreAssets;
import com.dralatec.store.domain.NonConsumableItem;
import com.dralatec.store.domain.VirtualCategory;
import com.dralatec.store.domain.virtualCurrencies.VirtualCurrency;
import com.dralatec.store.domain.virtualCurrencies.VirtualCurrencyPack;
import com.dralatec.store.domain.virtualGoods.VirtualGood;
import com.dralatec.store.purchaseTypes.PurchaseWithMarket;

public class PokerStoreAssets implements IStoreAssets {

    /**
     * Every market product ID below is built from this prefix, so changing it changes all twelve
     * IDs at once. Each ID must still match a product defined in the market, e.g. prefix +
     * ".chips1".
     */
    public static final String prefix = "com.belmeto.poker";

    public static final String CHIPS_PACK_1_PRODUCT_ID = prefix + ".chips1";
    public static final String CHIPS_PACK_2_PRODUCT_ID = prefix + ".chips2";
    public static final String CHIPS_PACK_3_PRODUCT_ID = prefix + ".chips3";
    public static final String CHIPS_PACK_4_PRODUCT_ID = prefix + ".chips4";
    public static final String CHIPS_PACK_5_PRODUCT_ID = prefix + ".chips5";
    public static final String CHIPS_PACK_6_PRODUCT_ID = prefix + ".chips6";

    public static final String GOLDS_PACK_1_PRODUCT_ID = prefix + ".golds1";
    public static final String GOLDS_PACK_2_PRODUCT_ID = prefix + ".golds2";
    public static final String GOLDS_PACK_3_PRODUCT_ID = prefix + ".golds3";
    public static final String GOLDS_PACK_4_PRODUCT_ID = prefix + ".golds4";
    public static final String GOLDS_PACK_5_PRODUCT_ID = prefix + ".golds5";
    public static final String GOLDS_PACK_6_PRODUCT_ID = prefix + ".golds6";

    /**
     * Packs point to their currency through these IDs rather than the objects, so renaming one
     * here moves every pack that uses it.
     */
    public static final String CHIPS_CURRENCY_ITEM_ID = "currency_chips";
    public static final String GOLDS_CURRENCY_ITEM_ID = "currency_golds";

    /**
     * Both currencies have an empty description. Each one's item ID is the key the packs above
     * refer to.
     */
    public static final VirtualCurrency CHIPS_CURRENCY = new VirtualCurrency("Chips", "", CHIPS_CURRENCY_ITEM_ID);
    public static final VirtualCurrency GOLDS_CURRENCY = new VirtualCurrency("Golds", "", GOLDS_CURRENCY_ITEM_ID);

    /**
     * The item ID ("chips_pack_1") is separate from the market product ID. The amount in the name
     * and description is typed by hand and must be kept equal to the count.
     */
    public static final VirtualCurrencyPack CHIPS_PACK_1 = new VirtualCurrencyPack(
            "64,000 Chips",                         // name
            "64,000 chips for game play",          // description
            "chips_pack_1",                        // item id
            64000,                                 // number of currencies in the pack
            CHIPS_CURRENCY_ITEM_ID,                // the currency associated with this pack
            new PurchaseWithMarket(CHIPS_PACK_1_PRODUCT_ID, 0.99));

    public static final VirtualCurrencyPack CHIPS_PACK_2 = new VirtualCurrencyPack(
            "200,000 Chips",                            // name
            "200,000 chips for game play",          // description
            "chips_pack_2",                        // item id
            200000,                                 // number of currencies in the pack
            CHIPS_CURRENCY_ITEM_ID,                // the currency associated with this pack
            new PurchaseWithMarket(CHIPS_PACK_2_PRODUCT_ID, 4.99)); // the product for the pack

    public static final VirtualCurrencyPack CHIPS_PACK_3 = new VirtualCurrencyPack(
            "690,000 Chips",                           // name
            "690,000 chips for game play",         // description
            "chips_pack_3",                        // item id
            690000,                                 // number of currencies in the pack
            CHIPS_CURRENCY_ITEM_ID,                // the currency associated with this pack
            new PurchaseWithMarket(CHIPS_PACK_3_PRODUCT_ID, 9.99));

    public static final VirtualCurrencyPack CHIPS_PACK_4 = new VirtualCurrencyPack(
            "1,500,000 Chips",                          // name
            "1,500,000 chips for game play",        // description
            "chips_pack_4",                        // item id
            1500000,                                 // number of currencies in the pack
            CHIPS_CURRENCY_ITEM_ID,                // the currency associated with this pack
            new PurchaseWithMarket(CHIPS_PACK_4_PRODUCT_ID, 19.99));

    public static final VirtualCurrencyPack CHIPS_PACK_5 = new VirtualCurrencyPack(
            "4,400,000 Chips",                          // name
            "4,400,000 chips for game play",        // description
            "chips_pack_5",                        // item id
            4400000,                                 // number of currencies in the pack
            CHIPS_CURRENCY_ITEM_ID,                // the currency associated with this pack
            new PurchaseWithMarket(CHIPS_PACK_5_PRODUCT_ID, 49.99));

    /**
     * Larger packs give more chips per price unit: 64,000 / 0.99 ≈ 64,646, while 9,800,000 / 99.99
     * ≈ 98,010.
     */
    public static final VirtualCurrencyPack CHIPS_PACK_6 = new VirtualCurrencyPack(
            "9,800,000 Chips",                              // name
            "9,800,000 chips for game play",      // description
            "chips_pack_6",                        // item id
            9800000,                                 // number of currencies in the pack
            CHIPS_CURRENCY_ITEM_ID,                // the currency associated with this pack
            new PurchaseWithMarket(CHIPS_PACK_6_PRODUCT_ID, 99.99));

    /**
     * Gold packs get cheaper per gold as they grow: 10 / 1.99 ≈ 5 per price unit, while 830 /
     * 99.99 ≈ 8.3.
     */
    public static final VirtualCurrencyPack GOLDS_PACK_1 = new VirtualCurrencyPack(
            "10 Golds",                                    // name
            "10 golds for game play",                   // description
            "golds_pack_1",                        // item id
            10,                                 // number of currencies in the pack
            GOLDS_CURRENCY_ITEM_ID,                // the currency associated with this pack
            new PurchaseWithMarket(GOLDS_PACK_1_PRODUCT_ID, 1.99));

    public static final VirtualCurrencyPack GOLDS_PACK_2 = new VirtualCurrencyPack(
            "25 Golds",                                  // name
            "25 golds for game play",                   // description
            "golds_pack_2",                        // item id
            25,                                 // number of currencies in the pack
            GOLDS_CURRENCY_ITEM_ID,                // the currency associated with this pack
            new PurchaseWithMarket(GOLDS_PACK_2_PRODUCT_ID, 4.99));

    public static final VirtualCurrencyPack GOLDS_PACK_3 = new VirtualCurrencyPack(
            "50 Golds",                                 // name
            "50 golds for game play",                   // description
            "golds_pack_3",                        // item id
            50,                                 // number of currencies in the pack
            GOLDS_CURRENCY_ITEM_ID,                // the currency associated with this pack
            new PurchaseWithMarket(GOLDS_PACK_3_PRODUCT_ID, 9.99));

    public static final VirtualCurrencyPack GOLDS_PACK_4 = new VirtualCurrencyPack(
            "130 Golds",                                // name
            "130 golds for game play",                   // description
            "golds_pack_4",                        // item id
            130,                                 // number of currencies in the pack
            GOLDS_CURRENCY_ITEM_ID,                // the currency associated with this pack
            new PurchaseWithMarket(GOLDS_PACK_4_PRODUCT_ID, 19.99));

    public static final VirtualCurrencyPack GOLDS_PACK_5 = new VirtualCurrencyPack(
            "330 Golds",                                // name
            "330 golds for game play",                   // description
            "golds_pack_5",                        // item id
            330,                                 // number of currencies in the pack
            GOLDS_CURRENCY_ITEM_ID,                // the currency associated with this pack
            new PurchaseWithMarket(GOLDS_PACK_5_PRODUCT_ID, 49.99));

    public static final VirtualCurrencyPack GOLDS_PACK_6 = new VirtualCurrencyPack(
            "830 Golds",                                // name
            "830 golds for game play",                   // description
            "golds_pack_6",                        // item id
            830,                                 // number of currencies in the pack
            GOLDS_CURRENCY_ITEM_ID,                // the currency associated with this pack
            new PurchaseWithMarket(GOLDS_PACK_6_PRODUCT_ID, 99.99));

    public static final String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArXNNakmtjnzPKhd7GwAJonTbgn4YnfLfr6zyA7BLi7MDNnK6gGUR+5jeIo5R+m5Lf9+uVtjfH3vYA5Lt6mWi5XY3+dq6WxUwuifb+s42R+5tLQL7dHL+1VRz2kecB63mnhwzWta7EOsPyYKABbywSaWuX4XG9n7ZEkms4SzA/9jlxq7jSXgkS6Tee20cPz9Jj4c/6MMYlz1B66SgDZqo1iMyB3opiETrO4xS/1y/C+RFuZHqtTaYaZAaq1KJyRbYg7Aas8fDPZys+z+2xc8iL00UoV6J6cWZu5bMEcK+DmScTkwRHYGSV1QrYesugzkXPm6p5CuUsSdTYd3WW1tQ0QIDAQAB";

    /**
     * The store library compares this number with the one it stored before. Raise it whenever the
     * assets below change so the stored copy is replaced.
     */
    @Override
    public int getVersion() {
        return 0;
    }

    /**
     * Every currency ID used by a pack in getCurrencyPacks must belong to a currency listed here.
     */
    @Override
    public VirtualCurrency[] getCurrencies() {
        return new VirtualCurrency[]{
                CHIPS_CURRENCY,
                GOLDS_CURRENCY
        };
    }

    /**
     * The empty arrays here and in the two methods below mean "none". They are never null.
     */
    @Override
    public VirtualGood[] getGoods() {
        return new VirtualGood[]{};
    }

    /**
     * Each call returns a new array holding the same twelve shared pack objects, chips first, then
     * golds, each in ascending size. A pack left out of this list is not offered, even though its
     * constant exists.
     */
    @Override
    public VirtualCurrencyPack[] getCurrencyPacks() {
        return new VirtualCurrencyPack[]{
                CHIPS_PACK_1,
                CHIPS_PACK_2,
                CHIPS_PACK_3,
                CHIPS_PACK_4,
                CHIPS_PACK_5,
                CHIPS_PACK_6,
                GOLDS_PACK_1,
                GOLDS_PACK_2,
                GOLDS_PACK_3,
                GOLDS_PACK_4,
                GOLDS_PACK_5,
                GOLDS_PACK_6
        };
    }

    @Override
    public VirtualCategory[] getCategories() {
        return new VirtualCategory[]{};
    }

    @Override
    public NonConsumableItem[] getNonConsumableItems() {
        return new NonConsumableItem[]{};
    }
}
