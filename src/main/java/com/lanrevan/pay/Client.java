/*
 * Holds the paying client's data in public static fields shared across the process, so whatever is
 * set before a payment step is what later requests read. The strings start empty and the operator
 * id at 0 until set.
 */
package com.lanrevan.pay;

import com.lanrevan.data.UrlConfig;

/** The paying client's state, set by the SDK before a payment step. */
public class Client {
    public static String m_iIMSI = "";
    public static String CONTRY_CODE = "";
    public static int m_iOperatorId;
    public static BankChargeInfo m_BankChargeInfo = new BankChargeInfo();

    private static String productId = "";

    public static String getProductId() {
        return productId;
    }

    public static void setProductId(String id) {
        productId = id;
    }

    /** The key shared with the pay server (settings entry encrypt_key). */
    public static String getEncrypt() {
        // Read from the settings on each call; null when encrypt_key is absent.
        return UrlConfig.getSetting("encrypt_key");
    }

    public static class BankChargeInfo {
        public boolean isBankCharge;
    }
}
