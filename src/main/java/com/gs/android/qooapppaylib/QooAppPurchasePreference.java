/*
 * Keeps a JSON list of VerifyOrderBean records under one key of the Model-backed store named
 * qoo_app_pay, holding purchases whose server verification has not yet succeeded. Every read and
 * every read-modify-write runs under a lock on the class object, so separate instances do not
 * interleave their updates, and records are matched by purchase id.
 */
package com.gs.android.qooapppaylib;

import android.content.Context;

import com.gs.android.base.model.Model;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.qooapppaylib.model.VerifyOrderBean;

import java.util.ArrayList;
import java.util.List;

public class QooAppPurchasePreference extends Model {
    private static final String TAG = "QooAppPurchasePreference";
    public static final String ACTION = "qoo_app_pay";
    public static final String QOO_APP_PURCHASE = "qoo_app_purchase_info";

    public QooAppPurchasePreference(Context context) {
        super(context, ACTION, false);
    }

    /**
     * 获取本地记录的未过账的购买单据
     */
    public List<VerifyOrderBean> getPurchaseOrderList() {
        // If parsing the stored value gives null, an empty list is returned instead, so callers
        // get a list in every case.
        synchronized (QooAppPurchasePreference.class) {
            String purchaseContent = get(QOO_APP_PURCHASE);
            List<VerifyOrderBean> verifyOrderBeans = JsonUtils.jsonToList(purchaseContent, VerifyOrderBean.class);

            if (verifyOrderBeans != null) {
                LogUtils.d(TAG, "getPurchaseList: -->" + verifyOrderBeans.size());
            } else {
                verifyOrderBeans = new ArrayList<>();
            }
            return verifyOrderBeans;
        }
    }

    /**
     * 储存购买结果到本地(支付验证成功后会清除本地存储的购买结果，失败会保留)
     */
    public void putPurchaseOrder(VerifyOrderBean verifyOrderBean) {
        synchronized (QooAppPurchasePreference.class) {
            if (verifyOrderBean != null) {
                LogUtils.d(TAG, "putPurchaseInfo: -->" + verifyOrderBean.getPurchaseId());
                // Adding is idempotent by purchase id: when an entry with the same id exists, the
                // method returns without writing, so the first saved data is kept.
                List<VerifyOrderBean> verifyOrderBeans = JsonUtils.jsonToList(get(QOO_APP_PURCHASE), VerifyOrderBean.class);
                if (verifyOrderBeans == null) {
                    verifyOrderBeans = new ArrayList<>();
                } else {
                    for (VerifyOrderBean orderBean : verifyOrderBeans) {
                        if (orderBean.getPurchaseId().equals(verifyOrderBean.getPurchaseId())) {
                            return;
                        }
                    }
                }
                LogUtils.d(TAG, "putPurchaseInfo: add" + verifyOrderBean.getPurchaseId());
                verifyOrderBeans.add(verifyOrderBean);
                String content = JsonUtils.toJson(verifyOrderBeans);
                put(QOO_APP_PURCHASE, content);
                LogUtils.d(TAG, "putPurchaseInfo: added" + verifyOrderBean.getPurchaseId());
            }
        }
    }

    public void removePurchaseOrder(VerifyOrderBean verifyOrderBean) {
        synchronized (QooAppPurchasePreference.class) {
            LogUtils.d(TAG, "removePurchase: -->" + verifyOrderBean.getPurchaseId());
            List<VerifyOrderBean> verifyOrderBeanList = JsonUtils.jsonToList(get(QOO_APP_PURCHASE), VerifyOrderBean.class);
            // A null parse result leaves storage untouched; otherwise only the first entry with a
            // matching purchase id is dropped, and the list is written back even when nothing
            // matched.
            if (verifyOrderBeanList != null) {
                for (int i = 0; i < verifyOrderBeanList.size(); i++) {
                    if (verifyOrderBeanList.get(i).getPurchaseId().equals(verifyOrderBean.getPurchaseId())) {
                        verifyOrderBeanList.remove(i);
                        break;
                    }
                }

                String content = JsonUtils.toJson(verifyOrderBeanList);
                put(QOO_APP_PURCHASE, content);
            }
        }
    }
}
