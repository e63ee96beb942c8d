/*
 * Outcome values sent in the pay callback broadcast's "code" extra.
 */
package app.pay;

public enum PayResultCode {
    /**
     * 支付成功
     */
    SUCCESS(0),

    /**
     * 取消支付
     */
    CANCEL(-1),

    /**
     * 支付失败
     */
    FAIL(-2);

    PayResultCode(int value) {

    }
}
