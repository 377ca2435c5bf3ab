/*
 * PayUtils.payAlipay calls exactly one of these for each payment request.
 */
package com.pay;

/**
 * Outcome of an Alipay payment.
 */
public interface PayListner {
    void onSuccess();

    void onError(String error);
}
