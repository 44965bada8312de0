package com.evlanix.payment.alipay;

import java.util.Map;

/**
 * The outcome of an Alipay payment: 0 paid, 2 still being processed (the server's order state
 * decides), -1 failed or cancelled. The memo is Alipay's own text.
 */
public class PayResult {

    public static final int STATUS_FAILED = -1;
    public static final int STATUS_OK = 0;
    public static final int STATUS_PENDING = 2;

    private final int status;
    private final String memo;

    PayResult(int status, String memo) {
        this.status = status;
        this.memo = memo;
    }

    /**
     * Alipay's resultStatus: 9000 paid, 8000 processing, anything else (6001 cancelled, 4000
     * failed, ...) not paid.
     */
    static PayResult parse(Map<String, String> raw) {
        String resultStatus = raw == null ? null : raw.get("resultStatus");
        String memo = raw == null ? "" : raw.get("memo");
        int status;
        if ("9000".equals(resultStatus)) {
            status = STATUS_OK;
        } else if ("8000".equals(resultStatus)) {
            status = STATUS_PENDING;
        } else {
            status = STATUS_FAILED;
        }
        return new PayResult(status, memo == null ? "" : memo);
    }

    public int getStatus() {
        return status;
    }

    public String getMemo() {
        return memo;
    }
}
