/*
 * Stand-in for Facebook's app events logger (the Facebook SDK is not served here as a plain jar):
 * keeps each event that the app logs in memory, in order, instead of sending it to Facebook.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    /** The logged events: "event" holds the name, "value" and "currency" a purchase, the rest the parameters. */
    public static final List<Bundle> loggedEvents = Collections.synchronizedList(new ArrayList<Bundle>());

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        record("activate_app", null);
    }

    public static void deactivateApp(Context context) {
        record("deactivate_app", null);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, parameters);
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        // The real SDK logs a purchase under the event name fb_mobile_purchase, not under purchase
        // as this stub does.
        Bundle event = record("purchase", parameters);
        event.putString("value", amount.toPlainString());
        event.putString("currency", currency.getCurrencyCode());
    }

    private static Bundle record(String eventName, Bundle parameters) {
        Bundle event = parameters == null ? new Bundle() : new Bundle(parameters);
        event.putString("event", eventName);
        loggedEvents.add(event);
        return event;
    }
}
