/*
 * A read-only purchase record with no setters and no constructor, so its fields get values only by
 * reflection, as Gson sets them. JSON keys must match the field names exactly, including the
 * underscores and the capitals in cpOrderId.
 */
package com.gs.android.qooapppaylib.model;

/**
 * A QooApp purchase, as the SDK's reply data holds it.
 */
public class OrderBean {
    private String purchase_id;
    private String token;
    private String product_id;
    private String cpOrderId;
    private String status;

    public String getPurchase_id() {
        return purchase_id;
    }

    public String getToken() {
        return token;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getStatus() {
        return status;
    }
}
