// Stand-in for the Google Play billing client (a billing service, not rebuilt). Its store answers
// unpaid: launchBillingFlow buys nothing unless a test's own call to setStorePays(true) says so.
// Callbacks are answered at once. Purchases stay in the store, across clients, until consumed;
// they carry no signature, as no store key signs them here.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static boolean storePays = false;
    private static final Map<String, Purchase> unconsumed = new LinkedHashMap<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Only a test's own call makes the store take payments. */
    public static void setStorePays(boolean pays) {
        storePays = pays;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    /**
     * Every sku asked for gets a detail holding only productId and type, whether or not the store
     * sells it, while the library returns only products the store knows, with price and title.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.skus) {
                details.add(new SkuDetails(new JSONObject().put("productId", sku)
                        .put("type", params.type).toString()));
            }
        } catch (JSONException e) {
            detailsListener.onSkuDetailsResponse(result(BillingResponseCode.BILLING_UNAVAILABLE, e.toString()), details);
            return;
        }
        detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!storePays) {
            return result(BillingResponseCode.BILLING_UNAVAILABLE, "the stand-in store takes no payments");
        }
        Purchase purchase;
        try {
            String token = UUID.randomUUID().toString();
            purchase = new Purchase(new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", activity.getPackageName())
                    .put("productId", params.skuDetails.getSku())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", token)
                    .put("obfuscatedAccountId", params.obfuscatedAccountId)
                    .put("acknowledged", false).toString(), "");
        } catch (JSONException e) {
            return result(BillingResponseCode.BILLING_UNAVAILABLE, e.toString());
        }
        unconsumed.put(purchase.getPurchaseToken(), purchase);
        BillingResult ok = result(BillingResponseCode.OK, "");
        listener.onPurchasesUpdated(ok, Collections.singletonList(purchase));
        return ok;
    }

    /**
     * skuType is ignored, and only unconsumed purchases are listed, while the library reports the
     * newest purchase of each product even after it is consumed.
     */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : unconsumed.values()) {
            records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
        }
        historyListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), records);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        if (unconsumed.remove(params.purchaseToken) == null) {
            consumeListener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase"),
                    params.purchaseToken);
        } else {
            consumeListener.onConsumeResponse(result(BillingResponseCode.OK, ""), params.purchaseToken);
        }
    }

    /**
     * This only checks that the token is still unconsumed; the purchase's acknowledged field stays
     * false, so isAcknowledged never turns true as it does after the library acknowledges.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener acknowledgeListener) {
        acknowledgeListener.onAcknowledgePurchaseResponse(unconsumed.containsKey(params.purchaseToken)
                ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase"));
    }
}
