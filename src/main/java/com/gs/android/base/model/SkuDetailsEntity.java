/*
 * Describes one purchasable product for the game's listener: its id, name, description, currency
 * code and price amount. Every field can be changed through plain getters and setters. The amount
 * is a long, unlike the string amount in the QooApp Product model, so filling it from that model
 * needs a conversion.
 */
package com.gs.android.base.model;

public class SkuDetailsEntity {
    private String productId;
    private String name;
    private String description;
    private String priceCurrencyCode;
    private long priceAmountMicros;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }
}
