/*
 * Holds the two display strings a payment is for, fixed at construction; UiPayTask joins them with
 * a space for its dialog title.
 */
package com.lanrevan.data;

/** What the pay step bills: the product's name and its price as shown to the user. */
public class Billing {
    private final String productName;
    private final String price;

    public Billing(String productName, String price) {
        this.productName = productName;
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }
}
