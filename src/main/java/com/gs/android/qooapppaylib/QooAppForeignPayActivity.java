/*
 * Runs a three-step payment for the product in the intent's "payInfo" bundle: it checks the
 * signed-in user against the bundle uid, queries the SKU through QooAppPayServiceImpl, posts an
 * order to /gapi/client/add.order on the pay host, then starts the purchase with the server's
 * order number. Each outcome ends in onSuccess or onFailure, which report through TrackDataApi and
 * GSCallbackHelper and then finish the activity. The fields user, mOutTradeNo and mBSOrderNo are
 * shared across the asynchronous callbacks. mOutTradeNo is filled before the order request and
 * mBSOrderNo after it succeeds, so onSuccess can report both.
 */
package com.gs.android.qooapppaylib;

import android.os.Bundle;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.bussnessUtils.DialogUtils;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.pay.CommonPayData;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * QooApp Foreign Pay flow
 * <p>1.query product information with skuID</p>
 * <p>2.create order to bs_server with params</p>
 * <p>3.start qooapp purchase action</p>
 *
 */
public class QooAppForeignPayActivity extends BaseActivity {

    /**
     * Tag for the LogUtils line written when add.order succeeds.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Taken once in onCreate. addPayOrder checks it for null again before building the request.
     */
    private User user;
    private QooAppPayServiceImpl mQooAppPay;
    /**
     * Holds the "order_no" value from a successful add.order response. It stays null until then.
     */
    private String mBSOrderNo;
    private String mOutTradeNo;

    /**
     * Fails with code 2 when there is no user or no bundle. Otherwise it compares uids before any
     * network work starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getIntent().getBundleExtra("payInfo");
        user = UserModel.getInstance().getUser();
        if (user == null || bundle == null) {
            onFailure(2, mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_pay_failed")));
            return;
        } else {
            String uid = bundle.getString("uid");
            String currentUid = user.getUid();
            // An empty current uid skips the check. For example, current "A" with bundle uid "A"
            // passes, but current "A" with bundle uid "B" shows a toast and fails.
            if (!TextUtils.isEmpty(currentUid) && !TextUtils.equals(currentUid, uid)) {
                ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_sdk_uid_different_error")));
                onFailure(2, mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_pay_failed")));
                return;
            }
        }
        startPay(bundle);
    }

    private void startPay(final Bundle bundle) {
        // The progress dialog opened here is closed in the add.order onFinish, or when the SKU
        // query fails.
        DialogUtils.getInstance().createProgress(this);
        final String productId = bundle.getString("product_id");
        final String outTradeNo = bundle.getString("out_trade_no");
        // Created lazily here and also in doQooAppPay, so both steps share one instance.
        if  (mQooAppPay == null) mQooAppPay = new QooAppPayServiceImpl();
        mQooAppPay.queryProductsInfo(productId, new IQooAppQuerySkuDetailListener() {
            @Override
            public void onQuerySkuSuccess(String skuDetail, String price, String currency) {
                try {
                    // Converts the price to hundredths with rounding. For "4.99", 4.99 * 100.0
                    // gives 499.00000000000006, which rounds to 499 and becomes "499". If parsing
                    // throws, for example on a null or non-numeric price, the original string is
                    // kept.
                    price = String.valueOf(Math.round(Double.parseDouble(price) * 100.0));
                } catch (Exception ignored) {}
                // The last argument joins the converted price and currency, for example "499|USD".
                CollectionApi.qPay(productId, outTradeNo, "", "", 14006, "query_sku_success", 14006, price + "|" + currency);
                addPayOrder(bundle, skuDetail, price, currency);
            }

            @Override
            public void onQuerySkuFailed(String message) {
                CollectionApi.qPay(productId, outTradeNo, "", "", 14007, "query_sku_failed", 14007, message);
                // The order request never runs on this path, so its onFinish cannot close the
                // dialog.
                DialogUtils.getInstance().closeProgressDialog();
                onFailure(2, message);
            }
        });
    }

    /**
     * Builds the add.order form from the user, the bundle and the SKU query results, and records
     * the out_trade_no in mOutTradeNo.
     */
    private void addPayOrder(final Bundle bundle, String skuDetail, String price, String currency) {
        if (user == null) {
            CollectionApi.qPay("", mOutTradeNo, mBSOrderNo, "", 14008, "add_order_fail", 0, "user_is_null");
            onFailure(2, mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_order_failed")));
            return;
        }
        Map<String, String> pairs = new HashMap<>();
        pairs.put("access_key", user.getAccessKey());
        pairs.put("username", user.getuName());
        pairs.put("role_id", bundle.getString("role_id"));
        pairs.put("rolename", bundle.getString("role_name"));
        pairs.put("cp_server_id", bundle.getString("cp_server_id"));
        pairs.put("cp_server_name", bundle.getString("cp_server_name"));
        pairs.put("product_id", bundle.getString("product_id"));
        pairs.put("sku_detail", skuDetail);
        pairs.put("pay_money", price);
        pairs.put("pay_currency", currency);
        // mOutTradeNo is first assigned here. onSuccess and the order callbacks read it afterwards.
        mOutTradeNo = bundle.getString("out_trade_no");
        pairs.put("out_trade_no", mOutTradeNo);
        pairs.put("notify_url", bundle.getString("notify_url"));
        pairs.put("extension_info", bundle.getString("extension_info"));
        // A fresh id per order attempt. It is sent with the order and also passed to purchase, so
        // both requests carry the same trace_id.
        final String traceId = UUID.randomUUID().toString();
        pairs.put("trace_id", traceId);
        try {
            // A failed cast or a missing payData is swallowed, and the order is still sent without
            // the optional fields.
            CommonPayData commonPayData = (CommonPayData) bundle.getSerializable("payData");
            if (null != commonPayData){
                // A negative amount counts as absent, while 0 is still sent.
                if(commonPayData.getGameMoney() >= 0) {
                    pairs.put("game_money", String.valueOf(commonPayData.getGameMoney()));
                }
                if(commonPayData.getMoney() >= 0) {
                    pairs.put("money", String.valueOf(commonPayData.getMoney()));
                }
                if(!TextUtils.isEmpty(commonPayData.getOrderSign())) {
                    pairs.put("order_sign", commonPayData.getOrderSign());
                }
            }
        } catch (Exception ignored){}

        OperationsTrackDataApi.apiEvent("pay", "create_order", OperationsTrackDataApi.createStringHashMap("out_trade_no", mOutTradeNo));
        NetworkUtil.execute(Host.payHost, "/gapi/client/add.order", pairs, false, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> result) {
                // With a null result, neither the purchase nor a failure callback runs. Only
                // onFinish closes the dialog.
                if (result != null) {
                    String orderNo = (String) result.get("order_no");
                    mBSOrderNo = orderNo;
                    String productId = (String) result.get("product_id");
                    String orderCurrency = (String) result.get("currency");
                    // The price and currency passed to purchase come from the server response, not
                    // from the SKU query.
                    String orderPrice = (String) result.get("price");
                    LogUtils.d(TAG, "addOrder succeed,order_no:" + orderNo + ",product_id:" + productId);
                    CollectionApi.qPay(productId, mOutTradeNo, mBSOrderNo, "", 14009, "add_order_succeed", 0, "");
                    OperationsTrackDataApi.apiEvent("pay", "create_order_result",
                            OperationsTrackDataApi.createStringHashMap("result", "1",
                                    "out_trade_no", mOutTradeNo,
                                    "bs_trade_no", mBSOrderNo));
                    // Hands over the server order number as bsTradeNo so the purchase can be
                    // matched to the order.
                    doQooAppPay(productId, mOutTradeNo, mBSOrderNo, traceId, orderPrice, orderCurrency);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String message, Map<String, Object> result) {
                // Reads product_id and out_trade_no from the bundle and leaves the order number
                // empty, because no order number exists on this path.
                CollectionApi.qPay(bundle.getString("product_id"), bundle.getString("out_trade_no"), "", "", 14010, "add_order_failed", errorCode, message);
                OperationsTrackDataApi.apiEvent("pay", "create_order_result",
                        OperationsTrackDataApi.createStringHashMap("result", "0",
                                "out_trade_no", mOutTradeNo,
                                "code", String.valueOf(errorCode),
                                "message", message));
                // -15: the order requires a second login from tourist account
                if (errorCode == -15) {
                    // Opens the tourist second-login screen with the same payInfo bundle, then
                    // finishes without calling onFailure, so no pay-failed callback is sent from
                    // here.
                    Router.getInstance().build("/touristLogin/TouristSecondLoginActivity")
                            .withBoolean("from_pay", true)
                            .withBundle("payInfo", getIntent().getBundleExtra("payInfo")).navigation();
                    finish();
                } else {
                    onFailure(2, mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_order_failed")));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                DialogUtils.getInstance().closeProgressDialog();
            }
        });
    }

    /**
     * Maps purchase result codes: 0 is success, 1 is a user cancel, and 3 gets a try-again
     * message. Any other code is reported as 2 with the purchase's message, or a generic failure
     * text when that message is empty.
     */
    private void doQooAppPay(String productId,String outTradeNo,String bsTradeNo, String traceId, String price, String currency) {
        if  (mQooAppPay == null) mQooAppPay = new QooAppPayServiceImpl();
        mQooAppPay.purchase(this, productId, outTradeNo, bsTradeNo, traceId, price, currency, (code, message) -> {
            switch (code) {
                case 0:
                    onSuccess();
                    break;
                case 1:
                    onFailure(code, mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_user_pay_cancel")));
                    break;
                case 3:
                    onFailure(code, mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_google_pay_please_try_again")));
                    break;
                default:
                    onFailure(2, TextUtils.isEmpty(message)? mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_pay_failed")) : message);
                    break;
            }
        });
    }

    /**
     * Reports the stored out_trade_no and server order number, then closes the activity.
     */
    public void onSuccess() {
        TrackDataApi.payResult("106", true, 0, "");
        GSCallbackHelper.onPaySuccess(mOutTradeNo, mBSOrderNo);
        finish();
    }


    /**
     * Every failure path in this class ends here, so each one both notifies the caller and
     * finishes the activity.
     */
    public void onFailure(int errorCode, String message) {
        TrackDataApi.payResult("106", false, errorCode, message);
        GSCallbackHelper.onPayFailed(errorCode, message);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the inherited isPassiveKill flag is true, a cancel failure with code 1 is reported
        // from onDestroy.
        if (isPassiveKill) {
            GSCallbackHelper.onPayFailed(1, mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_user_pay_cancel")));
        }
    }

}
