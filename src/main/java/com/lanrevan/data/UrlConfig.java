/*
 * Loads one properties resource once, when the class is first used, and serves its entries by key;
 * the URL getters only build key names.
 */
package com.lanrevan.data;

import java.io.InputStream;
import java.util.Properties;

/** The pay server's addresses and the client's settings, read from lanrevan.properties beside this class. */
public class UrlConfig {
    private static final Properties SETTINGS = new Properties();

    static {
        try {
            InputStream in = UrlConfig.class.getResourceAsStream("lanrevan.properties");
            SETTINGS.load(in);
            in.close();
        } catch (Exception e) {
            throw new IllegalStateException("lanrevan.properties is missing", e);
        }
    }

    public static String getSetting(String name) {
        return SETTINGS.getProperty(name);
    }

    /** 1: verification code request, 2: code check. */
    public static String getVerifyUrl(int type) {
        // e.g. type 2 reads the entry verify_url_2; a key that is absent gives null.
        return getSetting("verify_url_" + type);
    }

    public static String getQueryUrl() {
        return getSetting("query_url");
    }
}
