/*
 * Drives the Google Play billing bridge through a BillingClient whose static setStorePays switch
 * decides whether the store completes payments, and checks the onGPPPurchase script calls that
 * connecting, querying, paying and consuming produce.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetailsParams;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BillingTest extends AppTestBase {

    /**
     * The switch is static, so it is reset after every test to leave the next one unpaid.
     */
    @After
    public void storeAnswersUnpaidAgain() {
        BillingClient.setStorePays(false);
    }

    private static List<String> scriptsAfterConsuming() {
        // Advancing the clock by 100 ms runs the store callbacks queued for that time before the
        // script log is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return scripts();
    }

    @Test
    public void paidPurchaseIsConsumedAndReported() {
        BillingClient.setStorePays(true);
        AppActivity.startGPBillingService("gold100", "old");
        AppActivity.queryPurchasesJS("gold100", "account7");
        List<String> sent = scriptsAfterConsuming();
        assertEquals(1, sent.size());
        // The report carries the query's sku and account first, then a GPA. order id, another
        // non-empty field, the purchase's own account and sku, an empty field and the purchase
        // JSON with purchaseState 1.
        assertTrue(sent.get(0), sent.get(0).matches("cc\\.vv\\.gameNetMgr\\.onGPPPurchaseOK\\('gold100','account7',"
                + "'GPA\\.[^']+','[^']+','account7','gold100','','\\{.*\"purchaseState\":1.*\\}'\\);"));
        // Connecting again sends nothing new, since the purchase was consumed; the log still holds
        // only the first report.
        AppActivity.startGPBillingService("gold100", "account7");
        assertEquals(1, scriptsAfterConsuming().size());
    }

    @Test
    public void unpaidPaymentFailsWithTheStoreCode() {
        AppActivity.startGPBillingService("gold100", "account7");
        AppActivity.startPaymentJS("gold100", "account7");
        assertEquals(Collections.singletonList("cc.vv.gameNetMgr.onGPPPurchaseFailed('"
                + BillingClient.BillingResponseCode.BILLING_UNAVAILABLE + "');"), scriptsAfterConsuming());
    }

    @Test
    public void purchaseLeftInTheStoreIsConsumedAtConnect() {
        BillingClient.setStorePays(true);
        // A second client buys gem5 for account9 before the app connects, so the app finds it
        // among the store's purchases at connect and reports it with its own sku and account
        // arguments ahead of the purchase's.
        BillingClient store = BillingClient.newBuilder(activity).setListener((result, purchases) -> { }).build();
        store.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList("gem5"))
                        .setType(BillingClient.SkuType.INAPP).build(),
                (result, details) -> store.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                        .setSkuDetails(details.get(0)).setObfuscatedAccountId("account9").build()));
        AppActivity.startGPBillingService("gold100", "now");
        List<String> sent = scriptsAfterConsuming();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("cc.vv.gameNetMgr.onGPPPurchaseOK('gold100','now','GPA."));
        assertTrue(sent.get(0), sent.get(0).contains("','account9','gem5','"));
    }

    @Test
    public void purchaseConsumedTwiceIsReportedAsFailedTheSecondTime() {
        BillingClient.setStorePays(true);
        AppActivity.startGPBillingService("gold100", "account7");
        AppActivity.queryPurchasesJS("gold100", "account7");
        // A fresh activity connects again and is expected to consume the same purchase once more,
        // which the store rejects with ITEM_NOT_OWNED.
        Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.startGPBillingService("gold100", "account7");
        List<String> sent = scriptsAfterConsuming();
        assertEquals(2, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("cc.vv.gameNetMgr.onGPPPurchaseOK('gold100','account7','GPA."));
        assertTrue(sent.get(1), sent.get(1).startsWith("cc.vv.gameNetMgr.onGPPPurchaseFailed2('"
                + BillingClient.BillingResponseCode.ITEM_NOT_OWNED + "','GPA."));
    }
}
