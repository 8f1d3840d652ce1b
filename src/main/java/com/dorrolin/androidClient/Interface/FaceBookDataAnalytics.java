/*
 * Wraps AppEventsLogger for the game. The static activate and deactivate calls need no instance.
 * The tutorial, level and purchase events use the logger built by CreateInstance, so GetInstance
 * returns null until CreateInstance has run.
 */
package com.dorrolin.androidClient.Interface;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;

/**
 * The game's Facebook app events: app activation while the game is shown, tutorial, level and
 * purchase events.
 */
public class FaceBookDataAnalytics {

    private static FaceBookDataAnalytics mInstance = null;
    private final AppEventsLogger mLogger;

    private FaceBookDataAnalytics(Context context) {
        mLogger = AppEventsLogger.newLogger(context);
    }

    /** The game is shown (called when it starts). */
    public static void LogActivityApp(Context context) {
        AppEventsLogger.activateApp(context);
    }

    /** The game goes to the background (called from onPause). */
    public static void LogEventsLogger(Context context) {
        AppEventsLogger.deactivateApp(context);
    }

    public static void CreateInstance(Context context) {
        // Only the first call builds the logger; later contexts are ignored.
        if (mInstance == null) {
            mInstance = new FaceBookDataAnalytics(context);
        }
    }

    public static FaceBookDataAnalytics GetInstance() {
        return mInstance;
    }

    public void LogCompletedTutorial() {
        mLogger.logEvent("completed_tutorial", null);
    }

    public void LogLevelUp(String level) {
        Bundle parameters = new Bundle();
        parameters.putString("level", level);
        mLogger.logEvent("level_up", parameters);
    }

    /** currency is an ISO 4217 code in either case, e.g. "usd". */
    public void LogPurchase(String currency, String contentType, String productId, float price) {
        Bundle parameters = new Bundle();
        parameters.putString("content_type", contentType);
        parameters.putString("content_id", productId);
        // Going through Float.toString keeps the price as written: 0.99f becomes 0.99, where new
        // BigDecimal(0.99f) would give 0.9900000095367431640625. Upper-casing in Locale.US keeps
        // "idr" as IDR even under a Turkish default locale, and Currency.getInstance throws for an
        // unknown code.
        mLogger.logPurchase(new BigDecimal(Float.toString(price)),
                            Currency.getInstance(currency.toUpperCase(Locale.US)), parameters);
    }
}
