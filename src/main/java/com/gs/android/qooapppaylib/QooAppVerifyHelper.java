/*
 * Retries server verification of purchases stored in QooAppPurchasePreference. scheduleVerify
 * starts a single-thread scheduler whose task calls start; start reads the pending list, shuts the
 * scheduler down when the list is empty, and otherwise calls verifyPurchase for each order.
 * verifyPurchase posts the order to the pay host and removes it from storage when the server
 * accepts it or when the failure code is outside 0 to 600. The scheduler field and the times
 * counter are shared between these calls.
 */
package com.gs.android.qooapppaylib;

import android.content.Context;

import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.qooapppaylib.model.VerifyOrderBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class QooAppVerifyHelper {
    private final String TAG = getClass().getSimpleName();
    private final Context mContext;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Never reset, so it counts runs over the helper's whole life.
     */
    private int times;

    public QooAppVerifyHelper(Context context) {
        mContext = context;
    }

    //The first will be executed in 5 seconds, and then will be executed every minute,for 5 times
    public void scheduleVerify() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // With a fixed delay, each 60 second wait starts after the previous run ends.
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            // Runs one to five raise times from 0 to 5; the sixth tick sees 5 and shuts down, so
            // start runs at most five times.
            if (times >= 5) {
                scheduledExecutorService.shutdown();
                return;
            }
            times++;
            LogUtils.d(TAG, "launch QooAppVerifyHelper,times:" + times);
            // Catching here matters because an exception escaping the task would cancel every
            // later scheduled run.
            try {
                start();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, e.getMessage());
            }
        }, 5, 60, TimeUnit.SECONDS);
    }

    private void start() {
        QooAppPurchasePreference preference = new QooAppPurchasePreference(mContext);
        List<VerifyOrderBean> pendingPurchase = preference.getPurchaseOrderList();
        LogUtils.d(TAG, "pendingPurchase size:" + (pendingPurchase == null ? "null" : String.valueOf(pendingPurchase.size())));
        // Nothing to verify, so the remaining runs are stopped early.
        if (pendingPurchase == null || pendingPurchase.size() == 0) {
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdown();
            }
            return;
        }
        for (VerifyOrderBean orderBean : pendingPurchase) {
            LogUtils.d(TAG, "pendingPurchase_order_id " + orderBean.getPurchaseId());
            verifyPurchase(orderBean);
        }
    }

    public void verifyPurchase(final VerifyOrderBean orderBean) {
        User userInfo = UserModel.getInstance().getUser();
        Map<String, String> params = new HashMap<>();
        // With no logged-in user, the request is sent with an empty access key.
        params.put("access_key", userInfo != null ? userInfo.getAccessKey() : "");
        params.put("data", orderBean.getData());
        params.put("orderNo", orderBean.getCpOrderId());
        NetworkUtil.execute(Host.payHost, "/gapi/client/qoo.pay.verify", params, false, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                if (data != null) {
                    // The cast requires check_result to arrive as a Double; intValue truncates, so
                    // 0.0 becomes 0.
                    int checkResult = ((Double) data.get("check_result")).intValue();
                    // Only 0 counts as verified; any other value leaves the order stored for the
                    // next run.
                    if (checkResult == 0) {
                        //verify succeed
                        removePreStorePurchase(orderBean);
                        LogUtils.d(TAG, "verifyPurchase succeed");
                        CollectionApi.qPay(orderBean.getProductId(), "", orderBean.getCpOrderId(), orderBean.getPurchaseId(), 14026, "verify_order_success", 0, "");
                    } else {
                        CollectionApi.qPay(orderBean.getProductId(), "", orderBean.getCpOrderId(), orderBean.getPurchaseId(), 14027, "verify_order_failed,check_result=" + checkResult, 0, "");
                    }
                } else {
                    CollectionApi.qPay(orderBean.getProductId(), "", orderBean.getCpOrderId(), orderBean.getPurchaseId(), 14028, "verify_order_failed,data_is_null", -9999, "");
                }
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                CollectionApi.qPay(orderBean.getProductId(), "", orderBean.getCpOrderId(), orderBean.getPurchaseId(), 14029, "verify_order_failed,see_origin_code", code, message);
                LogUtils.e(TAG, "verifyPurchase failed,code=" + code + ",message:" + message);
                // A failure code of 500 keeps the order for retry, while -1 or 601 removes it for
                // good.
                if (code < 0 || code > 600) {
                    removePreStorePurchase(orderBean);
                }
            }
        });

    }

    private void removePreStorePurchase(VerifyOrderBean orderBean) {
        QooAppPurchasePreference preference = new QooAppPurchasePreference(mContext);
        preference.removePurchaseOrder(orderBean);
    }
}
