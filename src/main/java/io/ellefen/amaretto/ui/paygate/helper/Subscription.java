/*
 * Immutable pair of a store SKU and its display price; the price is null until a lookup fills it
 * in.
 */
package io.ellefen.amaretto.ui.paygate.helper;

public class Subscription {

    private final String sku;
    private final String price;

    public Subscription(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
