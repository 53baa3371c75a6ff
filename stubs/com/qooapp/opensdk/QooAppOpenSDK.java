/*
 * Stand-in for the QooApp SDK, a billing service that can't be had here. It keeps a catalog, the
 * bound user, purchases and their consumption, and answers in the SDK's form: JSON whose "data" is
 * Base64 of UTF-8 JSON. It answers unpaid: a purchase completes, cancels or comes back refunded
 * only when a test's own call set that outcome (setNextPurchaseOutcome), once.
 */
package com.qooapp.opensdk;

import android.app.Activity;

import com.google.gson.Gson;
import com.qooapp.opensdk.common.PaymentCallback;
import com.qooapp.opensdk.common.QooAppCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class QooAppOpenSDK {
    public static final String COMPLETED = "completed";
    public static final String CANCELLED = "cancelled";
    public static final String REFUNDED = "refunded";
    private static final QooAppOpenSDK INSTANCE = new QooAppOpenSDK();
    private final Gson gson = new Gson();
    private final Map<String, Map<String, String>> catalog = new LinkedHashMap<>();
    private final List<Map<String, String>> purchases = new ArrayList<>();
    private String userId;
    private String nextOutcome;

    public static QooAppOpenSDK getInstance() {
        return INSTANCE;
    }

    public static void initialize(QooAppCallback callback, Activity activity) {
        callback.onSuccess(INSTANCE.reply(new HashMap<>()));
    }

    public synchronized void addProduct(String productId, String name, String description, String amount, String currency) {
        Map<String, String> product = new HashMap<>();
        product.put("product_id", productId);
        product.put("name", name);
        product.put("description", description);
        product.put("amount", amount);
        product.put("currency", currency);
        catalog.put(productId, product);
    }

    /** A test's own call: the next purchase ends as COMPLETED, CANCELLED or REFUNDED. */
    public synchronized void setNextPurchaseOutcome(String outcome) {
        nextOutcome = outcome;
    }

    public synchronized void reset() {
        catalog.clear();
        purchases.clear();
        userId = null;
        nextOutcome = null;
    }

    public synchronized void bindUserId(QooAppCallback callback, String userId) {
        this.userId = userId;
        callback.onSuccess(reply(new HashMap<>()));
    }

    public synchronized void queryProducts(QooAppCallback callback) {
        callback.onSuccess(reply(new ArrayList<>(catalog.values())));
    }

    public synchronized void queryProductsInfo(QooAppCallback callback, String productId) {
        List<Map<String, String>> found = new ArrayList<>();
        if (catalog.containsKey(productId)) found.add(catalog.get(productId));
        callback.onSuccess(reply(found));
    }

    /** The completed purchases of the bound user that are not consumed yet. */
    public synchronized void restorePurchases(QooAppCallback callback) {
        List<Map<String, String>> open = new ArrayList<>();
        for (Map<String, String> purchase : purchases) {
            if (COMPLETED.equals(purchase.get("status")) && purchase.get("user_id").equals(userId)) open.add(purchase);
        }
        callback.onSuccess(reply(open));
    }

    public synchronized void purchase(PaymentCallback callback, Activity activity, String productId, String cpOrderId, String appId) {
        String outcome = nextOutcome;
        nextOutcome = null;
        if (!catalog.containsKey(productId)) {
            callback.onError("product not found: " + productId);
        } else if (outcome == null) {
            callback.onError("not paid");
        } else if (CANCELLED.equals(outcome)) {
            callback.onCancel();
        } else {
            Map<String, String> order = new HashMap<>();
            order.put("purchase_id", "QP" + (purchases.size() + 1));
            order.put("token", UUID.randomUUID().toString());
            order.put("product_id", productId);
            order.put("cpOrderId", cpOrderId);
            order.put("app_id", appId);
            order.put("user_id", String.valueOf(userId));
            order.put("status", outcome);
            purchases.add(order);
            callback.onComplete(reply(order));
        }
    }

    /** Consumes an unconsumed completed purchase whose token matches; the rest is an error. */
    public synchronized void consume(QooAppCallback callback, String purchaseId, String token) {
        for (Map<String, String> purchase : purchases) {
            if (purchase.get("purchase_id").equals(purchaseId) && purchase.get("token").equals(token)
                    && COMPLETED.equals(purchase.get("status"))) {
                purchase.put("status", "consumed");
                callback.onSuccess(reply(purchase));
                return;
            }
        }
        callback.onError("no purchase to consume: " + purchaseId);
    }

    private String reply(Object data) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", 0);
        reply.put("data", Base64.getEncoder().encodeToString(gson.toJson(data).getBytes(StandardCharsets.UTF_8)));
        return gson.toJson(reply);
    }
}
