/*
 * A mutable holder with no constructor arguments: code starts at 0 and the texts at null until the
 * setters fill them. PayUtils.deliverResult hands the object to IPayCallback.onFinished.
 */
package com.lanrevan.pay;

/** The result of a transaction query: a ResultCode or the server's status, a text and the price. */
public class BlueMessage {
    private int code;
    private String desc;
    private String price;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
