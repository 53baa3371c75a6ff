/*
 * A read-only product record whose fields are set by reflection, so JSON keys must match the field
 * names. amount and currency stay strings, so "4.99" is never turned into a number.
 */
package com.gs.android.qooapppaylib.model;

/**
 * A QooApp product, as the SDK's reply data holds it.
 */
public class Product {
    private String product_id;
    private String name;
    private String description;
    private String amount;
    private String currency;

    public String getProduct_id() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }
}
