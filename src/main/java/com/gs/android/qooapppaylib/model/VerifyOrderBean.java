/*
 * Holds one pending purchase: the payment notice data, product id, purchase id and merchant-side
 * order id, which verifyPurchase sends and reports.
 */
package com.gs.android.qooapppaylib.model;

public class VerifyOrderBean {
    private String data;//支付商通知信息
    private String productId;//商品id
    private String purchaseId;//支付商订单id
    private String cpOrderId;//接入方订单

    /**
     * Parameters come in the order data, purchaseId, productId, cpOrderId, unlike the fields, so
     * callers must pass purchaseId before productId.
     */
    public VerifyOrderBean(String data, String purchaseId, String productId, String cpOrderId) {
        this.data = data;
        this.purchaseId = purchaseId;
        this.productId = productId;
        this.cpOrderId = cpOrderId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getData() {
        return data;
    }

    public String getProductId() {
        return productId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }
}
