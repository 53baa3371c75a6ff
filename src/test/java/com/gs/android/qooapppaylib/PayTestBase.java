/*
 * Prepares the game side before each pay test. The shared pay server is reset to unpaid and set as
 * the pay host, the QooApp SDK is reset to one product, and user u1 is signed in. A listener
 * records every pay and catalog result. Subclasses then drive the SDK and poll with waitFor,
 * reading the server's requests, the recorded results and the stored receipts.
 */
package com.gs.android.qooapppaylib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.model.SkuDetailsEntity;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.payserver.PayServer;
import com.qooapp.opensdk.QooAppOpenSDK;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The game's side for the pay tests: the pay-server stand-in, a signed-in user and a listener that
 * records what the SDK hands the game. Each test starts the SDK itself with SDKLoader.init.
 */
public abstract class PayTestBase {
    /**
     * Static, so the server is started once and reused by later tests; its per-test state is reset
     * in setUpGame.
     */
    protected static PayServer payServer;
    protected final List<String> results = new ArrayList<>();
    protected List<SkuDetailsEntity> skuDetails;
    protected Application app;

    @Before
    public void setUpGame() throws Exception {
        if (payServer == null) payServer = PayServer.start();
        payServer.setPaid(false);
        Host.payHost = payServer.getHost();
        app = RuntimeEnvironment.getApplication();
        QooAppOpenSDK.getInstance().reset();
        QooAppOpenSDK.getInstance().addProduct("gem_499", "Gems", "100 gems", "4.99", "USD");
        UserModel.getInstance().setUser(new User("u1", "key-u1", "player one"));
        // Pay results and catalog failures each append one line to results. A catalog success only
        // replaces skuDetails.
        GSCallbackHelper.setListener(new GSCallbackHelper.GameListener() {
            public void onPaySuccess(String outTradeNo, String orderNo) {
                results.add("success " + outTradeNo + " " + orderNo);
            }

            public void onPayFailed(int code, String message) {
                results.add("failed " + code + " " + message);
            }

            public void queryProductSkuDetailsSuccess(List<SkuDetailsEntity> list) {
                skuDetails = list;
            }

            public void queryProductSkuDetailsFail(int code, String message) {
                results.add("sku failed " + code + " " + message);
            }
        });
    }

    /**
     * Polls every 20 ms for up to 15 seconds and fails with "timed out" once the deadline passes.
     * Each round idles the main looper so that callbacks posted to it get to run.
     */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The JSON inside a QooApp reply's Base64 "data". */
    protected static String decodeData(String reply) throws Exception {
        String data = new org.json.JSONObject(reply).getString("data");
        return new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
    }

    /**
     * Builds a new preference object on every call.
     */
    protected List<?> storedReceipts() {
        return new QooAppPurchasePreference(app).getPurchaseOrderList();
    }
}
