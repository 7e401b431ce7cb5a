package com.obralix.iap.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the in-app billing library (a billing service is not rebuilt). It initialises, owns
 * nothing and answers every purchase with an error, so the user stays unpaid. Only a test's own call
 * to {@link #setOwnedForTest} marks something as owned.
 */
public class BillingHelper {

    /** The error code a purchase gets: billing is unavailable. */
    public static final int BILLING_UNAVAILABLE = 3;

    private static final Set<String> ownedForTest = new LinkedHashSet<>();

    private BillingListener listener;

    public BillingHelper(Activity activity, String licenseKey, BillingListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (BillingHelper.this.listener != null) {
                    BillingHelper.this.listener.onBillingInitialized();
                }
            }
        });
    }

    /** For tests only: the product and subscription ids every helper reports as owned from now on. */
    public static void setOwnedForTest(String... productIds) {
        ownedForTest.clear();
        ownedForTest.addAll(Arrays.asList(productIds));
    }

    public List<String> getOwnedProducts() {
        return new ArrayList<>(ownedForTest);
    }

    public List<String> getOwnedSubscriptions() {
        return new ArrayList<>(ownedForTest);
    }

    public boolean isPurchased(String productId) {
        return ownedForTest.contains(productId);
    }

    public boolean isSubscribed(String subscriptionId) {
        return ownedForTest.contains(subscriptionId);
    }

    /** Every purchase fails: there is no billing service. */
    public void subscribe(Activity activity, String subscriptionId) {
        if (listener != null) {
            listener.onBillingError(BILLING_UNAVAILABLE, new IllegalStateException("Billing is not available"));
        }
    }

    /** No purchase screen is ever opened, so no result belongs to billing. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
        listener = null;
    }

    public interface BillingListener {
        void onProductPurchased(String productId, PurchaseDetails details);

        void onBillingError(int errorCode, Throwable error);

        void onPurchaseHistoryRestored();

        void onBillingInitialized();
    }
}
