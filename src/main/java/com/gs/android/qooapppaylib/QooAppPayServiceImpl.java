/*
 * Drives in-app payment through the QooApp open SDK. Initialization reads the app id from manifest
 * meta-data, and login binds the user and then restores leftover purchases. A purchase stores its
 * order details in instance fields and opens the SDK payment flow. Each completed, non-refunded
 * order is consumed and then sent to the pay host for verification; the verify record is saved
 * through QooAppPurchasePreference first and removed only when the server returns check_result 0.
 * SDK replies are Base64-encoded JSON in a data field, decoded by one helper, and the game hears
 * IOrderPayCallback codes 0 after verification, 1 on cancel and 2 on other failures.
 */
package com.gs.android.qooapppaylib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.bussnessUtils.DialogUtils;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.interfaces.IOrderPayCallback;
import com.gs.android.base.model.SkuDetailsEntity;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.service.IQooAppPayService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.qooapppaylib.model.OrderBean;
import com.gs.android.qooapppaylib.model.Product;
import com.gs.android.qooapppaylib.model.VerifyOrderBean;
import com.qooapp.opensdk.QooAppOpenSDK;
import com.qooapp.opensdk.common.PaymentCallback;
import com.qooapp.opensdk.common.QooAppCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QooAppPayServiceImpl implements IQooAppPayService {
    private static final String TAG = "QooAppPayServiceImpl";
    /**
     * Set by purchase and read later by the SDK callbacks and by the event reports in consume and
     * verify, including those for restored orders, which therefore carry the identifiers of the
     * most recent purchase call.
     */
    private IOrderPayCallback orderPayCallback;
    private String mProductId;
    private String mBsOrderNo = "";
    private String mOutTradeNo = "";
    private String mPrice = "";
    private String mCurrency = "";
    private String mTraceId = "";

    /**
     * Static, so realPurchase can pass the id read by init(Activity); it stays empty until that
     * method has read the manifest.
     */
    private static String qooAppId = "";

    @Override
    public void start(Context context) {
        // Creates a helper with the given context and asks it to schedule verification; a failed
        // verify request makes the same call.
        new QooAppVerifyHelper(context).scheduleVerify();
    }

    /**
     * Only the Activity overload initializes the SDK and reads the app id.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void init(Activity activity) {
        try {
            // A null or finishing activity skips all work, leaving qooAppId unchanged.
            if (activity != null && !activity.isFinishing()) {
                // The callback only logs and reports the result; the app id lookup below does not
                // depend on it.
                QooAppOpenSDK.initialize(new QooAppCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d(TAG, "init onSuccess");
                        //QooApp 向中台打点
                        CollectionApi.qPay("", "", "", "", 14011, "init_success", 14011, "");
                    }

                    @Override
                    public void onError(String error) {
                        LogUtils.d(TAG, "init error" + ": " + error);
                        //QooApp 向中台打点
                        CollectionApi.qPay("", "", "", "", 14012, "init_fail", 14012, "");
                    }
                }, activity);
                //QooApp 获取appId
                ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(
                        activity.getPackageName(), PackageManager.GET_META_DATA);
                // metaData is null when the application declares no meta-data, so the next line
                // throws and the catch reports init_fail with the exception message.
                Bundle bundle = appInfo.metaData;
                qooAppId = bundle.getString("com.qooapp.APP_ID");
            }
        } catch (Exception e) {
            //QooApp 向中台打点
            CollectionApi.qPay("", "", "", "", 14012, "init_fail", 14012, e.getMessage());
        }
    }

    @Override
    public void login(String userId) {
        try {
            // Only a successful bind goes on to restore leftover purchases; a failed bind leaves
            // them for a later login or purchase.
            QooAppOpenSDK.getInstance().bindUserId(new QooAppCallback() {
                @Override
                public void onSuccess(String response) {
                    LogUtils.d(TAG, "Login onSuccess");
                    //QooApp 向中台打点
                    CollectionApi.qPay("", "", "", "", 14014, "login_success", 14014, "");
                    //登陆成功，抵消补单
                    restorePurchases();
                }

                @Override
                public void onError(String error) {
                    LogUtils.e(TAG, "Login error: " + error);
                    //QooApp 向中台打点
                    CollectionApi.qPay("", "", "", "", 14015, "login_fail", 14015, "");
                }
            }, userId);
        } catch (Exception e) {
            //QooApp 向中台打点
            CollectionApi.qPay("", "", "", "", 14015, "login_fail", 14015, e.getMessage());
        }
    }

    //先抵消未验证购买
    private void restorePurchases() {
        // Asks the SDK for purchases it still holds; each returned order is consumed and then
        // re-verified with no activity and needCallBack false, so no progress dialog opens and
        // orderPayCallback is not called.
        try {
            QooAppOpenSDK.getInstance().restorePurchases(new QooAppCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        String data = getDataStringFromResponse(response);
                        List<OrderBean> orderBeans = JsonUtils.jsonToList(data, OrderBean.class);
                        LogUtils.d(TAG, "restorePurchases onSuccess " + data);
                        if (orderBeans != null && !orderBeans.isEmpty()) {
                            for (OrderBean orderBean : orderBeans) {
                                consumePurchase(orderBean, orderBean.getPurchase_id(), orderBean.getToken());
                                // The raw SDK response, not the decoded data, becomes the verify
                                // payload, the same as realPurchase sends.
                                VerifyOrderBean verifyOrderBean = new VerifyOrderBean(response, orderBean.getPurchase_id(), orderBean.getProduct_id(), orderBean.getCpOrderId());
                                verifyPurchase(null, verifyOrderBean, false);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "restorePurchases error: " + e.getMessage());
                        //QooApp 向中台打点
                        CollectionApi.qPay("", "", "", "", 14016, "restore_purchases_failed", 14016, e.getMessage());
                    }
                }

                @Override
                public void onError(String error) {
                    LogUtils.e(TAG, "restorePurchases error: " + error);
                    //QooApp 向中台打点
                    CollectionApi.qPay("", "", "", "", 14017, "restore_purchases_failed", 14017, error);
                }
            });
        } catch (Exception e) {
            //QooApp 向中台打点
            CollectionApi.qPay("", "", "", "", 14017, "restore_purchases_failed", 14017, e.getMessage());
        }
    }

    @Override
    public void queryProductSkuDetails(Context context, ArrayList<String> productList, boolean isSub) {
        try {
            // Converts each product the SDK returns into a SkuDetailsEntity and hands the list to
            // GSCallbackHelper; an empty or unparsed list is reported as a failure with code 0.
            QooAppOpenSDK.getInstance().queryProducts(new QooAppCallback() {
                @Override
                public void onSuccess(String response) {
                    String data = getDataStringFromResponse(response);
                    LogUtils.d(TAG, "query product success" + data);
                    List<Product> products = JsonUtils.jsonToList(data, Product.class);

                    if (products != null && !products.isEmpty()) {
                        ArrayList<SkuDetailsEntity> list = new ArrayList<>();
                        for (Product product : products) {
                            SkuDetailsEntity skuDetailsEntity = new SkuDetailsEntity();
                            skuDetailsEntity.setDescription(product.getDescription());
                            skuDetailsEntity.setProductId(product.getProduct_id());
                            skuDetailsEntity.setName(product.getName());
                            skuDetailsEntity.setPriceCurrencyCode(product.getCurrency());
                            try {
                                // The amount is a decimal string scaled to micros and truncated,
                                // e.g. "4.99" gives 4990000; a null or non-numeric amount leaves
                                // the micros unset and the product is still added.
                                skuDetailsEntity.setPriceAmountMicros((long) (Float.parseFloat(product.getAmount()) * 1000000));
                            } catch (Exception e) {
                                // 价格解析失败时不设置价格
                            }
                            list.add(skuDetailsEntity);
                        }
                        //QooApp 向中台打点
                        CollectionApi.qPay("", "", "", "",
                                14019, "query_product_success", 14019, "sku_size_is_" + list.size());
                        GSCallbackHelper.queryProductSkuDetailsSuccess(list);
                        LogUtils.d(TAG, "query product details success,size is " + list.size());
                    } else {
                        GSCallbackHelper.queryProductSkuDetailsFail(0, "");
                        //QooApp 向中台打点
                        CollectionApi.qPay("", "", "", "",
                                14020, "query_product_failed", 14020, "sku_size_is_empty");
                        LogUtils.e(TAG, "query product details failed:data is empty");
                    }
                }

                @Override
                public void onError(String error) {
                    GSCallbackHelper.queryProductSkuDetailsFail(0, error);
                    LogUtils.e(TAG, "query product details failed:" + error);
                    //QooApp 向中台打点
                    CollectionApi.qPay("", "", "", "",
                            14021, "query_product_failed", 14021, error);
                }
            });
        } catch (Exception e) {
            GSCallbackHelper.queryProductSkuDetailsFail(0, e.getMessage());
            //QooApp 向中台打点
            CollectionApi.qPay("", "", "", "", 14021, "query_product_failed", 14021, e.getMessage());
        }
    }

    /**
     * Looks up one sku and passes the first product's amount and currency, with the raw response,
     * to the listener; a null listener drops every result.
     */
    public void queryProductsInfo(String skuId, IQooAppQuerySkuDetailListener querySkuDetailListener) {
        try {
            QooAppOpenSDK.getInstance().queryProductsInfo(new QooAppCallback() {
                @Override
                public void onSuccess(String response) {
                    String data = getDataStringFromResponse(response);
                    LogUtils.d(TAG, "query product success" + data);
                    List<Product> products = JsonUtils.jsonToList(data, Product.class);
                    String amount;
                    String currency;
                    if (products != null && !products.isEmpty()) {
                        amount = products.get(0).getAmount();
                        currency = products.get(0).getCurrency();
                        if (querySkuDetailListener != null) {
                            querySkuDetailListener.onQuerySkuSuccess(response, amount, currency);
                        }
                    } else {
                        if (querySkuDetailListener != null) {
                            querySkuDetailListener.onQuerySkuFailed("product is empty");
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    LogUtils.e(TAG, "query product error: " + error);
                    if (querySkuDetailListener != null) {
                        querySkuDetailListener.onQuerySkuFailed(error);
                    }
                }
            }, skuId);
        } catch (Exception e) {
            if (querySkuDetailListener != null) {
                querySkuDetailListener.onQuerySkuFailed(e.getMessage());
            }
        }
    }

    /**
     * The order details go into fields first, because the SDK callbacks and event reports read the
     * fields rather than these parameters.
     */
    public void purchase(Activity activity, String productId, String outTradeNo, String bsOrderNo, String traceId, String amount, String currency, IOrderPayCallback payCallback) {
        mBsOrderNo = bsOrderNo;
        mOutTradeNo = outTradeNo;
        mCurrency = currency;
        mPrice = amount;
        orderPayCallback = payCallback;
        mProductId = productId;
        mTraceId = traceId;
        // For a null or finishing activity nothing else happens and payCallback is never called.
        if (activity != null && !activity.isFinishing()) {
            // 购买前，先抵消补单
            restorePurchases();
            try {
                realPurchase(activity, productId);
            } catch (Exception e) {
                //QooApp 向中台打点
                CollectionApi.qPay(mProductId, mOutTradeNo, mBsOrderNo, "", 14013, "pay_catch", 14013, e.getMessage());
                // Failure code 2 carries the exception message; the payment flow did not open.
                if (payCallback != null) payCallback.onOrderPayCallBack(2, e.getMessage());
            }
        }
    }

    public void realPurchase(final Activity activity, String productId) {
        if (activity != null && !activity.isFinishing()) {
            // Tracks the opening of the payment flow, sending empty strings in place of missing
            // order numbers.
            HashMap<String, String> params = OperationsTrackDataApi.createStringHashMap("out_trade_no", TextUtils.isEmpty(mOutTradeNo) ? "" : mOutTradeNo,
                    "bs_trade_no", TextUtils.isEmpty(mBsOrderNo) ? "" : mBsOrderNo, "result", "1");
            OperationsTrackDataApi.apiEvent("pay", "native_open_third_result", params);
            // mBsOrderNo is passed to the SDK together with the product id and the app id read
            // during init.
            QooAppOpenSDK.getInstance().purchase(new PaymentCallback() {
                @Override
                public void onComplete(String result) {
                    String data = getDataStringFromResponse(result);
                    OrderBean orderBean = JsonUtils.fromJson(data, OrderBean.class);
                    LogUtils.d(TAG, "realPurchase onSuccess " + data);
                    //QooApp 向中台打点
                    CollectionApi.qPay(mProductId, mOutTradeNo, mBsOrderNo, "", 14018, "order_complete", 14018, "");
                    if (orderBean != null) {
                        // A refunded order is reported as failure 2 and is neither consumed nor
                        // verified.
                        if (orderBean.getStatus().equals("refunded")) {//退款
                            //QooApp 向中台打点
                            CollectionApi.qPay(mProductId, mOutTradeNo, mBsOrderNo, orderBean.getPurchase_id(), 14000, "order_refunded", 14000, "");
                            if (orderPayCallback != null)
                                orderPayCallback.onOrderPayCallBack(2, "");
                        } else {
                            // Revenue listeners fire as soon as the SDK returns a non-refunded
                            // order, before server verification has answered.
                            if (SDKLoader.revenueListener != null) {
                                SDKLoader.revenueListener.onPaySuccess(activity, mPrice, mCurrency, mBsOrderNo);
                            }

                            if (SDKLoader.firebaseRevenueListener != null) {
                                SDKLoader.firebaseRevenueListener.onPaySuccess(activity, mPrice, mCurrency, mBsOrderNo);
                            }
                            // Verification is started right after the consume call, not from its
                            // callback.
                            consumePurchase(orderBean, orderBean.getPurchase_id(), orderBean.getToken());
                            VerifyOrderBean verifyOrderBean = new VerifyOrderBean(result, orderBean.getPurchase_id(), orderBean.getProduct_id(), orderBean.getCpOrderId());
                            // Passing the activity makes verify show a progress dialog, and
                            // needCallBack true lets its outcome reach orderPayCallback.
                            verifyPurchase(activity, verifyOrderBean, true);
                        }
                    } else {
                        //QooApp 向中台打点
                        CollectionApi.qPay(mProductId, mOutTradeNo, mBsOrderNo, "", 14001, "order_data_is_empty", 14001, "");
                        if (orderPayCallback != null)
                            orderPayCallback.onOrderPayCallBack(2, "");
                    }
                }

                @Override
                public void onError(String e) {
                    LogUtils.e(TAG, "realPurchase onError: " + e);
                    //QooApp 向中台打点
                    CollectionApi.qPay(mProductId, mOutTradeNo, mBsOrderNo, "", 14002, "purchase_error", 14002, e);
                    if (orderPayCallback != null)
                        orderPayCallback.onOrderPayCallBack(2, e);
                }

                @Override
                public void onCancel() {
                    LogUtils.e(TAG, "realPurchase onCancel");
                    //QooApp 向中台打点
                    CollectionApi.qPay(mProductId, mOutTradeNo, mBsOrderNo, "", 14003, "user_cancel_pay", 14003, "");
                    // Cancellation is the only outcome that maps to code 1.
                    if (orderPayCallback != null)
                        orderPayCallback.onOrderPayCallBack(1, "");
                }
            }, activity, productId, mBsOrderNo, qooAppId);
        }
    }

    /**
     * Consumes one purchase by id and token; the result is only logged and reported, and event
     * reports are skipped when orderBean is null.
     */
    public void consumePurchase(OrderBean orderBean, String purchaseId, String token) {
        try {
            QooAppOpenSDK.getInstance().consume(new QooAppCallback() {
                @Override
                public void onSuccess(String response) {
                    LogUtils.d(TAG, "consumePurchase response = " + response);
                    if (orderBean != null) {
                        //QooApp 向中台打点
                        CollectionApi.qPay(orderBean.getProduct_id(), mOutTradeNo, mBsOrderNo, purchaseId, 14004, "consume_succeed", 14004, "");
                    }
                }

                @Override
                public void onError(String error) {
                    LogUtils.e(TAG, "consumePurchase error = " + error);
                    if (orderBean != null) {
                        CollectionApi.qPay(orderBean.getProduct_id(), mOutTradeNo, mBsOrderNo, purchaseId, 14005, "consume_failed", 14005, "");
                    }
                }
            }, purchaseId, token);
        } catch (Exception e) {
            if (orderBean != null) {
                CollectionApi.qPay(orderBean.getProduct_id(), mOutTradeNo, mBsOrderNo, purchaseId, 14005, "consume_failed", 14005, e.getMessage());
            }

        }

    }

    //验证收据
    private void verifyPurchase(Activity activity, final VerifyOrderBean verifyOrderBean, final boolean needCallBack) {
        // The record is stored before the request, so a failed request leaves it saved for a later
        // attempt; the store ignores a second record with the same purchase id.
        savePreStorePurchase(verifyOrderBean);
        User user = UserModel.getInstance().getUser();
        Map<String, String> params = new HashMap<>();
        // Without a user the request is still sent, with an empty access_key.
        params.put("access_key", user != null ? user.getAccessKey() : "");
        params.put("data", verifyOrderBean.getData());
        params.put("orderNo", verifyOrderBean.getCpOrderId());
        // trace_id is sent only for a live purchase, so restored orders do not carry the current
        // purchase's trace.
        if (needCallBack) {
            params.put("trace_id", mTraceId);
        }

        if (activity != null) {
            DialogUtils.getInstance().createProgress(activity);
        }
        NetworkUtil.execute(Host.payHost, "/gapi/client/qoo.pay.verify", params, false, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                if (data != null) {
                    // check_result is expected as a Double and truncated to int; 0 counts as
                    // verified, and any other value becomes the failure text, e.g. 3 gives
                    // "3|verify_failed", with the record kept in storage.
                    int result = ((Double) data.get("check_result")).intValue();
                    if (result == 0) {
                        LogUtils.d(TAG, "verifyPurchase succeed");
                        //验证成功后从缓存里删除
                        removePreStorePurchase(verifyOrderBean);
                        //QooApp 向中台打点
                        CollectionApi.qPay(mProductId, mOutTradeNo, mBsOrderNo, verifyOrderBean.getPurchaseId(), 14022, "verify_succeed", 0, "");
                        if (needCallBack && orderPayCallback != null)
                            orderPayCallback.onOrderPayCallBack(0, "");
                    } else {
                        //QooApp 向中台打点
                        CollectionApi.qPay(mProductId, mOutTradeNo, mBsOrderNo, verifyOrderBean.getPurchaseId(), 14023, "verify_failed", result, "check_result=" + result);
                        if (needCallBack && orderPayCallback != null)
                            orderPayCallback.onOrderPayCallBack(2, result + "|verify_failed");
                    }
                } else {
                    //QooApp 向中台打点
                    CollectionApi.qPay(mProductId, mOutTradeNo, mBsOrderNo, verifyOrderBean.getPurchaseId(), 14024, "verify_failed", -1, "verify_data_is_null");
                    if (needCallBack && orderPayCallback != null)
                        orderPayCallback.onOrderPayCallBack(2, "verify_data_is_null");
                }
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                //QooApp 向中台打点
                CollectionApi.qPay(mProductId, mOutTradeNo, mBsOrderNo, verifyOrderBean.getPurchaseId(), 14025, "verify_failed", code, message);
                LogUtils.d(TAG, "verifyPurchase failed,code=" + code + ",message:" + message);
                // A failed request keeps the stored record and asks QooAppVerifyHelper to schedule
                // another attempt; a non-zero check_result does not reschedule.
                new QooAppVerifyHelper(GameModel.getApplicationContext()).scheduleVerify();
                if (needCallBack && orderPayCallback != null)
                    orderPayCallback.onOrderPayCallBack(2, code + "|verify_failed," + message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the dialog opened before the request, only when an activity was given.
                if (activity != null) {
                    DialogUtils.getInstance().closeProgressDialog();
                }
            }
        });
    }

    //保存验证信息，验证未通过时保留以便重新验证
    private void savePreStorePurchase(VerifyOrderBean verifyOrderBean) {
        // Each call builds a new store wrapper; the saved list lives in the stored value, and the
        // store guards updates with a class-wide lock.
        QooAppPurchasePreference storePurchase = new QooAppPurchasePreference(SDKLoader.applicationContext);
        storePurchase.putPurchaseOrder(verifyOrderBean);
    }

    //验证成功，从缓存里删除验证信息
    private void removePreStorePurchase(VerifyOrderBean verifyOrderBean) {
        QooAppPurchasePreference storePurchase = new QooAppPurchasePreference(SDKLoader.applicationContext);
        storePurchase.removePurchaseOrder(verifyOrderBean);
    }

    /**
     * Parses the reply as JSON and Base64-decodes its data field as UTF-8 text; a missing field
     * decodes to an empty string, and any parse or decode error is logged and also gives an empty
     * string.
     */
    private String getDataStringFromResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            return new String(Base64.decode(jsonObject.optString("data"), Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataStringFromResponse error = " + e.getMessage());
        }

        return "";
    }
}
