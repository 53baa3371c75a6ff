/*
 * Tests QooAppPayServiceImpl, QooAppVerifyHelper and QooAppPurchasePreference below the activity.
 * The service comes from the platform factory after SDKLoader.init. The tests check the app id put
 * on purchases, and the restore, consume and verify of open purchases at login. They also check
 * the product list handed to the game, the verifying of earlier stored receipts, that a receipt is
 * kept when verify gets no reply, and that a receipt is stored once per purchase.
 */
package com.gs.android.qooapppaylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.model.SkuDetailsEntity;
import com.gs.android.base.net.Host;
import com.gs.android.base.platform.PlatformFactory;
import com.gs.android.base.service.IQooAppPayService;
import com.gs.android.qooapppaylib.model.VerifyOrderBean;
import com.qooapp.opensdk.QooAppOpenSDK;
import com.qooapp.opensdk.common.PaymentCallback;
import com.qooapp.opensdk.common.QooAppCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class QooAppPayServiceImplTest extends PayTestBase {
    private static final String VERIFY = "/gapi/client/qoo.pay.verify";

    /**
     * SDKLoader.init must run first; the service under test is the one the platform factory hands
     * out.
     */
    private IQooAppPayService startService() {
        SDKLoader.init(app);
        return new PlatformFactory().getPlatForm().getPayService();
    }

    @Test
    public void initReadsTheAppIdThatPurchasesCarry() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QooAppPayServiceImpl service = (QooAppPayServiceImpl) startService();
        service.init(activity);
        QooAppOpenSDK.getInstance().setNextPurchaseOutcome(QooAppOpenSDK.COMPLETED);
        service.purchase(activity, "gem_499", "T-2", "BS-2", "trace", "499", "USD", (code, message) -> results.add("pay " + code));
        waitFor(() -> !results.isEmpty());
        // The verify request's data field is a Base64 QooApp reply. Once decoded, it must carry
        // the app id that the service read at init.
        String verifiedOrder = decodeData(payServer.received(VERIFY).get("data"));
        assertTrue(verifiedOrder, verifiedOrder.contains("\"app_id\":\"appshell-9626\""));
    }

    @Test
    public void loginRestoresConsumesAndVerifiesOpenPurchases() throws Exception {
        QooAppOpenSDK sdk = QooAppOpenSDK.getInstance();
        // Sets up a completed, unconsumed purchase for u1 directly on the SDK, before any service
        // exists.
        sdk.bindUserId(new Ignored(), "u1");
        sdk.setNextPurchaseOutcome(QooAppOpenSDK.COMPLETED);
        sdk.purchase(new Ignored(), null, "gem_499", "BS-9", "appshell-9626");
        payServer.setPaid(true);
        startService().login("u1");
        // Login has stored the open purchase as a receipt by the time it returns, and the paid
        // verify then removes it.
        assertEquals(1, storedReceipts().size());
        waitFor(() -> storedReceipts().isEmpty());
        assertEquals("BS-9", payServer.received(VERIFY).get("orderNo"));
        StringBuilder open = new StringBuilder();
        sdk.restorePurchases(new Ignored() {
            @Override
            public void onSuccess(String response) {
                open.append(response);
            }
        });
        // Restoring again yields an empty list, so login also consumed the purchase.
        assertEquals("[]", decodeData(open.toString()));
    }

    @Test
    public void productListGoesToTheGame() throws Exception {
        IQooAppPayService service = startService();
        // The listener must be called before this returns, since skuDetails is read without
        // waiting.
        service.queryProductSkuDetails(app, new ArrayList<>(), false);
        SkuDetailsEntity gem = skuDetails.get(0);
        assertEquals(1, skuDetails.size());
        // The "4.99" price becomes 4990000 micros.
        assertEquals("gem_499 Gems USD 4990000", gem.getProductId() + " " + gem.getName() + " "
                + gem.getPriceCurrencyCode() + " " + gem.getPriceAmountMicros());
        QooAppOpenSDK.getInstance().reset();
        service.queryProductSkuDetails(app, new ArrayList<>(), false);
        // With the catalog emptied, the game gets code 0 and an empty message.
        assertEquals("sku failed 0 ", results.get(0));
    }

    @Test
    public void storedReceiptIsVerifiedInTheFirstRound() throws Exception {
        new QooAppPurchasePreference(app).putPurchaseOrder(new VerifyOrderBean("{}", "QP7", "gem_499", "BS-7"));
        payServer.setPaid(true);
        // Starting the service is all it takes for the stored receipt to be verified.
        startService();
        waitFor(() -> storedReceipts().isEmpty());
        assertEquals("BS-7", payServer.received(VERIFY).get("orderNo"));
    }

    @Test
    public void receiptStaysWhenVerifyGetsNoReply() throws Exception {
        SDKLoader.init(app);
        VerifyOrderBean receipt = new VerifyOrderBean("{}", "QP8", "gem_499", "BS-8");
        new QooAppPurchasePreference(app).putPurchaseOrder(receipt);
        // An address where verify gets no reply; the helper then logs code=0 and keeps the
        // receipt.
        Host.payHost = "http://127.0.0.1:1";
        new QooAppVerifyHelper(app).verifyPurchase(receipt);
        waitFor(() -> ShadowLog.getLogsForTag("QooAppVerifyHelper").stream().anyMatch(log -> log.msg.contains("code=0")));
        assertEquals(1, storedReceipts().size());
    }

    @Test
    public void preferenceKeepsTheFirstReceiptOfAPurchase() {
        SDKLoader.init(app);
        QooAppPurchasePreference preference = new QooAppPurchasePreference(app);
        preference.putPurchaseOrder(new VerifyOrderBean("first", "QP1", "gem_499", "BS-1"));
        preference.putPurchaseOrder(new VerifyOrderBean("second", "QP1", "gem_499", "BS-1"));
        assertEquals(1, preference.getPurchaseOrderList().size());
        // A second receipt with the same purchase id is dropped, and the first one's data stays.
        assertEquals("first", preference.getPurchaseOrderList().get(0).getData());
    }

    /**
     * No-op callbacks for SDK calls whose answers the tests ignore.
     */
    private static class Ignored implements QooAppCallback, PaymentCallback {
        public void onSuccess(String response) {
        }

        public void onComplete(String result) {
        }

        public void onError(String error) {
        }

        public void onCancel() {
        }
    }
}
