/*
 * Runs QooAppForeignPayActivity end to end against the pay server and the QooApp SDK. Each test
 * sets the next purchase outcome and the server's paid flag, starts the activity with a payInfo
 * bundle, and waits. It then checks the reported line, what the server received, the toast or
 * route, and the receipts left stored.
 */
package com.gs.android.qooapppaylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.model.UserModel;
import com.qooapp.opensdk.QooAppOpenSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QooAppForeignPayActivityTest extends PayTestBase {

    /**
     * The product is always gem_499 and the out trade number T-1; only the uid varies.
     */
    private Bundle payInfo(String uid) {
        Bundle payInfo = new Bundle();
        payInfo.putString("uid", uid);
        payInfo.putString("product_id", "gem_499");
        payInfo.putString("out_trade_no", "T-1");
        payInfo.putString("role_id", "r1");
        payInfo.putString("role_name", "hero");
        return payInfo;
    }

    private void pay(Bundle payInfo) throws InterruptedException {
        SDKLoader.init(app);
        Intent intent = new Intent(app, QooAppForeignPayActivity.class).putExtra("payInfo", payInfo);
        Robolectric.buildActivity(QooAppForeignPayActivity.class, intent).setup();
        // A started activity also ends the wait, since the tourist case routes away without
        // reporting.
        waitFor(() -> !results.isEmpty() || shadowOf(app).peekNextStartedActivity() != null);
    }

    @Test
    public void paidPurchaseIsVerifiedAndReported() throws Exception {
        QooAppOpenSDK.getInstance().setNextPurchaseOutcome(QooAppOpenSDK.COMPLETED);
        payServer.setPaid(true);
        pay(payInfo("u1"));
        String orderNo = payServer.received("/gapi/client/qoo.pay.verify").get("orderNo");
        assertEquals("success T-1 " + orderNo, results.get(0));
        // The product added at "4.99" is sent to add.order as pay_money "499".
        assertEquals("499", payServer.received("/gapi/client/add.order").get("pay_money"));
        // Waits until the stored receipt is cleared after the paid verify.
        waitFor(() -> storedReceipts().isEmpty());
    }

    @Test
    public void payWithoutUserOrForAnotherUidFails() throws Exception {
        pay(payInfo("someone-else"));
        // A uid other than the signed-in one fails with code 2 and a toast. With no signed-in
        // user, the payment fails with the same code 2.
        assertEquals("failed 2 Payment failed", results.get(0));
        assertEquals("This payment is for another account", ShadowToast.getTextOfLatestToast());
        results.clear();
        UserModel.getInstance().setUser(null);
        pay(payInfo("u1"));
        assertEquals("failed 2 Payment failed", results.get(0));
    }

    @Test
    public void cancelledPurchaseGivesOneAndRefundedTwo() throws Exception {
        QooAppOpenSDK.getInstance().setNextPurchaseOutcome(QooAppOpenSDK.CANCELLED);
        pay(payInfo("u1"));
        assertEquals("failed 1 Payment cancelled", results.get(0));
        results.clear();
        QooAppOpenSDK.getInstance().setNextPurchaseOutcome(QooAppOpenSDK.REFUNDED);
        pay(payInfo("u1"));
        // A refund reports code 2, unlike a cancel's 1, and leaves no receipt stored.
        assertEquals("failed 2 Payment failed", results.get(0));
        assertTrue(storedReceipts().isEmpty());
    }

    @Test
    public void unpaidVerifyFailsAndKeepsTheReceipt() throws Exception {
        QooAppOpenSDK.getInstance().setNextPurchaseOutcome(QooAppOpenSDK.COMPLETED);
        pay(payInfo("u1"));
        // With paid unset the server answers check_result 1. That reaches the game inside the
        // message "1|verify_failed", and the receipt stays stored.
        assertEquals("failed 2 1|verify_failed", results.get(0));
        assertEquals(1, storedReceipts().size());
    }

    @Test
    public void touristOrderRoutesToSecondLogin() throws Exception {
        // An add.order failing with code -15 routes to the tourist second-login page with from_pay
        // set and the original payInfo, and reports nothing to the game.
        payServer.failNextOrder(-15);
        pay(payInfo("u1"));
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals("/touristLogin/TouristSecondLoginActivity", route.getData().getPath());
        assertTrue(route.getBooleanExtra("from_pay", false));
        assertEquals("T-1", route.getBundleExtra("payInfo").getString("out_trade_no"));
        assertTrue(results.isEmpty());
    }
}
