/*
 * Stand-in for Google Play's in-app billing interface (an AIDL interface that no registry serves):
 * the calls the app makes, and a Stub whose asInterface hands back a local service, such as
 * InAppBillingStore, that a test binds in place of com.android.vending.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /** 0 when the item type is supported at apiVersion. */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** Request "ITEM_ID_LIST"; reply "RESPONSE_CODE" and "DETAILS_LIST" (JSON texts). */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    /** Reply "RESPONSE_CODE" and, when 0, "BUY_INTENT": the PendingIntent of the purchase screen. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind binder, or null when there is none. */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null in this stub. AIDL-generated code instead
            // wraps such a binder in a proxy that calls across processes.
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
