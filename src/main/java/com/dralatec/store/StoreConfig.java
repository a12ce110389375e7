package com.dralatec.store;

import com.dralatec.store.billing.IIabService;
import com.dralatec.store.billing.google.GooglePlayIabService;

/**
 * This class holds all configurations for the store module.
 *
 */
public class StoreConfig {

    /**
     * PREFS_NAME and DB_INITIALIZED are compile-time constants, so their values are copied into
     * every caller at build time; changing them needs those callers recompiled.
     */
    public static final String PREFS_NAME = "store.prefs";
    public static final String DB_INITIALIZED = "db_initialized";
    /**
     * Both flags are static final booleans, so any branch on them is fixed when the code is
     * compiled, not at run time.
     */
    public static final boolean logDebug = false;
    public static final boolean DB_DELETE = false;


    /** Constants **/

    // database details
    public static final int    METADATA_VERSION 			= 3;

    // edit security constants
    /**
     * Place here your custom security string.<br/>
     * This is used for adding another layer of security in the database.
     */
    public static final String CUSTOM_SEC = "SU#LL#SE#RE";


    /**
     * Whether to use Friendly Refunds or not.
     */
    public static final boolean friendlyRefunds = false;

    /**
     * Billing service used by the store.
     */
    public static IIabService InAppBillingService = new GooglePlayIabService();

    /**
     * Public key received from GooglePlay.
     */
    public static final String PUBLIC_KEY = "PO#SU#SO#GU";

    /**
     * Salt used to obfuscate values stored in the database.
     */
    public static final byte[] obfuscationSalt =
            new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};


    /**
     * Security string of the store.
     */
    public static String SOOM_SEC = "YOUR_SOOM_SEC";

    /**
     * For test purpose only.
     * <p>
     * Set this value to true in order to allow test purchases.
     */
    public static boolean AllowAndroidTestPurchases = false;

}
