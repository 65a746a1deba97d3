/*
 * Fixed set of numeric result codes, grouped by range: 0 for success, 1xxx for login, 2xxx for
 * init, and 3xxx for pay, with 31xx and 32xx for narrower pay flows.
 */
package com.lannoria.platform.define;

/**
 * Result codes of SDK and platform operations; getCode() is the number reported to the server.
 */
public enum ZenErrorCode {
    SUCCEED(0),
    LOGIN_FAILURE(1001),
    LOGIN_CANCLE(1002),
    SWITCH_ACCOUNT_CANCLE(1003),
    SDK_INIT_ILLEGAL_ARGUMENT(2001),
    SDK_PAY(3000),
    SDK_PAY_CANCEL(3001),
    SDK_PAY_FAILURE(3002),
    SDK_PAY_ILLEGAL_ARGUMENT(3003),
    SDK_PAY_PROCESSING(3004),
    PAY_CANCEL(3005),
    H5_PAY_USE_TIME(3101),
    MMYASUO_PAY_DIALOG_SHOW(3201),
    MMYASUO_PRE_PAY_FAILURE(3202),
    MMYASUO_PRE_PAY_SUCCESS(3203);

    /**
     * Every constant has a distinct number, so a code maps back to exactly one constant by
     * scanning values().
     */
    private final int code;

    ZenErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
